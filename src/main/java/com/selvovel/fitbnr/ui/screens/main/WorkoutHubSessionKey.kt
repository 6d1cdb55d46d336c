/*
 * Maps a list index to the non-null key computed for that session item.
 */
package com.selvovel.fitbnr.ui.screens.main

internal class WorkoutHubSessionKey(
    private val key: (Any?) -> Any,
    private val items: List<Any?>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        val item = items[index]
        return key(item)
    }
}
