/*
 * Holds one meal's calories and protein, carb and fat grams, plus a label, id, creation timestamp
 * and late flag. Every parameter has a default, which gives a no-argument constructor for
 * Firestore to use. IgnoreExtraProperties tells Firestore to skip stored fields this class lacks.
 */
package com.selvovel.fitbnr.data.model

import com.google.firebase.firestore.IgnoreExtraProperties
import java.util.UUID

@IgnoreExtraProperties
data class MealMacros(
    val calories: Int = 0,
    val proteinGrams: Int = 0,
    val carbsGrams: Int = 0,
    val fatsGrams: Int = 0,
    val label: String = "Meal",
    val id: String = UUID.randomUUID().toString(),
    val timestamp: Long = System.currentTimeMillis(),
    val isLate: Boolean = false
) {
    // Quick addition of two macros blocks
    operator fun plus(other: MealMacros): MealMacros {
        // Adds the four numbers, keeps the left side's label, id and timestamp, and is late if
        // either side is; for example, 300 kcal + 200 kcal gives 500 kcal under the left meal's
        // id.
        return MealMacros(
            calories = this.calories + other.calories,
            proteinGrams = this.proteinGrams + other.proteinGrams,
            carbsGrams = this.carbsGrams + other.carbsGrams,
            fatsGrams = this.fatsGrams + other.fatsGrams,
            label = this.label,
            id = this.id,
            timestamp = this.timestamp,
            isLate = this.isLate || other.isLate
        )
    }
}
