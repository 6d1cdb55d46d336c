package com.selvovel.fitbnr.data.util

import com.selvovel.fitbnr.data.model.DailyLog
import com.selvovel.fitbnr.data.model.WorkoutExerciseLog
import kotlin.math.roundToInt

object ProgressiveOverloadManager {

    /**
     * Calculates the Estimated One-Repetition Maximum (e1RM) using the averaged
     * Epley ((1 + reps/30) * weight) and Brzycki (weight * (36 / (37 - reps))) formulas.
     * When reps == 1, the 1RM is the weight lifted.
     */
    fun calculate1RM(weightKg: Double, reps: Int): Double {
        if (weightKg <= 0 || reps <= 0) return 0.0
        if (reps == 1) return weightKg

        // Epley equation
        val epley = weightKg * (1.0 + (reps.toDouble() / 30.0))
        
        // Brzycki equation (safe for reps < 37)
        val brzycki = if (reps < 37) {
            // The denominator stays positive only below 37 reps; beyond that the average equals
            // Epley. For example, 100 kg x 10 gives Epley 133.33 and Brzycki 133.33, returning
            // 133.3.
            weightKg * (36.0 / (37.0 - reps.toDouble()))
        } else {
            epley
        }

        val rawAvg = (epley + brzycki) / 2.0
        // Round to one decimal place (e.g. 120.44 -> 120.4)
        return (rawAvg * 10).roundToInt().toDouble() / 10.0
    }

    /**
     * Returns a table of standard RPE and percentage breakdown calculated from a 1RM baseline.
     */
    fun get1RmPercentages(oneRmKg: Double): List<OneRmPercentageRow> {
        if (oneRmKg <= 0) return emptyList()

        // Each weight rounds to the nearest 0.5 kg: 133.3 x 0.90 = 119.97, doubled and rounded to
        // 240, then halved to 120.0.
        return listOf(
            OneRmPercentageRow(
                percentage = 100,
                weightKg = (oneRmKg * 1.0 * 2).roundToInt().toDouble() / 2.0,
                targetRepsRange = "1",
                trainingFocusEn = "Maximal Strength & Neural Drive",
                trainingFocusAr = "القوة القصوى وتجنيد الأعصاب"
            ),
            OneRmPercentageRow(
                percentage = 90,
                weightKg = (oneRmKg * 0.90 * 2).roundToInt().toDouble() / 2.0,
                targetRepsRange = "3 - 4",
                trainingFocusEn = "Heavy Strength & Power",
                trainingFocusAr = "بناء القوة والانفجارية"
            ),
            OneRmPercentageRow(
                percentage = 85,
                weightKg = (oneRmKg * 0.85 * 2).roundToInt().toDouble() / 2.0,
                targetRepsRange = "5 - 6",
                trainingFocusEn = "Strength-Hypertrophy Baseline",
                trainingFocusAr = "القوة والضخامة العضلية"
            ),
            OneRmPercentageRow(
                percentage = 75,
                weightKg = (oneRmKg * 0.75 * 2).roundToInt().toDouble() / 2.0,
                targetRepsRange = "8 - 10",
                trainingFocusEn = "Optimal Muscle Hypertrophy",
                trainingFocusAr = "الضخامة والبناء العضلي المثالي"
            ),
            OneRmPercentageRow(
                percentage = 70,
                weightKg = (oneRmKg * 0.70 * 2).roundToInt().toDouble() / 2.0,
                targetRepsRange = "10 - 12",
                trainingFocusEn = "Hypertrophy & Pump",
                trainingFocusAr = "الضخ العضلي والشكل الجمالي"
            ),
            OneRmPercentageRow(
                percentage = 60,
                weightKg = (oneRmKg * 0.60 * 2).roundToInt().toDouble() / 2.0,
                targetRepsRange = "12 - 15+",
                trainingFocusEn = "Muscular Endurance & Metabolic Stress",
                trainingFocusAr = "التحمل العضلي والإجهاد الأيضي"
            )
        )
    }

