/*
 * Checks the nutrition, training, meal-parsing and recovery calculators against fixed inputs with
 * exact expected numbers. Each test builds its own profiles, logs or text and shares no state with
 * the others. The suspend meal parser is driven with runBlocking. Robolectric provides the Android
 * runtime under which these objects run.
 */
package com.selvovel.fitbnr.data

import com.selvovel.fitbnr.data.model.ActivityLevel
import com.selvovel.fitbnr.data.model.AiCustomProgram
import com.selvovel.fitbnr.data.model.BmiCategory
import com.selvovel.fitbnr.data.model.DailyLog
import com.selvovel.fitbnr.data.model.FitnessGoal
import com.selvovel.fitbnr.data.model.LiveExerciseItem
import com.selvovel.fitbnr.data.model.LiveSessionState
import com.selvovel.fitbnr.data.model.LiveSetRow
import com.selvovel.fitbnr.data.model.UserProfile
import com.selvovel.fitbnr.data.model.WorkoutExerciseLog
import com.selvovel.fitbnr.data.model.WorkoutSessionLog
import com.selvovel.fitbnr.data.model.WorkoutSet
import com.selvovel.fitbnr.data.util.AiNutritionManager
import com.selvovel.fitbnr.data.util.AiWorkoutManager
import com.selvovel.fitbnr.data.util.MuscleRecoveryManager
import com.selvovel.fitbnr.data.util.NutritionAiParser
import com.selvovel.fitbnr.data.util.NutritionCalculator
import com.selvovel.fitbnr.data.util.ProgressiveOverloadManager
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The rules the nutrition and training jobs rest on, through the app's own calculators. */
@RunWith(RobolectricTestRunner::class)
class NutritionAndTrainingRulesTest {

    @Test
    fun nutritionGoalFollowsBodyActivityAndGoal() {
        // A 70 kg, 175 cm, 30-year-old man. 10·70 + 6.25·175 − 5·30 + 5 = 1648.75 rounds to 1649,
        // and ×1.55 gives 2555.6, which rounds to 2556. Minus 500 gives the 2056 target, which
        // fits the expected values.
        val goal = NutritionCalculator.calculateNutritionGoal(70.0, 175, 30, "Male", ActivityLevel.MODERATELY_ACTIVE, FitnessGoal.LOSE_WEIGHT)
        assertEquals(1649, goal.bmr)
        assertEquals(2556, goal.tdee)
        assertEquals(2056, goal.targetCalories)
        assertEquals(140, goal.proteinGrams)
        // 25 % of 2056 kcal is 514 kcal, and 514 / 9 ≈ 57.1, which agrees with the expected fat.
        assertEquals(57, goal.fatsGrams)
        assertEquals(246, goal.carbsGrams) // (2056 - 140 * 4 - 57 * 9) / 4 kcal
        assertEquals(2.5, goal.waterLiters, 0.0)
        assertEquals("LOSE_WEIGHT", goal.fitnessGoal)
        // Women get the -161 offset, and a tiny deficit target never drops below 1200 kcal.
        val small = NutritionCalculator.calculateNutritionGoal(40.0, 150, 60, "Female", ActivityLevel.SEDENTARY, FitnessGoal.LOSE_WEIGHT)
        // 10·40 + 6.25·150 − 5·60 − 161 = 876.5, ×1.2 ≈ 1052, and minus 500 gives about 552 kcal,
        // so the floor applies.
        assertEquals(1200, small.targetCalories)
        // BMI classes: under 25 is normal, under 30 overweight (180 cm: 80.7 kg is 24.9, 96.9 kg is 29.9).
        assertEquals(BmiCategory.NORMAL, UserProfile(heightCm = 180, weightKg = 80.7).bmiCategory)
        // 96.9 / 1.8² ≈ 29.91 lies just under the 30 boundary.
        assertEquals(BmiCategory.OVERWEIGHT, UserProfile(heightCm = 180, weightKg = 96.9).bmiCategory)
    }

    @Test
    fun oneRepMaxAndPercentageTable() {
        // 100 × (1 + 10/30) = 133.33, kept to one decimal, agrees with the expected 133.3.
        assertEquals(133.3, ProgressiveOverloadManager.calculate1RM(100.0, 10), 0.0)
        // A single rep returns the lifted weight unchanged.
        assertEquals(80.0, ProgressiveOverloadManager.calculate1RM(80.0, 1), 0.0)
        assertEquals(0.0, ProgressiveOverloadManager.calculate1RM(0.0, 5), 0.0)
        val rows = ProgressiveOverloadManager.get1RmPercentages(133.3)
        assertEquals(listOf(100, 90, 85, 75, 70, 60), rows.map { it.percentage })
        // 90 % of 133.3 is 119.97, which comes back as 120.0.
        assertEquals(120.0, rows[1].weightKg, 0.0)
        assertEquals("3 - 4", rows[1].targetRepsRange)
        // A zero max gives no table rather than rows of 0 kg.
        assertTrue(ProgressiveOverloadManager.get1RmPercentages(0.0).isEmpty())
    }

