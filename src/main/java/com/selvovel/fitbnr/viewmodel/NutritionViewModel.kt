/*
 * Backs a nutrition-goal screen: it loads the signed-in user's profile, keeps body stats and
 * activity and goal choices in one state flow, and recomputes the calorie/macro goal through
 * NutritionCalculator whenever an input changes. Loading and saving run on viewModelScope and go
 * through UserRepository, keyed by the user id from AuthRepository. One-off outcomes such as
 * snackbars and save confirmation go out on a separate event flow, while lasting values such as
 * errors stay in the state. Every input change ends in recalculate, so calculatedGoal always
 * reflects the latest inputs except right after a load that used a saved goal.
 */
package com.selvovel.fitbnr.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.selvovel.fitbnr.data.model.ActivityLevel
import com.selvovel.fitbnr.data.model.FitnessGoal
import com.selvovel.fitbnr.data.model.NutritionGoal
import com.selvovel.fitbnr.data.model.UserProfile
import com.selvovel.fitbnr.data.repository.AuthRepository
import com.selvovel.fitbnr.data.repository.UserRepository
import com.selvovel.fitbnr.data.util.NutritionCalculator
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class NutritionViewModel(
    private val authRepository: AuthRepository = AuthRepository(),
    private val userRepository: UserRepository = UserRepository()
) : ViewModel() {

    /**
     * Single source of truth for the screen; every change goes through update on this flow, so
     * concurrent changes do not overwrite each other's fields.
     */
    private val _uiState = MutableStateFlow(NutritionUiState())
    val uiState: StateFlow<NutritionUiState> = _uiState.asStateFlow()

    /**
     * No replay and no buffer: an event emitted while nobody collects is dropped, and with a
     * collector emit suspends until it is received.
     */
    private val _eventFlow = MutableSharedFlow<NutritionEvent>()
    val eventFlow: SharedFlow<NutritionEvent> = _eventFlow.asSharedFlow()

    init {
        loadAthleteStatsAndGoal()
    }

    fun loadAthleteStatsAndGoal() {
        // Without a signed-in user nothing loads and isLoading is never set, so the state keeps
        // its defaults.
        val uid = authRepository.currentUserId ?: return
        viewModelScope.launch {
            _uiState.update { it.copy(isLoading = true) }

            // Load basic user profile to prefill key fields
            userRepository.getUserProfile(uid).onSuccess { profile: UserProfile? ->
                if (profile != null) {
                    // valueOf throws on an unknown or misspelled stored name; runCatching turns
                    // that into the default instead of failing the whole load.
                    val activity = runCatching {
                        ActivityLevel.valueOf(profile.nutritionGoal?.activityLevel ?: "MODERATELY_ACTIVE")
                    }.getOrDefault(ActivityLevel.MODERATELY_ACTIVE)

                    val goal = runCatching {
                        FitnessGoal.valueOf(profile.nutritionGoal?.fitnessGoal ?: "MAINTAIN")
                    }.getOrDefault(FitnessGoal.MAINTAIN)

                    // Fallback goal computed from the profile stats, used when no saved goal exists
                    val savedCalculated: NutritionGoal = NutritionCalculator.calculateNutritionGoal(
                        profile.weightKg, profile.heightCm, profile.age, profile.gender, activity, goal
                    )

                    // The stored goal wins only if its bmr is positive; a missing goal or a bmr of
                    // 0 falls back to the figures just computed from the profile stats.
                    _uiState.update { state ->
                        state.copy(
                            weightKg = profile.weightKg,
                            heightCm = profile.heightCm,
                            age = profile.age,
                            gender = profile.gender,
                            selectedActivityLevel = activity,
                            selectedFitnessGoal = goal,
                            calculatedGoal = if ((profile.nutritionGoal?.bmr ?: 0) > 0) profile.nutritionGoal!! else savedCalculated,
                            isLoading = false
                        )
                    }
                } else {
                    // With no profile stored, the stats and choices keep NutritionUiState's
                    // defaults and a goal is computed from them.
                    _uiState.update { it.copy(isLoading = false) }
                    recalculate()
                }
            }.onFailure { error ->
                // The stats shown are then only defaults, and the user is told so.
                val message = error.localizedMessage ?: "Unable to load profile"
                // State is updated before recalculate so it reads the settled state, and the
                // snackbar is emitted last because emit may suspend.
                _uiState.update { it.copy(isLoading = false, errorMessage = message) }
                recalculate()
                _eventFlow.emit(NutritionEvent.ShowSnackbar(message))
            }
        }
    }

    /**
     * Values are stored as given without range checks; the calculator receives them unchanged.
     */
    fun updateAthleteStats(weight: Double, height: Int, age: Int, gender: String) {
        _uiState.update {
            it.copy(
                weightKg = weight,
                heightCm = height,
                age = age,
                gender = gender
            )
        }
        recalculate()
    }

    fun onActivityLevelSelected(level: ActivityLevel) {
        _uiState.update { it.copy(selectedActivityLevel = level) }
        recalculate()
    }

    fun onFitnessGoalSelected(goal: FitnessGoal) {
        _uiState.update { it.copy(selectedFitnessGoal = goal) }
        recalculate()
    }

    /**
     * Reads a snapshot and then writes only calculatedGoal, so the goal follows whatever inputs
     * were current at the time of the call.
     */
    private fun recalculate() {
        val current = _uiState.value
        val computedGoal = NutritionCalculator.calculateNutritionGoal(
            weightKg = current.weightKg,
            heightCm = current.heightCm,
            age = current.age,
            gender = current.gender,
            activityLevel = current.selectedActivityLevel,
            goal = current.selectedFitnessGoal
        )
        _uiState.update { it.copy(calculatedGoal = computedGoal) }
    }

    fun saveGoal(onSuccess: () -> Unit) {
        val uid = authRepository.currentUserId ?: run {
            _uiState.update { it.copy(errorMessage = "User session expired") }
            return
        }

        // Captured before launching, so edits made while the save runs do not change what is
        // written.
        val activeGoal = _uiState.value.calculatedGoal

        viewModelScope.launch {
            // Clears any earlier error so a failure message seen later belongs to this save.
            _uiState.update { it.copy(isSaving = true, errorMessage = null) }
            userRepository.saveNutritionGoal(uid, activeGoal)
                .onSuccess {
                    _uiState.update { it.copy(isSaving = false) }
                    _eventFlow.emit(NutritionEvent.SavedSuccessfully)
                    // Runs only after the success event has been handed to collectors, on the
                    // scope's dispatcher.
                    onSuccess()
                }
                .onFailure { error ->
                    _uiState.update {
                        it.copy(
                            isSaving = false,
                            errorMessage = error.localizedMessage ?: "Failed to save nutrition goal"
                        )
                    }
                    _eventFlow.emit(NutritionEvent.ShowSnackbar(error.localizedMessage ?: "Failed to save nutrition target"))
                }
        }
    }
}
