/*
 * Binds a routine to a delete callback; invoking the instance passes only the routine's id.
 */
package com.selvovel.fitbnr.ui.screens.main

import com.selvovel.fitbnr.data.model.WorkoutRoutine

internal class DeleteRoutineAction(
    private val onDeleteRoutine: (String) -> Unit,
    private val routine: WorkoutRoutine,
) : () -> Unit {
    override fun invoke() {
        onDeleteRoutine(routine.id)
    }
}