    @Test
    fun overloadComparesWithThePreviousCompletedSession() {
        val bench = WorkoutExerciseLog(
            exerciseName = "Bench Press · Barbell", assetKey = "bench_barbell",
            sets = listOf(WorkoutSet(80.0, 10, true), WorkoutSet(90.0, 3, false), WorkoutSet(75.0, 12, true))
        )
        // The 200 kg log has the same date as the one passed as current, so it must be skipped. It
        // is also stored under workouts, while the earlier one sits under workoutSessions.
        val logs = listOf(
            DailyLog(dateString = "2026-12-16", workouts = listOf(bench.copy(sets = listOf(WorkoutSet(200.0, 1, true))))),
            DailyLog(dateString = "2026-12-14", workoutSessions = listOf(WorkoutSessionLog(exercises = listOf(bench))))
        )
        val cmp = ProgressiveOverloadManager.evaluateOverload("Bench Press", "bench_barbell", 82.5, 8, logs, "2026-12-16")!!
        assertEquals("2026-12-14", cmp.previousDateString)
        assertEquals(80.0, cmp.previousWeightKg, 0.0) // the uncompleted 90 kg set does not count
        // Volume sums weight × reps over completed sets only: 800 + 900 = 1700.
        assertEquals(80.0 * 10 + 75.0 * 12, cmp.previousVolumeKg, 0.0)
        // 82.5 kg beats the previous best of 80 kg.
        assertTrue(cmp.isWeightPR)
        assertEquals(82.5, cmp.suggestedWeightKg, 0.0)
        assertEquals(8, cmp.suggestedReps)
        // No earlier log holds a deadlift, so there is nothing to compare and the result is null.
        assertNull(ProgressiveOverloadManager.evaluateOverload("Deadlift", "deadlift", 100.0, 5, logs))
    }

    @Test
    fun programGenerationForMaleAndFemaleProfiles() {
        val male = UserProfile(gender = "Male", weightKg = 80.0)
        // AUTO for this male profile chooses a three-day PPL split.
        val ppl = AiWorkoutManager.generateCompleteProgram(male, "AUTO")
        assertEquals("PPL", ppl.splitType)
        assertEquals(3, ppl.days.size)
        // Only the first 17 characters are compared, so the rest of the day name can vary.
        assertEquals("Day 1: Push Power", ppl.days[0].dayNameEn.take(17))
        assertTrue(ppl.days.all { it.routine.isCustom && it.routine.exercises.isNotEmpty() && it.routine.title.isNotBlank() })

        val female = UserProfile(gender = "Female", weightKg = 60.0)
        val glute = AiWorkoutManager.generateCompleteProgram(female, "AUTO", level = "Beginner")
        assertEquals("GLUTE_SCULPT", glute.splitType)
        assertEquals(glute.daysPerWeek, glute.days.size)
        // Every exercise of the female program has at least three sets and a non-blank asset key.
        assertTrue(glute.days.flatMap { it.routine.exercises }.all { it.targetSets >= 3 && it.assetKey.isNotBlank() })
        // The same lift is lighter for the lighter, female beginner.
        val maleBench = AiWorkoutManager.generateCompleteProgram(male, "UPPER_LOWER").days[0].routine.exercises[0]
        val femaleBench = AiWorkoutManager.generateCompleteProgram(female, "UPPER_LOWER", level = "Beginner").days[0].routine.exercises[0]
        assertEquals("bench_barbell", maleBench.assetKey)
        // Lift sizes are compared on the first exercise of the first UPPER_LOWER day for both
        // profiles.
        assertTrue(femaleBench.defaultWeightKg < maleBench.defaultWeightKg)
        // A bodyweight move keeps its 0 kg load.
        assertEquals(0.0, ppl.days.flatMap { it.routine.exercises }.first { it.assetKey == "plank" }.defaultWeightKg, 0.0)
    }

