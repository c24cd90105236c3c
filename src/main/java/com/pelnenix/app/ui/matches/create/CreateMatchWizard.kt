package com.pelnenix.app.ui.matches.create

import android.Manifest
import android.content.pm.PackageManager
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.selection.toggleable
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.FilterChip
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat
import com.pelnenix.app.data.SquadMember
import com.pelnenix.app.ui.components.PelnenixButton
import com.pelnenix.app.ui.theme.PelnenixColors
import com.pelnenix.app.ui.theme.PelnenixSpacing
import com.pelnenix.app.ui.theme.PelnenixTypography
import java.text.ParsePosition
import java.text.SimpleDateFormat
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal fun presetsFor(sport: String): List<FormatPreset> = when (sport) {
    "cricket" -> listOf(5, 10, 20).map { FormatPreset("T$it", "$it overs", MatchFormat.Cricket(it, BallType.TENNIS)) } +
        FormatPreset("Box", "6 overs, 6 a side", MatchFormat.Cricket(6, BallType.TENNIS), 6)
    "football" -> listOf(11 to 45, 7 to 30, 5 to 20).map { (n, min) -> FormatPreset("$n-a-side", "2 × $min min", MatchFormat.Football(2, min), n) }
    "badminton" -> listOf(FormatPreset("Singles", "", MatchFormat.Badminton(3, 21, false), 1), FormatPreset("Doubles", "", MatchFormat.Badminton(3, 21, true), 2))
    else -> SportSpec.forKey(sport).run { listOf(FormatPreset("Standard", "", defaultFormat, defaultPlayersPerSide)) }
}

@Composable
fun CreateMatchWizard(creating: Boolean, onCreate: (CreateMatchDraft) -> Unit, onClose: () -> Unit) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    var draft by remember { mutableStateOf(CreateMatchDraft()) }
    var start by remember { mutableStateOf("") }
    val useLocation = { scope.launch { draft.venue = withContext(Dispatchers.IO) { resolveValue(CurrentVenueResolver, context) } } }
    val askLocation = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { if (it) useLocation() }
    Column(
        Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(PelnenixSpacing.medium),
        verticalArrangement = Arrangement.spacedBy(PelnenixSpacing.small),
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text("Create a match", Modifier.weight(1f), style = PelnenixTypography.titleLarge.copy(color = PelnenixColors.textPrimary))
            TextButton(onClick = onClose) { Text("Close") }
        }
        // A new draft takes the sport's defaults; the typed team names and venue stay.
        Chips("Sport", SportSpec.all, { draft.sport == it.key }, { it.displayName }) { spec ->
            val old = draft
            draft = CreateMatchDraft(spec.key).apply { teamA = old.teamA; teamB = old.teamB; venue = old.venue }
        }
        Chips("Format", presetsFor(draft.sport), { it.matches(draft) }, { it.label }) { it.apply(draft) }
        Text("${draft.formatLabel} · ${draft.playersPerSide} a side", style = PelnenixTypography.bodyMedium.copy(color = PelnenixColors.textSecondary))
        (draft.format as? MatchFormat.Cricket)?.let { cricket ->
            Chips("Ball", BallType.entries, { draft.ball == it }, { it.label }) { draft.format = cricket.copy(ball = it) }
        }
        Chips("Match type", MatchType.entries, { draft.type == it }, { "${it.label} · ${it.tagline}" }) { draft.type = it }
        TeamFields("Team A", draft.teamA, { draft.teamA = it }, draft.teamAEmblem, { draft.teamAEmblem = it; draft.teamAPhoto = null }, draft.teamAPhoto != null, { draft.teamAPhoto = it }, draft.squadA)
        TeamFields("Team B", draft.teamB, { draft.teamB = it }, draft.teamBEmblem, { draft.teamBEmblem = it; draft.teamBPhoto = null }, draft.teamBPhoto != null, { draft.teamBPhoto = it }, draft.squadB)
        OutlinedTextField(draft.venue, { draft.venue = it }, Modifier.fillMaxWidth(), label = { Text("Venue") })
        TextButton(onClick = {
            val granted = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
            if (granted) useLocation() else askLocation.launch(Manifest.permission.ACCESS_COARSE_LOCATION)
        }) { Text("Use my location") }
        val startAt = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).parse(start.trim(), ParsePosition(0))?.time
        OutlinedTextField(
            start, { start = it }, Modifier.fillMaxWidth(), label = { Text("Start (yyyy-MM-dd HH:mm), empty for now") },
            isError = start.isNotBlank() && startAt == null,
        )
        Toggle("Private (joined by code)", draft.isPrivate) { draft.isPrivate = it }
        Toggle("Open to join", draft.openToJoin) { draft.openToJoin = it }
        if (draft.openToJoin) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text("Players needed: ${draft.slotsNeeded}", Modifier.weight(1f))
                TextButton(onClick = { if (draft.slotsNeeded > 1) draft.slotsNeeded-- }) { Text("−") }
                TextButton(onClick = { draft.slotsNeeded++ }) { Text("+") }
            }
        }
        // A typed start that cannot be read creates nothing: the field shows the error.
        val readable = start.isBlank() || startAt != null
        PelnenixButton(if (creating) "Creating…" else "Create match", {
            if (!creating && readable) onCreate(draft.apply { scheduledAt = startAt })
        }, Modifier.fillMaxWidth())
    }
}

