/*
 * Returns the handler that removes the set at sIdx from an exercise and publishes the new session;
 * removeAt throws IndexOutOfBoundsException if sIdx is outside the captured set list.
 */
package com.selvovel.fitbnr.ui.screens.main

import com.selvovel.fitbnr.data.model.LiveExerciseItem
import com.selvovel.fitbnr.data.model.LiveSessionState

fun SetRemoval(
    ex: LiveExerciseItem,
    session: LiveSessionState,
    exIdx: Int,
    onUpdateSession: (LiveSessionState) -> Unit,
    sIdx: Int
): () -> Unit {
    return {
        val updatedSets = ex.sets.toMutableList()
        updatedSets.removeAt(sIdx)
        val updatedExercises = session.exercises.toMutableList()
        updatedExercises[exIdx] = ex.copy(sets = updatedSets)
        onUpdateSession(session.copy(exercises = updatedExercises))
    }
}
