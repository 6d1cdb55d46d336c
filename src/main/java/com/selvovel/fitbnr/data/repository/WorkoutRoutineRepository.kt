/*
 * Stores a user's workout routines and active AI program. It keeps per-user JSON copies in
 * SharedPreferences and mirrors writes to Firestore under users/{uid}. Every write goes to the
 * local store first and then to Firestore inside runCatching, so a failed network call leaves the
 * local change in place and is not reported to the caller. getAllRoutines reconciles the two
 * sides: it uploads local routines that Firestore lacks and, when the fetch returns documents,
 * rewrites the local cache from them. Custom routines pass through encodeRoutineArray and
 * decodeRoutineArray, while the fixed built-in list is only appended to results and is never
 * stored.
 */
package com.selvovel.fitbnr.data.repository

import android.content.Context
import android.content.SharedPreferences
import com.selvovel.fitbnr.data.model.AiCustomProgram
import com.selvovel.fitbnr.data.model.WorkoutRoutine
import com.selvovel.fitbnr.data.model.WorkoutRoutineExercise
import com.google.firebase.firestore.CollectionReference
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.SetOptions
import kotlinx.coroutines.tasks.await
import org.json.JSONArray
import org.json.JSONObject

/**
 * Custom routines are kept as local JSON and synced with Firestore.
 */
