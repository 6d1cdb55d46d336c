/*
 * Lets UI code hold a HomeViewModel's addWater as an (Int) -> Unit callback tied to one view
 * model.
 */
package com.selvovel.fitbnr.ui.screens.main

import com.selvovel.fitbnr.viewmodel.HomeViewModel
import kotlin.jvm.internal.FunctionReferenceImpl

@Suppress("INCONSISTENT_TYPE_PARAMETER_VALUES")
internal class AddWaterRef(
    receiver: Any?
) : FunctionReferenceImpl(
    1,
    receiver,
    HomeViewModel::class.java,
    "addWater",
    "addWater(I)V",
    0
), (Int) -> Unit {
    /**
     * The receiver is cast on every call, so a receiver that is not a HomeViewModel fails here
     * with ClassCastException.
     */
    override fun invoke(glasses: Int) {
        (this.receiver as HomeViewModel).addWater(glasses)
    }
}
