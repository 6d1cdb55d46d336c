/*
 * Adapts a per-routine content-type function to take an index, reading items[index] on each call.
 */
package com.selvovel.fitbnr.ui.screens.main

import com.selvovel.fitbnr.data.model.WorkoutRoutine

internal class ProgramSplitCompactContentType(
    private val contentType: (item: WorkoutRoutine) -> Any?,
    private val items: List<WorkoutRoutine>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
