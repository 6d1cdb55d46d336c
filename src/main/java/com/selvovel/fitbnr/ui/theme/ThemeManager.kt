/*
 * Keeps the dark-theme flag as observable Compose state and saves it in private shared
 * preferences. init restores the saved value. setDarkTheme and toggleTheme update the state and
 * then persist it.
 */
package com.selvovel.fitbnr.ui.theme

import android.content.Context
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

object ThemeManager {
    private const val PREFS_NAME = "fitbnr_theme_prefs"
    private const val KEY_IS_DARK = "is_dark_theme"

    /**
     * Stays true until init runs. The private setter forces changes through setDarkTheme, which
     * also saves them.
     */
    var isDarkTheme by mutableStateOf(true)
        private set

    fun init(context: Context) {
        val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        isDarkTheme = prefs.getBoolean(KEY_IS_DARK, true)
    }

    fun setDarkTheme(context: Context, isDark: Boolean) {
        isDarkTheme = isDark
        val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        // apply() writes asynchronously, but the in-memory state has already changed above.
        prefs.edit().putBoolean(KEY_IS_DARK, isDark).apply()
    }

    fun toggleTheme(context: Context) {
        setDarkTheme(context, !isDarkTheme)
    }
}
