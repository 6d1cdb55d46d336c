/*
 * Holds a routine and a start callback; invoking the instance calls the callback with that stored
 * routine.
 */
package com.selvovel.fitbnr.ui.screens.main

import com.selvovel.fitbnr.data.model.WorkoutRoutine

internal class StartRoutineFromListAction(
    private val onStartRoutine: (WorkoutRoutine) -> Unit,
    private val routine: WorkoutRoutine,
) : () -> Unit {
    override fun invoke() {
        onStartRoutine(routine)
    }
}
