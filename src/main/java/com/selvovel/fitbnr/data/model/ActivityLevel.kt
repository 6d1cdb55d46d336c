/*
 * Defines five activity levels, each with an English title, an English subtitle and a multiplier.
 * localizedTitle and localizedSubtitle return Arabic text when isArabic is true and otherwise fall
 * back to these English fields.
 */
package com.selvovel.fitbnr.data.model

/**
 * User's typical daily physical activity level, with its energy multiplier.
 */
enum class ActivityLevel(
    val title: String,
    val multiplier: Double,
    val subtitle: String
) {
    /**
     * Multipliers rise strictly in declaration order, from 1.2 here to 1.9 for EXTRA_ACTIVE, so
     * ordinal order matches multiplier order.
     */
    SEDENTARY(
        title      = "Sedentary",
        multiplier = 1.2,
        subtitle   = "Desk job, little to no exercise"
    ),
    LIGHTLY_ACTIVE(
        title      = "Lightly Active",
        multiplier = 1.375,
        subtitle   = "Light exercise 1-3 days/week"
    ),
    MODERATELY_ACTIVE(
        title      = "Moderately Active",
        multiplier = 1.55,
        subtitle   = "Moderate exercise 3-5 days/week"
    ),
    VERY_ACTIVE(
        title      = "Very Active",
        multiplier = 1.725,
        subtitle   = "Intense training 6-7 days/week"
    ),
    EXTRA_ACTIVE(
        title      = "Extra Active",
        multiplier = 1.9,
        subtitle   = "Daily heavy athletics or physical labor"
    );

    /**
     * The inner when covers every constant with no else branch, so adding a constant stops
     * compilation until its Arabic title is supplied.
     */
    fun localizedTitle(isArabic: Boolean): String = when {
        isArabic -> when(this) {
            SEDENTARY        -> "خامل (قليل الحركة)"
            LIGHTLY_ACTIVE   -> "نشاط خفيف (1-3 أيام/أسبوع)"
            MODERATELY_ACTIVE-> "نشاط متوسط (3-5 أيام/أسبوع)"
            VERY_ACTIVE      -> "نشاط مكثف (6-7 أيام/أسبوع)"
            EXTRA_ACTIVE     -> "نشاط فائق (رياضي محترف / عمل شاق)"
        }
        else -> title
    }

    /**
     * Follows the same pattern as localizedTitle: an exhaustive Arabic branch, and otherwise the
     * English subtitle field unchanged.
     */
    fun localizedSubtitle(isArabic: Boolean): String = when {
        isArabic -> when(this) {
            SEDENTARY        -> "عمل مكتبي، حركة قليلة إلى منعدمة"
            LIGHTLY_ACTIVE   -> "تمارين خفيفة ومشي معتدل أسبوعياً"
            MODERATELY_ACTIVE-> "تمارين رياضية منتظمة وتمارين حديد"
            VERY_ACTIVE      -> "تمارين شاقة يومياً وبناء عضلي مكثف"
            EXTRA_ACTIVE     -> "تدريب شاق مرتين يومياً أو جهد بدني شاق"
        }
        else -> subtitle
    }
}