@Composable
private fun Heading(text: String) =
    Text(text, style = PelnenixTypography.sectionTitle.copy(color = PelnenixColors.textPrimary))

@OptIn(ExperimentalLayoutApi::class)
@Composable
private fun <T> Chips(title: String, items: List<T>, selected: (T) -> Boolean, label: (T) -> String, onPick: (T) -> Unit) {
    Heading(title)
    FlowRow(horizontalArrangement = Arrangement.spacedBy(PelnenixSpacing.small)) {
        items.forEach { FilterChip(selected(it), { onPick(it) }, { Text(label(it)) }) }
    }
}

@Composable
private fun Toggle(label: String, checked: Boolean, onChange: (Boolean) -> Unit) {
    Row(Modifier.fillMaxWidth().toggleable(checked, onValueChange = onChange), verticalAlignment = Alignment.CenterVertically) {
        Text(label, Modifier.weight(1f))
        Switch(checked, null)
    }
}

@OptIn(ExperimentalLayoutApi::class)
@Composable
private fun TeamFields(
    label: String,
    name: String,
    onName: (String) -> Unit,
    emblem: Int,
    onEmblem: (Int) -> Unit,
    hasPhoto: Boolean,
    onPhoto: (android.net.Uri) -> Unit,
    squad: MutableList<SquadMember>,
) {
    var player by remember { mutableStateOf("") }
    val pickPhoto = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { it?.let(onPhoto) }
    Heading(label)
    OutlinedTextField(name, onName, Modifier.fillMaxWidth(), label = { Text("$label name") })
    FlowRow(horizontalArrangement = Arrangement.spacedBy(PelnenixSpacing.small)) {
        teamEmblems.forEachIndexed { i, e ->
            val chosen = !hasPhoto && i == emblem
            Image(
                painterResource(e.resId), "$label ${e.key}",
                Modifier.size(36.dp).border(BorderStroke(if (chosen) 3.dp else 0.dp, PelnenixColors.eventsBlue)).clickable { onEmblem(i) },
            )
        }
    }
    TextButton(onClick = { pickPhoto.launch("image/*") }) { Text(if (hasPhoto) "$label photo chosen" else "$label photo") }
    Row(verticalAlignment = Alignment.CenterVertically) {
        OutlinedTextField(player, { player = it }, Modifier.weight(1f), label = { Text("Add to $label") })
        TextButton(onClick = {
            if (player.isNotBlank()) squad.add(SquadMember(id = "", name = player.trim(), isGuest = true, isCaptain = squad.isEmpty()))
            player = ""
        }) { Text("Add") }
    }
    squad.forEach { Text(if (it.isCaptain) "${it.name} (c)" else it.name, style = PelnenixTypography.bodyMedium) }
}
