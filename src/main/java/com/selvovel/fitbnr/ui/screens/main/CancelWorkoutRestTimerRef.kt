/*
 * Exposes a HomeViewModel's cancelWorkoutRestTimer as a no-argument () -> Unit action. The arity 0
 * matches the empty ()V descriptor.
 */
package com.selvovel.fitbnr.ui.screens.main

import com.selvovel.fitbnr.viewmodel.HomeViewModel
import kotlin.jvm.internal.FunctionReferenceImpl

@Suppress("INCONSISTENT_TYPE_PARAMETER_VALUES")
internal class CancelWorkoutRestTimerRef(
    receiver: Any?
) : FunctionReferenceImpl(
    0,
    receiver,
    HomeViewModel::class.java,
    "cancelWorkoutRestTimer",
    "cancelWorkoutRestTimer()V",
    0
), () -> Unit {
    /**
     * The receiver is cast on each call, not when the object is constructed.
     */
    override fun invoke() {
        (this.receiver as HomeViewModel).cancelWorkoutRestTimer()
    }
}
