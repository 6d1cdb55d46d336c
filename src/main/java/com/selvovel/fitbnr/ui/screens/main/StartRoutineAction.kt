/*
 * Binds a routine to the start callback; invoking it with no arguments passes that routine on.
 */
package com.selvovel.fitbnr.ui.screens.main

import com.selvovel.fitbnr.data.model.WorkoutRoutine

internal class StartRoutineAction(
    private val onStartRoutine: (WorkoutRoutine) -> Unit,
    private val routine: WorkoutRoutine,
) : () -> Unit {
    override fun invoke() {
        onStartRoutine(routine)
    }
}
