/*
 * One-rep-max percentage row: weight, target reps and bilingual training focus.
 */
package com.selvovel.fitbnr.data.util

data class OneRmPercentageRow(
    val percentage: Int,
    val weightKg: Double,
    val targetRepsRange: String,
    val trainingFocusEn: String,
    val trainingFocusAr: String
)
