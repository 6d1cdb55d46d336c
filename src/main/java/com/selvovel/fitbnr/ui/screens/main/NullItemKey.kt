/*
 * A key function that ignores its item and always returns null.
 */
package com.selvovel.fitbnr.ui.screens.main

internal object NullItemKey : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? {
        return null
    }
}
