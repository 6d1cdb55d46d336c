/*
 * Returns the change handler for one set's reps field, which publishes a new session with only
 * that set's repsText replaced, built from list copies.
 */
package com.selvovel.fitbnr.ui.screens.main

import com.selvovel.fitbnr.data.model.LiveExerciseItem
import com.selvovel.fitbnr.data.model.LiveSessionState
import com.selvovel.fitbnr.data.model.LiveSetRow

fun RepsInputUpdate(
    ex: LiveExerciseItem,
    sIdx: Int,
    setRow: LiveSetRow,
    session: LiveSessionState,
    exIdx: Int,
    onUpdateSession: (LiveSessionState) -> Unit
): (String) -> Unit {
    return { raw ->
        val s = raw.filter { it.isDigit() }.take(3)
        val updatedSets = ex.sets.toMutableList()
        updatedSets[sIdx] = setRow.copy(repsText = s)
        val updatedExercises = session.exercises.toMutableList()
        updatedExercises[exIdx] = ex.copy(sets = updatedSets)
        onUpdateSession(session.copy(exercises = updatedExercises))
    }
}
