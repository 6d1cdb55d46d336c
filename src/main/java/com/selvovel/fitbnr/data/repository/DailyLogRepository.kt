/*
 * Keeps one Firestore document per user and day under users/{uid}/dailyLogs, keyed by a
 * "yyyy-MM-dd" string, holding meals, macro totals, water, steps, creatine and workouts. It also
 * keeps one users/{uid}/dailyState/current document that copies today's meal totals. Changes to
 * lists run as transactions that read the day, rebuild the list and write it back with merge.
 * Single-field changes write partial maps with merge, so the other fields stay as they are. Every
 * public method wraps its work in runCatching, so Firestore errors come back as failed Results.
 */
package com.selvovel.fitbnr.data.repository

import com.selvovel.fitbnr.data.model.DailyLog
import com.selvovel.fitbnr.data.model.DailyNutritionState
import com.selvovel.fitbnr.data.model.MealMacros
import com.selvovel.fitbnr.data.model.WorkoutExerciseLog
import com.selvovel.fitbnr.data.model.WorkoutSessionLog
import com.google.firebase.firestore.CollectionReference
import com.google.firebase.firestore.DocumentReference
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.SetOptions
import kotlinx.coroutines.tasks.await
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class DailyLogRepository(
    private val firestore: FirebaseFirestore = FirebaseFirestore.getInstance()
) {
    /**
     * Each user has a single state document; addMeal and deleteMeal replace it whole, without
     * merge.
     */
    private fun current(uid: String): DocumentReference =
        firestore.collection("users").document(uid).collection("dailyState").document("current")

    /**
     * Document ids in this collection are the day strings from dayString, so each day maps to
     * exactly one document.
     */
    private fun logs(uid: String): CollectionReference =
        firestore.collection("users").document(uid).collection("dailyLogs")

    private fun todayString(): String {
        return dayString(Date())
    }

    /**
     * A new formatter is built on each call, so no SimpleDateFormat instance is shared between
     * threads. It formats in the device's default time zone, and Locale.US keeps the digits ASCII.
     */
    private fun dayString(date: Date): String = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(date)

    suspend fun getDailyLog(uid: String, dateString: String): Result<DailyLog?> {
        return runCatching {
            val doc = logs(uid).document(dateString).get().await()
            // A day with no document is a success holding null; only exceptions produce a failed
            // Result.
            if (doc.exists()) doc.toObject(DailyLog::class.java) else null
        }
    }

    // Prefers today's log; falls back to the stored "current" state document.
    suspend fun currentState(uid: String): Result<DailyNutritionState> = runCatching {
        // The day is computed once, so the log lookup and the freshness check on the fallback use
        // the same day.
        val today = todayString()
        // getOrNull makes a failed read of today's log act like a missing one, so the code falls
        // through to the state document instead of failing.
        val todayLog = getDailyLog(uid, today).getOrNull()
        if (todayLog != null) {
            // The arguments are positional: calories, protein, carbs, fats, then savedAt in the
            // updatedAt slot, then meals.
            DailyNutritionState(
                todayLog.calories, todayLog.proteinGrams, todayLog.carbsGrams,
                todayLog.fatsGrams, todayLog.savedAt, todayLog.meals
            )
        } else {
            // A missing "current" document, or one last written on an earlier day, yields an empty
            // default state rather than a failure or yesterday's totals.
            current(uid).get().await().toObject(DailyNutritionState::class.java)
                ?.takeIf { dayString(Date(it.updatedAt)) == today }
                ?: DailyNutritionState()
        }
    }

    /**
     * The default date is evaluated at call time, so callers that pass no date always write to the
     * current local day.
     */
    suspend fun addMeal(uid: String, dateString: String = todayString(), meal: MealMacros): Result<DailyLog> {
        return runCatching {
            val docRef = logs(uid).document(dateString)
            // Firestore may run this block more than once under contention, so it only reads and
            // writes through the transaction and recomputes timestamps on each attempt.
            val updatedLog = firestore.runTransaction { transaction ->
                val snapshot = transaction.get(docRef)
                // A day with no document starts from an empty log for that date, so the first meal
                // creates the day.
                val existing = snapshot.toObject(DailyLog::class.java) ?: DailyLog(dateString = dateString)
                // The meal is appended without checking its id, so adding the same meal twice
                // stores it twice.
                val updatedMeals = existing.meals + meal
                // Totals are rebuilt from the whole meal list rather than incremented. For
                // example, stored meals of 300 and 450 kcal plus a 200 kcal meal give calories
                // 950, even if the stored total was wrong.
                val updated = existing.copy(
                    dateString = dateString,
                    meals = updatedMeals,
                    calories = updatedMeals.sumOf { it.calories },
                    proteinGrams = updatedMeals.sumOf { it.proteinGrams },
                    carbsGrams = updatedMeals.sumOf { it.carbsGrams },
                    fatsGrams = updatedMeals.sumOf { it.fatsGrams },
                    savedAt = System.currentTimeMillis()
                )
                // Merge keeps any stored fields that DailyLog does not map; the fields DailyLog
                // does map are overwritten.
                transaction.set(docRef, updated, SetOptions.merge())
                // Only edits to today's date refresh the state document; adding a meal to a past
                // day leaves it unchanged.
                if (dateString == todayString()) {
                    // Stamping updatedAt with the current time is what lets currentState's
                    // same-day check accept this document later.
                    transaction.set(
                        current(uid),
                        DailyNutritionState(
                            updated.calories, updated.proteinGrams, updated.carbsGrams,
                            updated.fatsGrams, System.currentTimeMillis(), updatedMeals
                        )
                    )
                }
                // This value becomes the result of await and is returned as the Result's value.
                updated
            }.await()
            updatedLog
        }
    }

    suspend fun deleteMeal(uid: String, dateString: String, mealId: String): Result<DailyLog> {
        return runCatching {
            val docRef = logs(uid).document(dateString)
            val updatedLog = firestore.runTransaction { transaction ->
                val snapshot = transaction.get(docRef)
                val existing = snapshot.toObject(DailyLog::class.java) ?: DailyLog(dateString = dateString)
                // Every meal with a matching id is removed. An unknown id leaves the list
                // unchanged, but the day is still rewritten with a new savedAt and recomputed
                // totals. For example, meals A 300 and B 450 minus B leaves calories 300.
                val updatedMeals = existing.meals.filter { it.id != mealId }
                val updated = existing.copy(
                    dateString = dateString,
                    meals = updatedMeals,
                    calories = updatedMeals.sumOf { it.calories },
                    proteinGrams = updatedMeals.sumOf { it.proteinGrams },
                    carbsGrams = updatedMeals.sumOf { it.carbsGrams },
                    fatsGrams = updatedMeals.sumOf { it.fatsGrams },
                    savedAt = System.currentTimeMillis()
                )
                transaction.set(docRef, updated, SetOptions.merge())
                // Deleting the last meal of today writes zero totals and an empty list into the
                // state document.
                if (dateString == todayString()) {
                    transaction.set(
                        current(uid),
                        DailyNutritionState(
                            updated.calories, updated.proteinGrams, updated.carbsGrams,
                            updated.fatsGrams, System.currentTimeMillis(), updatedMeals
                        )
                    )
                }
                updated
            }.await()
            updatedLog
        }
    }

    /**
     * The water write is not a transaction; concurrent calls follow last-write-wins and leave
     * meals, workouts and the state document as they are.
     */
    suspend fun updateWater(uid: String, dateString: String, waterMl: Int): Result<Unit> {
        return runCatching {
            val docRef = logs(uid).document(dateString)
            val data = mapOf(
                "dateString" to dateString,
                "waterMl" to waterMl,
                "savedAt" to System.currentTimeMillis()
            )
            docRef.set(data, SetOptions.merge()).await()
        }
    }

    /**
     * Steps and caloriesBurned are written together, so one call always updates both.
     */
    suspend fun updateSteps(uid: String, dateString: String, steps: Int, caloriesBurned: Double): Result<Unit> {
        return runCatching {
            val docRef = logs(uid).document(dateString)
            val data = mapOf(
                "dateString" to dateString,
                "steps" to steps,
                "caloriesBurned" to caloriesBurned,
                "savedAt" to System.currentTimeMillis()
            )
            docRef.set(data, SetOptions.merge()).await()
        }
    }

    /**
     * Workouts do not affect the macro totals or the state document.
     */
    suspend fun addWorkout(uid: String, dateString: String, workout: WorkoutExerciseLog): Result<DailyLog> {
        return runCatching {
            val docRef = logs(uid).document(dateString)
            val updatedLog = firestore.runTransaction { transaction ->
                val snapshot = transaction.get(docRef)
                val existing = snapshot.toObject(DailyLog::class.java) ?: DailyLog(dateString = dateString)
                val updated = existing.copy(
                    dateString = dateString,
                    workouts = existing.workouts + workout,
                    savedAt = System.currentTimeMillis()
                )
                transaction.set(docRef, updated, SetOptions.merge())
                updated
            }.await()
            updatedLog
        }
    }

    suspend fun deleteWorkout(uid: String, dateString: String, workoutId: String): Result<DailyLog> {
        return runCatching {
            val docRef = logs(uid).document(dateString)
            val updatedLog = firestore.runTransaction { transaction ->
                val snapshot = transaction.get(docRef)
                val existing = snapshot.toObject(DailyLog::class.java) ?: DailyLog(dateString = dateString)
                // Every entry with the given id is dropped; if none match, only savedAt changes.
                val updatedWorkouts = existing.workouts.filter { it.id != workoutId }
                val updated = existing.copy(
                    dateString = dateString,
                    workouts = updatedWorkouts,
                    savedAt = System.currentTimeMillis()
                )
                transaction.set(docRef, updated, SetOptions.merge())
                updated
            }.await()
            updatedLog
        }
    }

    /**
     * Sessions are a list separate from workouts; adding one here does not change the workouts
     * list.
     */
    suspend fun addWorkoutSession(uid: String, dateString: String, session: WorkoutSessionLog): Result<DailyLog> {
        return runCatching {
            val docRef = logs(uid).document(dateString)
            val updatedLog = firestore.runTransaction { transaction ->
                val snapshot = transaction.get(docRef)
                val existing = snapshot.toObject(DailyLog::class.java) ?: DailyLog(dateString = dateString)
                val updated = existing.copy(
                    dateString = dateString,
                    workoutSessions = existing.workoutSessions + session,
                    savedAt = System.currentTimeMillis()
                )
                transaction.set(docRef, updated, SetOptions.merge())
                updated
            }.await()
            updatedLog
        }
    }

    suspend fun deleteWorkoutSession(uid: String, dateString: String, sessionId: String): Result<DailyLog> {
        return runCatching {
            val docRef = logs(uid).document(dateString)
            val updatedLog = firestore.runTransaction { transaction ->
                val snapshot = transaction.get(docRef)
                val existing = snapshot.toObject(DailyLog::class.java) ?: DailyLog(dateString = dateString)
                val updatedSessions = existing.workoutSessions.filter { it.id != sessionId }
                val updated = existing.copy(
                    dateString = dateString,
                    workoutSessions = updatedSessions,
                    savedAt = System.currentTimeMillis()
                )
                transaction.set(docRef, updated, SetOptions.merge())
                updated
            }.await()
            updatedLog
        }
    }

    /**
     * Only the creatine flag, the date and savedAt are written; all other fields of the day are
     * kept.
     */
    suspend fun updateCreatine(uid: String, dateString: String, completed: Boolean): Result<Unit> {
        return runCatching {
            val docRef = logs(uid).document(dateString)
            val data = mapOf(
                "dateString" to dateString,
                "creatineCompleted" to completed,
                "savedAt" to System.currentTimeMillis()
            )
            docRef.set(data, SetOptions.merge()).await()
        }
    }

    /**
     * The target document is chosen by the log's own dateString. The state document is not
     * touched, but currentState reads today's log first, so a saved log for today is still what it
     * returns.
     */
    suspend fun saveDailyLog(uid: String, log: DailyLog): Result<Unit> {
        return runCatching {
            logs(uid)
                .document(log.dateString)
                .set(log, SetOptions.merge())
                .await()
        }
    }

    /**
     * The whole collection is read without paging. The list is sorted newest first, because
     * zero-padded yyyy-MM-dd strings sort by date when compared as text.
     */
    suspend fun history(uid: String): Result<List<DailyLog>> {
        return runCatching {
            logs(uid)
                .get()
                .await()
                .documents
                .mapNotNull { it.toObject(DailyLog::class.java) }
                .sortedByDescending { it.dateString }
        }
    }
}
