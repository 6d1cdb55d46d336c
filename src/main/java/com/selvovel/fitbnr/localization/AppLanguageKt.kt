@file:JvmName("AppLanguageKt")

package com.selvovel.fitbnr.localization

import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.staticCompositionLocalOf

/**
 * Used when no value is provided; matches LanguageManager's Arabic default.
 */
val LocalAppLanguage: ProvidableCompositionLocal<AppLanguage> = staticCompositionLocalOf {
    AppLanguage.ARABIC
}