class WorkoutRoutineRepository(
    private val context: Context,
    private val firestore: FirebaseFirestore = FirebaseFirestore.getInstance()
) {
    /**
     * One preferences file holds every user's data, and each key ends with the uid, so
     * custom_routines_<uid> and active_ai_program_<uid> keep accounts apart.
     */
    private val prefs: SharedPreferences = context.getSharedPreferences("fitbnr_workout_routines", Context.MODE_PRIVATE)

    /**
     * Held in the companion object, so the built-in list is created once and shared by every
     * repository instance.
     */
    companion object {
        // Five fixed routines with isCustom false. Each exercise is given positionally as id,
        // exerciseName, exerciseNameAr, assetKey, category, targetSets, targetReps and
        // defaultWeightKg, the same fields decodeRoutineArray fills by name. They are appended
        // after the custom routines in every list this class returns, but are never written to
        // preferences or Firestore.
        val BUILT_IN_ROUTINES = listOf(
            // Push A
            WorkoutRoutine(
                id = "builtin_push_a",
                title = "Push A",
                titleAr = "\u062f\u0641\u0639 \u0623 (\u0635\u062f\u0631 \u00b7 \u0623\u0643\u062a\u0627\u0641 \u00b7 \u062a\u0631\u0627\u064a)",
                badgeCode = "PA",
                accentHex = 0xFF38BDF8,
                isCustom = false,
                exercises = listOf(
                    WorkoutRoutineExercise("pa_1", "Bench Press \u00b7 Barbell", "\u0628\u0646\u0634 \u0628\u0631\u0633 \u00b7 \u0628\u0627\u0631 \u0645\u0633\u062a\u0648\u064a", "bench_barbell", "Chest", 3, 10, 50.0),
                    WorkoutRoutineExercise("pa_2", "Incline Bench Press \u00b7 Dumbbell", "\u0636\u063a\u0637 \u0639\u0627\u0644\u064a \u00b7 \u062f\u0627\u0645\u0628\u0644", "incline_bench_dumbbell", "Chest", 3, 10, 22.0),
                    WorkoutRoutineExercise("pa_3", "Standing Chest Fly \u00b7 Cable", "\u062a\u0641\u062a\u064a\u062d \u0643\u0627\u0628\u0644 \u0648\u0627\u0642\u0641", "cable_crossover", "Chest", 3, 12, 15.0),
                    WorkoutRoutineExercise("pa_4", "Lateral Raise \u00b7 Dumbbell", "\u0631\u0641\u0631\u0641\u0629 \u062c\u0627\u0646\u0628\u064a \u00b7 \u062f\u0627\u0645\u0628\u0644", "lateral_raise", "Shoulders", 3, 12, 10.0),
                    WorkoutRoutineExercise("pa_5", "Shoulder Press \u00b7 Machine", "\u0636\u063a\u0637 \u0643\u062a\u0641 \u00b7 \u062c\u0647\u0627\u0632", "shoulder_press_machine", "Shoulders", 3, 10, 40.0),
                    WorkoutRoutineExercise("pa_6", "Tricep Pushdown \u00b7 Cable", "\u062f\u0641\u0639 \u062a\u0631\u0627\u064a\u0633\u0628\u0633 \u00b7 \u0643\u0627\u0628\u0644", "tricep_pushdown", "Arms", 3, 12, 25.0)
                )
            ),
            // Pull A
            WorkoutRoutine(
                id = "builtin_pull_a",
                title = "Pull A",
                titleAr = "\u0633\u062d\u0628 \u0623 (\u0638\u0647\u0631 \u00b7 \u0643\u062a\u0641 \u062e\u0644\u0641\u064a \u00b7 \u0628\u0627\u064a)",
                badgeCode = "PL",
                accentHex = 0xFF1FD195,
                isCustom = false,
                exercises = listOf(
                    WorkoutRoutineExercise("pl_1", "Lat Pulldown (Wide Grip) \u00b7 Cable", "\u0633\u062d\u0628 \u0639\u0627\u0644\u064a \u0648\u0627\u0633\u0639 \u00b7 \u0643\u0627\u0628\u0644", "lat_pulldown", "Back", 3, 10, 45.0),
                    WorkoutRoutineExercise("pl_2", "Seated Row \u00b7 Cable", "\u0633\u062d\u0628 \u0623\u0631\u0636\u064a \u062c\u0627\u0644\u0633 \u00b7 \u0643\u0627\u0628\u0644", "seated_cable_row", "Back", 3, 10, 45.0),
                    WorkoutRoutineExercise("pl_3", "Bent Over Row \u00b7 Barbell", "\u062a\u062c\u062f\u064a\u0641 \u0628\u0627\u0644\u0628\u0627\u0631 \u0645\u0646\u062d\u0646\u064a", "barbell_row", "Back", 3, 10, 50.0),
                    WorkoutRoutineExercise("pl_4", "Face Pull \u00b7 Cable", "\u0633\u062d\u0628 \u0644\u0644\u0648\u062c\u0647 (\u0643\u062a\u0641 \u062e\u0644\u0641\u064a)", "face_pull", "Shoulders", 3, 15, 20.0),
                    WorkoutRoutineExercise("pl_5", "Bicep Curl \u00b7 Dumbbell", "\u062a\u0628\u0627\u062f\u0644 \u0628\u0627\u064a\u0633\u0628\u0633 \u00b7 \u062f\u0627\u0645\u0628\u0644", "dumbbell_curl", "Arms", 3, 12, 12.0),
                    WorkoutRoutineExercise("pl_6", "Hammer Curl \u00b7 Dumbbell", "\u0647\u0627\u0645\u0631 \u0628\u0627\u064a\u0633\u0628\u0633 \u00b7 \u062f\u0627\u0645\u0628\u0644", "hammer_curl", "Arms", 3, 12, 14.0)
                )
            ),
            // Legs & Power
            WorkoutRoutine(
                id = "builtin_legs",
                title = "Legs & Power",
                titleAr = "\u0623\u0631\u062c\u0644 \u0643\u0627\u0645\u0644 (\u0642\u0648\u0629 \u0648\u062d\u062c\u0645)",
                badgeCode = "LG",
                accentHex = 0xFFF59E0B,
                isCustom = false,
                exercises = listOf(
                    WorkoutRoutineExercise("lg_1", "Squat \u00b7 Barbell", "\u0633\u0643\u0648\u0627\u062a \u062e\u0644\u0641\u064a \u00b7 \u0628\u0627\u0631", "barbell_squat", "Legs", 4, 8, 70.0),
                    WorkoutRoutineExercise("lg_2", "Romanian Deadlift \u00b7 Barbell", "\u062f\u064a\u062f\u0644\u0641\u062a \u0631\u0648\u0645\u0627\u0646\u064a \u00b7 \u0628\u0627\u0631", "romanian_deadlift", "Legs", 3, 10, 60.0),
                    WorkoutRoutineExercise("lg_3", "Leg Press 45\u00b0 \u00b7 Machine", "\u062f\u0641\u0639 \u0623\u0631\u062c\u0644 45\u00b0 \u00b7 \u062c\u0647\u0627\u0632", "leg_press", "Legs", 3, 12, 120.0),
                    WorkoutRoutineExercise("lg_4", "Leg Extension \u00b7 Machine", "\u0631\u0641\u0631\u0641\u0629 \u0623\u0645\u0627\u0645\u064a \u0623\u0631\u062c\u0644 \u00b7 \u062c\u0647\u0627\u0632", "leg_extension", "Legs", 3, 12, 40.0),
                    WorkoutRoutineExercise("lg_5", "Seated Leg Curl \u00b7 Machine", "\u062b\u0646\u064a \u062e\u0644\u0641\u064a \u0623\u0631\u062c\u0644 \u062c\u0627\u0644\u0633", "seated_leg_curl", "Legs", 3, 12, 35.0),
                    WorkoutRoutineExercise("lg_6", "Standing Calf Raise \u00b7 Machine", "\u0633\u0645\u0627\u0646\u0629 \u0648\u0627\u0642\u0641 \u00b7 \u062c\u0647\u0627\u0632", "calf_raise", "Legs", 4, 15, 45.0)
                )
            ),
            // Upper (Pull + Push combo)
            WorkoutRoutine(
                id = "builtin_upper",
                title = "Upper",
                titleAr = "\u0627\u0644\u062c\u0632\u0621 \u0627\u0644\u0639\u0644\u0648\u064a \u0643\u0627\u0645\u0644",
                badgeCode = "UP",
                accentHex = 0xFF10B981,
                isCustom = false,
                exercises = listOf(
                    WorkoutRoutineExercise("up_1", "Lat Pulldown (Reverse Grip) \u00b7 Cable", "\u0633\u062d\u0628 \u0639\u0627\u0644\u064a \u0645\u0639\u0643\u0648\u0633 \u00b7 \u0643\u0627\u0628\u0644", "lat_pulldown_supinated", "Back", 3, 10, 45.0),
                    WorkoutRoutineExercise("up_2", "Bench Press \u00b7 Barbell", "\u0628\u0646\u0634 \u0628\u0631\u0633 \u00b7 \u0628\u0627\u0631", "bench_barbell", "Chest", 3, 8, 60.0),
                    WorkoutRoutineExercise("up_3", "Single Arm Lateral Raise \u00b7 Cable", "\u0631\u0641\u0631\u0641\u0629 \u062c\u0627\u0646\u0628\u064a \u0630\u0631\u0627\u0639 \u0648\u0627\u062d\u062f \u00b7 \u0643\u0627\u0628\u0644", "cable_lateral_raise", "Shoulders", 3, 12, 7.5),
                    WorkoutRoutineExercise("up_4", "Single Arm Row \u00b7 Dumbbell", "\u0633\u062d\u0628 \u0645\u0646\u0634\u0627\u0631 \u00b7 \u062f\u0627\u0645\u0628\u0644", "single_arm_db_row", "Back", 3, 10, 24.0),
                    WorkoutRoutineExercise("up_5", "Overhead Press \u00b7 Barbell", "\u0636\u063a\u0637 \u0643\u062a\u0641 \u0623\u0645\u0627\u0645\u064a \u00b7 \u0628\u0627\u0631", "ohp_barbell", "Shoulders", 3, 10, 35.0),
                    WorkoutRoutineExercise("up_6", "Preacher Curl \u00b7 EZ Bar", "\u0644\u0627\u0631\u064a \u0633\u0643\u0648\u062a \u0628\u0627\u064a\u0633\u0628\u0633", "preacher_curl", "Arms", 3, 12, 25.0)
                )
            ),
            // Arms & Core
            WorkoutRoutine(
                id = "builtin_arms_core",
                title = "Arms & Core",
                titleAr = "\u0623\u0630\u0631\u0639 \u0648\u0628\u0637\u0646 \u0648\u0644\u064a\u0627\u0642\u0629",
                badgeCode = "AC",
                accentHex = 0xFFA78BFA,
                isCustom = false,
                exercises = listOf(
                    WorkoutRoutineExercise("ac_1", "Bicep Curl \u00b7 Cable", "\u0628\u0627\u064a\u0633\u0628\u0633 \u0643\u0627\u0628\u0644 \u0645\u0633\u062a\u0642\u064a\u0645", "cable_curl", "Arms", 3, 12, 20.0),
                    WorkoutRoutineExercise("ac_2", "Tricep Rope Pushdown \u00b7 Cable", "\u062f\u0641\u0639 \u062a\u0631\u0627\u064a\u0633\u0628\u0633 \u0628\u0627\u0644\u062d\u0628\u0644", "tricep_rope", "Arms", 3, 12, 22.5),
                    WorkoutRoutineExercise("ac_3", "Overhead Tricep Extension \u00b7 Cable", "\u062a\u0631\u0627\u064a\u0633\u0628\u0633 \u0641\u0648\u0642 \u0627\u0644\u0631\u0623\u0633 \u00b7 \u0643\u0627\u0628\u0644", "overhead_tricep", "Arms", 3, 12, 20.0),
                    WorkoutRoutineExercise("ac_4", "Hanging Leg Raise", "\u0631\u0641\u0639 \u0627\u0644\u0623\u0631\u062c\u0644 \u0645\u0639\u0644\u0642 (\u0628\u0637\u0646 \u0633\u0641\u0644\u064a)", "hanging_leg_raise", "Core", 3, 12, 0.0),
                    WorkoutRoutineExercise("ac_5", "Plank Hold", "\u0628\u0644\u0627\u0646\u0643 (\u062b\u0628\u0627\u062a \u0628\u0627\u0644\u062b\u0648\u0627\u0646\u064a)", "plank", "Core", 3, 45, 0.0)
                )
            )
        )
    }

    /**
     * Returns the shared companion list itself rather than a new list.
     */
    fun getBuiltInRoutines(): List<WorkoutRoutine> = BUILT_IN_ROUTINES

    /**
     * Resolves users/{uid}/workoutRoutines. Every routine document there uses the routine id as
     * its document id, which is what lets set with merge and delete target one routine.
     */
    private fun routineCollection(uid: String): CollectionReference =
        firestore.collection("users").document(uid).collection("workoutRoutines")

    /**
     * With no stored string, returns an empty list without parsing anything.
     */
    fun loadLocalCustomRoutines(uid: String): List<WorkoutRoutine> {
        val raw = prefs.getString("custom_routines_$uid", null) ?: return emptyList()
        // If the text is not valid JSON or its top level is not an array, JSONArray throws;
        // runCatching turns that into an empty list instead of an exception.
        return runCatching { decodeRoutineArray(JSONArray(raw)) }.getOrDefault(emptyList())
    }

    private fun saveLocalCustomRoutines(uid: String, routines: List<WorkoutRoutine>) {
        // apply() updates the in-memory preferences at once and writes to disk asynchronously, so
        // a later load in this process already sees the new list.
        prefs.edit().putString("custom_routines_$uid", encodeRoutineArray(routines).toString()).apply()
    }

    /**
     * Reads only the local copy under active_ai_program_<uid>; Firestore is not consulted here.
     */
    fun loadActiveAiProgram(uid: String): AiCustomProgram? {
        val raw = prefs.getString("active_ai_program_$uid", null) ?: return null
        return AiCustomProgram.fromJson(raw)
    }

    /**
     * Saves locally first, then merges the program into users/{uid}/aiPrograms/{program.id}. A
     * Firestore failure is swallowed, and the argument is returned unchanged either way.
     */
    suspend fun saveActiveAiProgram(uid: String, program: AiCustomProgram): AiCustomProgram {
        prefs.edit().putString("active_ai_program_$uid", program.toJson()).apply()
        runCatching {
            firestore.collection("users").document(uid).collection("aiPrograms")
                .document(program.id).set(program, SetOptions.merge()).await()
        }
        return program
    }

    /**
     * Removes only the local key; nothing is deleted in Firestore.
     */
    suspend fun deleteActiveAiProgram(uid: String) {
        prefs.edit().remove("active_ai_program_$uid").apply()
    }

    suspend fun getAllRoutines(uid: String): List<WorkoutRoutine> {
        val local = loadLocalCustomRoutines(uid)
        // remote is null when the fetch or the mapping throws, and the code below treats this
        // differently from an empty list: null skips uploading, while an empty list still uploads
        // every local routine.
        val remote = runCatching {
            routineCollection(uid).get().await()
                .documents
                .mapNotNull { doc -> doc.toObject(WorkoutRoutine::class.java) }
                .sortedByDescending { it.createdAt }
        }.getOrNull()

        // Remote reachable: upload the local routines it lacks (all of them when it is empty), such
        // as one saved while offline.
        val unsynced = remote?.let { fetched -> local.filter { routine -> fetched.none { it.id == routine.id } } }.orEmpty()
        // Each upload is tried on its own and its failure is ignored, so one failing routine does
        // not stop the rest. A routine whose upload failed is tried again on the next call,
        // because Firestore still lacks its id.
        unsynced.forEach { routine ->
            runCatching {
                routineCollection(uid).document(routine.id).set(routine, SetOptions.merge()).await()
            }
        }
        // A successful non-empty fetch replaces the local cache, keeping the routines just
        // uploaded. Documents that fail to map to WorkoutRoutine are skipped, not kept.
        if (!remote.isNullOrEmpty()) {
            // Example: local [A, B] and remote [B2, C], where B2 shares B's id, give unsynced [A]
            // and merged A, B2, C, newest createdAt first. The remote copy replaces local B.
            // sortedByDescending is stable, so on equal createdAt an unsynced routine stays ahead
            // of remote ones.
            val merged = (unsynced + remote).sortedByDescending { it.createdAt }
            // The cache is overwritten only here, after a non-empty fetch, so a failed or empty
            // fetch never wipes local routines.
            saveLocalCustomRoutines(uid, merged)
            return merged + BUILT_IN_ROUTINES
        }
        // Reached when the fetch failed or returned no documents. The cache is left untouched and
        // returned as it was loaded.
        return local + BUILT_IN_ROUTINES
    }

    suspend fun saveCustomRoutine(uid: String, routine: WorkoutRoutine): List<WorkoutRoutine> {
        // A blank titleAr falls back to the English title, so the stored routine always carries
        // some localized title when title is set.
        val arabicTitle = routine.titleAr.ifBlank { routine.title }
        val badge = routine.badgeCode.ifBlank {
            // Example: the title "  push day  extra" trims to "push day  extra", and splitting on
            // single spaces gives push, day, an empty string and extra. The blank entry is
            // dropped, and the first letters of the first two words give "PD". A blank title
            // leaves no words, so the badge falls back to "MY".
            routine.title.trim().split(" ")
                .filter { it.isNotBlank() }
                .take(2)
                .joinToString("") { it.first().uppercase() }
                .ifBlank { "MY" }
        }
        // isCustom is forced true whatever the caller passed, while id, createdAt and exercises
        // are kept from the argument.
        val normalized = routine.copy(
            titleAr = arabicTitle,
            badgeCode = badge,
            isCustom = true
        )
        // Every stored routine with the same id is removed and the saved one is put first. Saving
        // therefore both inserts and updates, and never leaves two entries with that id.
        val updated = loadLocalCustomRoutines(uid).filter { it.id != normalized.id }.let {
            listOf(normalized) + it
        }
        // The local write comes before the network call, so the routine survives a Firestore
        // failure and is uploaded later by getAllRoutines.
        saveLocalCustomRoutines(uid, updated)
        runCatching {
            routineCollection(uid).document(normalized.id).set(normalized, SetOptions.merge()).await()
        }
        // The caller gets the new custom list followed by the built-ins, the same shape
        // getAllRoutines returns.
        return updated + BUILT_IN_ROUTINES
    }

    suspend fun deleteCustomRoutine(uid: String, routineId: String): List<WorkoutRoutine> {
        // An id that is not stored leaves the list unchanged, but it is still rewritten and the
        // remote delete is still attempted.
        val updated = loadLocalCustomRoutines(uid).filter { it.id != routineId }
        saveLocalCustomRoutines(uid, updated)
        // A failure of the Firestore delete is ignored, and the local removal already saved is not
        // undone.
        runCatching { routineCollection(uid).document(routineId).delete().await() }
        return updated + BUILT_IN_ROUTINES
    }

    /**
     * Writes each routine and its exercises as nested JSON objects. The keys must match those read
     * by decodeRoutineArray, or the field silently falls back to its decode default.
     */
    private fun encodeRoutineArray(routines: List<WorkoutRoutine>): JSONArray {
        val arr = JSONArray()
        routines.forEach { r ->
            arr.put(JSONObject().apply {
                put("id", r.id)
                put("title", r.title)
                put("titleAr", r.titleAr)
                put("badgeCode", r.badgeCode)
                put("accentHex", r.accentHex)
                put("isCustom", r.isCustom)
                put("createdAt", r.createdAt)
                put("exercises", JSONArray().apply {
                    r.exercises.forEach { ex ->
                        put(JSONObject().apply {
                            put("id", ex.id)
                            put("exerciseName", ex.exerciseName)
                            put("exerciseNameAr", ex.exerciseNameAr)
                            put("assetKey", ex.assetKey)
                            put("category", ex.category)
                            put("targetSets", ex.targetSets)
                            put("targetReps", ex.targetReps)
                            // org.json rejects a NaN or infinite double with JSONException, and
                            // saveLocalCustomRoutines does not catch it.
                            put("defaultWeightKg", ex.defaultWeightKg)
                        })
                    }
                })
            })
        }
        return arr
    }

    private fun decodeRoutineArray(arr: JSONArray): List<WorkoutRoutine> {
        // Entries that are not JSON objects are skipped, for routines and for exercises alike, so
        // one malformed entry drops only itself.
        return (0 until arr.length()).mapNotNull { i ->
            val o = arr.optJSONObject(i) ?: return@mapNotNull null
            // A routine with no exercises array decodes with an empty exercise list instead of
            // being dropped.
            val exercisesJson = o.optJSONArray("exercises") ?: JSONArray()
            val exercises = (0 until exercisesJson.length()).mapNotNull { ei ->
                val ex = exercisesJson.optJSONObject(ei) ?: return@mapNotNull null
                // Missing numeric fields take fixed defaults: 3 sets, 10 reps, 20.0 kg and
                // category Chest. Missing text fields take optString's default.
                WorkoutRoutineExercise(
                    id = ex.optString("id"),
                    exerciseName = ex.optString("exerciseName"),
                    exerciseNameAr = ex.optString("exerciseNameAr"),
                    assetKey = ex.optString("assetKey"),
                    category = ex.optString("category", "Chest"),
                    targetSets = ex.optInt("targetSets", 3),
                    targetReps = ex.optInt("targetReps", 10),
                    defaultWeightKg = ex.optDouble("defaultWeightKg", 20.0)
                )
            }
            // isCustom is set true for every decoded routine, whatever was stored. A missing
            // createdAt becomes the current time, so such a routine sorts as newest and its value
            // changes on each load until it is saved again.
            WorkoutRoutine(
                id = o.optString("id"),
                title = o.optString("title"),
                titleAr = o.optString("titleAr"),
                badgeCode = o.optString("badgeCode", "MY"),
                accentHex = o.optLong("accentHex", 0xFF1FD195),
                isCustom = true,
                exercises = exercises,
                createdAt = o.optLong("createdAt", System.currentTimeMillis())
            )
        }
    }
}
