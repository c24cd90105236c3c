/*
 * Maps a deep-link string to one of three fixed destinations, chosen by the case-insensitive
 * segment after the scheme.
 */
package com.pelnenix.app.push

/**
 * Destinations a push notification's deep link can point to.
 */
sealed interface DeepLinkTarget {
    data object Inbox : DeepLinkTarget
    data object Events : DeepLinkTarget
    data object GameHub : DeepLinkTarget

    companion object {
        fun of(link: String): DeepLinkTarget? = when (link.substringAfter("://").substringBefore('/').lowercase()) {
            "inbox" -> Inbox
            "events" -> Events
            "gamehub" -> GameHub
            else -> null
        }
    }
}
