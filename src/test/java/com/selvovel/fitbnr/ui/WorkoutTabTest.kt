/*
 * Tests the Workouts tab of MainActivity for a signed-in athlete across its main flows: routines
 * the athlete builds and edits, AI-generated programs, exercises logged from the catalogue, and
 * saved sessions shared as images. Each test opens the tab with openWorkouts, scrolls the lazy
 * list to a node before touching it, and works inside dialogs through inDialog. Results are read
 * back from storage rather than trusted from the screen: routines and the active AI program
 * through WorkoutRoutineRepository, logged workouts through DailyLogRepository, and the shared
 * story through the chooser intent Robolectric records plus the PNG it points to.
 */
package com.selvovel.fitbnr.ui

import android.content.Intent
import android.net.Uri
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import com.selvovel.fitbnr.AppTestSupport
import com.selvovel.fitbnr.AppTestSupport.click
import com.selvovel.fitbnr.AppTestSupport.inDialog
import com.selvovel.fitbnr.AppTestSupport.scrollListTo
import com.selvovel.fitbnr.AppTestSupport.waitForText
import com.selvovel.fitbnr.data.model.WorkoutExerciseLog
import com.selvovel.fitbnr.data.model.WorkoutSessionLog
import com.selvovel.fitbnr.data.model.WorkoutSet
import com.selvovel.fitbnr.data.repository.DailyLogRepository
import com.selvovel.fitbnr.data.repository.WorkoutRoutineRepository
import com.selvovel.fitbnr.notification.NotificationHelper
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

/** The WORKOUT tab from MainActivity as a signed-in athlete. */
@RunWith(RobolectricTestRunner::class)
class WorkoutTabTest {
    @get:Rule val compose = createEmptyComposeRule()

    /**
     * The athlete's name shows that Home has loaded; the studio heading confirms the switch to the
     * tab.
     */
    private fun openWorkouts(name: String) {
        compose.waitForText(name)
        compose.click("Workouts")
        compose.waitForText("GYM WORKOUT STUDIO")
    }

    /**
     * Reads the routines stored on the device for this uid; built-in ones are not among them, so
     * the list is empty after the only custom routine is deleted.
     */
    private fun routines(uid: String) = WorkoutRoutineRepository(AppTestSupport.context).loadLocalCustomRoutines(uid)

    @Test
    fun customRoutineCreatedEditedAndDeletedBesideTheBuiltInOnes() {
        val uid = AppTestSupport.signedInAthlete(firstName = "Adam").uid
        AppTestSupport.launch().use {
            openWorkouts("Adam")
            // List items are composed lazily, so each target is scrolled into view before it is
            // checked or clicked.
            compose.scrollListTo(hasText("Push A"))
            // Built-in routines are not stored, so they offer neither Edit nor Delete.
            assertTrue(compose.onAllNodes(hasContentDescription("Edit Push A")).fetchSemanticsNodes().isEmpty())
            compose.scrollListTo(hasText("New Routine"))
            compose.click("New Routine")
            compose.inDialog("Routine name").performTextInput("Leg Day")
            // Each + Add exercise opens the picker and appends the chosen entry, so the routine
            // starts as squat, then leg press.
            compose.inDialog("+ Add exercise").performClick()
            compose.inDialog("Squat · Barbell").performClick()
            compose.inDialog("+ Add exercise").performClick()
            compose.inDialog("Leg Press 45° · Machine").performClick()
            compose.inDialog("Save").performClick()
            compose.waitUntil(5_000) { routines(uid).map { it.title } == listOf("Leg Day") }
            compose.scrollListTo(hasContentDescription("Edit Leg Day"))
            compose.onNodeWithContentDescription("Edit Leg Day").performClick()
            // The edit dialog pre-fills the field with the old name, so the field is found by that
            // text and cleared before the new name is typed into it.
            compose.inDialog("Leg Day").performTextClearance()
            compose.inDialog("Routine name").performTextInput("Leg Day Heavy")
            // Moving the squat down swaps it with the leg press, which gives the stored order
            // leg_press, barbell_squat checked below.
            compose.onNodeWithContentDescription("Move down Squat · Barbell").performClick()
            compose.inDialog("Save").performClick()
            compose.waitUntil(5_000) { routines(uid).singleOrNull()?.title == "Leg Day Heavy" }
            assertEquals(listOf("leg_press", "barbell_squat"), routines(uid).single().exercises.map { it.assetKey })
            assertEquals("LD", routines(uid).single().badgeCode)

            compose.scrollListTo(hasContentDescription("Delete Leg Day Heavy"))
            compose.onNodeWithContentDescription("Delete Leg Day Heavy").performClick()
            compose.waitUntil(5_000) { routines(uid).isEmpty() }
        }
    }

