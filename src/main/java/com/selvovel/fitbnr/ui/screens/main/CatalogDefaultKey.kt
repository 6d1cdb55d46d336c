package com.selvovel.fitbnr.ui.screens.main

/**
 * Returns null for every item; the Nothing? return type permits nothing else.
 */
internal object CatalogDefaultKey : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
