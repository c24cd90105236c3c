/*
 * Launches the activity signed out and checks the tab bar: all six tabs exist, Home starts
 * selected, and tapping Events moves the selection.
 */
package com.pelnenix.app

import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.performClick
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class MainActivityTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    /**
     * Matching on the Tab role as well as the text keeps any other node with the same label from
     * matching.
     */
    private fun tab(title: String) =
        rule.onNode(hasText(title) and SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Tab))

    @Test
    fun startsOnTheMainScreenWithItsTabs() {
        for (title in listOf("Home", "Events", "Venues", "Game Hub", "Inbox", "Profile")) {
            tab(title).assertExists()
        }
        tab("Home").assertIsSelected()
        tab("Events").performClick().assertIsSelected()
    }
}
