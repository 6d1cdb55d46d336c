/*
 * Exercises the daily-log, user, routine, feedback and food repositories through the FirebaseAuth
 * and Firestore instances available to the test run. Each test body runs inside runBlocking and
 * awaits results with getOrThrow. Some tests also write or delete documents directly to set up
 * cases the repository must handle.
 */
package com.selvovel.fitbnr.data

import androidx.test.core.app.ApplicationProvider
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.selvovel.fitbnr.data.model.DailyNutritionState
import com.selvovel.fitbnr.data.model.MealMacros
import com.selvovel.fitbnr.data.model.NutritionGoal
import com.selvovel.fitbnr.data.model.UserProfile
import com.selvovel.fitbnr.data.model.WorkoutRoutine
import com.selvovel.fitbnr.data.model.WorkoutRoutineExercise
import com.selvovel.fitbnr.data.repository.CommunityFoodRepository
import com.selvovel.fitbnr.data.repository.DailyLogRepository
import com.selvovel.fitbnr.data.repository.FeedbackRepository
import com.selvovel.fitbnr.data.repository.UserRepository
import com.selvovel.fitbnr.data.repository.WorkoutRoutineRepository
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.tasks.await
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.UUID

/** The repositories against the Firestore and Auth stand-ins. */
@RunWith(RobolectricTestRunner::class)
class RepositoriesTest {
    /**
     * JUnit makes a new instance for each test, so each test writes under its own fresh user id
     * and cannot see another's documents.
     */
    private val uid = UUID.randomUUID().toString()

    @Test
    fun mealAddedAndDeletedRecomputesTheDayTotals() = runBlocking {
        val repo = DailyLogRepository()
        val rice = MealMacros(260, 5, 56, 1, "200g rice", isLate = true)
        repo.addMeal(uid, "2026-12-01", rice).getOrThrow()
        // addMeal returns the updated day: 260 + 248 = 508 kcal and 5 + 47 = 52 g protein.
        val log = repo.addMeal(uid, "2026-12-01", MealMacros(248, 47, 0, 5, "150g chicken breast")).getOrThrow()
        assertEquals(508, log.calories)
        assertEquals(52, log.proteinGrams)

        val stored = repo.getDailyLog(uid, "2026-12-01").getOrThrow()!!
        // Meals keep their insertion order and ids, and the late flag survives storage.
        assertEquals(listOf(rice.id, log.meals[1].id), stored.meals.map { it.id })
        assertTrue(stored.meals[0].isLate)
        // Deleting recomputes the totals, leaving only the chicken's 248 kcal.
        val afterDelete = repo.deleteMeal(uid, "2026-12-01", rice.id).getOrThrow()
        assertEquals(248, afterDelete.calories)
        assertEquals(248, repo.getDailyLog(uid, "2026-12-01").getOrThrow()!!.calories)
        assertEquals(listOf("2026-12-01"), repo.history(uid).getOrThrow().map { it.dateString })

        // Today's nutrition does not start from a "current" state last written yesterday.
        FirebaseFirestore.getInstance().collection("users").document(uid).collection("dailyState").document("current")
            .set(DailyNutritionState(calories = 900, updatedAt = System.currentTimeMillis() - 86_400_000L)).await()
        // The stored state dates from a day ago, so currentState reports a fresh day with 0
        // calories.
        assertEquals(0, repo.currentState(uid).getOrThrow().calories)
    }

    @Test
    fun weightsComeBackInTimeOrder() = runBlocking {
        val repo = UserRepository()
        val day = 86_400_000L
        // Written out of time order on purpose.
        repo.addWeightLog(uid, 81.0, 1_765_000_000_000L + 2 * day)
        repo.addWeightLog(uid, 82.0, 1_765_000_000_000L)
        repo.addWeightLog(uid, 81.5, 1_765_000_000_000L + day)
        // History is returned sorted by timestamp, oldest first.
        assertEquals(listOf(82.0, 81.5, 81.0), repo.getWeightHistory(uid).getOrThrow().map { it.weight })

        // A weigh-in three days ago, newer than the history, moves the weight with its own date only.
        val threeDaysAgo = System.currentTimeMillis() - 3 * day
        val profile = UserProfile(uid = uid, heightCm = 180, weightKg = 81.0, weightUpdatedAt = 1_765_000_000_000L + 2 * day)
        repo.saveUserProfile(profile).getOrThrow()
        // The returned profile takes the weigh-in's own timestamp rather than the save time.
        assertEquals(threeDaysAgo, repo.logWeight(profile, 79.0, threeDaysAgo).getOrThrow().weightUpdatedAt)
        // The new entry is the newest, so it comes last.
        assertEquals(listOf(82.0, 81.5, 81.0, 79.0), repo.getWeightHistory(uid).getOrThrow().map { it.weight })
    }

