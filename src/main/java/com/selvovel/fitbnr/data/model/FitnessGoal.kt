/*
 * Lists three fitness goals. Each has an English title, a daily calorie offset and an English
 * subtitle, and both labels can be given in Arabic instead.
 */
package com.selvovel.fitbnr.data.model

enum class FitnessGoal(
    val title: String,
    val calorieAdjustment: Int,
    val subtitle: String
) {
    LOSE_WEIGHT("Fat Loss", -500, "Caloric deficit of ~500 kcal/day"),
    MAINTAIN("Maintenance", 0, "Preserve weight & optimize metabolic health"),
    GAIN_MUSCLE("Muscle Hypertrophy", +400, "Caloric surplus of ~400 kcal/day");

    /**
     * When isArabic is false, the stored English title is returned. Otherwise the exhaustive when
     * picks a fixed Arabic label, so a new constant needs a branch here and in localizedSubtitle.
     */
    fun localizedTitle(isArabic: Boolean): String {
        if (!isArabic) return title
        return when (this) {
            LOSE_WEIGHT -> "خسارة دهون (تنشيف)"
            MAINTAIN -> "المحافظة على الوزن والصحة"
            GAIN_MUSCLE -> "بناء عضلات (تضخيم عضلي)"
        }
    }

    fun localizedSubtitle(isArabic: Boolean): String {
        if (!isArabic) return subtitle
        return when (this) {
            LOSE_WEIGHT -> "عجز سعرات يومي محسوب (~500 سعرة/يوم)"
            MAINTAIN -> "تثبيت الوزن وتحسين وظائف الأيض والحرق"
            GAIN_MUSCLE -> "فائض سعرات ذكي لدعم البناء الضخامي (~400 سعرة/يوم)"
        }
    }
}
