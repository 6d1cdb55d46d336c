/*
 * Launches MainActivity through AppTestSupport.launch as a signed-in athlete and drives the
 * Weight, Workouts and Account tabs with the Compose test rule. Results are then confirmed in the
 * Firebase-backed repositories, in shared preferences or in started intents. openTab is the common
 * entry: it waits for the athlete's first name on the home screen, clicks the tab by its label and
 * waits for a text unique to that tab. Tests that change the default time zone or start an
 * UpdateServer rely on restore to undo both after each run. Expected dates are built with day in
 * Locale.US so their month names match the English UI.
 */
package com.selvovel.fitbnr.ui

import android.content.Intent
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.test.click
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.unit.dp
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.selvovel.fitbnr.AppTestSupport
import com.selvovel.fitbnr.AppTestSupport.click
import com.selvovel.fitbnr.AppTestSupport.inDialog
import com.selvovel.fitbnr.AppTestSupport.node
import com.selvovel.fitbnr.AppTestSupport.scrollListTo
import com.selvovel.fitbnr.AppTestSupport.waitForText
import com.selvovel.fitbnr.data.model.WorkoutExerciseLog
import com.selvovel.fitbnr.data.model.WorkoutSessionLog
import com.selvovel.fitbnr.data.model.WorkoutSet
import com.selvovel.fitbnr.data.repository.DailyLogRepository
import com.selvovel.fitbnr.data.repository.FeedbackRepository
import com.selvovel.fitbnr.data.repository.UserRepository
import com.selvovel.fitbnr.localization.AppLanguage
import com.selvovel.fitbnr.localization.LanguageManager
import com.selvovel.fitbnr.ui.theme.ThemeManager
import com.selvovel.fitbnr.updateserver.UpdateServer
import com.selvovel.fitbnr.updater.AppUpdateManager
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.tasks.await
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone
import kotlin.random.Random

/** The Weight and Account tabs, the body map and the update dialog, from MainActivity. */
@RunWith(RobolectricTestRunner::class)
class AnalyticsAndProfileTest {
    /**
     * An empty compose rule, because each test launches the activity itself inside use.
     */
    @get:Rule val compose = createEmptyComposeRule()
    @get:Rule val folder = TemporaryFolder()
    /**
     * Captured once so restore can undo the GMT-05:00 zone set by the weight test.
     */
    private val zone = TimeZone.getDefault()
    private var server: UpdateServer? = null

    /**
     * Runs after every test; the safe call skips stopping when no server was started.
     */
    @After fun restore() {
        TimeZone.setDefault(zone)
        server?.stop()
    }

    private fun openTab(name: String, tab: String, shown: String) {
        compose.waitForText(name)
        compose.click(tab)
        compose.waitForText(shown)
    }

    /**
     * With Locale.US, "MMM d" yields a short English month and the day, as the chart label shows.
     */
    private fun day(calendar: Calendar, pattern: String) = SimpleDateFormat(pattern, Locale.US).format(calendar.time)

