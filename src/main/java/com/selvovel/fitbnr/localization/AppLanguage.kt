/*
 * Lists the two supported languages with their short codes and English and native names, derives
 * each one's layout direction, and provides a composition local that yields Arabic when no
 * provider sets a value.
 */
package com.selvovel.fitbnr.localization

import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.unit.LayoutDirection

enum class AppLanguage(
    val code: String,
    val displayName: String,
    val nativeName: String
) {

    ARABIC(
        code = "ar",
        displayName = "Arabic",
        nativeName = "العربية"
    ),

    ENGLISH(
        code = "en",
        displayName = "English",
        nativeName = "English"
    );

    /**
     * Only ARABIC counts as right-to-left; layoutDirection is derived from this flag alone.
     */
    val isRtl: Boolean
        get() = this == ARABIC

    val layoutDirection: LayoutDirection
        get() = if (isRtl) {
            LayoutDirection.Rtl
        } else {
            LayoutDirection.Ltr
        }
}

val LocalAppLanguage: ProvidableCompositionLocal<AppLanguage> = staticCompositionLocalOf {
    AppLanguage.ARABIC
}
