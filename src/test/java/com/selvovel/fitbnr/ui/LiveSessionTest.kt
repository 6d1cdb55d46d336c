/*
 * Runs the live workout session of the Workouts tab through MainActivity, using a custom
 * one-exercise routine saved beforehand. startBenchOnly is the shared path: it opens the tab,
 * scrolls to the routine's start button and dismisses the notification explanation with Later. It
 * then waits for the "/2 Done" counter that the two target sets produce. Set fields are addressed
 * by their position among text-input nodes, so the order of weight, then reps, for each set
 * matters. Results are checked on screen and in the day's log from DailyLogRepository.
 */
package com.selvovel.fitbnr.ui

import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import com.selvovel.fitbnr.AppTestSupport
import com.selvovel.fitbnr.AppTestSupport.click
import com.selvovel.fitbnr.AppTestSupport.inDialog
import com.selvovel.fitbnr.AppTestSupport.scrollListTo
import com.selvovel.fitbnr.AppTestSupport.waitForText
import com.selvovel.fitbnr.data.model.WorkoutExerciseLog
import com.selvovel.fitbnr.data.model.WorkoutRoutine
import com.selvovel.fitbnr.data.model.WorkoutRoutineExercise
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

/** The live session of the WORKOUT tab, from MainActivity as a signed-in athlete. */
@RunWith(RobolectricTestRunner::class)
class LiveSessionTest {
    @get:Rule val compose = createEmptyComposeRule()

    /** A signed-in athlete with a one-exercise routine: bench press, 2 sets of 8 at 60 kg. */
    private fun athleteWithBenchRoutine(name: String): String {
        val uid = AppTestSupport.signedInAthlete(firstName = name).uid
        // Two target sets of 8 at 60 kg; these 60 and 8 also prefill the set fields and the 1RM
        // calculator used later.
        val bench = WorkoutRoutineExercise(exerciseName = "Bench Press · Barbell", assetKey = "bench_barbell", category = "Chest", targetSets = 2, targetReps = 8, defaultWeightKg = 60.0)
        // Saved before launch so the routine is already listed when the tab opens.
        runBlocking { WorkoutRoutineRepository(AppTestSupport.context).saveCustomRoutine(uid, WorkoutRoutine(title = "Bench Only", exercises = listOf(bench))) }
        return uid
    }

    private fun startBenchOnly(name: String) {
        compose.waitForText(name)
        compose.click("Workouts")
        compose.scrollListTo(hasContentDescription("Start Bench Only"))
        compose.onNodeWithContentDescription("Start Bench Only").performClick()
        // Without the notification permission the live notification is explained first.
        compose.waitForText("Workout & Rest Notifications")
        compose.click("Later")
        compose.waitForText("/2 Done")
    }

    /**
     * An index into all text-input nodes on screen; 0 and 1 are the first set's weight and reps.
     */
    private fun setField(index: Int) = compose.onAllNodes(hasSetTextAction())[index]

    @Test
    fun setsLoggedWithRestTimerThenFinishedIntoTheDaysSessions() {
        val uid = athleteWithBenchRoutine("Kai")
        AppTestSupport.launch().use {
            startBenchOnly("Kai")
            setField(0).performTextClearance()
            setField(0).performTextInput("7a2.5")
            setField(1).performTextClearance()
            setField(1).performTextInput("6")
            compose.onNodeWithText("72.5").assertExists() // the letter was dropped
            // Completing the first set starts the rest timer, whose text begins with a minute of
            // 1.
            compose.onAllNodesWithContentDescription("Complete set")[0].performClick()
            compose.waitForText("Rest Interval Timer: 1:")
            compose.click("Cancel")
            // Waits for the timer text to disappear before reading the counter.
            compose.waitUntil(5_000) { compose.onAllNodesWithText("Rest Interval Timer", substring = true).fetchSemanticsNodes().isEmpty() }
            compose.waitForText("1/2 Done")

            compose.click("+ Add a set")
            // Adding a set raises the target count to 3, and removing index 2, the new set, brings
            // it back to 2.
            compose.waitForText("1/3 Done")
            compose.onAllNodesWithContentDescription("Remove set")[2].performClick()
            compose.waitForText("1/2 Done")

            compose.scrollListTo(hasText("FINISH WORKOUT"))
            compose.click("FINISH WORKOUT")
            // Saves the finished session, which returns to the studio screen.
            compose.inDialog("Save").performClick()
            compose.waitForText("GYM WORKOUT STUDIO")
            // Volume counts completed sets only: 72.5 kg × 6 = 435 kg.
            compose.scrollListTo(hasText("Volume 435 kg", substring = true))
            val saved = runBlocking { DailyLogRepository().getDailyLog(uid, NotificationHelper.todayString()).getOrThrow()!! }.workoutSessions.single()
            assertEquals("Bench Only", saved.programName)
            // The uncompleted second set is left out of the saved session.
            assertEquals(listOf(WorkoutSet(72.5, 6, true)), saved.exercises.single().sets)
        }
    }

