/*
 * Provides the scaffold the match tabs share: a padded full-size lazy column spaced 8 dp apart,
 * and a line helper for text rows, bold in primary colour or regular in secondary.
 */
package com.pelnenix.app.ui.matches.tabs

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.pelnenix.app.ui.matches.CrexColors

@Composable
internal fun TabList(content: LazyListScope.() -> Unit) =
    LazyColumn(Modifier.fillMaxSize().padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp), content = content)

/**
 * Each call adds its own lazy item, so lines scroll and recycle one by one.
 */
internal fun LazyListScope.line(text: String, bold: Boolean = false) = item {
    Text(text, color = if (bold) CrexColors.textPrimary else CrexColors.textSecondary, fontWeight = if (bold) FontWeight.Bold else null)
}
