/*
 * Adapts a per-item content type function to an index-based one by looking up items[index] first.
 */
package com.selvovel.fitbnr.ui.screens.main

internal class ItemContentTypeLambda(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        val item = items[index]
        return contentType(item)
    }
}
