/*
 * Maps a list index to the content type computed for that session item.
 */
package com.selvovel.fitbnr.ui.screens.main

internal class WorkoutHubSessionContentType(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        val item = items[index]
        return contentType(item)
    }
}
