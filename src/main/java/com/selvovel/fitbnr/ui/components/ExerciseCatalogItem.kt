/*
 * Immutable catalog entry that pairs an exercise's English and Arabic text with its icon name and
 * a default weight.
 */
package com.selvovel.fitbnr.ui.components

data class ExerciseCatalogItem(
    val nameEn: String,
    val nameAr: String,
    val category: String,
    val iconName: String,
    val targetMusclesEn: String = "",
    val targetMusclesAr: String = "",
    val formTipEn: String = "",
    val formTipAr: String = "",
    val equipmentEn: String = "Barbell",
    val equipmentAr: String = "بار",
    val defaultWeightKg: Double = 40.0
)
