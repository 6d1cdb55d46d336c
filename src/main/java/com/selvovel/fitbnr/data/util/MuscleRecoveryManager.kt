/*
 * Flattens every day log's loose workouts and session exercises into timestamped entries, maps
 * each entry to body-map group ids, and then builds one recovery record per group. A keyword found
 * in the exercise's name or asset key wins over its category, and one exercise can count toward
 * several groups. The only state is the constant tables, so calls are independent and can run in
 * any order. Each call reads the clock once, so every group in one result is measured against the
 * same moment.
 */
package com.selvovel.fitbnr.data.util

import com.selvovel.fitbnr.data.model.DailyLog
import com.selvovel.fitbnr.data.model.WorkoutExerciseLog

/**
 * Recovery of each body-map muscle group from the logged workouts and sessions. A group trained
 * h hours ago is h/72 recovered; from 72 h on, and when never trained, it is fully recovered.
 */
object MuscleRecoveryManager {
    /**
     * Serves as the elapsed hours of a never-trained group and as the divisor of the percentage.
     * With integer math the status thresholds fall at 44 h for Recovering and 62 h for Ready, so
     * changing this value moves both.
     */
    const val RECOVERY_HOURS = 72

    /**
     * categoryKeys are only copied into the result. Recovery is computed from the id alone,
     * through the keyword and category tables.
     */
    private class Group(val id: String, val nameEn: String, val nameAr: String, val categoryKeys: List<String>)

    // The ids are the ones the body map draws and hit-tests.
    private val GROUPS = listOf(
        Group("chest", "Chest", "الصدر", listOf("Chest")),
        Group("anterior_delt", "Front Delts", "الكتف الأمامي", listOf("Shoulders", "Chest")),
        Group("lateral_delt", "Side Delts", "الكتف الجانبي", listOf("Shoulders")),
        Group("posterior_delt", "Rear Delts", "الكتف الخلفي", listOf("Shoulders", "Back")),
        Group("biceps", "Biceps", "البايسبس", listOf("Arms", "Back")),
        Group("triceps", "Triceps", "الترايسبس", listOf("Arms", "Chest")),
        Group("forearms", "Forearms", "الساعد", listOf("Arms")),
        Group("abs_core", "Abs & Core", "البطن والجذع", listOf("Core")),
        Group("obliques", "Obliques", "الخواصر", listOf("Core")),
        Group("quads", "Quads", "الفخذ الأمامي", listOf("Legs")),
        Group("hamstrings", "Hamstrings", "الفخذ الخلفي", listOf("Legs")),
        Group("glutes", "Glutes", "الأرداف", listOf("Legs")),
        Group("calves", "Calves", "السمانة", listOf("Legs")),
        Group("lats", "Lats", "الظهر العريض", listOf("Back")),
        Group("upper_back_traps", "Upper Back & Traps", "أعلى الظهر والترابيس", listOf("Back", "Shoulders")),
        Group("lower_back", "Lower Back", "أسفل الظهر", listOf("Back"))
    )

    // Checked in order against the English name and the asset key; the first match decides.
    private val KEYWORD_GROUPS = listOf(
        listOf("leg curl") to listOf("hamstrings"),
        listOf("leg extension", "leg press", "squat", "lunge") to listOf("quads", "glutes"),
        listOf("calf") to listOf("calves"),
        listOf("deadlift") to listOf("hamstrings", "glutes", "lower_back"),
        listOf("glute", "hip thrust", "bridge") to listOf("glutes", "hamstrings"),
        listOf("tricep", "pushdown", "skull") to listOf("triceps"),
        listOf("bench", "chest", "fly", "crossover", "pushup", "push-up", "push up") to listOf("chest", "anterior_delt", "triceps"),
        listOf("dip") to listOf("chest", "triceps"),
        listOf("overhead press", "ohp", "shoulder press", "military") to listOf("anterior_delt", "lateral_delt", "triceps"),
        listOf("lateral raise") to listOf("lateral_delt"),
        listOf("face pull", "rear delt", "reverse fly") to listOf("posterior_delt", "upper_back_traps"),
        listOf("pulldown", "pull-up", "pullup", "chin-up", "chinup") to listOf("lats", "biceps"),
        listOf("row") to listOf("lats", "upper_back_traps", "posterior_delt", "biceps"),
        listOf("shrug") to listOf("upper_back_traps"),
        listOf("hammer") to listOf("biceps", "forearms"),
        listOf("curl") to listOf("biceps"),
        listOf("oblique", "twist", "side plank") to listOf("obliques", "abs_core"),
        listOf("plank", "crunch", "leg raise", "sit-up", "situp") to listOf("abs_core", "obliques"),
        listOf("hyperextension", "back extension") to listOf("lower_back")
    )

