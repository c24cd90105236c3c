package com.pelnenix.app.ui.matches

import com.pelnenix.app.data.SquadMember
import org.json.JSONObject

/** A wicket ("W") is sent by wicketSubmit with the incoming batter: it and unknown events give null. */
internal fun scoreActionFor(event: String, after: ScorerState, battingSquad: List<SquadMember>): JSONObject? {
    val e = event.trim()
    if (e == "UNDO") return JSONObject().put("type", "undo")
    val striker = playerRef(battingSquad.find { it.name == after.striker.name })
        ?: after.striker.name.ifBlank { "Batter 1" }
    val runs = if (e == "•") 0 else e.toIntOrNull()
    if (runs != null) {
        return JSONObject().put("type", "ball").put("runs", runs).put("striker_id", striker)
    }
    val extra = listOf("wd", "nb", "lb", "b").firstOrNull { e.startsWith(it, ignoreCase = true) }
        ?: return null
    val extraRuns = e.drop(extra.length).ifEmpty { "0" }.toIntOrNull() ?: return null
    return JSONObject().put("type", "extra").put("extra", extra.lowercase())
        .put("runs", extraRuns).put("striker_id", striker)
}
