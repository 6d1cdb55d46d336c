/*
 * Ignores its argument and always returns null, whatever the item.
 */
package com.selvovel.fitbnr.ui.screens.main

internal object ProgramSplitDefaultContentType : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? {
        return null
    }
}
