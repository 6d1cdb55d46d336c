/*
 * Binds HomeViewModel.logWorkoutSession as a (WorkoutSessionLog) -> Unit callback for a whole
 * session log.
 */
package com.selvovel.fitbnr.ui.screens.main

import com.selvovel.fitbnr.data.model.WorkoutSessionLog
import com.selvovel.fitbnr.viewmodel.HomeViewModel
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * The base-class arguments give arity 1 and a descriptor with one WorkoutSessionLog parameter.
 * Both must stay in step with logWorkoutSession.
 */
@Suppress("INCONSISTENT_TYPE_PARAMETER_VALUES")
internal class LogWorkoutSessionRef(
    receiver: Any?
) : FunctionReferenceImpl(
    1,
    receiver,
    HomeViewModel::class.java,
    "logWorkoutSession",
    "logWorkoutSession(Lcom/selvovel/fitbnr/data/model/WorkoutSessionLog;)V",
    0
), (WorkoutSessionLog) -> Unit {
    /**
     * The session object passes through untouched, and the receiver is cast to HomeViewModel on
     * each call.
     */
    override fun invoke(session: WorkoutSessionLog) {
        (this.receiver as HomeViewModel).logWorkoutSession(session)
    }
}
