/*
 * Returns the change handler for one set's weight field, which cleans the raw text and publishes a
 * session with only that set's weightText replaced.
 */
package com.selvovel.fitbnr.ui.screens.main

import com.selvovel.fitbnr.data.model.LiveExerciseItem
import com.selvovel.fitbnr.data.model.LiveSessionState
import com.selvovel.fitbnr.data.model.LiveSetRow

fun WeightInputUpdate(
    ex: LiveExerciseItem,
    sIdx: Int,
    setRow: LiveSetRow,
    session: LiveSessionState,
    exIdx: Int,
    onUpdateSession: (LiveSessionState) -> Unit
): (String) -> Unit {
    return { raw ->
        // A decimal comma ("," or the Arabic "٫") counts as the decimal point, so "72,5" stays 72.5.
        val s = raw.replace(',', '.').replace('٫', '.').filter { it.isDigit() || it == '.' }.take(5)
        val updatedSets = ex.sets.toMutableList()
        updatedSets[sIdx] = setRow.copy(weightText = s)
        val updatedExercises = session.exercises.toMutableList()
        updatedExercises[exIdx] = ex.copy(sets = updatedSets)
        onUpdateSession(session.copy(exercises = updatedExercises))
    }
}