    @Test
    fun weightLoggedFromTheDialogAndTheStepperShowsInChartAndHistoryAndAnEarlierDayKeepsItsDate() {
        // West of UTC, the picker's UTC midnight read as local time is the day before.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT-05:00"))
        val athlete = AppTestSupport.signedInAthlete(firstName = "Omar", weightKg = 80.0)
        // Read after the zone change, so today is the local date in GMT-05:00.
        val today = Calendar.getInstance()
        AppTestSupport.launch().use {
            openTab("Omar", "Weight", "Performance & Analytics")
            compose.click("LOG")
            // The dialog's weight field starts prefilled with the profile's 80.0 and is found by
            // that text before clearing.
            compose.inDialog("80.0").performTextClearance()
            compose.inDialog("Weight (kg)").performTextInput("81.5")
            compose.inDialog("Save").performClick()
            // After saving, the chart is expected to show the point with its short date and the
            // history to list its ISO date.
            compose.waitForText("81.5 kg · ${day(today, "MMM d")}")
            compose.waitForText(day(today, "yyyy-MM-dd"))

            // The +0.1 stepper moves 81.5 to 81.6 and writes it to the profile, which is polled on
            // the next line.
            compose.onNode(hasText("+0.1")).performScrollTo().performClick()
            compose.waitUntil(5_000) { runBlocking { UserRepository().getUserProfile(athlete.uid).getOrThrow()!!.weightKg } == 81.6 }

            // The 15th of the previous month exists in every month, and reaching it takes exactly
            // one step back in the picker.
            val earlier = (today.clone() as Calendar).apply { add(Calendar.MONTH, -1); set(Calendar.DAY_OF_MONTH, 15) }
            compose.click("Log New Weight")
            compose.inDialog("Weigh-in Date").performClick()
            compose.onNodeWithContentDescription("Change to previous month").performClick()
            // Matched as a substring of the node text holding the full long date of that day.
            compose.onNode(hasText(day(earlier, "MMMM d, yyyy"), substring = true)).performClick()
            compose.inDialog("Confirm").performClick()
            compose.inDialog(day(earlier, "MMM d, yyyy")).assertExists()
            // The field now starts from the stepped value of 81.6.
            compose.inDialog("81.6").performTextClearance()
            // A comma decimal, expected to be saved as 79.5 by the assertion below.
            compose.inDialog("Weight (kg)").performTextInput("79,5")
            compose.inDialog("Save").performClick()
            compose.waitForText(day(earlier, "yyyy-MM-dd"))
        }
        val history = runBlocking { UserRepository().getWeightHistory(athlete.uid).getOrThrow() }
        // The previous month's 15th is recomputed at assertion time, and history must hold exactly
        // one entry on it, weighing 79.5.
        assertEquals(79.5, history.single { it.dateString == day(Calendar.getInstance().apply { add(Calendar.MONTH, -1); set(Calendar.DAY_OF_MONTH, 15) }, "yyyy-MM-dd") }.weight, 0.0)
        // A backdated weigh-in leaves the current weight alone.
        assertEquals(81.6, runBlocking { UserRepository().getUserProfile(athlete.uid).getOrThrow()!!.weightKg }, 0.0)
    }

    @Test
    @Config(qualifiers = "xxhdpi")
    fun bodyMapShowsAChestSessionRecoveringAndATapOnAMuscleShowsItsDetails() {
        val athlete = AppTestSupport.signedInAthlete(firstName = "Rami")
        // The session ends 48 hours before now and lasts one hour, and its log date is formatted
        // from that end instant.
        val twoDaysAgo = System.currentTimeMillis() - 48 * 3_600_000L
        // One completed set of 80 kg × 8 on bench press is the only work logged.
        val bench = WorkoutExerciseLog(exerciseName = "Bench Press", sets = listOf(WorkoutSet(80.0, 8, true)), timestamp = twoDaysAgo)
        runBlocking {
            DailyLogRepository().addWorkoutSession(
                athlete.uid, SimpleDateFormat("yyyy-MM-dd", Locale.US).format(twoDaysAgo),
                WorkoutSessionLog(programName = "Push A", startTimeMillis = twoDaysAgo - 3_600_000L, endTimeMillis = twoDaysAgo, exercises = listOf(bench))
            ).getOrThrow()
        }
        AppTestSupport.launch().use {
            // HOME's heatmap counts chest, front delts and triceps as not yet ready.
            compose.waitForText("13/16 Muscles ready to train")
            openTab("Rami", "Workouts", "GYM WORKOUT STUDIO")
            // Scrolls the Workouts list until the body map is composed before touching it.
            compose.scrollListTo(hasContentDescription("Body map"))
            val map = compose.onNodeWithContentDescription("Body map")
            // The figure is laid out in dp: the canvas is 220 × 320 dp, the layout scale 320 / 360.
            map.performTouchInput { click(Offset(110.dp.toPx(), 169.dp.toPx())) }
            compose.waitForText("Quads")
            // The second tap lands on the chest, which two days after the session is expected to
            // show Recovering with 24h left.
            map.performTouchInput { click(Offset(117.dp.toPx(), 71.dp.toPx())) }
            compose.waitForText("Chest")
            compose.waitForText("Recovering")
            compose.waitForText("24h left")
        }
    }

