package com.selvovel.fitbnr.ui.screens.main

/**
 * The Nothing? return type means this can only ever yield null.
 */
private object CatalogDefaultKey : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
