package com.selvovel.fitbnr.ui.screens.main

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.selvovel.fitbnr.data.model.WorkoutRoutine

internal class ProgramSplitItem(
    private val items: List<WorkoutRoutine>,
    private val isAr: Boolean,
    private val onStartRoutine: (WorkoutRoutine) -> Unit,
    private val onEditRoutine: (WorkoutRoutine) -> Unit,
    private val onDeleteRoutine: (String) -> Unit
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val routine = items[index]
        // Each callback captures the routine read for this index. Start is wired for every routine,
        // edit and delete only for custom ones (built-ins are not stored), unlike the compact card.
        ProgramSplitCard(
            routine = routine,
            isAr = isAr,
            onStart = StartRoutineAction(onStartRoutine, routine),
            onEdit = EditRoutineAction(onEditRoutine, routine).takeIf { routine.isCustom },
            onDelete = DeleteRoutineAction(onDeleteRoutine, routine).takeIf { routine.isCustom },
        )
    }
}
