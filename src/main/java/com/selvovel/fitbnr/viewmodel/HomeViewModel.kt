/*
 * Drives the home screen: it loads the signed-in user's profile, builds a HomeDashboard for one
 * selected date from the repositories and the local NotificationHelper caches, and publishes it
 * through uiState as Loading, Success or Error. Each edit (water, creatine, meals, workouts,
 * routines, weight) reads the current Success dashboard, writes through a repository in
 * viewModelScope, and then either patches the dashboard or rebuilds it with emitDashboard.
 * currentSelectedDate is the shared cursor: date navigation moves it, writes target it, and
 * emitDashboard and updateDashboardOf drop any result for another date. A live workout session
 * lives in its own flows and is saved as JSON in SharedPreferences under a per-user key. A 1 Hz
 * elapsed ticker and a separate rest countdown job drive it.
 */
package com.selvovel.fitbnr.viewmodel

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import android.graphics.Bitmap
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.selvovel.fitbnr.data.model.ActivityLevel
import com.selvovel.fitbnr.data.model.AiCustomProgram
import com.selvovel.fitbnr.data.model.DailyLog
import com.selvovel.fitbnr.data.model.DailyNutritionState
import com.selvovel.fitbnr.data.model.FitnessGoal
import com.selvovel.fitbnr.data.model.LiveExerciseItem
import com.selvovel.fitbnr.data.model.LiveSessionState
import com.selvovel.fitbnr.data.model.LiveSetRow
import com.selvovel.fitbnr.data.model.MealMacros
import com.selvovel.fitbnr.data.model.UserProfile
import com.selvovel.fitbnr.data.model.WorkoutExerciseLog
import com.selvovel.fitbnr.data.model.WorkoutRoutine
import com.selvovel.fitbnr.data.model.WorkoutSessionLog
import com.selvovel.fitbnr.data.repository.AuthRepository
import com.selvovel.fitbnr.data.repository.DailyLogRepository
import com.selvovel.fitbnr.data.repository.UserRepository
import com.selvovel.fitbnr.data.repository.WorkoutRoutineRepository
import com.selvovel.fitbnr.data.util.AiAnalysisResult
import com.selvovel.fitbnr.data.util.NutritionCalculator
import com.selvovel.fitbnr.localization.AppLanguage
import com.selvovel.fitbnr.localization.LanguageManager
import com.selvovel.fitbnr.notification.LiveWorkoutNotificationManager
import com.selvovel.fitbnr.notification.NotificationHelper
import com.selvovel.fitbnr.sensor.StepCounterManager
import com.selvovel.fitbnr.sensor.StepData
import com.selvovel.fitbnr.ui.components.formatWeightClean
import com.selvovel.fitbnr.ui.components.vibratePhone
import com.selvovel.fitbnr.updater.AppUpdateManager
import com.selvovel.fitbnr.updater.AppVersionInfo
import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * As an AndroidViewModel it holds the Application rather than an Activity, so getApplication is
 * used wherever a Context is needed for prefs, notifications, language and vibration.
 */
class HomeViewModel(application: Application) : AndroidViewModel(application) {
    internal val authRepository = AuthRepository()
    private val userRepository = UserRepository()
    internal val dailyLogRepository = DailyLogRepository()
    private val routineRepository = WorkoutRoutineRepository(application)
    val stepCounterManager = StepCounterManager(application)
    val stepData = stepCounterManager.stepData
    val appUpdateManager = AppUpdateManager(application, viewModelScope)
    val updateState = appUpdateManager.updateState

    /**
     * Internal rather than private, so code in the same module that is handed this view model,
     * such as the StepDataCollector built below, can reach the state.
     */
    internal val _uiState = MutableStateFlow<HomeUiState>(HomeUiState.Loading)
    val uiState: StateFlow<HomeUiState> = _uiState.asStateFlow()

    // ── Active workout session ────────
    private val workoutSessionPrefs: SharedPreferences =
        application.getSharedPreferences("active_workout_session_prefs", Context.MODE_PRIVATE)
    /**
     * Null means no live workout; the elapsed ticker loop ends as soon as it sees null here.
     */
    private val _activeWorkoutSession = MutableStateFlow<LiveSessionState?>(null)
    val activeWorkoutSession: StateFlow<LiveSessionState?> = _activeWorkoutSession.asStateFlow()
    private val _workoutElapsedSeconds = MutableStateFlow(0)
    val workoutElapsedSeconds: StateFlow<Int> = _workoutElapsedSeconds.asStateFlow()
    /**
     * The seconds left and the active flag move together: cancelWorkoutRestTimer and
     * discardActiveWorkoutSession set them to 0 and false, and the countdown clears the flag when
     * the seconds reach 0.
     */
    private val _workoutRestSecondsLeft = MutableStateFlow(0)
    val workoutRestSecondsLeft: StateFlow<Int> = _workoutRestSecondsLeft.asStateFlow()
    private val _isWorkoutRestActive = MutableStateFlow(false)
    val isWorkoutRestActive: StateFlow<Boolean> = _isWorkoutRestActive.asStateFlow()
    /**
     * Jobs are kept so they can be cancelled; ensureElapsedTickerRunning starts a ticker only when
     * none is active, and startWorkoutRestTimer cancels the previous countdown before starting a
     * new one.
     */
    private var elapsedTickerJob: Job? = null
    private var restTimerJob: Job? = null

