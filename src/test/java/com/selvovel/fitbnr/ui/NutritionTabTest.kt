/*
 * Drives MainActivity's nutrition screens through Compose test actions for a newly signed-in
 * athlete and checks each outcome in two places: the text on screen and today's daily log read
 * back through DailyLogRepository. Every test starts with openMealLog and then types, clicks and
 * waits. Analysing and saving finish asynchronously, so checks on the stored log run inside
 * waitUntil, or after a waitForText that shows the UI has caught up. Native graphics mode lets the
 * camera test create and compress a real bitmap.
 */
package com.selvovel.fitbnr.ui

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Color
import android.content.Intent
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import com.google.firebase.firestore.FirebaseFirestore
import com.selvovel.fitbnr.AppTestSupport
import com.selvovel.fitbnr.AppTestSupport.click
import com.selvovel.fitbnr.AppTestSupport.type
import com.selvovel.fitbnr.AppTestSupport.waitForText
import com.selvovel.fitbnr.MainActivity
import com.selvovel.fitbnr.data.repository.CommunityFoodRepository
import com.selvovel.fitbnr.data.repository.DailyLogRepository
import com.selvovel.fitbnr.notification.NotificationHelper
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.tasks.await
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File

/** The NUTRITION tab's meal log, from MainActivity as a signed-in athlete. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class NutritionTabTest {
    /**
     * Empty rule: it starts no activity itself, so each test launches MainActivity through
     * AppTestSupport.launch, and the rule only finds and drives the Compose content that activity
     * shows.
     */
    @get:Rule val compose = createEmptyComposeRule()

    /**
     * The athlete's first name appearing shows that Home is up. The test then opens the Nutrition
     * tab and the meal logger, and waits for the ANALYZE WITH AI button as the sign that the
     * logger is ready. It returns the uid so callers can read the stored log.
     */
    private fun openMealLog(firstName: String): String {
        compose.waitForText(firstName)
        compose.click("Nutrition")
        compose.click("LOG MEAL")
        compose.waitForText("ANALYZE WITH AI")
        return AppTestSupport.currentUid()
    }

    /**
     * Reads today's meals from the repository instead of the screen. A failed read and a missing
     * log both give an empty list, so polling with this helper never throws and simply keeps
     * waiting.
     */
    private fun todayMeals(uid: String) =
        runBlocking { DailyLogRepository().getDailyLog(uid, NotificationHelper.todayString()).getOrNull()?.meals.orEmpty() }

    @Test
    fun textLookupLoggedThenDeletedAndTheRepeatComesFromTheSharedCache() {
        // The nanoTime suffix (0–999) changes the query between runs, while both analyses inside
        // this test use the same text, so the second one can be answered from the cache filled by
        // the first.
        val query = "150g chicken breast and 200g rice ${System.nanoTime() % 1000}"
        AppTestSupport.signedInAthlete(firstName = "Rami")
        AppTestSupport.launch().use {
            val uid = openMealLog("Rami")
            compose.type("Describe food", query)
            compose.click("ANALYZE WITH AI")
            // 508 kcal is the total this text is expected to analyse to; the "508 / " counter then
            // shows the meal was added to today's calories before the stored log is checked.
            compose.waitForText("Total: 508 kcal")
            compose.click("LOG ANALYZED MEAL TO TODAY")
            compose.waitForText("508 / ")
            assertEquals(listOf(508), todayMeals(uid).map { it.calories })

            // Index 0 is the only logged meal; scrolling first brings its Delete button on screen
            // so the click lands on it.
            compose.onAllNodesWithContentDescription("Delete")[0].performScrollTo().performClick()
            compose.waitUntil(5_000) { todayMeals(uid).isEmpty() }
            // The calorie counter returning to 0 shows the screen followed the deletion.
            compose.waitForText("0 / ")

            compose.type("Describe food", query)
            compose.click("ANALYZE WITH AI")
            compose.waitForText("from the shared food cache")
            compose.waitForText("Total: 508 kcal")
        }
    }

    @Test
    fun manualEntryAndStapleAreLogged() {
        AppTestSupport.signedInAthlete(firstName = "Dana")
        AppTestSupport.launch().use {
            val uid = openMealLog("Dana")
            compose.click("EXACT MANUAL ENTRY")
            // A unique meal name keeps this entry apart from earlier entries in the shared food
            // collection, so the any() check below can only match this shake.
            compose.type("Meal name", "Shake ${System.nanoTime()}")
            compose.type("Calories", "220")
            compose.type("Protein (g)", "40")
            compose.click("Save")
            compose.waitUntil(5_000) { todayMeals(uid).size == 1 }
            val shake = todayMeals(uid).single()
            assertEquals(220, shake.calories)
            assertEquals(40, shake.proteinGrams)
            // A manual entry is also expected in the shared food collection, with the meal label
            // as its summary and the source marked as user verified.
            val cached = runBlocking { FirebaseFirestore.getInstance().collection(CommunityFoodRepository.COLLECTION_GLOBAL_FOOD).get().await() }
            assertTrue(cached.documents.any { it.getString("summary") == shake.label && it.getString("source") == "User Verified Entry" })

            // The staple button appends a second meal, so the new entry sits at index 1, after the
            // shake.
            compose.click("Log This Meal Now")
            compose.waitUntil(5_000) { todayMeals(uid).size == 2 }
            assertEquals("2 eggs", todayMeals(uid)[1].label)
            assertEquals(157, todayMeals(uid)[1].calories)
        }
    }

    @Test
    fun cameraPhotoWithItsDescriptionIsAnalysedAndLogged() {
        AppTestSupport.signedInAthlete(firstName = "Hala")
        AppTestSupport.launch().use { scenario ->
            val uid = openMealLog("Hala")
            compose.click("Camera")
            // Robolectric records the camera request instead of opening a camera. The test takes
            // that request, writes a 640×480 solid-colour JPEG to the path the app reads, and
            // answers the same intent with RESULT_OK.
            scenario.onActivity { activity ->
                val request = shadowOf(activity).nextStartedActivityForResult
                // The camera writes its picture to the app's file before it answers.
                File(activity.cacheDir, "meal_photos/meal_capture.jpg").outputStream().use {
                    Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.rgb(200, 120, 40)) }
                        .compress(Bitmap.CompressFormat.JPEG, 90, it)
                }
                shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, Intent())
            }
            // The Change Photo button appearing shows that the picture was accepted.
            compose.waitForText("Change Photo")
            compose.type("Describe what is on plate (e.g. 150g grilled chicken, rice, salad)", "150g chicken breast")
            compose.click("ANALYZE PLATE WITH AI")
            compose.waitForText("Total: 248 kcal")
            compose.click("LOG ANALYZED MEAL TO TODAY")
            // The logged meal takes its label from the typed description, not from the photo.
            compose.waitUntil(5_000) { todayMeals(uid).map { it.label } == listOf("150g chicken breast") }
        }
    }

    @Test
    fun emptyQueryAndUnknownFoodShowTheirErrors() {
        AppTestSupport.signedInAthlete(firstName = "Tarek")
        AppTestSupport.launch().use {
            openMealLog("Tarek")
            // Clicking analyse with nothing typed must show the empty-query error; an unrecognised
            // description then gives the not-found error.
            compose.click("ANALYZE WITH AI")
            compose.waitForText("Food query cannot be empty")
            compose.type("Describe food", "a bowl of mystery stew")
            compose.click("ANALYZE WITH AI")
            compose.waitForText("No known food found")
        }
    }

    @Test
    fun mealNotificationLaunchOpensTheMealLog() {
        AppTestSupport.signedInAthlete(firstName = "Mona")
        // The extra a meal reminder puts on its intent should open the meal log directly, without
        // the tab clicks that openMealLog needs.
        val intent = Intent(AppTestSupport.context, MainActivity::class.java).putExtra(NotificationHelper.EXTRA_OPEN_MEAL_LOG, true)
        AppTestSupport.launch(intent).use {
            compose.waitForText("Smart Nutrition & Meals")
            compose.waitForText("EXACT MANUAL ENTRY")
            assertTrue(compose.onAllNodesWithText("Describe food").fetchSemanticsNodes().isNotEmpty())
        }
    }
}