    @Test
    fun languageSwitchesToArabicAndBackAndTheThemeToggles() {
        val athlete = AppTestSupport.signedInAthlete(firstName = "Huda")
        AppTestSupport.launch().use {
            openTab("Huda", "Account", "Athlete Profile")
            compose.click("العربية (Arabic)")
            // Waiting for the Arabic heading shows the screen recomposed in the new language.
            compose.waitForText("الملف الشخصي الرياضي")
            assertEquals(AppLanguage.ARABIC, LanguageManager.currentLanguage)
            // The choice is also saved to the profile as "ar" asynchronously, so the test waits
            // for it.
            compose.waitUntil(5_000) { runBlocking { UserRepository().getUserProfile(athlete.uid).getOrThrow()!!.preferredLanguage } == "ar" }
            compose.click("English (الإنجليزية)")
            compose.waitForText("Athlete Profile")
            compose.waitUntil(5_000) { runBlocking { UserRepository().getUserProfile(athlete.uid).getOrThrow()!!.preferredLanguage } == "en" }

            // Dark is the starting theme here.
            assertTrue(ThemeManager.isDarkTheme)
            // onNode requires a single match, so the theme switch must be the only toggleable node
            // on this screen.
            compose.onNode(isToggleable()).performScrollTo().performClick()
            compose.waitUntil(5_000) { !ThemeManager.isDarkTheme }
            // getBoolean is given a default of true, so this check passes only if false was
            // actually written.
            assertFalse(AppTestSupport.context.getSharedPreferences("fitbnr_theme_prefs", 0).getBoolean("is_dark_theme", true))
        }
    }

    @Test
    fun updateFoundOnTheServerIsDownloadedAndOfferedForInstall() {
        AppTestSupport.signedInAthlete(firstName = "Ziad")
        // The same layout as a version 18 release: 150,000 random bytes and version name 1.9.3.
        val release = folder.newFolder().also { dir ->
            File(dir, "FitBNR-v18.apk").writeBytes(Random.nextBytes(150_000))
            File(dir, "version.properties").writeText("versionCode=18\nversionName=1.9.3\nreleaseNotes=Faster sync\n")
        }
        server = UpdateServer(release).start()
        AppTestSupport.launch().use {
            // The start's check fails on the unreachable default server without a dialog.
            openTab("Ziad", "Account", "FitBNR v1.9.2 (Build 17)")
            // Written after launch, so only the button's check below goes to the local server.
            AppTestSupport.context.getSharedPreferences("ota_update_prefs", 0).edit()
                .putString(AppUpdateManager.KEY_UPDATE_SERVER_URL, server!!.baseUrl).commit()
            compose.click("CHECK FOR UPDATES")
            compose.waitForText("Faster sync")
            compose.inDialog("Download & Install").performClick()
            // A longer timeout, since the APK is downloaded before Install Now appears.
            compose.waitForText("Install Now", timeoutMs = 20_000)
            // Installs are allowed just before the tap, so the install starts the ACTION_VIEW
            // activity checked next.
            shadowOf(AppTestSupport.context.packageManager).setCanRequestPackageInstalls(true)
            compose.inDialog("Install Now").performClick()
            val installer = shadowOf(AppTestSupport.context as android.app.Application).nextStartedActivity
            assertEquals(Intent.ACTION_VIEW, installer.action)
            assertEquals("content://com.selvovel.fitbnr.provider/updates/FitBNR-v18.apk", installer.dataString)
        }
    }

