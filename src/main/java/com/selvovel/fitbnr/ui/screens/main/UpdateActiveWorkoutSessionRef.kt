/*
 * Binds HomeViewModel.updateActiveWorkoutSession as a (LiveSessionState) -> Unit callback for
 * pushing the current live-session state.
 */
package com.selvovel.fitbnr.ui.screens.main

import com.selvovel.fitbnr.data.model.LiveSessionState
import com.selvovel.fitbnr.viewmodel.HomeViewModel
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * The base-class descriptor names LiveSessionState in JVM form with a void return. It must change
 * if that type moves or the method's parameters change.
 */
@Suppress("INCONSISTENT_TYPE_PARAMETER_VALUES")
internal class UpdateActiveWorkoutSessionRef(
    receiver: Any?
) : FunctionReferenceImpl(
    1,
    receiver,
    HomeViewModel::class.java,
    "updateActiveWorkoutSession",
    "updateActiveWorkoutSession(Lcom/selvovel/fitbnr/data/model/LiveSessionState;)V",
    0
), (LiveSessionState) -> Unit {
    /**
     * Each call hands the state object on unchanged to the bound view model, with the receiver
     * cast on every call.
     */
    override fun invoke(state: LiveSessionState) {
        (this.receiver as HomeViewModel).updateActiveWorkoutSession(state)
    }
}
