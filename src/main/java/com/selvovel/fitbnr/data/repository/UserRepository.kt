/*
 * Keeps each user's profile, nutrition goal and weight history in Firestore under the users
 * collection, keyed by uid, with every public suspend method except ensureSeedWeightLog awaiting
 * the Firestore tasks and returning a Result instead of throwing. A profile save writes the goal
 * both inside the user document and as nutritionGoal/current, and a profile read prefers the
 * embedded copy. updateProfile reads the stored profile, recalculates the goal, saves, then
 * appends a weight log when the weight moved. logWeight writes the log first and routes through
 * updateProfile only when the new entry is the latest one.
 */
package com.selvovel.fitbnr.data.repository

import com.selvovel.fitbnr.data.model.ActivityLevel
import com.selvovel.fitbnr.data.model.FitnessGoal
import com.selvovel.fitbnr.data.model.NutritionGoal
import com.selvovel.fitbnr.data.model.UserProfile
import com.selvovel.fitbnr.data.model.WeightLog
import com.selvovel.fitbnr.data.util.NutritionCalculator
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.Query
import com.google.firebase.firestore.SetOptions
import kotlinx.coroutines.tasks.await
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.math.abs

/**
 * The Firestore instance can be passed in; by default the shared instance is used.
 */
class UserRepository(
    private val firestore: FirebaseFirestore = FirebaseFirestore.getInstance()
) {
    private val usersCollection = firestore.collection("users")
    /**
     * Formats in the device's default time zone, so the day a timestamp lands on, and with it the
     * weight log's document id, depends on that zone; Locale.US keeps the digits ASCII.
     */
    private val dateFormatter = SimpleDateFormat("yyyy-MM-dd", Locale.US)

    /**
     * Writes with merge, so stored fields missing from the map are kept, then writes the goal
     * again through saveNutritionGoal.
     */
    suspend fun saveUserProfile(profile: UserProfile): Result<Unit> {
        return try {
            val profileData = hashMapOf<String, Any?>(
                "uid" to profile.uid,
                "email" to profile.email,
                "firstName" to profile.firstName,
                "lastName" to profile.lastName,
                "age" to profile.age,
                "dob" to profile.dob,
                "gender" to profile.gender,
                "heightCm" to profile.heightCm,
                "weightKg" to profile.weightKg
            )
            // Null optional values are left out of the map rather than written as null, so a merge
            // keeps whatever value is already stored for them.
            profile.previousWeightKg?.let { profileData["previousWeightKg"] = it }
            profile.weightUpdatedAt?.let { profileData["weightUpdatedAt"] = it }
            profile.nutritionGoal?.let { profileData["nutritionGoal"] = goalToMap(it) }
            profileData["preferredLanguage"] = profile.preferredLanguage
            profileData["createdAt"] = profile.createdAt
            
            usersCollection.document(profile.uid).set(profileData, SetOptions.merge()).await()

            profile.nutritionGoal?.let { goal ->
                saveNutritionGoal(profile.uid, goal)
            }
            
            Result.success(Unit)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * Two separate writes: the subcollection document first, then the embedded copy; a failure in
     * the first skips the second, and a failure in the second leaves only the subcollection
     * updated.
     */
    suspend fun saveNutritionGoal(uid: String, goal: NutritionGoal): Result<Unit> {
        return try {
            val goalMap = goalToMap(goal)
            usersCollection.document(uid)
                .collection("nutritionGoal")
                .document("current")
                .set(goalMap, SetOptions.merge())
                .await()

            usersCollection.document(uid)
                .set(mapOf("nutritionGoal" to goalMap), SetOptions.merge())
                .await()

            Result.success(Unit)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * A missing user document gives a success holding null; only an exception gives a failure.
     */
    suspend fun getUserProfile(uid: String): Result<UserProfile?> {
        return try {
            val docSnapshot = usersCollection.document(uid).get().await()
            if (docSnapshot.exists()) {
                // The subcollection is read only when the embedded goal is absent, so one lookup
                // usually serves.
                val goalFromProfile = docSnapshot.get("nutritionGoal", NutritionGoal::class.java)
                val goalSnapshot = if (goalFromProfile == null) {
                    usersCollection.document(uid)
                        .collection("nutritionGoal")
                        .document("current")
                        .get()
                        .await()
                } else null

                val nutritionGoal = goalFromProfile ?: if (goalSnapshot != null && goalSnapshot.exists()) {
                    goalSnapshot.toObject(NutritionGoal::class.java)
                } else null

                val profile = UserProfile(
                    uid = docSnapshot.getString("uid") ?: uid,
                    email = docSnapshot.getString("email") ?: "",
                    firstName = docSnapshot.getString("firstName") ?: "",
                    lastName = docSnapshot.getString("lastName") ?: "",
                    age = (docSnapshot.getLong("age") ?: 0L).toInt(),
                    dob = docSnapshot.getString("dob") ?: "",
                    gender = docSnapshot.getString("gender") ?: "",
                    heightCm = (docSnapshot.getLong("heightCm") ?: 175L).toInt(),
                    weightKg = docSnapshot.readDouble("weightKg", 70.0),
                    previousWeightKg = (docSnapshot.get("previousWeightKg") as? Number)?.toDouble(),
                    weightUpdatedAt = docSnapshot.getLong("weightUpdatedAt"),
                    nutritionGoal = nutritionGoal,
                    preferredLanguage = docSnapshot.getString("preferredLanguage") ?: "ar",
                    createdAt = docSnapshot.getLong("createdAt") ?: System.currentTimeMillis()
                )
                Result.success(profile)
            } else {
                Result.success(null)
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    suspend fun updateUserLanguage(uid: String, langCode: String): Result<Unit> {
        return try {
            usersCollection.document(uid).set(mapOf("preferredLanguage" to langCode), SetOptions.merge()).await()
            Result.success(Unit)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * Sorted oldest first; each log's id is its document id, which addWeightLog sets to the date
     * string.
     */
    suspend fun getWeightHistory(uid: String): Result<List<WeightLog>> {
        return try {
            val querySnapshot = usersCollection.document(uid)
                .collection("weightHistory")
                .orderBy("timestamp", Query.Direction.ASCENDING)
                .get()
                .await()

            val history = querySnapshot.documents.map { doc ->
                WeightLog(
                    doc.id,
                    doc.readDouble("weight", 0.0),
                    doc.getLong("timestamp") ?: 0L,
                    doc.getString("dateString") ?: ""
                )
            }
            Result.success(history)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * The document id is the formatted day, so two timestamps on the same local day map to one
     * document and the later call's weight, timestamp and date replace the earlier ones.
     */
    suspend fun addWeightLog(uid: String, weight: Double, timestamp: Long): Result<WeightLog> {
        return try {
            val dateString = dateFormatter.format(Date(timestamp))
            val log = WeightLog(
                dateString,
                weight,
                timestamp,
                dateString
            )

            usersCollection.document(uid)
                .collection("weightHistory")
                .document(dateString)
                .set(
                    mapOf(
                        "weight" to log.weight,
                        "timestamp" to log.timestamp,
                        "dateString" to log.dateString
                    ),
                    SetOptions.merge()
                )
                .await()

            Result.success(log)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    suspend fun updateProfile(
        profile: UserProfile
    ): Result<UserProfile> {
        return try {
            val existingProfileResult = getUserProfile(profile.uid)
            val existing = existingProfileResult.getOrNull()

            // Differences under 0.05 kg count as unchanged: 70.0 to 70.03 is no change, 70.0 to
            // 70.1 is. With no stored profile the weight is never treated as changed, so no weight
            // log is written.
            val hasWeightChanged = existing != null && abs(existing.weightKg - profile.weightKg) >= 0.05
            // On a change the old current weight becomes the previous weight; otherwise the stored
            // previous weight is kept, falling back to the caller's value.
            val previousWeight = when {
                hasWeightChanged -> existing?.weightKg
                existing != null -> existing.previousWeightKg ?: profile.previousWeightKg
                else -> profile.previousWeightKg
            }

            // The goal holds level names as strings; an unknown name makes valueOf throw and
            // runCatching turns that into the default, as a missing goal does.
            val activityLevel = runCatching {
                val levelName = profile.nutritionGoal?.activityLevel ?: ActivityLevel.MODERATELY_ACTIVE.name
                ActivityLevel.valueOf(levelName)
            }.getOrDefault(ActivityLevel.MODERATELY_ACTIVE)
            val fitnessGoal = runCatching {
                val goalName = profile.nutritionGoal?.fitnessGoal ?: FitnessGoal.MAINTAIN.name
                FitnessGoal.valueOf(goalName)
            }.getOrDefault(FitnessGoal.MAINTAIN)

            // The goal is always recalculated from the profile's weight, height, age and gender,
            // so only the activity level and fitness goal names carry over from the caller's goal.
            val nutritionGoal = NutritionCalculator.calculateNutritionGoal(
                weightKg = profile.weightKg,
                heightCm = profile.heightCm,
                age = profile.age,
                gender = profile.gender,
                activityLevel = activityLevel,
                goal = fitnessGoal
            )

            // A changed weight keeps the caller's new timestamp (a weigh-in logged for an earlier
            // day); the stored one still on the profile means the change happens now.
            val updatedProfile = profile.copy(
                previousWeightKg = previousWeight,
                weightUpdatedAt = if (hasWeightChanged) {
                    profile.weightUpdatedAt?.takeIf { it != existing?.weightUpdatedAt } ?: System.currentTimeMillis()
                } else profile.weightUpdatedAt,
                nutritionGoal = nutritionGoal
            )

            // getOrThrow sends a failed save to the catch, so no weight log is written for a
            // profile that was not saved; a failed weight log fails the update too.
            saveUserProfile(updatedProfile).getOrThrow()

            // The log uses the same timestamp saved on the profile, so the profile and its newest
            // history entry agree.
            if (hasWeightChanged) {
                addWeightLog(updatedProfile.uid, updatedProfile.weightKg, updatedProfile.weightUpdatedAt ?: System.currentTimeMillis()).getOrThrow()
            }

            Result.success(updatedProfile)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * Logging an older weigh-in only adds history: with today's 70 kg already logged, a 69 kg
     * entry for yesterday has the smaller timestamp, so the given profile is returned unchanged.
     */
    suspend fun logWeight(
        profile: UserProfile,
        weight: Double,
        timestamp: Long
    ): Result<UserProfile> {
        return try {
            addWeightLog(profile.uid, weight, timestamp).getOrThrow()

            // A failed history read counts as empty, which leaves latest null and makes the new
            // weight current.
            val history = getWeightHistory(profile.uid).getOrNull().orEmpty()
            val latest = history.maxByOrNull { it.timestamp }

            // The log was just written, so when the read succeeds latest is at least as recent as
            // this timestamp and the check passes only for the newest entry.
            val shouldUpdateCurrentWeight = latest == null || timestamp >= latest.timestamp
            val updatedProfile = if (shouldUpdateCurrentWeight) {
                updateProfile(
                    profile.copy(
                        weightKg = weight,
                        weightUpdatedAt = timestamp
                    )
                )
            } else {
                Result.success(profile)
            }
            updatedProfile
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * Writes one entry only for a user with no history and a positive weight; a failed history
     * read also counts as empty, and the write's Result is not returned.
     */
    suspend fun ensureSeedWeightLog(profile: UserProfile) {
        val history = getWeightHistory(profile.uid).getOrNull().orEmpty()
        if (history.isEmpty() && profile.weightKg > 0.0) {
            // The baseline is dated when the weight was last set, or the profile's creation time
            // when that is unknown.
            val baselineTimestamp = profile.weightUpdatedAt ?: profile.createdAt
            addWeightLog(profile.uid, profile.weightKg, baselineTimestamp)
        }
    }


    /**
     * Missing or non-numeric fields give the fallback.
     */
    private fun DocumentSnapshot.readDouble(field: String, fallback: Double): Double =
        (get(field) as? Number)?.toDouble() ?: fallback

    /**
     * Writes the goal's fields under fixed names, so the embedded map and the subcollection
     * document share one layout that getUserProfile reads back as a NutritionGoal.
     */
    private fun goalToMap(goal: NutritionGoal): Map<String, Any> = mapOf(
        "bmr" to goal.bmr,
        "tdee" to goal.tdee,
        "targetCalories" to goal.targetCalories,
        "proteinGrams" to goal.proteinGrams,
        "carbsGrams" to goal.carbsGrams,
        "fatsGrams" to goal.fatsGrams,
        "waterLiters" to goal.waterLiters,
        "activityLevel" to goal.activityLevel,
        "fitnessGoal" to goal.fitnessGoal,
        "updatedAt" to goal.updatedAt
    )
}
