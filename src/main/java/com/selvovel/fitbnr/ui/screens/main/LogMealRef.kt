/*
 * Binds HomeViewModel.logMeal as a (MealMacros) -> Unit callback. The descriptor names MealMacros
 * by its slash-separated JVM class name.
 */
package com.selvovel.fitbnr.ui.screens.main

import com.selvovel.fitbnr.data.model.MealMacros
import com.selvovel.fitbnr.viewmodel.HomeViewModel
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * If MealMacros moves package or logMeal changes its parameters, the name and descriptor passed to
 * the base class must change to match.
 */
@Suppress("INCONSISTENT_TYPE_PARAMETER_VALUES")
internal class LogMealRef(
    receiver: Any?
) : FunctionReferenceImpl(
    1,
    receiver,
    HomeViewModel::class.java,
    "logMeal",
    "logMeal(Lcom/selvovel/fitbnr/data/model/MealMacros;)V",
    0
), (MealMacros) -> Unit {
    /**
     * The meal object is handed on as is.
     */
    override fun invoke(meal: MealMacros) {
        (this.receiver as HomeViewModel).logMeal(meal)
    }
}
