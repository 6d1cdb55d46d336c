package com.selvovel.fitbnr.sensor

/**
 * Snapshot of the user's daily step counter state.
 *
 * [stepsToday] resets at midnight automatically — the manager persists a start-of-day
 * offset via the raw hardware TYPE_STEP_COUNTER reading.
 */
data class StepData(
    val stepsToday: Int = 0,
    val stepGoal: Int = 10_000,
    val caloriesBurned: Double = 0.0,
    val distanceKm: Double = 0.0,
    val activeMinutes: Int = 0,
    val isSensorAvailable: Boolean = true,
    val isListening: Boolean = false,
    val hasPermission: Boolean = true
) {
    /** Progress 0.0–1.0 toward the daily goal */
    val progress: Float
        get() = (stepsToday.toFloat() / stepGoal.coerceAtLeast(1)).coerceIn(0f, 1f)

    /** Steps remaining to hit the goal (0 if already reached) */
    val remainingSteps: Int
        get() = (stepGoal - stepsToday).coerceAtLeast(0)
}
