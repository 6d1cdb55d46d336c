package com.selvovel.fitbnr.viewmodel

import com.selvovel.fitbnr.data.model.UserProfile

/**
 * isLoading stays true until the profile load ends; the messages hold the last save's outcome.
 */
data class SettingsUiState(
    val waterReminders: Boolean = false,
    val creatineReminders: Boolean = false,
    val isLoading: Boolean = true,
    val profile: UserProfile? = null,
    val isSaving: Boolean = false,
    val errorMessage: String? = null,
    val successMessage: String? = null
)
