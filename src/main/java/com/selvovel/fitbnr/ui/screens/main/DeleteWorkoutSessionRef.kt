/*
 * Binds HomeViewModel.deleteWorkoutSession as a (String) -> Unit callback that takes a session id.
 */
package com.selvovel.fitbnr.ui.screens.main

import com.selvovel.fitbnr.viewmodel.HomeViewModel
import kotlin.jvm.internal.FunctionReferenceImpl

@Suppress("INCONSISTENT_TYPE_PARAMETER_VALUES")
internal class DeleteWorkoutSessionRef(
    receiver: Any?
) : FunctionReferenceImpl(
    1,
    receiver,
    HomeViewModel::class.java,
    "deleteWorkoutSession",
    "deleteWorkoutSession(Ljava/lang/String;)V",
    0
), (String) -> Unit {
    /**
     * The id is passed straight through. Empty or duplicate ids are not filtered before
     * deleteWorkoutSession sees them.
     */
    override fun invoke(sessionId: String) {
        (this.receiver as HomeViewModel).deleteWorkoutSession(sessionId)
    }
}