    @Test
    fun feedbackIsSentAndStoredAndABlankSubjectGetsTheDefault() {
        val athlete = AppTestSupport.signedInAthlete(firstName = "Lama")
        AppTestSupport.launch().use {
            openTab("Lama", "Account", "Athlete Profile")
            compose.click("FEEDBACK")
            compose.inDialog("Bug Report").performClick()
            // Stars are looked up only inside the dialog; index 3 is the fourth star, later stored
            // as rating 4.
            compose.onAllNodes(hasText("★") and hasAnyAncestor(isDialog()))[3].performScrollTo().performClick()
            compose.inDialog("Subject:").performTextInput("Chart zoom")
            compose.inDialog("Detailed Description:").performTextInput("Pinch works")
            compose.inDialog("SUBMIT FEEDBACK NOW").performClick()
            compose.waitForText("Feedback Submitted Successfully")
            compose.inDialog("Close").performClick()

            // In the second round only the description is filled, leaving the subject blank.
            compose.click("FEEDBACK")
            compose.inDialog("Detailed Description:").performTextInput("Love it")
            compose.inDialog("SUBMIT FEEDBACK NOW").performClick()
            compose.waitForText("Feedback Submitted Successfully")
        }
        // Reads every feedback document, keeps this athlete's, and keys them by message so each
        // submission can be checked on its own.
        val stored = runBlocking {
            FirebaseFirestore.getInstance().collection(FeedbackRepository.COLLECTION_FEEDBACK).get().await().documents
        }.filter { it.getString("userId") == athlete.uid }.associateBy { it.getString("message") }
        assertEquals("Chart zoom", stored.getValue("Pinch works").getString("subject"))
        // The "Bug Report" choice is stored as the category "Bug".
        assertEquals("Bug", stored.getValue("Pinch works").getString("category"))
        assertEquals(4L, stored.getValue("Pinch works").getLong("rating"))
        assertEquals("Lama Tester", stored.getValue("Pinch works").getString("userName"))
        // The blank subject is stored as "General feedback".
        assertEquals("General feedback", stored.getValue("Love it").getString("subject"))
    }

    @Test
    fun calculatorOpenedFromAccountSavesANewGoalThatHomeFollows() {
        val athlete = AppTestSupport.signedInAthlete(firstName = "Faris")
        // The athlete's starting calorie target is the reference for the fat-loss result.
        val maintain = athlete.nutritionGoal!!.targetCalories
        AppTestSupport.launch().use {
            openTab("Faris", "Account", "Athlete Profile")
            compose.click("Recalculate Nutrition Goals")
            compose.waitForText("1. Primary Fitness Goal")
            // Back returns to the profile without saving, and the calculator is then opened again
            // for the real run.
            compose.onNodeWithContentDescription("Back").performClick()
            compose.waitForText("Athlete Profile")
            compose.click("Recalculate Nutrition Goals")
            compose.waitForText("1. Primary Fitness Goal")
            compose.click("Fat Loss")
            compose.click("Save Daily Targets")
            compose.waitForText("Athlete Profile")
            val cut = runBlocking { UserRepository().getUserProfile(athlete.uid).getOrThrow()!!.nutritionGoal!!.targetCalories }
            // Fat Loss must produce a lower calorie target than the starting goal.
            assertTrue(cut < maintain)
            compose.click("Home")
            // Home shows zero eaten against the new target, proving it follows the saved goal.
            compose.waitForText("0 / $cut kcal")
        }
    }

    @Test
    fun logOutReturnsToLogin() {
        AppTestSupport.signedInAthlete(firstName = "Yara")
        AppTestSupport.launch().use {
            openTab("Yara", "Account", "Athlete Profile")
            compose.node("Log Out").performClick()
            compose.waitForText("No account? Create one")
            // After Log Out, FirebaseAuth must hold no current user.
            assertNull(FirebaseAuth.getInstance().currentUser)
        }
    }
}
