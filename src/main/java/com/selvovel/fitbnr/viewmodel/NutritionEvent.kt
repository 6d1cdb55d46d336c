package com.selvovel.fitbnr.viewmodel

/** One-off events of the nutrition calculator. */
sealed interface NutritionEvent {
    data object SavedSuccessfully : NutritionEvent
    data class ShowSnackbar(val message: String) : NutritionEvent
}
