package com.pelnenix.app.push

/**
 * Destinations a push notification's deep link can point to.
 */
sealed interface DeepLinkTarget {
    /**
     * Data objects give each target value equality and a readable toString.
     */
    data object Inbox : DeepLinkTarget
    data object Events : DeepLinkTarget
    data object GameHub : DeepLinkTarget

    companion object {
        /** The target a link such as `pelnenix://inbox/12` names by its first part, or null. */
        fun of(link: String): DeepLinkTarget? = when (link.substringAfter("://").substringBefore('/').lowercase()) {
            "inbox" -> Inbox
            "events" -> Events
            "gamehub" -> GameHub
            else -> null
        }
    }
}
