/*
 * Binds HomeViewModel.deleteWorkoutRoutine as a (String) -> Unit callback. The arity 1 and the
 * descriptor both describe its single String parameter.
 */
package com.selvovel.fitbnr.ui.screens.main

import com.selvovel.fitbnr.viewmodel.HomeViewModel
import kotlin.jvm.internal.FunctionReferenceImpl

@Suppress("INCONSISTENT_TYPE_PARAMETER_VALUES")
internal class DeleteWorkoutRoutineRef(
    receiver: Any?
) : FunctionReferenceImpl(
    1,
    receiver,
    HomeViewModel::class.java,
    "deleteWorkoutRoutine",
    "deleteWorkoutRoutine(Ljava/lang/String;)V",
    0
), (String) -> Unit {
    /**
     * The routine id is forwarded as given, and nothing here validates it.
     */
    override fun invoke(routineId: String) {
        (this.receiver as HomeViewModel).deleteWorkoutRoutine(routineId)
    }
}
