/*
 * Holds the settings screen's state. It seeds the reminder toggles from the notification
 * preferences, loads the signed-in user's profile, saves profile edits, and switches water and
 * creatine reminders through NotificationHelper. Every change goes into one MutableStateFlow,
 * which is exposed read-only as uiState. Saving a profile reschedules the water reminder with the
 * new weight, and logout turns both reminders off.
 */
package com.selvovel.fitbnr.viewmodel

import android.app.Application
import android.content.SharedPreferences
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.selvovel.fitbnr.data.model.UserProfile
import com.selvovel.fitbnr.data.repository.AuthRepository
import com.selvovel.fitbnr.data.repository.UserRepository
import com.selvovel.fitbnr.notification.NotificationHelper
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class SettingsViewModel(application: Application) : AndroidViewModel(application) {
    private val authRepository = AuthRepository()
    private val userRepository = UserRepository()
    private val preferences: SharedPreferences = application.getSharedPreferences(NotificationHelper.PREFS, Application.MODE_PRIVATE)
    /**
     * Both toggles start from the preference file named by NotificationHelper.PREFS and default to
     * false when no value is stored.
     */
    private val _uiState = MutableStateFlow(
        SettingsUiState(
            waterReminders = preferences.getBoolean(NotificationHelper.WATER_ENABLED, false),
            creatineReminders = preferences.getBoolean(NotificationHelper.CREATINE_ENABLED, false)
        )
    )
    val uiState: StateFlow<SettingsUiState> = _uiState.asStateFlow()

    init {
        NotificationHelper.createChannels(application)
        loadProfile()
    }

    private fun loadProfile() {
        // With no signed-in user, nothing loads and the state keeps its initial values.
        val uid = authRepository.getCurrentUserId() ?: return
        viewModelScope.launch {
            userRepository.getUserProfile(uid)
                .onSuccess { profile ->
                    _uiState.update { it.copy(isLoading = false, profile = profile) }
                }
                .onFailure { error ->
                    _uiState.update { it.copy(isLoading = false, errorMessage = error.localizedMessage ?: "Unable to load profile") }
                }
        }
    }

    fun saveProfile(profile: UserProfile) {
        // Both messages are cleared first, so an earlier success or error is not shown alongside
        // the new save.
        _uiState.update { it.copy(isSaving = true, errorMessage = null, successMessage = null) }
        viewModelScope.launch {
            userRepository.updateProfile(profile)
                .onSuccess { updated ->
                    NotificationHelper.setWaterReminder(getApplication(), _uiState.value.waterReminders, updated.weightKg)
                    _uiState.update { it.copy(isSaving = false, profile = updated, successMessage = "Profile updated") }
                }
                .onFailure { error ->
                    _uiState.update { it.copy(isSaving = false, errorMessage = error.localizedMessage ?: "Unable to save profile") }
                }
        }
    }

    fun setWaterReminders(enabled: Boolean) {
        // Without a loaded profile the reminder is scheduled for a 70 kg default weight.
        NotificationHelper.setWaterReminder(getApplication(), enabled, _uiState.value.profile?.weightKg ?: 70.0)
        // The schedule is changed before the state, so the toggle only reflects a call that has
        // already been made.
        _uiState.update { it.copy(waterReminders = enabled) }
    }

    fun setCreatineReminders(enabled: Boolean) {
        NotificationHelper.setCreatineReminder(getApplication(), enabled)
        _uiState.update { it.copy(creatineReminders = enabled) }
    }

    fun testNotification() = NotificationHelper.showTestNotification(getApplication())

    fun logout() {
        authRepository.signOut()
        // Both reminders are disabled on sign-out, and 70.0 fills the weight argument even though
        // the reminder is off; uiState is not updated here.
        NotificationHelper.setWaterReminder(getApplication(), false, 70.0)
        NotificationHelper.setCreatineReminder(getApplication(), false)
    }
}
