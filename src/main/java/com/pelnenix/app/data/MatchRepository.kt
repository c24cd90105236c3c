/*
 * Wraps the match and game-hub API: creating matches, join requests, scoring, events, stats,
 * listings, search, logos, live viewer counts and detail. Error handling differs by helper. ok
 * returns false and json returns null on any failure, while createMatch, the list reads,
 * matchDetail and uploadTeamLogo throw on a non-2xx reply. Every path holding a match id goes
 * through path, which URL-encodes the id. Team squads are serialized by squad.
 */
package com.pelnenix.app.data

import org.json.JSONArray
import org.json.JSONObject

/** Sides are "home" (team A) and "away" (team B). */
class MatchRepository {

    /**
     * Nullable fields are sent as explicit JSON nulls. formatRules is copied into a JSON object.
     * This throws when the reply is non-2xx or lacks match_id.
     */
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

    suspend fun requestToJoin(token: String, matchId: String): Boolean =
        ok("POST", "${path(matchId)}/join-requests", token)

    suspend fun cancelJoinRequest(token: String, matchId: String): Boolean =
        ok("DELETE", "${path(matchId)}/join-requests/mine", token)

    suspend fun respondToJoinRequest(token: String, requestId: Long, accept: Boolean): Boolean =
        ok("POST", "/api/join-requests/$requestId/respond", token, JSONObject().put("accept", accept))

    /**
     * With no reply, only ok=false is set. Otherwise the raw body and the body's "code" (empty
     * when absent or unparseable) are returned. A refusal also carries the server's reason or a
     * fallback.
     */
    suspend fun sendScoreAction(token: String, matchId: String, action: JSONObject): ScoreOutcome {
        val reply = orNull { Http.request("POST", "${path(matchId)}/score-actions", token, action) }
            ?: return ScoreOutcome(ok = false)
        val code = orNull { reply.json().optString("code") }.orEmpty()
        return if (reply.ok) ScoreOutcome(ok = true, body = reply.body, code = code)
        else ScoreOutcome(ok = false, body = reply.body, refusal = reply.error("The score was refused."), code = code)
    }

    /**
     * A missing detail or player is sent as an explicit null.
     */
    suspend fun recordPoint(token: String, matchId: String, side: String, detail: String?, player: String?): Boolean {
        val body = JSONObject()
            .put("side", side)
            .put("detail", detail ?: JSONObject.NULL)
            .put("player", player ?: JSONObject.NULL)
        return ok("POST", "${path(matchId)}/points", token, body)
    }

    /**
     * Returns the parsed reply, or null on any failure. A null assist leaves the key out of the
     * body, while a null player is sent as JSON null.
     */
    suspend fun recordMatchEvent(
        token: String,
        matchId: String,
        kind: String,
        side: String,
        minute: Int,
        player: String?,
        assist: String? = null,
    ): JSONObject? {
        val body = JSONObject()
            .put("kind", kind)
            .put("side", side)
            .put("minute", minute)
            .put("player", player ?: JSONObject.NULL)
            .put("assist", assist)
        return json("POST", "${path(matchId)}/events", token, body)
    }

    suspend fun undoMatchEvent(token: String, matchId: String, side: String): JSONObject? =
        json("POST", "${path(matchId)}/events/undo", token, JSONObject().put("side", side))

    suspend fun adjustStat(token: String, matchId: String, kind: String, side: String, delta: Int): Boolean {
        val body = JSONObject().put("kind", kind).put("side", side).put("delta", delta)
        return ok("POST", "${path(matchId)}/stats", token, body)
    }

    suspend fun completeMatch(token: String, matchId: String): Boolean =
        ok("POST", "${path(matchId)}/complete", token)

    suspend fun hubMatches(token: String?, tab: String): List<OpenMatch> =
        list("/api/gamehub/matches?tab=$tab", token).map(::openMatch)

    /**
     * The query is trimmed and encoded. The first list holds matches, and the second holds player
     * objects left unparsed.
     */
    suspend fun searchHub(token: String?, query: String): Pair<List<OpenMatch>, List<JSONObject>> {
        val j = Http.request("GET", "/api/gamehub/search?q=${Http.encode(query.trim())}", token).orThrow().json()
        return j.objects("matches").map(::openMatch) to j.objects("players")
    }

    suspend fun incomingJoinRequests(token: String): List<IncomingJoinRequest> =
        list("/api/join-requests/incoming", token)
            .map { IncomingJoinRequest(it.getLong("id"), it.optString("player_name"), it.optString("match_title")) }

    /**
     * Sends the raw image bytes with the given MIME type instead of JSON, and throws on a non-2xx
     * reply.
     */
    suspend fun uploadTeamLogo(token: String, matchId: Long, side: String, bytes: ByteArray, mime: String) {
        Http.send("POST", "/api/matches/$matchId/logos/$side", token, bytes, mime).orThrow()
    }

    suspend fun leaderboard(): List<JSONObject> = list("/api/leaderboard", null)

    suspend fun tournaments(): List<JSONObject> = list("/api/tournaments", null)

    /**
     * The reply must be a top-level JSON array of objects. A non-2xx reply or another shape
     * throws.
     */
    private suspend fun list(path: String, token: String?): List<JSONObject> {
        val array = JSONArray(Http.request("GET", path, token).orThrow().body)
        return List(array.length()) { array.getJSONObject(it) }
    }

    /**
     * id is required. The other fields default to empty text, 0 or false.
     */
    private fun openMatch(j: JSONObject) = OpenMatch(
        id = j.getString("id"),
        title = j.optString("title"),
        status = j.optString("status"),
        sport = j.optString("sport"),
        venue = j.optString("venue"),
        slotsLeft = j.optInt("slots_left"),
        requested = j.optBoolean("requested"),
        isOwner = j.optBoolean("is_owner"),
        joinCode = j.optString("join_code"),
    )
    /**
     * The join code goes in the query, encoded. This throws on a non-2xx reply.
     */
    suspend fun matchDetail(token: String?, matchId: String, joinCode: String): JSONObject =
        Http.request("GET", "${path(matchId)}?code=${Http.encode(joinCode)}", token).orThrow().json()

    /**
     * Reports this install as watching and returns the server's "watching" count, or null on any
     * failure.
     */
    suspend fun heartbeat(token: String?, matchId: String, joinCode: String, installId: String): Int? = orNull {
        val body = JSONObject().put("install_id", installId)
        Http.request("POST", "${path(matchId)}/heartbeat?code=${Http.encode(joinCode)}", token, body).orThrow().json().getInt("watching")
    }

    /**
     * Null on failure, as opposed to an empty list of viewers.
     */
    suspend fun viewers(token: String?, matchId: String, joinCode: String): List<String>? = orNull {
        Http.request("GET", "${path(matchId)}/viewers?code=${Http.encode(joinCode)}", token).orThrow().json().strings("viewers")
    }

    private fun path(matchId: String) = "/api/matches/${Http.encode(matchId)}"

    /**
     * True only for a 2xx reply; a connection error gives false.
     */
    private suspend fun ok(method: String, path: String, token: String, body: JSONObject? = null): Boolean =
        orNull { Http.request(method, path, token, body).ok } ?: false

    private suspend fun json(method: String, path: String, token: String, body: JSONObject?): JSONObject? =
        orNull { Http.request(method, path, token, body).takeIf { it.ok }?.json() }

    /**
     * Each member becomes an object with id, name and the guest, captain and vice-captain flags.
     */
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