    @Test
    fun secondSessionShowsTheOverloadHintRecordsAndTheOneRepMaxTable() {
        val uid = athleteWithBenchRoutine("Noor")
        // A prior session on the same exercise, with sets of 65 kg × 10 and 70 kg × 6.
        val earlier = WorkoutSessionLog(
            programName = "Bench Only", durationSeconds = 1800,
            exercises = listOf(WorkoutExerciseLog(exerciseName = "Bench Press · Barbell", exerciseCategory = "Chest", assetKey = "bench_barbell",
                sets = listOf(WorkoutSet(65.0, 10, true), WorkoutSet(70.0, 6, true))))
        )
        runBlocking { DailyLogRepository().addWorkoutSession(uid, "2026-12-01", earlier).getOrThrow() }
        AppTestSupport.launch().use {
            startBenchOnly("Noor")
            // From the last session's 70 kg × 6, the hint targets the same weight for one more
            // rep, 7.
            compose.waitForText("Target: 70.0kg × 7 reps (Last: 70.0kg)")

            compose.click("Bench Press · Barbell")
            compose.inDialog("RECORDS").performClick()
            // The records dialog lists the earlier session's date and marks a best set.
            compose.inDialog("2026-12-01").assertExists()
            compose.inDialog("🏆 BEST").assertExists()
            compose.inDialog("Close").performClick()

            compose.onNodeWithContentDescription("Exercise options").performClick()
            compose.click("1RM Calculator")
            // The calculator starts from the routine's 60 kg and 8 reps, which are replaced with
            // 100 kg and 5 reps.
            compose.inDialog("60").performTextClearance()
            compose.inDialog("kg").performTextInput("100")
            compose.inDialog("8").performTextClearance()
            compose.inDialog("reps").performTextInput("5")
            // 100 kg × 5 is expected to give an estimated 1RM of 114.6 kg.
            compose.inDialog("e1RM: 114.6 kg").assertExists()
            val rows = compose.onNode(hasScrollToNodeAction() and hasAnyAncestor(isDialog()))
            // Each row is reached by scrolling the dialog's list, and performScrollToNode fails if
            // a row is absent.
            listOf("114.5 kg", "103.0 kg", "97.5 kg", "86.0 kg", "80.0 kg", "69.0 kg").forEach { rows.performScrollToNode(hasText(it)) }
        }
    }

    @Test
    fun sessionSurvivesTheAppBeingReopened() {
        athleteWithBenchRoutine("Sami")
        AppTestSupport.launch().use {
            startBenchOnly("Sami")
            // Completes the second set, index 1, leaving 1/2 Done.
            compose.onAllNodesWithContentDescription("Complete set")[1].performClick()
            compose.waitForText("1/2 Done")
        }
        // A fresh launch must restore the running session with its progress and title.
        AppTestSupport.launch().use {
            compose.waitForText("Sami")
            compose.click("Workouts")
            compose.waitForText("1/2 Done")
            assertTrue(compose.onAllNodesWithText("Bench Only").fetchSemanticsNodes().isNotEmpty())
        }
    }
}
