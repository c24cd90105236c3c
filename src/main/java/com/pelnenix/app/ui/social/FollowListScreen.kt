/*
 * Shows the players linked to one player by a follow relation. The list loads once per player and
 * relation, and each player appears as a row that opens that player when tapped. PlayerRow is the
 * shared row layout, which the discovery screen also uses with a follow button in its trailing
 * slot.
 */
package com.pelnenix.app.ui.social

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.produceState
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import com.pelnenix.app.data.DiscoveredPlayer
import com.pelnenix.app.data.PlayerRepository
import com.pelnenix.app.data.TokenStore
import com.pelnenix.app.ui.theme.PelnenixColors
import com.pelnenix.app.ui.theme.PelnenixSpacing
import com.pelnenix.app.ui.theme.PelnenixTypography

@Composable
fun FollowListScreen(playerId: String, relation: FollowRelation, onOpenPlayer: (String) -> Unit, onBack: () -> Unit) {
    val context = LocalContext.current
    // produceState starts at null and relaunches when playerId or relation changes. The signed-in
    // token may be null and is passed on as is.
    val players by produceState<List<DiscoveredPlayer>?>(null, playerId, relation) {
        value = PlayerRepository().followList(TokenStore.getSignedInToken(context), playerId, relation.slug)
    }
    Column(Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(PelnenixSpacing.medium)) {
        TextButton(onClick = onBack) { Text("Back") }
        Text(relation.title, style = PelnenixTypography.titleLarge.copy(color = PelnenixColors.textPrimary))
        val body = PelnenixTypography.bodyMedium.copy(color = PelnenixColors.textSecondary)
        // Only the status text is chosen here. A non-empty list matches neither branch and the
        // rows below carry the content. players!! is reached only after the null branch did not
        // match.
        when {
            players == null -> Text("Loading…", style = body)
            players!!.isEmpty() -> Text("No one yet.", style = body)
        }
        players?.forEach { PlayerRow(it, Modifier.clickable { onOpenPlayer(it.playerId) }) }
    }
}

@Composable
internal fun PlayerRow(player: DiscoveredPlayer, modifier: Modifier, trailing: @Composable () -> Unit = {}) {
    // The weighted column takes the leftover width, which pushes the trailing slot (empty by
    // default) to the row's end.
    Row(modifier.fillMaxWidth().padding(vertical = PelnenixSpacing.small)) {
        Column(Modifier.weight(1f)) {
            Text(player.name, style = PelnenixTypography.titleMedium.copy(color = PelnenixColors.textPrimary))
            player.username?.let { Text("@$it", style = PelnenixTypography.bodyMedium.copy(color = PelnenixColors.textSecondary)) }
        }
        trailing()
    }
}
