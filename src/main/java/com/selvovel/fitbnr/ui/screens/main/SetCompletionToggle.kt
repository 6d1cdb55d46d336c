/*
 * Returns the check-box handler for one set: it flips isCompleted on the captured setRow and
 * publishes the new session. Only when the set goes from not completed to completed does it call
 * onStartRestTimer with 90.
 */
package com.selvovel.fitbnr.ui.screens.main

import com.selvovel.fitbnr.data.model.LiveExerciseItem
import com.selvovel.fitbnr.data.model.LiveSessionState
import com.selvovel.fitbnr.data.model.LiveSetRow

fun SetCompletionToggle(
    setRow: LiveSetRow,
    ex: LiveExerciseItem,
    sIdx: Int,
    session: LiveSessionState,
    exIdx: Int,
    onUpdateSession: (LiveSessionState) -> Unit,
    onStartRestTimer: (Int) -> Unit
): () -> Unit {
    return {
        // The old value is read first, so the timer check below sees the state before the toggle;
        // unchecking a set starts no timer.
        val completed = setRow.isCompleted
        val updatedSets = ex.sets.toMutableList()
        updatedSets[sIdx] = setRow.copy(isCompleted = !completed)
        val updatedExercises = session.exercises.toMutableList()
        updatedExercises[exIdx] = ex.copy(sets = updatedSets)
        onUpdateSession(session.copy(exercises = updatedExercises))

        // Trigger rest period timer countdown when checking off the set
        if (!completed) {
            onStartRestTimer(90)
        }
    }
}
