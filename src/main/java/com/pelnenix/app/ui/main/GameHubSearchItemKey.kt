package com.pelnenix.app.ui.main

/**
 * Returns null for every input; the Nothing? return type allows no other value.
 */
object GameHubSearchItemKey : (Any?) -> Nothing? {
    override fun invoke(p1: Any?): Nothing? = null
}