    /**
     * Compared as plain strings in selectNextDay and logMeal, which orders days correctly for the
     * zero-padded yyyy-MM-dd form that dateFormat writes.
     */
    private var currentSelectedDate: String = NotificationHelper.todayString()
    /**
     * Locale.US keeps the digits and pattern fixed whatever the device language, so parse and
     * format round-trip the same strings when the app runs in Arabic.
     */
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.US)

    /**
     * Notification channels are created before any session restore can start the ticker that posts
     * the live workout notification.
     */
    init {
        NotificationHelper.createChannels(application)
        // Restores the saved session before the profile loads, so a running workout comes back
        // even if loading the profile fails; with no user id this does nothing.
        restoreActiveWorkoutSession(authRepository.getCurrentUserId())
        loadUserProfile()
        checkAppUpdates()
        observeStepData()
    }

    private fun observeStepData() {
        // Watch for step data changes from the sensor; the collector shows them and stores today's
        // steps in the day log.
        viewModelScope.launch {
            // The collector gets this view model itself and runs for as long as viewModelScope
            // lives.
            stepCounterManager.stepData.collect(StepDataCollector(this@HomeViewModel))
        }
    }

    fun startStepTracking() {
        // Falls back to 70 kg while no Success dashboard exists; loadUserProfile later restarts
        // tracking with the profile's real weight.
        val profile = (_uiState.value as? HomeUiState.Success)?.dashboard?.profile
        stepCounterManager.startTracking(weightKg = profile?.weightKg ?: 70.0)
    }

    fun addManualSteps(steps: Int) {
        stepCounterManager.addManualSteps(steps)
    }

    fun checkAppUpdates() {
        appUpdateManager.checkForUpdates()
    }

    fun startUpdateDownload(info: AppVersionInfo) {
        appUpdateManager.startDownload(info)
    }

    fun installUpdate(apkFile: File) {
        appUpdateManager.installUpdate(apkFile)
    }

    fun openBrowserDownload(url: String = "https://updates.example/downloads/FitBNR-latest.apk") {
        appUpdateManager.openBrowserDownload(url)
    }

    fun dismissUpdate() {
        appUpdateManager.dismiss()
    }

    fun loadUserProfile() {
        // With no signed-in user the state goes straight to Error and no repository is called.
        val uid = authRepository.getCurrentUserId() ?: run {
            _uiState.update { HomeUiState.Error("No user logged in") }
            return
        }

        viewModelScope.launch {
            // Loading is emitted inside the coroutine, so the UI shows it until the profile and
            // the first dashboard are built.
            _uiState.update { HomeUiState.Loading }
            // A successful lookup that returns no profile still yields a minimal one built from
            // the account email, with firstName taken as the part before "@" with its first letter
            // capitalised.
            userRepository.getUserProfile(uid).onSuccess { profile ->
                val safeProfile = profile ?: UserProfile(
                    uid = uid,
                    email = authRepository.getCurrentUser()?.email.orEmpty(),
                    firstName = authRepository.getCurrentUser()?.email.orEmpty()
                        .substringBefore("@")
                        .replaceFirstChar { it.uppercase() },
                )
                // Runs before emitDashboard, which reads the weight history.
                userRepository.ensureSeedWeightLog(safeProfile)
                if (safeProfile.preferredLanguage.isNotBlank()) {
                    // Only "en" maps to English; any other non-blank code maps to Arabic, and a
                    // blank code leaves the current language alone.
                    val savedLang = if (safeProfile.preferredLanguage == "en") AppLanguage.ENGLISH else AppLanguage.ARABIC
                    // The language is only switched when it differs, which avoids a needless
                    // reapply on every profile load.
                    if (LanguageManager.currentLanguage != savedLang) {
                        LanguageManager.setLanguage(getApplication<Application>(), savedLang)
                    }
                }
                // Restore active workout session if not already set
                if (_activeWorkoutSession.value == null) {
                    // The second restore covers the case where the init call had no user id yet.
                    restoreActiveWorkoutSession(safeProfile.uid)
                }
                // Every profile load resets the view to today, whatever date was selected before.
                currentSelectedDate = NotificationHelper.todayString()
                emitDashboard(safeProfile, currentSelectedDate)
                // Start sensor tracking with actual user weight
                stepCounterManager.startTracking(weightKg = safeProfile.weightKg)
            }.onFailure { throwable ->
                _uiState.update {
                    HomeUiState.Error(throwable.localizedMessage ?: "Failed to load user profile")
                }
            }
        }
    }

    /**
     * Reuses the cached profile when it belongs to the same user and no reload is forced; a
     * different uid or forceReloadProfile = true goes through the full loadUserProfile path.
     */
    fun refreshCurrentDay(forceReloadProfile: Boolean = false) {
        val today = NotificationHelper.todayString()
        val uid = authRepository.getCurrentUserId() ?: run {
            _uiState.value = HomeUiState.Error("No user logged in")
            return
        }
        val currentProfile = (_uiState.value as? HomeUiState.Success)?.dashboard?.profile
        if (currentProfile != null && currentProfile.uid == uid && !forceReloadProfile) {
            // The cursor is moved to today before the launch, so the date check in emitDashboard
            // accepts this load.
            currentSelectedDate = today
            viewModelScope.launch { emitDashboard(currentProfile, today) }
        } else {
            loadUserProfile()
        }
    }

    fun updateUserLanguage(language: AppLanguage) {
        // The language is applied locally even without a signed-in user; it is only saved to the
        // profile when a uid exists.
        LanguageManager.setLanguage(getApplication<Application>(), language)
        val uid = authRepository.getCurrentUserId() ?: return
        viewModelScope.launch { userRepository.updateUserLanguage(uid, language.code) }
    }

    fun signOut(onLoggedOut: () -> Unit) {
        // The session is discarded before authRepository.signOut, because sessionPrefKey reads the
        // current uid and must still find the outgoing user's key to remove it.
        discardActiveWorkoutSession()
        stepCounterManager.stopTracking()
        _uiState.value = HomeUiState.Loading
        currentSelectedDate = NotificationHelper.todayString()
        authRepository.signOut()
        onLoggedOut()
    }

    fun logWeight(weightKg: Double, timestamp: Long) {
        val dashboard = (_uiState.value as? HomeUiState.Success)?.dashboard ?: return
        val profile = dashboard.profile ?: return
        // Weights outside 35 to 200 kg are ignored without any state change, just like calls made
        // while no dashboard is loaded.
        if (weightKg !in 35.0..200.0) return
        viewModelScope.launch {
            userRepository.logWeight(profile, weightKg, timestamp)
                .onSuccess { updatedProfile ->
                    // Update sensor manager with new weight so calorie burn adjusts
                    stepCounterManager.updateUserWeight(updatedProfile.weightKg)
                    // The water reminder is only re-armed with the new weight when the user has it
                    // enabled in the NotificationHelper prefs.
                    val context = getApplication<Application>()
                    val waterPrefs = context.getSharedPreferences(NotificationHelper.PREFS, Context.MODE_PRIVATE)
                    if (waterPrefs.getBoolean(NotificationHelper.WATER_ENABLED, false)) {
                        NotificationHelper.setWaterReminder(context, true, updatedProfile.weightKg)
                    }
                    // Rebuilds the dashboard with the updated profile for whichever date is
                    // currently selected.
                    emitDashboard(updatedProfile, currentSelectedDate)
                }
                .onFailure { throwable -> _uiState.update { HomeUiState.Error(throwable.localizedMessage ?: "Unable to update weight") } }
        }
    }

    fun addWater(amountMl: Int) {
        val dashboard = (_uiState.value as? HomeUiState.Success)?.dashboard ?: return
        // Today's base comes from the local counter; a past day's base is the dashboard value
        // loaded from that day's log.
        val isToday = currentSelectedDate == NotificationHelper.todayString()
        val current =
            if (isToday) NotificationHelper.waterConsumedToday(getApplication<Application>())
            else dashboard.waterConsumedMl
        // The total never goes below zero: 300 ml with an amount of -500 gives 0.
        val total = (current + amountMl).coerceAtLeast(0)
        if (isToday) NotificationHelper.addWater(getApplication<Application>(), amountMl)
        // The dashboard shows the new total before the repository write runs.
        _uiState.update { HomeUiState.Success(dashboard.copy(waterConsumedMl = total)) }
        viewModelScope.launch {
            dailyLogRepository.updateWater(
                uid = dashboard.profile.uid,
                dateString = currentSelectedDate,
                waterMl = total
            )
        }
    }

    fun logCreatineToday() {
        val dashboard = (_uiState.value as? HomeUiState.Success)?.dashboard ?: return
        val targetDate = currentSelectedDate
        // Toggles: newValue is the opposite of the flag shown now, and the local cache is updated
        // first and returns the new set of dates.
        val newValue = !dashboard.isCreatineLoggedToday
        val updatedDates = NotificationHelper.setCreatineForDate(getApplication<Application>(), targetDate, newValue)
        // Without a loaded day log, a fresh DailyLog for the target date carries the flag.
        val newLog = dashboard.selectedDayLog?.copy(creatineCompleted = newValue)
            ?: DailyLog(dateString = targetDate, creatineCompleted = newValue)
        _uiState.update {
            HomeUiState.Success(
                dashboard.copy(creatineDates = updatedDates, isCreatineLoggedToday = newValue, selectedDayLog = newLog),
            )
        }
        // targetDate was captured before the launch, so the write goes to the day that was toggled
        // even if the user navigates meanwhile.
        viewModelScope.launch {
            dailyLogRepository.updateCreatine(
                uid = dashboard.profile.uid,
                dateString = targetDate,
                completed = newValue
            )
        }
    }

    fun selectPreviousDay() {
        val calendar = Calendar.getInstance()
        // An unparseable cursor falls back to the current date; Calendar.add rolls months and
        // years, so the first of a month steps back to the last day of the previous month.
        calendar.time = runCatching { dateFormat.parse(currentSelectedDate) }.getOrNull() ?: Date()
        calendar.add(Calendar.DAY_OF_YEAR, -1)
        selectDate(dateFormat.format(calendar.time))
    }

    fun selectNextDay() {
        val today = NotificationHelper.todayString()
        // Stepping forward stops at today, and the result is clamped so it never passes today.
        if (currentSelectedDate >= today) return
        val calendar = Calendar.getInstance()
        calendar.time = runCatching { dateFormat.parse(currentSelectedDate) }.getOrNull() ?: Date()
        calendar.add(Calendar.DAY_OF_YEAR, 1)
        val next = dateFormat.format(calendar.time)
        selectDate(if (next <= today) next else today)
    }

    fun selectToday() {
        selectDate(NotificationHelper.todayString())
    }

    fun selectDate(dateString: String) {
        // Ignored until a dashboard exists; the cursor is set before the launch so that only the
        // most recent selection's load is published.
        val dashboard = (_uiState.value as? HomeUiState.Success)?.dashboard ?: return
        currentSelectedDate = dateString
        viewModelScope.launch { emitDashboard(dashboard.profile, dateString) }
    }

    fun logMeal(meal: MealMacros) {
        val dashboard = (_uiState.value as? HomeUiState.Success)?.dashboard ?: return
        val today = NotificationHelper.todayString()
        // The date is captured up front so the saved meal and the state patch stay tied to the day
        // it was logged on.
        val date = currentSelectedDate
        // Meals logged on an earlier day are always stored as late: a meal with isLate = false
        // logged while viewing yesterday is saved with isLate = true.
        val normalizedMeal = if (date < today && !meal.isLate) meal.copy(isLate = true) else meal
        viewModelScope.launch {
            dailyLogRepository.addMeal(
                uid = dashboard.profile.uid,
                dateString = date,
                meal = normalizedMeal
            ).onSuccess { updatedLog ->
                val updatedState = DailyNutritionState(
                    calories = updatedLog.calories,
                    proteinGrams = updatedLog.proteinGrams,
                    carbsGrams = updatedLog.carbsGrams,
                    fatsGrams = updatedLog.fatsGrams,
                    updatedAt = updatedLog.savedAt,
                    meals = updatedLog.meals,
                )
                // Only today's totals go into the local nutrition cache; past days are kept only
                // in their log.
                if (date == today) {
                    NotificationHelper.saveNutritionState(getApplication<Application>(), updatedState)
                }
                // Applied only while the dashboard still shows that date, otherwise the saved log
                // just stays stored.
                updateDashboardOf(date) { it.copy(nutritionState = updatedState, selectedDayLog = updatedLog) }
            }.onFailure { throwable ->
                _uiState.update { HomeUiState.Error(throwable.localizedMessage ?: "Unable to log meal") }
            }
        }
    }

    fun deleteMeal(mealId: String) {
        val dashboard = (_uiState.value as? HomeUiState.Success)?.dashboard ?: return
        val today = NotificationHelper.todayString()
        // Same date capture as logMeal; unlike logMeal, no late flag is involved.
        val date = currentSelectedDate
        viewModelScope.launch {
            dailyLogRepository.deleteMeal(
                uid = dashboard.profile.uid,
                dateString = date,
                mealId = mealId
            ).onSuccess { updatedLog ->
                val updatedState = DailyNutritionState(
                    calories = updatedLog.calories,
                    proteinGrams = updatedLog.proteinGrams,
                    carbsGrams = updatedLog.carbsGrams,
                    fatsGrams = updatedLog.fatsGrams,
                    updatedAt = updatedLog.savedAt,
                    meals = updatedLog.meals,
                )
                if (date == today) {
                    NotificationHelper.saveNutritionState(getApplication<Application>(), updatedState)
                }
                updateDashboardOf(date) { it.copy(nutritionState = updatedState, selectedDayLog = updatedLog) }
            }.onFailure { throwable ->
                _uiState.update { HomeUiState.Error(throwable.localizedMessage ?: "Unable to delete meal") }
            }
        }
    }

    /**
     * currentSelectedDate is read when the coroutine runs, and the patch uses the date of the
     * returned log, so the dashboard changes only if it still shows that day.
     */
    fun logWorkout(workout: WorkoutExerciseLog) {
        val dashboard = (_uiState.value as? HomeUiState.Success)?.dashboard ?: return
        viewModelScope.launch {
            dailyLogRepository.addWorkout(
                uid = dashboard.profile.uid,
                dateString = currentSelectedDate,
                workout = workout
            ).onSuccess { updatedState ->
                updateDashboardOf(updatedState.dateString) { it.withDayLog(updatedState) }
            }.onFailure { throwable ->
                _uiState.update { HomeUiState.Error(throwable.localizedMessage ?: "Unable to log workout") }
            }
        }
    }

    fun deleteWorkout(workoutId: String) {
        val dashboard = (_uiState.value as? HomeUiState.Success)?.dashboard ?: return
        viewModelScope.launch {
            dailyLogRepository.deleteWorkout(
                uid = dashboard.profile.uid,
                dateString = currentSelectedDate,
                workoutId = workoutId
            ).onSuccess { updatedState ->
                updateDashboardOf(updatedState.dateString) { it.withDayLog(updatedState) }
            }.onFailure { throwable ->
                _uiState.update { HomeUiState.Error(throwable.localizedMessage ?: "Unable to delete workout") }
            }
        }
    }

    /**
     * Also used by finishAndSaveActiveWorkoutSession; it returns without saving when no Success
     * dashboard is shown.
     */
    fun logWorkoutSession(session: WorkoutSessionLog) {
        val dashboard = (_uiState.value as? HomeUiState.Success)?.dashboard ?: return
        viewModelScope.launch {
            dailyLogRepository.addWorkoutSession(
                uid = dashboard.profile.uid,
                dateString = currentSelectedDate,
                session = session
            ).onSuccess { updatedState ->
                updateDashboardOf(updatedState.dateString) { it.withDayLog(updatedState) }
            }.onFailure { throwable ->
                _uiState.update { HomeUiState.Error(throwable.localizedMessage ?: "Unable to save workout session") }
            }
        }
    }

    fun deleteWorkoutSession(sessionId: String) {
        val dashboard = (_uiState.value as? HomeUiState.Success)?.dashboard ?: return
        viewModelScope.launch {
            dailyLogRepository.deleteWorkoutSession(
                uid = dashboard.profile.uid,
                dateString = currentSelectedDate,
                sessionId = sessionId
            ).onSuccess { updatedState ->
                updateDashboardOf(updatedState.dateString) { it.withDayLog(updatedState) }
            }.onFailure { throwable ->
                _uiState.update { HomeUiState.Error(throwable.localizedMessage ?: "Unable to delete workout session") }
            }
        }
    }

    /**
     * Applies [change] to the dashboard shown now, and only while it still shows [date], so a save
     * that ends after the user moved on leaves the newer state alone.
     */
    private fun updateDashboardOf(date: String, change: (HomeDashboard) -> HomeDashboard) = _uiState.update { state ->
        if (state is HomeUiState.Success && state.dashboard.selectedDate == date) HomeUiState.Success(change(state.dashboard)) else state
    }

    /** The selected day's saved log, also put into statsHistory, so the muscle recovery cards follow it at once. */
    private fun HomeDashboard.withDayLog(log: DailyLog) = copy(
        selectedDayLog = log,
        statsHistory = (statsHistory.filter { it.dateString != log.dateString } + log).sortedByDescending { it.dateString },
    )

    /**
     * The repository returns the full routine list, which replaces the list in the dashboard
     * captured at call time.
     */
    fun saveWorkoutRoutine(routine: WorkoutRoutine) {
        val dashboard = (_uiState.value as? HomeUiState.Success)?.dashboard ?: return
        viewModelScope.launch {
            val updatedRoutines = routineRepository.saveCustomRoutine(dashboard.profile.uid, routine)
            _uiState.update { HomeUiState.Success(dashboard.copy(workoutRoutines = updatedRoutines)) }
        }
    }

    /**
     * Each day's routine is saved in order and routines ends as the list returned by the last
     * save; a program with no days keeps the current list.
     */
    fun saveAiCustomProgram(program: AiCustomProgram) {
        val dashboard = (_uiState.value as? HomeUiState.Success)?.dashboard ?: return
        viewModelScope.launch {
            routineRepository.saveActiveAiProgram(dashboard.profile.uid, program)
            var routines = dashboard.workoutRoutines
            program.days.forEach { day ->
                routines = routineRepository.saveCustomRoutine(dashboard.profile.uid, day.routine)
            }
            _uiState.update { HomeUiState.Success(dashboard.copy(workoutRoutines = routines, aiProgram = program)) }
        }
    }

    fun deleteWorkoutRoutine(routineId: String) {
        val dashboard = (_uiState.value as? HomeUiState.Success)?.dashboard ?: return
        viewModelScope.launch {
            val updatedRoutines = routineRepository.deleteCustomRoutine(dashboard.profile.uid, routineId)
            _uiState.update { HomeUiState.Success(dashboard.copy(workoutRoutines = updatedRoutines)) }
        }
    }

    /**
     * Runs in viewModelScope, so the analysis is cancelled if the view model is cleared before
     * onResult is called.
     */
    fun analyzeMealPhoto(bitmap: Bitmap, description: String, onResult: (AiAnalysisResult?, String?) -> Unit) {
        viewModelScope.launch {
            analyzeMealPhotoTask(bitmap, description, onResult)
        }
    }

    /** Archives today's log with its nutrition, steps, water, creatine and targets, then calls onSaved. */
    fun endDay(onSaved: () -> Unit) {
        val dashboard = (_uiState.value as? HomeUiState.Success)?.dashboard ?: return
        val context = getApplication<Application>()
        val today = NotificationHelper.todayString()
        viewModelScope.launch {
            // Nutrition comes from the stored log, else from the repository's current state, else
            // all zeros.
            val stored = dailyLogRepository.getDailyLog(dashboard.profile.uid, today).getOrNull()
            val nutrition = stored?.let { DailyNutritionState(it.calories, it.proteinGrams, it.carbsGrams, it.fatsGrams, it.savedAt, it.meals) }
                ?: dailyLogRepository.currentState(dashboard.profile.uid).getOrDefault(DailyNutritionState())
            // Targets are a snapshot of the goal at archive time, so later goal changes do not
            // alter archived days.
            val goal = nutritionGoalOf(dashboard.profile)
            val steps = stepCounterManager.stepData.value
            // Water, steps and burned calories take the larger of the live and the stored value,
            // so archiving never lowers them: 4200 sensor steps against 5000 stored gives 5000.
            val archived = (stored ?: DailyLog(dateString = today)).copy(
                calories = nutrition.calories,
                proteinGrams = nutrition.proteinGrams,
                carbsGrams = nutrition.carbsGrams,
                fatsGrams = nutrition.fatsGrams,
                meals = nutrition.meals,
                waterMl = maxOf(NotificationHelper.waterConsumedToday(context), stored?.waterMl ?: 0),
                waterTargetMl = dashboard.waterTargetMl,
                calorieTarget = goal.targetCalories,
                proteinTarget = goal.proteinGrams,
                carbsTarget = goal.carbsGrams,
                fatsTarget = goal.fatsGrams,
                creatineCompleted = NotificationHelper.isCreatineCompletedForDate(context, today),
                steps = maxOf(steps.stepsToday, stored?.steps ?: 0),
                caloriesBurned = maxOf(steps.caloriesBurned, stored?.caloriesBurned ?: 0.0),
                savedAt = System.currentTimeMillis()
            )
            dailyLogRepository.saveDailyLog(dashboard.profile.uid, archived)
                .onSuccess {
                    // The dashboard is only rebuilt if the user is still viewing today, but
                    // onSaved is called either way once the save succeeds.
                    if (currentSelectedDate == today) emitDashboard(dashboard.profile, today)
                    onSaved()
                }
                .onFailure { throwable -> _uiState.update { HomeUiState.Error(throwable.localizedMessage ?: "Unable to archive the day") } }
        }
    }

    // ══════════════════════════════════════════════════════════════════
    // Live Workout Session Management
    // ══════════════════════════════════════════════════════════════════

    /** Chiave SharedPreferences = scoped per utente. "default" se non loggato. */
    private fun sessionPrefKey(uid: String? = authRepository.getCurrentUserId()): String =
        "live_session_${uid ?: "default"}"

    /** Ripristina la sessione salvata in SharedPreferences se valida. */
    private fun restoreActiveWorkoutSession(uid: String?) {
        // Without a user id nothing is restored and no ticker starts.
        if (uid.isNullOrBlank()) {
            return
        }
        val json = workoutSessionPrefs.getString(sessionPrefKey(uid), null)
        // When fromJson gives null, the stored entry is treated as no session.
        val restored = json?.let { LiveSessionState.fromJson(it) }
        if (restored != null) {
            _activeWorkoutSession.value = restored
            // Elapsed time is taken from the wall-clock start, so time spent with the app closed
            // counts: a session started 90 s ago resumes at 90.
            _workoutElapsedSeconds.value = ((System.currentTimeMillis() - restored.startTimeMillis) / 1000L)
                .toInt()
                .coerceAtLeast(0)
            ensureElapsedTickerRunning()
        }
    }
    /** Persiste la sessione in SharedPreferences (null = cancella). */
    private fun persistActiveWorkoutSession(session: LiveSessionState?) {
        // The key comes from the uid signed in at call time.
        val prefKey = sessionPrefKey()
        if (session == null) {
            workoutSessionPrefs.edit().remove(prefKey).apply()
        } else {
            workoutSessionPrefs.edit().putString(prefKey, session.toJson()).apply()
        }
    }

    /** Timer globale tick (1 Hz). Aggiorna elapsed + notifica. Esiste un solo job alla volta. */
    private fun ensureElapsedTickerRunning() {
        // If a ticker is already running, a replaced session is picked up on its next tick because
        // the loop rereads the flow each time.
        if (elapsedTickerJob?.isActive == true) return
        elapsedTickerJob = viewModelScope.launch {
            while (true) {
                val session = _activeWorkoutSession.value ?: break
                // Recomputed from the start time on every tick instead of incremented, so late or
                // skipped ticks cause no drift.
                val elapsed = ((System.currentTimeMillis() - session.startTimeMillis) / 1000L)
                    .toInt()
                    .coerceAtLeast(0)
                _workoutElapsedSeconds.value = elapsed
                // The language is read on each tick so the notification follows a language change
                // mid-workout.
                val isAr = LanguageManager.getLanguage(getApplication<Application>()) ==
                    AppLanguage.ARABIC
                LiveWorkoutNotificationManager.updateNotification(
                    getApplication<Application>(), session, elapsed,
                    _isWorkoutRestActive.value, _workoutRestSecondsLeft.value, isAr
                )
                delay(1000L)
            }
            // Quando la sessione viene rimossa, chiudi timer + notifica
            _workoutElapsedSeconds.value = 0
            LiveWorkoutNotificationManager.cancelNotification(getApplication<Application>())
        }
    }

    /** Crea una sessione attiva da una routine. Sostituisce anche una sessione precedente. */
    fun startWorkoutRoutineSession(routine: WorkoutRoutine, isAr: Boolean) {
        // Each exercise gets at least one set row: targetSets 3 gives three identical rows with
        // the default weight and the target reps, and 0 or a negative value gives one row. Only
        // the first exercise starts expanded.
        val exercises = routine.exercises.mapIndexed { index, exercise ->
            val name = if (isAr && exercise.exerciseNameAr.isNotBlank()) exercise.exerciseNameAr
            else exercise.exerciseName
            val sets = (1..exercise.targetSets.coerceAtLeast(1)).map {
                LiveSetRow(
                    weightText = formatWeightClean(exercise.defaultWeightKg),
                    repsText = exercise.targetReps.toString()
                )
            }
            LiveExerciseItem(
                name = name,
                assetKey = exercise.assetKey,
                category = exercise.category,
                isExpanded = index == 0,
                sets = sets
            )
        }
        val session = LiveSessionState(
            programId = routine.id,
            programName = if (isAr && routine.titleAr.isNotBlank()) routine.titleAr else routine.title,
            startTimeMillis = System.currentTimeMillis(),
            exercises = exercises
        )
        // Elapsed is reset before the new session is published, so the UI never pairs the new
        // session with the old time.
        _workoutElapsedSeconds.value = 0
        _activeWorkoutSession.value = session
        persistActiveWorkoutSession(session)
        ensureElapsedTickerRunning()
    }

    /** Sostituisce la sessione attiva con la versione aggiornata (es. set toggled, riordinato esercizi). */
    fun updateActiveWorkoutSession(updated: LiveSessionState) {
        // Only replaces and saves the session; start time, elapsed time and the ticker are left as
        // they are.
        _activeWorkoutSession.value = updated
        persistActiveWorkoutSession(updated)
    }

    /** Avvia il timer di riposo e vibra al completamento. */
    fun startWorkoutRestTimer(seconds: Int) {
        // A new rest always replaces the previous one, and 0 or a negative value becomes a
        // 1-second rest.
        restTimerJob?.cancel()
        _workoutRestSecondsLeft.value = seconds.coerceAtLeast(1)
        _isWorkoutRestActive.value = true
        restTimerJob = viewModelScope.launch {
            // Counts down once per second: 3 gives 2, 1, 0, and at 0 the flag clears and the phone
            // vibrates once, about 3 s after the start.
            while (_isWorkoutRestActive.value && _workoutRestSecondsLeft.value > 0) {
                delay(1000L)
                _workoutRestSecondsLeft.value =
                    (_workoutRestSecondsLeft.value - 1).coerceAtLeast(0)
                if (_workoutRestSecondsLeft.value == 0) {
                    _isWorkoutRestActive.value = false
                    vibratePhone(getApplication<Application>())
                }
            }
        }
    }

    fun cancelWorkoutRestTimer() {
        // Cancelling the job first keeps the loop from running one more decrement after the flags
        // are reset.
        restTimerJob?.cancel()
        _isWorkoutRestActive.value = false
        _workoutRestSecondsLeft.value = 0
    }

    /** Scarta completamente la sessione attiva (cancel → no save). */
    fun discardActiveWorkoutSession() {
        // The ticker is cancelled rather than left to notice the null session, so the notification
        // is cancelled explicitly below.
        elapsedTickerJob?.cancel()
        restTimerJob?.cancel()
        _activeWorkoutSession.value = null
        _workoutElapsedSeconds.value = 0
        _isWorkoutRestActive.value = false
        _workoutRestSecondsLeft.value = 0
        // The saved entry is removed under the key of the uid signed in now.
        persistActiveWorkoutSession(null)
        LiveWorkoutNotificationManager.cancelNotification(getApplication<Application>())
    }

    /** Salva la sessione attuale come WorkoutSessionLog e cancella lo stato attivo. */
    fun finishAndSaveActiveWorkoutSession(sessionLog: WorkoutSessionLog) {
        // The save is launched first and the live session is cleared right away, without waiting
        // for the save to report back.
        logWorkoutSession(sessionLog)
        discardActiveWorkoutSession()
    }

    /** The profile's saved goal, or one computed from its stats for a moderately active maintainer. */
    private fun nutritionGoalOf(profile: UserProfile) = profile.nutritionGoal ?: NutritionCalculator.calculateNutritionGoal(
        weightKg = profile.weightKg,
        heightCm = profile.heightCm,
        age = profile.age,
        gender = profile.gender,
        activityLevel = ActivityLevel.MODERATELY_ACTIVE,
        goal = FitnessGoal.MAINTAIN,
    )

    /**
     * Loads every part of the dashboard for dateString one suspending call after another,
     * reconciles the local caches with the stored day log, and publishes the result only if
     * dateString is still selected.
     */
    private suspend fun emitDashboard(profile: UserProfile, dateString: String) {
        val context = getApplication<Application>()
        val today = NotificationHelper.todayString()
        val isToday = dateString == today

        // A failed history or weight lookup gives an empty list instead of an Error state.
        val weightHistory = userRepository.getWeightHistory(profile.uid).getOrDefault(emptyList())
        val selectedDayLog = dailyLogRepository.getDailyLog(profile.uid, dateString).getOrNull()

        val workoutRoutines = routineRepository.getAllRoutines(profile.uid)
        val statsHistory = dailyLogRepository.history(profile.uid).getOrDefault(emptyList())

        // The stored day log wins; for today without a log the repository's current state is used,
        // and a past day without a log shows zeros.
        val nutritionState = when {
            selectedDayLog != null -> DailyNutritionState(
                calories = selectedDayLog.calories,
                proteinGrams = selectedDayLog.proteinGrams,
                carbsGrams = selectedDayLog.carbsGrams,
                fatsGrams = selectedDayLog.fatsGrams,
                updatedAt = selectedDayLog.savedAt,
                meals = selectedDayLog.meals,
            )
            isToday -> dailyLogRepository.currentState(profile.uid).getOrDefault(DailyNutritionState())
            else -> DailyNutritionState()
        }

        // Water in the local cache is synced to the log; without any, the day's log gives the amount
        val firebaseWater = if (isToday) {
            // A positive local count for today is pushed into the log and shown; a zero local
            // count defers to the log's value.
            val local = NotificationHelper.waterConsumedToday(context)
            if (local > 0) {
                dailyLogRepository.updateWater(profile.uid, today, local)
                local
            } else {
                selectedDayLog?.waterMl ?: 0
            }
        } else {
            selectedDayLog?.waterMl ?: 0
        }

        // Only today's load refreshes the local nutrition cache and re-arms the meal reminder with
        // the current calorie goal.
        if (isToday) {
            NotificationHelper.saveNutritionState(context, nutritionState)
            // Aggiorna il promemoria pasti con il goal calorie
            NotificationHelper.setMealReminder(context, true, nutritionGoalOf(profile))
        }

        val creatineInCache = NotificationHelper.isCreatineCompletedForDate(context, dateString)
        val creatineInFirebase = selectedDayLog?.creatineCompleted ?: false

        // Keep the local creatine cache and the stored daily log in sync
        val creatineDone = if (isToday && NotificationHelper.wasCreatineExplicitlyUncheckedToday(context)) {
            if (creatineInFirebase) {
                dailyLogRepository.updateCreatine(profile.uid, dateString, false)
            }
            false
        } else {
            // Otherwise either source being true means done, and the source that lacked it is
            // brought up to true: cache true and log false writes true to the log.
            if (creatineInFirebase && !creatineInCache) {
                NotificationHelper.setCreatineForDate(context, dateString, true)
            } else if (creatineInCache && !creatineInFirebase) {
                dailyLogRepository.updateCreatine(profile.uid, dateString, true)
            }
            creatineInCache || creatineInFirebase
        }

        // A load for a date no longer selected is dropped, so a slower earlier load never
        // replaces a later one.
        if (dateString != currentSelectedDate) return
        // The water target is the cached target when positive, else 35 ml per kg with a floor of
        // 1200: 80 kg gives 2800, 30 kg gives 1050 and then 1200.
        _uiState.update {
            HomeUiState.Success(
                HomeDashboard(
                    profile = profile,
                    weightHistory = weightHistory,
                    waterConsumedMl = firebaseWater,
                    waterTargetMl = NotificationHelper.waterTargetMl(context)
                        .takeIf { target -> target > 0 }
                        ?: (profile.weightKg * 35.0).toInt().coerceAtLeast(1200),
                    creatineDates = NotificationHelper.creatineDates(context),
                    isCreatineLoggedToday = creatineDone,
                    nutritionState = nutritionState,
                    todayStepData = if (isToday) {
                        // Today shows the live sensor values; past days show the steps and burned
                        // calories saved in their log.
                        stepCounterManager.stepData.value
                    } else {
                        StepData(
                            stepsToday = selectedDayLog?.steps ?: 0,
                            caloriesBurned = selectedDayLog?.caloriesBurned ?: 0.0,
                        )
                    },
                    selectedDate = dateString,
                    selectedDayLog = selectedDayLog,
                    isToday = isToday,
                    workoutRoutines = workoutRoutines,
                    aiProgram = routineRepository.loadActiveAiProgram(profile.uid),
                    statsHistory = statsHistory,
                ),
            )
        }
    }

    /**
     * Cancelling the jobs leaves the saved session in SharedPreferences, so the next view model
     * restores it from init.
     */
    override fun onCleared() {
        super.onCleared()
        elapsedTickerJob?.cancel()
        restTimerJob?.cancel()
        stepCounterManager.stopTracking()
    }
}
