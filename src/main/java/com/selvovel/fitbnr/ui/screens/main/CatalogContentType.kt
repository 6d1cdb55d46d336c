/*
 * Wraps a per-item content-type function so it can be called with a list index, reading the entry
 * at items[index].
 */
package com.selvovel.fitbnr.ui.screens.main

import com.selvovel.fitbnr.ui.components.ExerciseCatalogItem

internal class CatalogContentType(
    private val contentType: (item: ExerciseCatalogItem) -> Any?,
    private val items: List<ExerciseCatalogItem>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
