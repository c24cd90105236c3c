/*
 * A content-type function that returns null for every item.
 */
package com.pelnenix.app.ui.main

object GameHubSearchItemContentType : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
