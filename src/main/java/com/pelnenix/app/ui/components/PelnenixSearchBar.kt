/*
 * Wraps a single-line, full-width outlined field with rounded corners. It holds no text of its
 * own, so the caller must store each value sent to onQueryChange and pass it back as query, or
 * typing shows nothing.
 */
package com.pelnenix.app.ui.components

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.OutlinedTextField
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.pelnenix.app.ui.theme.PelnenixRadius

@Composable
fun PelnenixSearchBar(query: String, onQueryChange: (String) -> Unit, hint: String) {
    OutlinedTextField(
        value = query,
        onValueChange = onQueryChange,
        modifier = Modifier.fillMaxWidth(),
        singleLine = true,
        shape = RoundedCornerShape(PelnenixRadius.searchBar),
        placeholder = { PelnenixSearchBarParts.hintText(hint) },
    )
}
