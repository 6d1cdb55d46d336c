/*
 * Drives the app's reminder and notification entry points under Robolectric and reads what was
 * posted from the shadow NotificationManager. Each test sets up a signed-in athlete or device
 * state through AppTestSupport and triggers the app's own scheduling call. It then waits with
 * idleUntil until the notification appears, checks its big text, and fires or inspects its single
 * action. The notification permission is granted before every test and the default time zone is
 * put back after each, so a local-hour change doesn't carry into the next test.
 */
package com.selvovel.fitbnr.services

import android.Manifest
import android.app.Application
import android.app.Notification
import android.app.NotificationManager
import androidx.test.core.app.ApplicationProvider
import com.selvovel.fitbnr.AppTestSupport
import com.selvovel.fitbnr.data.model.DailyNutritionState
import com.selvovel.fitbnr.data.model.NutritionGoal
import com.selvovel.fitbnr.data.repository.DailyLogRepository
import com.selvovel.fitbnr.data.repository.WorkoutRoutineRepository
import com.selvovel.fitbnr.notification.LiveWorkoutNotificationManager
import com.selvovel.fitbnr.notification.NotificationHelper
import com.selvovel.fitbnr.viewmodel.HomeUiState
import com.selvovel.fitbnr.viewmodel.HomeViewModel
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.TimeZone

/** Reminders scheduled by the app's own calls, run by WorkManager, and their notification actions. */
@RunWith(RobolectricTestRunner::class)
class RemindersAndNotificationsTest {
    private val app: Application = ApplicationProvider.getApplicationContext()
    /**
     * A getter, so each access takes a fresh shadow of the current NotificationManager rather than
     * one captured when the test instance was built.
     */
    private val notifications get() = shadowOf(app.getSystemService(NotificationManager::class.java))
    private val zone = TimeZone.getDefault()

    private fun posted(id: Int): Notification? = notifications.getNotification(id)
    /**
     * A missing big-text extra becomes the text "null" through Kotlin's nullable toString, so a
     * later contains or startsWith check fails instead of throwing.
     */
    private fun text(n: Notification) = n.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString()

    /**
     * POST_NOTIFICATIONS is granted before every test, because each test expects notifications to
     * be posted.
     */
    @Before fun grant() = shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)

    /**
     * Puts back the zone read when the test instance was built, undoing any change made while a
     * test set its local hour.
     */
    @After fun restoreZone() = TimeZone.setDefault(zone)

    @Test
    fun waterReminderInItsHoursAndItsLogWaterAction() {
        val athlete = AppTestSupport.signedInAthlete(weightKg = 80.0)
        AppTestSupport.useLocalHour(14)
        // With the reminder switched on at 14:00 for an 80 kg athlete, the text is expected to
        // report 2800 ml remaining.
        NotificationHelper.setWaterReminder(app, true, athlete.weightKg)
        AppTestSupport.idleUntil { posted(101) != null }
        assertTrue(text(posted(101)!!).contains("2800 ml remaining"))

        // Firing the only action should add 250 ml to today's log in the repository, raise the
        // local count and remove the notification; the next lines check those three in that order.
        posted(101)!!.actions.single().actionIntent.send()
        // Polls the repository because the action's write finishes asynchronously.
        AppTestSupport.idleUntil {
            runBlocking { DailyLogRepository().getDailyLog(athlete.uid, NotificationHelper.todayString()).getOrNull()?.waterMl } == 250
        }
        assertEquals(250, NotificationHelper.waterConsumedToday(app))
        assertNull(posted(101))
    }

    @Test
    fun mealReminderGivesTheRemainingMacros() {
        AppTestSupport.prepareDevice()
        AppTestSupport.useLocalHour(13)
        NotificationHelper.saveNutritionState(app, DailyNutritionState(calories = 1400, proteinGrams = 90, carbsGrams = 150, fatsGrams = 40))
        // Remaining amounts are the goal minus the saved state: protein 150 − 90 = 60 g and
        // calories 2200 − 1400 = 800 kcal, which the expected text quotes.
        NotificationHelper.setMealReminder(app, true, NutritionGoal(targetCalories = 2200, proteinGrams = 150, carbsGrams = 250))
        AppTestSupport.idleUntil { posted(104) != null }
        assertTrue(text(posted(104)!!).startsWith("You still need 60g Protein & 800 kcal today!"))
        // The "Log Meal" action opens the app on the meal log.
        val open = shadowOf(posted(104)!!.actions.single().actionIntent).savedIntent
        assertTrue(open.getBooleanExtra(NotificationHelper.EXTRA_OPEN_MEAL_LOG, false))
    }

    @Test
    fun liveWorkoutNotificationFollowsTheSession() {
        AppTestSupport.signedInAthlete()
        val home = HomeViewModel(app)
        AppTestSupport.idleUntil { home.uiState.value is HomeUiState.Success }
        // Starting the first built-in routine should post the ongoing notification under the
        // manager's fixed id.
        home.startWorkoutRoutineSession(WorkoutRoutineRepository.BUILT_IN_ROUTINES.first(), isAr = false)
        AppTestSupport.idleUntil { posted(LiveWorkoutNotificationManager.NOTIFICATION_ID) != null }
        val live = posted(LiveWorkoutNotificationManager.NOTIFICATION_ID)!!
        assertEquals("Push A", live.extras.getCharSequence(Notification.EXTRA_TITLE).toString())
        // Only the "Elapsed 0:0" prefix is checked, since the elapsed seconds depend on how long
        // the wait took.
        assertTrue(text(live).startsWith("Elapsed 0:0"))
        assertTrue(text(live).contains("Next: Bench Press · Barbell • set 1"))
        home.discardActiveWorkoutSession()
        // Discarding the session is expected to remove the notification at once, with no idling in
        // between.
        assertNull(posted(LiveWorkoutNotificationManager.NOTIFICATION_ID))
    }
}