    @Test
    fun aiProgramGeneratedSavedAndItsDaysListed() {
        val uid = AppTestSupport.signedInAthlete(firstName = "Lea", gender = "Female", weightKg = 62.0).uid
        AppTestSupport.launch().use {
            openWorkouts("Lea")
            compose.click("GENERATE AI ROUTINE")
            compose.inDialog("Full Body").performClick()
            compose.inDialog("GENERATE AI ROUTINE").performClick()
            // Generation finishes asynchronously; the save button appearing shows that a program
            // is ready.
            compose.waitUntil(5_000) { compose.onAllNodesWithText("Save to My Programs").fetchSemanticsNodes().isNotEmpty() }
            compose.inDialog("Save to My Programs").performClick()
            compose.waitForText("AI SPLIT")
            // Saving makes this the active AI program, and the Full Body choice is recorded as
            // FULL_BODY.
            val program = WorkoutRoutineRepository(AppTestSupport.context).loadActiveAiProgram(uid)!!
            assertEquals("FULL_BODY", program.splitType)
            // Each generated day must be listed on screen and also stored as a custom routine, so
            // the two counts match.
            program.days.forEach { day -> compose.scrollListTo(hasText(day.routine.title)) }
            assertEquals(program.days.size, routines(uid).size)
        }
    }

    @Test
    fun catalogSearchQuickLogShownAndDeleted() {
        val uid = AppTestSupport.signedInAthlete(firstName = "Ziad").uid
        // Reads today's logged workouts, empty when there is no log or the read fails.
        fun dayWorkouts() = runBlocking { DailyLogRepository().getDailyLog(uid, NotificationHelper.todayString()).getOrNull()?.workouts.orEmpty() }
        AppTestSupport.launch().use {
            openWorkouts("Ziad")
            compose.scrollListTo(hasText("Search exercises"))
            compose.click("Search exercises")
            // The search field is found by its placeholder; typing filters the catalogue, so an
            // unrelated entry such as the barbell bench press must disappear.
            compose.onNode(hasText("Search exercises")).performTextInput("romanian")
            compose.scrollListTo(hasText("Romanian Deadlift · Barbell"))
            assertTrue(compose.onAllNodesWithText("Bench Press · Barbell").fetchSemanticsNodes().isEmpty())
            compose.onNodeWithContentDescription("Quick log Romanian Deadlift · Barbell").performClick()
            // Saving without changes stores the dialog's defaults: three completed sets of 10 reps
            // at 60 kg.
            compose.inDialog("Save Exercise").performClick()
            compose.waitUntil(5_000) { dayWorkouts().size == 1 }
            assertEquals(listOf(WorkoutSet(60.0, 10, true), WorkoutSet(60.0, 10, true), WorkoutSet(60.0, 10, true)), dayWorkouts().single().sets)
            // HOME's heatmap counts hamstrings, glutes and lower back as trained at once.
            compose.click("Home")
            compose.waitForText("13/16 Muscles ready to train")
            compose.click("Workouts")
            // Back on Workouts, the logged exercise's delete control removes it from today's log.
            compose.scrollListTo(hasContentDescription("Delete exercise"))
            compose.onNodeWithContentDescription("Delete exercise").performClick()
            compose.waitUntil(5_000) { dayWorkouts().isEmpty() }
        }
    }

    @Test
    fun savedSessionStoryIsSharedAsAnImage() {
        val uid = AppTestSupport.signedInAthlete(firstName = "Rana").uid
        val now = System.currentTimeMillis()
        // The session spans 3,000,000 ms ending now, matching its stored 3000 s duration.
        val session = WorkoutSessionLog(
            programName = "Push A", startTimeMillis = now - 3_000_000, endTimeMillis = now, durationSeconds = 3000,
            exercises = listOf(WorkoutExerciseLog(exerciseName = "Bench Press · Barbell", sets = listOf(WorkoutSet(60.0, 10, true), WorkoutSet(62.5, 8, true))))
        )
        // Stored before launch so that the tab shows it among the saved sessions.
        runBlocking { DailyLogRepository().addWorkoutSession(uid, NotificationHelper.todayString(), session).getOrThrow() }
        AppTestSupport.launch().use {
            openWorkouts("Rana")
            // Volume is weight times reps summed over the sets: 60 × 10 + 62.5 × 8 = 600 + 500 =
            // 1100 kg.
            compose.scrollListTo(hasText("Volume 1100 kg", substring = true))
            // The share icon is merged into its parent node, so the unmerged tree is searched for
            // it.
            compose.onNodeWithContentDescription("Share Story", useUnmergedTree = true).performClick()
            compose.inDialog("Total volume: 1100 kg").assertExists()
            compose.inDialog("Share").performClick()
            // Robolectric records the chooser started on the application instead of showing it.
            val chooser = shadowOf(AppTestSupport.context as android.app.Application).nextStartedActivity
            assertEquals(Intent.ACTION_CHOOSER, chooser.action)
            @Suppress("DEPRECATION")
            val uri = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
            // The image is offered through the app's content provider under stories/ and named by
            // the session id; the matching file in the cache must not be empty.
            assertEquals("content://com.selvovel.fitbnr.provider/stories/workout_story_${session.id}.png", uri.toString())
            assertTrue(File(AppTestSupport.context.cacheDir, "stories/workout_story_${session.id}.png").length() > 0)
        }
    }
}
