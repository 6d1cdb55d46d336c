/*
 * Maps a list index to a routine key by applying the key function to items[index].
 */
package com.selvovel.fitbnr.ui.screens.main

import com.selvovel.fitbnr.data.model.WorkoutRoutine

internal class ProgramSplitKey(
    private val key: (item: WorkoutRoutine) -> Any,
    private val items: List<WorkoutRoutine>
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
