/*
 * Hosts the six top-level tabs. The body shows the selected tab and a bottom bar of equal-width
 * tab buttons sits underneath. The selected index is the only shared state: the bar writes it, and
 * a pending deep link can set it once on entry. Each tab gets the same navigate callback for
 * moving to screens outside the tab set.
 */
package com.pelnenix.app.ui.main

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.selection.selectable
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ConfirmationNumber
import androidx.compose.material.icons.filled.Email
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.Place
import androidx.compose.material.icons.filled.SportsCricket
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation3.runtime.NavKey
import com.pelnenix.app.push.DeepLinkState
import com.pelnenix.app.push.DeepLinkTarget
import com.pelnenix.app.ui.theme.PelnenixBottomBar
import com.pelnenix.app.ui.theme.PelnenixColors

/**
 * Order matters: positions 0 to 5 must match the branches of the when in MainScreen and the
 * indices the deep-link handler assigns.
 */
private val mainTabs = listOf(
    TabInfo("Home", Icons.Filled.Home),
    TabInfo("Events", Icons.Filled.ConfirmationNumber),
    TabInfo("Venues", Icons.Filled.Place),
    TabInfo("Game Hub", Icons.Filled.SportsCricket),
    TabInfo("Inbox", Icons.Filled.Email),
    TabInfo("Profile", Icons.Filled.Person),
)

@Composable
fun MainScreen(
    navigate: (NavKey) -> Unit,
    modifier: Modifier = Modifier,
) {
    // rememberSaveable keeps the chosen tab across configuration changes and process recreation,
    // which a plain remember would lose.
    var selectedTab by rememberSaveable { mutableIntStateOf(0) }
    // Reads the pending link once when MainScreen enters composition and maps it to a tab index,
    // for example DeepLinkTarget.Inbox to 4. A link it cannot map leaves the tab unchanged.
    LaunchedEffect(Unit) {
        val link = DeepLinkState.pending.value ?: return@LaunchedEffect
        when (DeepLinkTarget.of(link)) {
            DeepLinkTarget.Inbox -> selectedTab = 4
            DeepLinkTarget.Events -> selectedTab = 1
            DeepLinkTarget.GameHub -> selectedTab = 3
            null -> Unit
        }
        // Consumed in every case, including an unmapped link, so the same link is not handled
        // again the next time MainScreen is composed.
        DeepLinkState.consume()
    }
    Column(modifier.fillMaxSize()) {
        Box(Modifier.weight(1f).fillMaxWidth()) {
            // Only the selected tab is composed. Switching tabs disposes the old one with its
            // remembered state and effects, and the newly selected tab loads afresh. Any index
            // above 4 shows ProfileTab.
            when (selectedTab) {
                0 -> HomeTab(navigate = navigate)
                1 -> EventsTab(navigate = navigate)
                2 -> VenuesTab(navigate = navigate)
                3 -> GameHubTab(navigate = navigate)
                4 -> InboxTab(navigate = navigate)
                else -> ProfileTab(navigate = navigate)
            }
        }
        Row(Modifier.fillMaxWidth().height(PelnenixBottomBar.height)) {
            mainTabs.forEachIndexed { index, tab ->
                val color = if (index == selectedTab) PelnenixColors.eventsBlue else PelnenixColors.textMuted
                Column(
                    modifier = Modifier
                        .weight(1f)
                        .fillMaxHeight()
                        .selectable(selected = index == selectedTab, role = Role.Tab) { selectedTab = index },
                    horizontalAlignment = Alignment.CenterHorizontally,
                    verticalArrangement = Arrangement.Center,
                ) {
                    Icon(tab.icon, contentDescription = null, tint = color, modifier = Modifier.size(22.dp))
                    Text(text = tab.title, color = color, fontSize = 10.sp, maxLines = 1)
                }
            }
        }
    }
}
