/*
 * Drives the HOME tab of MainActivity for a signed-in athlete and checks the results in the
 * repositories and in NotificationHelper's preferences. One test logs water and creatine, moves
 * between days, ends the day and reads the archived log. The other opens Settings from the gear,
 * saves a weight and turns on the water reminder. Each test launches the activity and closes it
 * through use.
 */
package com.selvovel.fitbnr.ui

import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextClearance
import com.selvovel.fitbnr.AppTestSupport
import com.selvovel.fitbnr.AppTestSupport.click
import com.selvovel.fitbnr.AppTestSupport.node
import com.selvovel.fitbnr.AppTestSupport.type
import com.selvovel.fitbnr.AppTestSupport.waitForText
import com.selvovel.fitbnr.data.repository.DailyLogRepository
import com.selvovel.fitbnr.data.repository.UserRepository
import com.selvovel.fitbnr.notification.NotificationHelper
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The HOME tab of a signed-in athlete, and Settings reached from its gear. */
@RunWith(RobolectricTestRunner::class)
class HomeTabTest {
    @get:Rule val compose = createEmptyComposeRule()

    @Test
    fun waterCreatineDaysAndEndOfDayArchive() {
        val athlete = AppTestSupport.signedInAthlete(firstName = "Nadia")
        // The same date string the app uses for today's log, so the archive lookup and the history
        // row match it.
        val today = NotificationHelper.todayString()
        AppTestSupport.launch().use {
            compose.waitForText("Nadia")
            compose.click("+250ml")
            compose.click("+500ml")
            // 250 + 500 = 750 ml, matched as the prefix of the water total.
            compose.waitForText("750 / ")
            compose.click("LOG 5g")
            // Creatine completion is stored per date and polled until it is written.
            compose.waitUntil(5_000) { NotificationHelper.isCreatineCompletedForDate(AppTestSupport.context, today) }

            compose.onNodeWithContentDescription("Previous Day").performClick()
            // The previous day has no water, and Today brings back the 750.
            compose.waitForText("0 / ")
            compose.click("Today")
            compose.waitForText("750 / ")

            // Ending the day stores today's log; the asserts check water, creatine and the calorie
            // target copied from the goal.
            compose.click("END DAY & RESET")
            compose.click("Yes, End Day")
            compose.waitForText("Day Saved Successfully!")
            val archived = runBlocking { DailyLogRepository().getDailyLog(athlete.uid, today).getOrThrow()!! }
            assertEquals(750, archived.waterMl)
            assertTrue(archived.creatineCompleted)
            assertEquals(athlete.nutritionGoal!!.targetCalories, archived.calorieTarget)

            compose.click("VIEW HISTORY")
            // History lists today's date together with its 750 ml.
            compose.waitForText(today)
            compose.waitForText("750 / ")
        }
    }

    @Test
    fun settingsFromTheGearSavesWeightAndSwitchesTheWaterReminder() {
        val athlete = AppTestSupport.signedInAthlete(firstName = "Karim", weightKg = 80.0)
        AppTestSupport.launch().use {
            compose.waitForText("Karim")
            compose.onNodeWithContentDescription("Settings").performClick()
            compose.waitForText("Save Profile")
            // The weight field shows 80 with no decimal and is found by that text.
            compose.node("80").performTextClearance()
            compose.type("Weight", "77.5")
            compose.click("Save Profile")
            compose.waitForText("Profile updated")
            assertEquals(77.5, runBlocking { UserRepository().getUserProfile(athlete.uid).getOrThrow()!!.weightKg }, 0.0)

            // The first toggleable node in Settings is expected to be the water reminder;
            // WATER_ENABLED is read with a default of false, so the wait ends only once true is
            // saved.
            compose.onAllNodes(isToggleable())[0].performScrollTo().performClick()
            compose.waitUntil(5_000) {
                AppTestSupport.context.getSharedPreferences(NotificationHelper.PREFS, 0).getBoolean(NotificationHelper.WATER_ENABLED, false)
            }
        }
    }
}
