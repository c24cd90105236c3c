package com.pelnenix.app.data

import org.json.JSONArray
import org.json.JSONObject

/**
 * Matches: creating one, join requests, and scoring. Sides are "home" (team A) and "away"
 * (team B).
 */
class MatchRepository {

    /** POST /api/matches. Throws with the server's text when the match is not created. */
    suspend fun createMatch(
        token: String,
        sport: String,
        matchType: String,
        oversLimit: Int,
        ballType: String,
        formatRules: Map<String, Any>,
        teamSize: Int,
        venueLabel: String,
        locality: String,
        onPelnenixTurf: Boolean,
        teamAName: String,
        teamBName: String,
        teamAPlayers: List<SquadMember>,
        teamBPlayers: List<SquadMember>,
        teamAEmblemKey: String?,
        teamBEmblemKey: String?,
        venueBookingId: Long?,
        isPrivate: Boolean,
        latitude: Double?,
        longitude: Double?,
        locationDistrict: String,
        scheduledAt: String?,
        openToJoin: Boolean,
        slotsNeeded: Int,
    ): CreatedMatch {
        val body = JSONObject()
            .put("sport", sport)
            .put("match_type", matchType)
            .put("overs_limit", oversLimit)
            .put("ball_type", ballType)
            .put("format_rules", JSONObject(formatRules))
            .put("team_size", teamSize)
            .put("venue_label", venueLabel)
            .put("locality", locality)
            .put("on_pelnenix_turf", onPelnenixTurf)
            .put("team_a_name", teamAName)
            .put("team_b_name", teamBName)
            .put("team_a_players", squad(teamAPlayers))
            .put("team_b_players", squad(teamBPlayers))
            .put("team_a_emblem_key", teamAEmblemKey ?: JSONObject.NULL)
            .put("team_b_emblem_key", teamBEmblemKey ?: JSONObject.NULL)
            .put("venue_booking_id", venueBookingId ?: JSONObject.NULL)
            .put("is_private", isPrivate)
            .put("latitude", latitude ?: JSONObject.NULL)
            .put("longitude", longitude ?: JSONObject.NULL)
            .put("location_district", locationDistrict)
            .put("scheduled_at", scheduledAt ?: JSONObject.NULL)
            .put("open_to_join", openToJoin)
            .put("slots_needed", slotsNeeded)
        val j = Http.request("POST", "/api/matches", token, body).orThrow().json()
        return CreatedMatch(
            matchId = j.getLong("match_id"),
            isPrivate = j.optBoolean("is_private"),
            joinCode = j.optString("join_code"),
        )
    }

    /** POST /api/matches/{matchId}/join-requests. */
    suspend fun requestToJoin(token: String, matchId: String): Boolean =
        ok("POST", "/api/matches/${Http.encode(matchId)}/join-requests", token)

    /** DELETE /api/matches/{matchId}/join-requests/mine. */
    suspend fun cancelJoinRequest(token: String, matchId: String): Boolean =
        ok("DELETE", "/api/matches/${Http.encode(matchId)}/join-requests/mine", token)

    /** POST /api/join-requests/{requestId}/respond with `{accept}`. */
    suspend fun respondToJoinRequest(token: String, requestId: Long, accept: Boolean): Boolean =
        ok("POST", "/api/join-requests/$requestId/respond", token, JSONObject().put("accept", accept))

    /**
     * POST /api/matches/{matchId}/score-actions with [action] as the body. A refusal carries the
     * server's reason; a network failure has none.
     */
    suspend fun sendScoreAction(token: String, matchId: String, action: JSONObject): ScoreOutcome {
        val reply = orNull { Http.request("POST", "/api/matches/${Http.encode(matchId)}/score-actions", token, action) }
            ?: return ScoreOutcome(ok = false)
        val code = orNull { reply.json().optString("code") }.orEmpty()
        return if (reply.ok) ScoreOutcome(ok = true, body = reply.body, code = code)
        else ScoreOutcome(ok = false, body = reply.body, refusal = reply.error("The score was refused."), code = code)
    }

