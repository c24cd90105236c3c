/*
 * Renders commentary as lazy list lines, one per entry, with a placeholder when empty; entries
 * carrying career figures add a bold milestone line and a career summary.
 */
package com.pelnenix.app.ui.matches.tabs

import androidx.compose.runtime.Composable
import com.pelnenix.app.ui.matches.MatchUiState

@Composable
fun CommentaryTab(
    data: MatchUiState,
) = TabList {
    if (data.commentary.isEmpty()) line("No commentary yet.")
    data.commentary.forEach { c ->
        line("${c.over}  ${if (c.wicket) "W" else c.label}  ${c.text}", bold = c.boundary || c.wicket)
        c.career?.let {
            line("${c.battingName}: ${c.detail.ifBlank { c.milestoneKind }}", bold = true)
            // Average and strike rate appear only when non-null.
            line("Career: ${it.innings} inns · ${it.runs} runs · HS ${it.highScore}" + (it.avg?.let { a -> " · Avg $a" } ?: "") + (it.sr?.let { s -> " · SR $s" } ?: ""))
        }
    }
}
