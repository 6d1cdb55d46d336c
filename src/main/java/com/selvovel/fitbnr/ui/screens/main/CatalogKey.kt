/*
 * Turns a per-exercise key function into one taking a list index, looking up items[index] first.
 */
package com.selvovel.fitbnr.ui.screens.main

import com.selvovel.fitbnr.ui.components.ExerciseCatalogItem

internal class CatalogKey(
    private val key: (item: ExerciseCatalogItem) -> Any,
    private val items: List<ExerciseCatalogItem>
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
