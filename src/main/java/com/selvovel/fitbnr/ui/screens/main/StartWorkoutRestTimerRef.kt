/*
 * Binds HomeViewModel.startWorkoutRestTimer as an (Int) -> Unit callback. The (I)V descriptor
 * means it takes one int and returns nothing.
 */
package com.selvovel.fitbnr.ui.screens.main

import com.selvovel.fitbnr.viewmodel.HomeViewModel
import kotlin.jvm.internal.FunctionReferenceImpl

@Suppress("INCONSISTENT_TYPE_PARAMETER_VALUES")
internal class StartWorkoutRestTimerRef(
    receiver: Any?
) : FunctionReferenceImpl(
    1,
    receiver,
    HomeViewModel::class.java,
    "startWorkoutRestTimer",
    "startWorkoutRestTimer(I)V",
    0
), (Int) -> Unit {
    /**
     * There is no range check here, so zero or negative seconds reach startWorkoutRestTimer
     * unchanged.
     */
    override fun invoke(seconds: Int) {
        (this.receiver as HomeViewModel).startWorkoutRestTimer(seconds)
    }
}
