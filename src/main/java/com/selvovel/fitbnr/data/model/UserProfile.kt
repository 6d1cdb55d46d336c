/*
 * Models a user profile mapped to Firestore documents, with defaults on every constructor field,
 * and derives the display name, initials, BMI and BMI category from those fields.
 */
package com.selvovel.fitbnr.data.model

import com.google.firebase.firestore.IgnoreExtraProperties
import java.util.Locale

@IgnoreExtraProperties
data class UserProfile(
    val uid: String = "",
    val email: String = "",
    val firstName: String = "",
    val lastName: String = "",
    val age: Int = 0,
    val dob: String = "",
    val gender: String = "",
    val heightCm: Int = 175,
    val weightKg: Double = 70.0,
    val previousWeightKg: Double? = null,
    val weightUpdatedAt: Long? = null,
    val nutritionGoal: NutritionGoal? = null,
    val preferredLanguage: String = "ar",
    val createdAt: Long = System.currentTimeMillis()
) {
    val fullName: String
        get() = "$firstName $lastName".trim()

    val initials: String
        get() {
            val f = firstName.firstOrNull()?.uppercaseChar() ?: ""
            val l = lastName.firstOrNull()?.uppercaseChar() ?: ""
            // With both names empty the initials fall back to "FB"; with one name empty, only the
            // other letter shows.
            return "$f$l".ifEmpty { "FB" }
        }

    /** BMI computed from heightCm + weightKg. Rounded to 1 decimal. */
    val bmi: Double
        get() {
            // A zero or negative height or weight yields 0.0, which bmiCategory maps to UNKNOWN.
            if (heightCm <= 0 || weightKg <= 0.0) return 0.0
            val m = heightCm.toDouble() / 100.0
            val raw = weightKg / (m * m)
            // For example, 175 cm and 70.0 kg give 70 / 3.0625 = 22.857..., which is formatted
            // with the US locale as "22.9" and parsed back.
            return String.format(Locale.US, "%.1f", raw).toDoubleOrNull() ?: 0.0
        }

    val bmiCategory: BmiCategory
        get() = when {
            bmi <= 0.0 -> BmiCategory.UNKNOWN
            bmi < 18.5 -> BmiCategory.UNDERWEIGHT
            bmi < 25.0 -> BmiCategory.NORMAL
            bmi < 30.0 -> BmiCategory.OVERWEIGHT
            else -> BmiCategory.OBESE
        }
}