    @Test
    fun offlineMealParseCountsUnitsAndGrams() {
        // Two whole eggs are counted as units.
        val eggs = NutritionAiParser.parse("2 eggs")
        assertEquals("2 eggs of egg", eggs.label)
        assertEquals(157, eggs.calories) // 110 g of egg, not 2 g
        val meal = NutritionAiParser.parse("150g chicken breast + 3 oranges")
        // Item calories add up: 150 g chicken is 248 and three oranges are 197.
        assertEquals(248 + 197, meal.calories)

        val result = runBlocking { AiNutritionManager.parse("150g chicken breast and 2 eggs") }.getOrThrow()
        // The offline result is flagged as estimated.
        assertTrue(result.isEstimated)
        assertEquals(listOf("chicken breast" to 150, "egg" to 110), result.items.map { it.name to it.grams })
        assertEquals(248, result.items[0].calories)
        // The longest matching alias wins: egg whites are not whole eggs, fries not boiled potato.
        assertEquals("70g egg white", NutritionAiParser.parse("2 egg whites").label)
        assertEquals(468, NutritionAiParser.parse("150 غرام بطاطس مقلية").calories)
        assertEquals("150g ground beef 90/10", NutritionAiParser.parse("150g lean ground beef").label)
        // Plain rice is known, Arabic "four" is not read as "quarter", and a small count before a
        // gram food counts servings.
        assertEquals("200g cooked white rice", NutritionAiParser.parse("200g rice").label)
        assertEquals("4 eggs of egg", NutritionAiParser.parse("أربع بيضات").label)
        assertEquals("200g avocado", NutritionAiParser.parse("2 avocado").label)
        // Half a banana keeps the 59 g the parser weighed, not a whole banana's 118 g.
        val half = runBlocking { AiNutritionManager.parse("نصف موزة") }.getOrThrow()
        // The expected 59 g is half of the 118 g that a whole banana would weigh.
        assertEquals(59 to 53, half.items.single().let { it.grams to it.calories })
        assertEquals(53, half.mealMacros.calories)
    }

    @Test
    fun mealTextWithNoKnownFoodFails() {
        // Text with no recognised food yields a failed Result, not a zero-calorie meal.
        val failure = runBlocking { AiNutritionManager.parse("a bowl of something mysterious") }
        assertTrue(failure.isFailure)
        assertTrue(failure.exceptionOrNull()!!.message!!.contains("No known food"))
    }

    @Test
    fun programAndLiveSessionSurviveJsonRoundTrips() {
        val program = AiWorkoutManager.generateCompleteProgram(UserProfile(gender = "Male"), "FULL_BODY")
        val back = AiCustomProgram.fromJson(program.toJson())
        // Data-class equality checks that every field survives toJson and fromJson.
        assertEquals(program, back)
        // Malformed JSON gives null instead of throwing.
        assertNull(AiCustomProgram.fromJson("not json"))

        val session = LiveSessionState(
            "builtin_push_a", "Push A", 1_700_000_000_000L,
            listOf(LiveExerciseItem(name = "Bench", assetKey = "bench_barbell", category = "Chest", isExpanded = false,
                sets = listOf(LiveSetRow(weightText = "60", repsText = "8", isCompleted = true), LiveSetRow(weightText = "62.5", repsText = "6"))))
        )
        assertEquals(session, LiveSessionState.fromJson(session.toJson()))
        // A session with start time 0 is not restored.
        assertNull(LiveSessionState.fromJson(session.copy(startTimeMillis = 0).toJson()))
    }

    @Test
    fun muscleRecoveryFromALoggedSession() {
        val hour = 3_600_000L
        val session = WorkoutSessionLog(
            endTimeMillis = System.currentTimeMillis() - 24 * hour,
            exercises = listOf(WorkoutExerciseLog(exerciseName = "Bench Press · Barbell", exerciseCategory = "Chest",
                sets = listOf(WorkoutSet(60.0, 8, true), WorkoutSet(70.0, 6, true))))
        )
        // The map holds 16 muscle entries even though one session was logged, so untrained muscles
        // are listed too.
        val recovery = MuscleRecoveryManager.calculateMuscleRecovery(listOf(DailyLog(dateString = "2026-12-15", workoutSessions = listOf(session))))
            .associateBy { it.id }
        assertEquals(16, recovery.size)
        val chest = recovery.getValue("chest")
        // 24 of 72 hours have passed, which gives 33 % recovered and 48 hours left.
        assertEquals(24, chest.hoursElapsed)
        assertEquals(33, chest.recoveryPercent)
        assertEquals(48, chest.hoursRemaining)
        assertFalse(chest.isReadyToTrain)
        assertEquals("Fatigued", chest.statusEn)
        assertEquals(70.0, chest.recentExercises.single().maxWeightKg, 0.0)
        assertEquals("6-8", chest.recentExercises.single().repsRange)
        val lats = recovery.getValue("lats")
        // A muscle the session did not touch counts as fully recovered.
        assertEquals(100, lats.recoveryPercent)
        assertTrue(lats.isReadyToTrain)
        // Triceps carry the log's date, so the bench session also counts for them.
        assertNotNull(recovery["triceps"]?.lastTrainedDateStr?.takeIf { it == "2026-12-15" })
    }
}