    /**
     * This table is the fallback when no keyword matches. An unknown or empty category yields no
     * groups, so that exercise affects no recovery at all.
     */
    private val CATEGORY_GROUPS = mapOf(
        "Chest" to listOf("chest", "anterior_delt", "triceps"),
        "Back" to listOf("lats", "upper_back_traps", "biceps"),
        "Shoulders" to listOf("anterior_delt", "lateral_delt", "posterior_delt"),
        "Arms" to listOf("biceps", "triceps", "forearms"),
        "Legs" to listOf("quads", "hamstrings", "glutes", "calves"),
        "Core" to listOf("abs_core", "obliques")
    )

    /**
     * One trained exercise, with the time its recovery counts from and the date string of the day
     * log that holds it.
     */
    private class Trained(val exercise: WorkoutExerciseLog, val timestamp: Long, val dateStr: String)

    fun calculateMuscleRecovery(logs: List<DailyLog>): List<MuscleGroupRecovery> {
        val now = System.currentTimeMillis()
        // A loose workout counts from its own timestamp. Every exercise of a session counts from
        // the session's endTimeMillis, so all exercises of one session share a single time.
        val trained = logs.flatMap { log ->
            log.workouts.map { Trained(it, it.timestamp, log.dateString) } +
                log.workoutSessions.flatMap { session ->
                    session.exercises.map { Trained(it, session.endTimeMillis, log.dateString) }
                }
        }
        // Each entry is paired with every group it hits and then grouped by id. A deadlift
        // therefore appears in the hamstrings, glutes and lower_back histories.
        val byGroup = trained.flatMap { t -> groupsOf(t.exercise).map { it to t } }
            .groupBy({ it.first }, { it.second })

        // The result always has all 16 groups in GROUPS order, trained or not. The body map can
        // rely on every id being present.
        return GROUPS.map { group ->
            val history = byGroup[group.id].orEmpty().sortedByDescending { it.timestamp }
            // After the newest-first sort this is the latest training; it is null when the group
            // has no history.
            val last = history.firstOrNull()
            // Whole hours, truncated: an exercise done 30 h 59 min ago gives 30 h. A timestamp in
            // the future is clamped to 0 h instead of going negative.
            val hoursElapsed = if (last == null) RECOVERY_HOURS
            else ((now - last.timestamp).coerceAtLeast(0L) / 3_600_000L).toInt()
            // Integer division, then a cap. 36 h gives 3600 / 72 = 50 %, 43 h gives 59 % and 100 h
            // gives 138, which is capped to 100.
            val percent = (hoursElapsed * 100 / RECOVERY_HOURS).coerceAtMost(100)
            // In hours this means Fatigued below 44 h, Recovering from 44 to 61 h and Ready from
            // 62 h. isReadyToTrain below uses the same 85 cut.
            val (statusEn, statusAr) = when {
                percent >= 85 -> "Ready" to "جاهزة"
                percent >= 60 -> "Recovering" to "في طور الاستشفاء"
                else -> "Fatigued" to "مجهدة"
            }
            // A timestamp of 0 and an empty date mark a never-trained group. recentExercises holds
            // every matching entry, newest first, with no age limit.
            MuscleGroupRecovery(
                id = group.id,
                nameEn = group.nameEn,
                nameAr = group.nameAr,
                categoryKeys = group.categoryKeys,
                recoveryPercent = percent,
                hoursElapsed = hoursElapsed,
                hoursRemaining = (RECOVERY_HOURS - hoursElapsed).coerceAtLeast(0),
                lastTrainedTimestamp = last?.timestamp ?: 0L,
                lastTrainedDateStr = last?.dateStr ?: "",
                statusEn = statusEn,
                statusAr = statusAr,
                isReadyToTrain = percent >= 85,
                recentExercises = history.map { t ->
                    val reps = t.exercise.sets.map { it.reps }
                    // Example: reps 8, 10, 8 give "8-10", and all sets at 10 give "10". An
                    // exercise with no sets gives "", a max weight of 0.0 and 0 sets.
                    MuscleTrainedExercise(
                        exerciseName = t.exercise.exerciseName,
                        dateStr = t.dateStr,
                        timestamp = t.timestamp,
                        maxWeightKg = t.exercise.sets.maxOfOrNull { it.weightKg } ?: 0.0,
                        totalSets = t.exercise.sets.size,
                        repsRange = if (reps.isEmpty()) "" else if (reps.min() == reps.max()) "${reps.min()}" else "${reps.min()}-${reps.max()}"
                    )
                }
            )
        }
    }

    /**
     * Matching is by substring, so the order of KEYWORD_GROUPS decides. "Leg Curl" hits "leg curl"
     * before "curl" and goes to hamstrings. "Hammer Curl" hits "hammer" first and goes to biceps
     * and forearms.
     */
    private fun groupsOf(exercise: WorkoutExerciseLog): List<String> {
        // Underscores in the asset key become spaces, so a key such as hip_thrust can match the
        // multi-word keyword "hip thrust".
        val text = "${exercise.exerciseName} ${exercise.assetKey.replace('_', ' ')}".lowercase()
        return KEYWORD_GROUPS.firstOrNull { (words, _) -> words.any { it in text } }?.second
            ?: CATEGORY_GROUPS[exercise.exerciseCategory].orEmpty()
    }
}
