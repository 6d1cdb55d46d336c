/*
 * Pairs each BMI band, plus UNKNOWN, with a display title and an ARGB color.
 */
package com.selvovel.fitbnr.data.model

enum class BmiCategory(val title: String, val colorHex: Long) {
    /**
     * Every color starts with alpha byte 0xFF, so all are fully opaque.
     */
    UNKNOWN("Unknown", 0xFF8B949E),
    UNDERWEIGHT("Underweight", 0xFF00F0FF),
    NORMAL("Normal weight", 0xFF39D353),
    OVERWEIGHT("Overweight", 0xFFFFB020),
    OBESE("Obese", 0xFFFF4D4F)
}