    /**
     * Scans history logs to find the user's last record of the given exercise.
     * Compares it against current/proposed attempt.
     */
    fun evaluateOverload(
        exerciseName: String,
        assetKey: String,
        currentWeightKg: Double,
        currentReps: Int,
        pastLogs: List<DailyLog>,
        todayDateString: String = ""
    ): OverloadComparison? {
        // A name made only of stripped words normalizes to blank and yields null.
        val searchKey = normalizeName(if (exerciseName.isNotBlank()) exerciseName else assetKey)
        if (searchKey.isBlank()) return null

        // Search past logs in list order, skipping today's log (to find the PREVIOUS workout state)
        for (log in pastLogs) {
            // The first log in list order that has a usable match is returned, so the caller's
            // ordering decides which session counts as previous.
            if (todayDateString.isNotBlank() && log.dateString == todayDateString) continue
            
            // Check both structured sessions and loose exercise logs
            val sessions = mutableListOf<WorkoutExerciseLog>()
            for (session in log.workoutSessions) {
                sessions.addAll(session.exercises)
            }
            sessions.addAll(log.workouts)

            val matchingLog = sessions.firstOrNull { exLog ->
                val logKey = normalizeName(if (exLog.exerciseName.isNotBlank()) exLog.exerciseName else exLog.assetKey)
                // Names match exactly or by substring in either direction, so "bench press" also
                // matches "incline bench press"; only the first matching exercise in this log is
                // used. A name that normalizes to blank matches nothing.
                logKey.isNotBlank() && (logKey == searchKey || logKey.contains(searchKey) || searchKey.contains(logKey))
            }

            if (matchingLog != null && matchingLog.sets.isNotEmpty()) {
                val completedSets = matchingLog.sets.filter { it.isCompleted && it.weightKg > 0 && it.reps > 0 }
                // A match with no completed set of positive weight and reps falls through to the
                // next log.
                if (completedSets.isEmpty()) continue

                // Find best set (heaviest) and total volume
                val bestSet = completedSets.reduce { acc, set ->
                    if (acc.weightKg < set.weightKg) set else acc
                }
                val totalVolume = completedSets.sumOf { it.weightKg * it.reps }

                val currentVolume = currentReps.toDouble() * currentWeightKg
                val deltaWeight = currentWeightKg - bestSet.weightKg
                val deltaReps = currentReps - bestSet.reps
                // One current set is compared with the previous session's best single set: 100 kg
                // x 6 now against sets of 100 kg x 5 gives 600 - 500 = 100.
                val deltaVolume = currentVolume - completedSets.maxOf { it.weightKg * it.reps }

                // Calculate proposed suggestions for progressive overload:
                // If last bestSet reps >= 10, suggest +2.5kg weight at 8 reps. Else suggest +1 rep.
                val suggestedW = if (bestSet.reps >= 10) bestSet.weightKg + 2.5 else bestSet.weightKg
                // For example, 80 kg x 10 suggests 82.5 kg x 8, while 80 kg x 6 suggests 80 kg x
                // 7.
                val suggestedR = if (bestSet.reps >= 10) 8 else bestSet.reps + 1

                return OverloadComparison(
                    exerciseName = exerciseName,
                    previousWeightKg = bestSet.weightKg,
                    previousReps = bestSet.reps,
                    previousVolumeKg = totalVolume,
                    previousDateString = log.dateString,
                    currentWeightKg = currentWeightKg,
                    currentReps = currentReps,
                    currentVolumeKg = currentVolume,
                    deltaWeightKg = deltaWeight,
                    deltaReps = deltaReps,
                    deltaVolumeKg = deltaVolume,
                    isWeightPR = deltaWeight > 0,
                    isVolumePR = deltaVolume > 0,
                    suggestedWeightKg = suggestedW,
                    suggestedReps = suggestedR
                )
            }
        }
        return null
    }

    private fun normalizeName(name: String): String {
        // Lowercasing first makes the equipment-word removal case-insensitive; inner spaces
        // remain, so "Cable Fly" becomes "fly".
        return name.lowercase()
            .replace("·", "")
            .replace("-", "")
            .replace("(", "")
            .replace(")", "")
            .replace("cable", "")
            .replace("dumbbell", "")
            .replace("barbell", "")
            .replace("machine", "")
            .trim()
    }
}
