/*
 * Returns the click handler that appends one set to an exercise and publishes the updated session,
 * rebuilt from the ex and session captured when the handler was created.
 */
package com.selvovel.fitbnr.ui.screens.main

import com.selvovel.fitbnr.data.model.LiveExerciseItem
import com.selvovel.fitbnr.data.model.LiveSessionState
import com.selvovel.fitbnr.data.model.LiveSetRow

fun SetAddition(
    ex: LiveExerciseItem,
    session: LiveSessionState,
    exIdx: Int,
    onUpdateSession: (LiveSessionState) -> Unit
): () -> Unit {
    return {
        // New set starts from the last set's values, or defaults when there is none
        val lastSet = ex.sets.lastOrNull()
        val defaultWeight = lastSet?.weightText ?: "20"
        val defaultReps = lastSet?.repsText ?: "10"

        // Only weight and reps are carried over, and every other LiveSetRow field takes its
        // constructor default.
        val updatedSets = ex.sets + LiveSetRow(
            weightText = defaultWeight,
            repsText = defaultReps
        )
        val updatedExercises = session.exercises.toMutableList()
        updatedExercises[exIdx] = ex.copy(sets = updatedSets)
        onUpdateSession(session.copy(exercises = updatedExercises))
    }
}
