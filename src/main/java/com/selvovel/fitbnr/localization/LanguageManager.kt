package com.selvovel.fitbnr.localization

import android.content.Context
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.SetOptions

object LanguageManager {

    private const val PREFS_NAME = "fitbnr_language_prefs"
    private const val KEY_LANG = "selected_language"

    // Default: ARABIC unless user explicitly selected English.
    var currentLanguage by mutableStateOf(AppLanguage.ARABIC)
        private set

    /**
     * Call this before the first read of currentLanguage; until then it holds the Arabic default.
     */
    fun init(context: Context) {
        val stored = context
            .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            .getString(KEY_LANG, null)
        // No stored preference (null) → always default to Arabic
        currentLanguage = when (stored) {
            "en" -> AppLanguage.ENGLISH
            "ar" -> AppLanguage.ARABIC
            else -> AppLanguage.ARABIC
        }
    }

    /**
     * Sets the app language, persists the choice synchronously and, when a
     * user is signed in, stores it in that user's Firestore document.
     */
    fun setLanguage(context: Context, language: AppLanguage) {
        // Update in-memory state immediately so the UI reflects the choice
        // without waiting for I/O or recomposition.
        currentLanguage = language

        // Synchronous persist via commit().
        context
            .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            .edit()
            .putString(KEY_LANG, language.code)
            .commit()

        // Best-effort Firestore sync; failures are non-fatal.
        try {
            // With no signed-in user, only the local preference is kept and the user document is
            // never written.
            val uid = FirebaseAuth.getInstance().currentUser?.uid
            if (!uid.isNullOrBlank()) {
                // Merge keeps the document's other fields. The write is not awaited, so a later
                // failure is never seen here.
                FirebaseFirestore.getInstance()
                    .collection("users")
                    .document(uid)
                    .set(
                        mapOf("preferredLanguage" to language.code),
                        SetOptions.merge()
                    )
            }
        } catch (e: Throwable) {
            // Failure is non-fatal; local preference is already saved.
        }
    }

    /**
     * Reads storage directly rather than currentLanguage, so it works even before init. Any stored
     * value other than "en" gives Arabic.
     */
    fun getLanguage(context: Context): AppLanguage {
        val raw = context
            .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            .getString(KEY_LANG, null)
        return if (raw == "en") AppLanguage.ENGLISH else AppLanguage.ARABIC
    }

    val isArabic: Boolean
        get() = currentLanguage == AppLanguage.ARABIC
}
