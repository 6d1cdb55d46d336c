/*
 * Binds HomeViewModel.saveWorkoutRoutine as a (WorkoutRoutine) -> Unit callback.
 */
package com.selvovel.fitbnr.ui.screens.main

import com.selvovel.fitbnr.data.model.WorkoutRoutine
import com.selvovel.fitbnr.viewmodel.HomeViewModel
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * The arity 1 and the descriptor with one WorkoutRoutine parameter must match saveWorkoutRoutine
 * exactly.
 */
@Suppress("INCONSISTENT_TYPE_PARAMETER_VALUES")
internal class SaveWorkoutRoutineRef(
    receiver: Any?
) : FunctionReferenceImpl(
    1,
    receiver,
    HomeViewModel::class.java,
    "saveWorkoutRoutine",
    "saveWorkoutRoutine(Lcom/selvovel/fitbnr/data/model/WorkoutRoutine;)V",
    0
), (WorkoutRoutine) -> Unit {
    /**
     * The routine is passed straight through. The receiver cast happens here on every call.
     */
    override fun invoke(routine: WorkoutRoutine) {
        (this.receiver as HomeViewModel).saveWorkoutRoutine(routine)
    }
}
