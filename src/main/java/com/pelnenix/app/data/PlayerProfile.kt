/*
 * Holds a player's profile and builds it from the server's JSON, with nested careers and their
 * stats, board ranks and recent matches. Required keys (player_id, each career's sport, each
 * stat's label and value, each rank's fields) make fromJson throw when absent; most other fields
 * fall back to empty or zero.
 */
package com.pelnenix.app.data

import org.json.JSONObject

data class PlayerProfile(
    val playerId: String,
    val name: String,
    val username: String?,
    val avatar: String?,
    val bio: String = "",
    val social: SocialState? = null,
    val careers: List<SportCareer> = emptyList(),
    val ranks: List<PlayerRank> = emptyList(),
    val recent: List<RecentMatch> = emptyList(),
    val reports: Int = 0,
) {
    companion object {
        /**
         * social is built only when followers_count is present, and then all seven social keys
         * must exist or getInt and getBoolean throw; recent matches read every field with opt, so
         * a missing won or mom reads as false.
         */
        fun fromJson(json: JSONObject) = PlayerProfile(
            playerId = json.getString("player_id"),
            name = json.optString("name"),
            username = json.stringOrNull("username"),
            avatar = json.stringOrNull("avatar"),
            bio = json.optString("bio"),
            social = if (!json.has("followers_count")) null else SocialState(
                json.getInt("followers_count"), json.getInt("following_count"), json.getBoolean("is_following"),
                json.getBoolean("follows_me"), json.getBoolean("is_self"), json.getBoolean("can_follow"), json.getBoolean("is_blocked"),
            ),
            careers = json.objects("careers").map { c ->
                SportCareer(c.getString("sport"), c.objects("stats").map { CareerStat(it.getString("label"), it.getInt("value")) })
            },
            ranks = json.objects("ranks").map { PlayerRank(it.getString("sport"), it.getInt("rank"), it.getInt("board")) },
            recent = json.objects("recent").map {
                RecentMatch(it.optString("opponent"), it.optString("meta"), it.optBoolean("won"), it.optString("player_line"), it.optBoolean("mom"))
            },
            reports = json.optInt("reports"),
        )
    }
}
