/*
 * Binds HomeViewModel.logWorkout as a (WorkoutExerciseLog) -> Unit callback for a single exercise
 * log.
 */
package com.selvovel.fitbnr.ui.screens.main

import com.selvovel.fitbnr.data.model.WorkoutExerciseLog
import com.selvovel.fitbnr.viewmodel.HomeViewModel
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * The descriptor string must name WorkoutExerciseLog in JVM form with a void return, matching
 * logWorkout's real signature.
 */
@Suppress("INCONSISTENT_TYPE_PARAMETER_VALUES")
internal class LogWorkoutRef(
    receiver: Any?
) : FunctionReferenceImpl(
    1,
    receiver,
    HomeViewModel::class.java,
    "logWorkout",
    "logWorkout(Lcom/selvovel/fitbnr/data/model/WorkoutExerciseLog;)V",
    0
), (WorkoutExerciseLog) -> Unit {
    /**
     * The log is forwarded unchanged to the bound view model, and this method does no checks of
     * its own.
     */
    override fun invoke(workout: WorkoutExerciseLog) {
        (this.receiver as HomeViewModel).logWorkout(workout)
    }
}