    /** POST /api/matches/{matchId}/points: one point to [side] in a board-scored sport. */
    suspend fun recordPoint(token: String, matchId: String, side: String, detail: String?, player: String?): Boolean {
        val body = JSONObject()
            .put("side", side)
            .put("detail", detail ?: JSONObject.NULL)
            .put("player", player ?: JSONObject.NULL)
        return ok("POST", "/api/matches/${Http.encode(matchId)}/points", token, body)
    }

    /** POST /api/matches/{matchId}/events: a goal or card. The recorded event, or null on failure. */
    suspend fun recordMatchEvent(
        token: String,
        matchId: String,
        kind: String,
        side: String,
        minute: Int,
        player: String?,
    ): JSONObject? {
        val body = JSONObject()
            .put("kind", kind)
            .put("side", side)
            .put("minute", minute)
            .put("player", player ?: JSONObject.NULL)
        return json("POST", "/api/matches/${Http.encode(matchId)}/events", token, body)
    }

    /** POST /api/matches/{matchId}/events/undo: undoes [side]'s last event. The reply, or null on failure. */
    suspend fun undoMatchEvent(token: String, matchId: String, side: String): JSONObject? =
        json("POST", "/api/matches/${Http.encode(matchId)}/events/undo", token, JSONObject().put("side", side))

    /** POST /api/matches/{matchId}/stats: moves the [kind] count of [side] by [delta]. */
    suspend fun adjustStat(token: String, matchId: String, kind: String, side: String, delta: Int): Boolean {
        val body = JSONObject().put("kind", kind).put("side", side).put("delta", delta)
        return ok("POST", "/api/matches/${Http.encode(matchId)}/stats", token, body)
    }

    /** POST /api/matches/{matchId}/complete. */
    suspend fun completeMatch(token: String, matchId: String): Boolean =
        ok("POST", "/api/matches/${Http.encode(matchId)}/complete", token)

    /** GET /api/matches: the public matches. */
    suspend fun matches(token: String?): List<OpenMatch> {
        val list = JSONArray(Http.request("GET", "/api/matches", token).orThrow().body)
        return List(list.length()) { list.getJSONObject(it) }
            .map { OpenMatch(it.getString("id"), it.optString("title"), it.optString("status")) }
    }

    /** GET /api/matches/{matchId}?code=: the match as the server shows it. Throws with the server's text. */
    suspend fun matchDetail(token: String?, matchId: String, joinCode: String): JSONObject =
        Http.request("GET", "${path(matchId)}?code=${Http.encode(joinCode)}", token).orThrow().json()

    /** POST /api/matches/{matchId}/heartbeat: this install is watching. How many watch, or null on failure. */
    suspend fun heartbeat(token: String?, matchId: String, joinCode: String, installId: String): Int? = orNull {
        val body = JSONObject().put("install_id", installId)
        Http.request("POST", "${path(matchId)}/heartbeat?code=${Http.encode(joinCode)}", token, body).orThrow().json().getInt("watching")
    }

    /** GET /api/matches/{matchId}/viewers: the names of who is watching, or null when not allowed. */
    suspend fun viewers(token: String?, matchId: String, joinCode: String): List<String>? = orNull {
        Http.request("GET", "${path(matchId)}/viewers?code=${Http.encode(joinCode)}", token).orThrow().json().strings("viewers")
    }

    private fun path(matchId: String) = "/api/matches/${Http.encode(matchId)}"

    private suspend fun ok(method: String, path: String, token: String, body: JSONObject? = null): Boolean =
        orNull { Http.request(method, path, token, body).ok } ?: false

    private suspend fun json(method: String, path: String, token: String, body: JSONObject?): JSONObject? =
        orNull { Http.request(method, path, token, body).takeIf { it.ok }?.json() }

    private fun squad(players: List<SquadMember>) = JSONArray(
        players.map {
            JSONObject()
                .put("id", it.id)
                .put("name", it.name)
                .put("is_guest", it.isGuest)
                .put("is_captain", it.isCaptain)
                .put("is_vice_captain", it.isViceCaptain)
        },
    )
}
