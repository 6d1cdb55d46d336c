/*
 * Exposes a HomeViewModel's selectToday as a no-argument () -> Unit action.
 */
package com.selvovel.fitbnr.ui.screens.main

import com.selvovel.fitbnr.viewmodel.HomeViewModel
import kotlin.jvm.internal.FunctionReferenceImpl

@Suppress("INCONSISTENT_TYPE_PARAMETER_VALUES")
internal class SelectTodayRef(
    receiver: Any?
) : FunctionReferenceImpl(
    0,
    receiver,
    HomeViewModel::class.java,
    "selectToday",
    "selectToday()V",
    0
), () -> Unit {
    /**
     * The action holds no date itself and only delegates to the bound view model.
     */
    override fun invoke() {
        (this.receiver as HomeViewModel).selectToday()
    }
}
