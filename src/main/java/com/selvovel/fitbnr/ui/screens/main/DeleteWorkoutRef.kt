/*
 * Binds HomeViewModel.deleteWorkout as a (String) -> Unit callback that takes a workout id.
 */
package com.selvovel.fitbnr.ui.screens.main

import com.selvovel.fitbnr.viewmodel.HomeViewModel
import kotlin.jvm.internal.FunctionReferenceImpl

@Suppress("INCONSISTENT_TYPE_PARAMETER_VALUES")
internal class DeleteWorkoutRef(
    receiver: Any?
) : FunctionReferenceImpl(
    1,
    receiver,
    HomeViewModel::class.java,
    "deleteWorkout",
    "deleteWorkout(Ljava/lang/String;)V",
    0
), (String) -> Unit {
    /**
     * Nothing here checks the id, so an empty or unknown id reaches deleteWorkout exactly as
     * given.
     */
    override fun invoke(workoutId: String) {
        (this.receiver as HomeViewModel).deleteWorkout(workoutId)
    }
}
