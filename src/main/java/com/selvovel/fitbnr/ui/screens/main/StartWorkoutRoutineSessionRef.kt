/*
 * Binds HomeViewModel.startWorkoutRoutineSession as a (WorkoutRoutine, Boolean) -> Unit callback
 * with arity 2.
 */
package com.selvovel.fitbnr.ui.screens.main

import com.selvovel.fitbnr.data.model.WorkoutRoutine
import com.selvovel.fitbnr.viewmodel.HomeViewModel
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * In the descriptor, the WorkoutRoutine class name is followed by Z, the JVM code for a primitive
 * boolean. Both must match the two real parameters in order.
 */
@Suppress("INCONSISTENT_TYPE_PARAMETER_VALUES")
internal class StartWorkoutRoutineSessionRef(
    receiver: Any?
) : FunctionReferenceImpl(
    2,
    receiver,
    HomeViewModel::class.java,
    "startWorkoutRoutineSession",
    "startWorkoutRoutineSession(Lcom/selvovel/fitbnr/data/model/WorkoutRoutine;Z)V",
    0
), (WorkoutRoutine, Boolean) -> Unit {
    /**
     * Both arguments are forwarded in the same order, with the flag passed as given.
     */
    override fun invoke(routine: WorkoutRoutine, manualProgression: Boolean) {
        (this.receiver as HomeViewModel).startWorkoutRoutineSession(routine, manualProgression)
    }
}
