/*
 * Maps a list index to the key function's result for the item at that index.
 */
package com.selvovel.fitbnr.ui.screens.main

private class ItemKeyLambda(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        val item = items[index]
        return key(item)
    }
}
