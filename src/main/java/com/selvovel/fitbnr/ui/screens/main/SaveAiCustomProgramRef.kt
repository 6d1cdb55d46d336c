/*
 * Binds HomeViewModel.saveAiCustomProgram as an (AiCustomProgram) -> Unit callback tied to one
 * view model.
 */
package com.selvovel.fitbnr.ui.screens.main

import com.selvovel.fitbnr.data.model.AiCustomProgram
import com.selvovel.fitbnr.viewmodel.HomeViewModel
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * The descriptor must name AiCustomProgram by its full JVM class name with a void return. It has
 * to be updated if that type or the method signature changes.
 */
@Suppress("INCONSISTENT_TYPE_PARAMETER_VALUES")
internal class SaveAiCustomProgramRef(
    receiver: Any?
) : FunctionReferenceImpl(
    1,
    receiver,
    HomeViewModel::class.java,
    "saveAiCustomProgram",
    "saveAiCustomProgram(Lcom/selvovel/fitbnr/data/model/AiCustomProgram;)V",
    0
), (AiCustomProgram) -> Unit {
    /**
     * The program is forwarded unchanged. How it is stored is left to saveAiCustomProgram.
     */
    override fun invoke(program: AiCustomProgram) {
        (this.receiver as HomeViewModel).saveAiCustomProgram(program)
    }
}