    @Test
    fun profileSavedAndLoadedWithItsGoal() = runBlocking {
        val repo = UserRepository()
        val goal = NutritionGoal(bmr = 1700, tdee = 2600, targetCalories = 2300, proteinGrams = 160, fitnessGoal = "LOSE_WEIGHT")
        val profile = UserProfile(uid = uid, email = "a@b.c", firstName = "Sara", gender = "Female", heightCm = 168, weightKg = 61.5,
            nutritionGoal = goal, preferredLanguage = "en")
        repo.saveUserProfile(profile).getOrThrow()
        val loaded = repo.getUserProfile(uid).getOrThrow()!!
        // Equality covers every field, including the nested goal.
        assertEquals(profile, loaded)
        // A missing profile is a successful Result holding null, not a failure.
        assertEquals(null, repo.getUserProfile("nobody-$uid").getOrThrow())
    }

    @Test
    fun customRoutineSavedListedAndDeleted() = runBlocking {
        // This repository needs a Context, unlike the others.
        val repo = WorkoutRoutineRepository(ApplicationProvider.getApplicationContext())
        val routine = WorkoutRoutine(title = "full body day", badgeCode = "",
            exercises = listOf(WorkoutRoutineExercise(exerciseName = "Squat", assetKey = "barbell_squat", category = "Legs", targetSets = 5)))
        repo.saveCustomRoutine(uid, routine)
        val listed = repo.getAllRoutines(uid)
        assertEquals(listOf(routine.id), listed.filter { it.isCustom }.map { it.id })
        // A routine saved with a blank badge code comes back as "FB".
        assertEquals("FB", listed.first().badgeCode)
        assertEquals(5, listed.first().exercises.single().targetSets)
        // Custom routines come first, followed by the built-in list unchanged.
        assertEquals(WorkoutRoutineRepository.BUILT_IN_ROUTINES, listed.drop(1))
        repo.deleteCustomRoutine(uid, routine.id)
        assertFalse(repo.getAllRoutines(uid).any { it.id == routine.id })

        // A routine kept only on the device, as when saved offline, stays and is uploaded once the
        // fetch finds other routines.
        val remote = FirebaseFirestore.getInstance().collection("users").document(uid).collection("workoutRoutines")
        repo.saveCustomRoutine(uid, routine)
        // Removing the remote copy makes the routine exist only on the device.
        remote.document(routine.id).delete().await()
        remote.document("other").set(routine.copy(id = "other", title = "Other", isCustom = true)).await()
        assertEquals(setOf(routine.id, "other"), repo.getAllRoutines(uid).filter { it.isCustom }.map { it.id }.toSet())
        // The fetch has uploaded the device-only routine again.
        assertTrue(remote.document(routine.id).get().await().exists())
    }

    @Test
    fun feedbackStoredUnderTheSignedInUser() = runBlocking {
        val auth = FirebaseAuth.getInstance()
        auth.createUserWithEmailAndPassword("fb-$uid@x.io", "secret1").await()
        // Rating 9 is stored as 5 and the subject is trimmed, as the assertions below check.
        FeedbackRepository().submitFeedback("Bug", 9, "  Crash on save ", "It closed.").getOrThrow()
        val doc = FirebaseFirestore.getInstance().collection(FeedbackRepository.COLLECTION_FEEDBACK).get().await()
            .documents.single { it.getString("userId") == auth.currentUser!!.uid }
        assertEquals("Crash on save", doc.getString("subject"))
        assertEquals(5L, doc.getLong("rating"))
        assertEquals("fb-$uid@x.io", doc.getString("userEmail"))
        // Signing out keeps the account from staying signed in for later tests.
        auth.signOut()
    }

    @Test
    fun blankFoodQueryFails() = runBlocking {
        // A whitespace-only query fails with IllegalArgumentException inside the Result rather
        // than throwing.
        val result = CommunityFoodRepository().resolveFood("   ")
        assertTrue(result.exceptionOrNull() is IllegalArgumentException)
    }
}
