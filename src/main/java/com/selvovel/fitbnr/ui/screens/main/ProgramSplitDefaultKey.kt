/*
 * Private, so only this file sees it; always returns null.
 */
package com.selvovel.fitbnr.ui.screens.main

private object ProgramSplitDefaultKey : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? {
        return null
    }
}
