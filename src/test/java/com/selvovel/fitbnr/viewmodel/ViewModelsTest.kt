/*
 * Tests HomeViewModel, NutritionViewModel and SettingsViewModel directly, with no UI, each over a
 * signed-in athlete created by AppTestSupport. Loading and saving run asynchronously, so the tests
 * poll state with idleUntil before asserting. They then confirm what reached storage by reading it
 * back through DailyLogRepository or UserRepository, or, for reminders, from the notification
 * shared preferences.
 */
package com.selvovel.fitbnr.viewmodel

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.selvovel.fitbnr.AppTestSupport
import com.selvovel.fitbnr.data.model.FitnessGoal
import com.selvovel.fitbnr.data.model.MealMacros
import com.selvovel.fitbnr.data.repository.DailyLogRepository
import com.selvovel.fitbnr.data.repository.UserRepository
import com.selvovel.fitbnr.notification.NotificationHelper
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The view models over the repositories, for a signed-in athlete. */
@RunWith(RobolectricTestRunner::class)
class ViewModelsTest {
    private val app: Application = ApplicationProvider.getApplicationContext()

    /**
     * Casts the state to Success, so it must be called only after the state has reached Success,
     * or the cast throws.
     */
    private fun HomeViewModel.dashboard() = (uiState.value as HomeUiState.Success).dashboard

    @Test
    fun homeLoadsTheDayAndLogsWaterCreatineMealsAndWeight() {
        val athlete = AppTestSupport.signedInAthlete(firstName = "Yara", weightKg = 70.0)
        val today = NotificationHelper.todayString()
        val home = HomeViewModel(app)
        // The view model starts loading when it is built; waiting for Success makes the
        // dashboard() calls below safe to cast.
        AppTestSupport.idleUntil { home.uiState.value is HomeUiState.Success }
        assertEquals("Yara", home.dashboard().profile.firstName)
        assertTrue(home.dashboard().isToday)
        // A new athlete's dashboard is expected to list five workout routines.
        assertEquals(5, home.dashboard().workoutRoutines.size)

        // Water and creatine are checked right after the call with no wait, unlike meals and
        // weight, which are polled.
        home.addWater(250)
        assertEquals(250, home.dashboard().waterConsumedMl)
        home.logCreatineToday()
        assertTrue(home.dashboard().isCreatineLoggedToday)
        home.logMeal(MealMacros(400, 30, 40, 10, "Oats"))
        AppTestSupport.idleUntil { home.dashboard().nutritionState.calories == 400 }
        // Logging weight updates the profile and appends to the history, whose last entry must be
        // 69.2.
        home.logWeight(69.2, System.currentTimeMillis())
        AppTestSupport.idleUntil { home.dashboard().profile.weightKg == 69.2 }
        assertEquals(69.2, home.dashboard().weightHistory.last().weight, 0.0)

        val log = runBlocking { DailyLogRepository().getDailyLog(athlete.uid, today).getOrThrow()!! }
        assertEquals(250, log.waterMl)
        assertTrue(log.creatineCompleted)
        assertEquals(listOf("Oats"), log.meals.map { it.label })
        // A weight outside 35–200 kg is not logged.
        home.logWeight(20.0, System.currentTimeMillis())
        // 69.2 still being stored shows that the 20 kg entry was dropped.
        assertEquals(69.2, runBlocking { UserRepository().getUserProfile(athlete.uid).getOrThrow()!!.weightKg }, 0.0)
    }

    @Test
    fun nutritionGoalSavedFromTheCalculator() {
        val athlete = AppTestSupport.signedInAthlete(weightKg = 90.0)
        val calculator = NutritionViewModel()
        // Waits until the calculator has loaded the profile's 90 kg, so the goal is computed from
        // it.
        AppTestSupport.idleUntil { !calculator.uiState.value.isLoading && calculator.uiState.value.weightKg == 90.0 }
        calculator.onFitnessGoalSelected(FitnessGoal.GAIN_MUSCLE)
        val expected = calculator.uiState.value.calculatedGoal
        // Gaining muscle targets 400 kcal above TDEE.
        assertEquals(expected.tdee + 400, expected.targetCalories)
        var saved = false
        // The callback runs once the save completes, and the flag it sets is polled.
        calculator.saveGoal { saved = true }
        AppTestSupport.idleUntil { saved }
        val goal = runBlocking { UserRepository().getUserProfile(athlete.uid).getOrThrow()!!.nutritionGoal!! }
        assertEquals("GAIN_MUSCLE", goal.fitnessGoal)
        assertEquals(expected.targetCalories, goal.targetCalories)
    }

    @Test
    fun settingsSavesTheProfileAndSwitchesReminders() {
        val athlete = AppTestSupport.signedInAthlete(weightKg = 80.0)
        val settings = SettingsViewModel(app)
        AppTestSupport.idleUntil { !settings.uiState.value.isLoading }
        // Weight goes from 80 to 76, so the stored profile should keep 80 as the previous weight.
        settings.saveProfile(settings.uiState.value.profile!!.copy(weightKg = 76.0, heightCm = 182))
        AppTestSupport.idleUntil { settings.uiState.value.successMessage != null }
        val stored = runBlocking { UserRepository().getUserProfile(athlete.uid).getOrThrow()!! }
        assertEquals(76.0, stored.weightKg, 0.0)
        assertEquals(80.0, stored.previousWeightKg!!, 0.0)

        val prefs = app.getSharedPreferences(NotificationHelper.PREFS, 0)
        settings.setWaterReminders(true)
        settings.setCreatineReminders(true)
        assertTrue(prefs.getBoolean(NotificationHelper.WATER_ENABLED, false))
        // The water target is 35 ml per kg of the new weight: 76 × 35 = 2660 ml.
        assertEquals(76 * 35, prefs.getInt(NotificationHelper.WATER_TARGET_ML, 0))
        assertTrue(prefs.getBoolean(NotificationHelper.CREATINE_ENABLED, false))
        settings.logout()
        // Logging out turns water reminders off; reading with a default of true makes a missing
        // key fail this check.
        assertFalse(prefs.getBoolean(NotificationHelper.WATER_ENABLED, true))
    }
}
