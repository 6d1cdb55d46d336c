/*
 * Renders the routine at a given index as a split card, with only the start action bound to that
 * routine.
 */
package com.selvovel.fitbnr.ui.screens.main

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.selvovel.fitbnr.data.model.WorkoutRoutine

internal class ProgramSplitCompactItem(
    private val items: List<WorkoutRoutine>,
    private val isAr: Boolean,
    private val onStartRoutine: (WorkoutRoutine) -> Unit
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val routine = items[index]
        // Edit and delete are null here for every routine, custom or not.
        ProgramSplitCard(
            routine = routine,
            isAr = isAr,
            onStart = StartRoutineFromListAction(onStartRoutine, routine),
            onEdit = null,
            onDelete = null
        )
    }
}
