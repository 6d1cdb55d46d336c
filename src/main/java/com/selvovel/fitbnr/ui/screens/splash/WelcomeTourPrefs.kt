package com.selvovel.fitbnr.ui.screens.splash

import android.content.Context

object WelcomeTourPrefs {
    private const val PREFS_NAME = "fitbnr_welcome_prefs"
    private const val KEY_SEEN = "has_seen_welcome_v1"
    /**
     * Walkthrough version the user last saw. Users who already watched an older
     * version are treated as unseen.
     */
    private const val KEY_SEEN_VERSION = "has_seen_features_version"
    /**
     * Raising this number shows the walkthrough again to every user whose stored version is lower.
     */
    private const val CURRENT_WALKTHROUGH_VERSION = 192

    fun hasSeenWelcome(context: Context): Boolean {
        val storedVersion = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            .getInt(KEY_SEEN_VERSION, 0)
        // A missing value reads as 0, so fresh installs always count as unseen.
        return storedVersion >= CURRENT_WALKTHROUGH_VERSION
    }

    fun markWelcomeSeen(context: Context) {
        // Use commit() (synchronous) instead of apply() so the flag is written
        // to disk before returning.
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            .edit()
            .putBoolean(KEY_SEEN, true)
            .putInt(KEY_SEEN_VERSION, CURRENT_WALKTHROUGH_VERSION)
            .commit()
    }
}
