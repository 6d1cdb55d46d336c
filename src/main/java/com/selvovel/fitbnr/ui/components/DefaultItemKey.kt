/*
 * Supplies a key function that ignores its item and always returns null.
 */
package com.selvovel.fitbnr.ui.components

object DefaultItemKey : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
