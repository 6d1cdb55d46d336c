/*
 * Renders the exercise log at a given list index as a card, wiring its delete callback to that
 * log.
 */
package com.selvovel.fitbnr.ui.screens.main

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.selvovel.fitbnr.data.model.WorkoutExerciseLog
import com.selvovel.fitbnr.ui.components.WorkoutExerciseItemCard

internal class WorkoutHubExerciseItem(
    private val items: List<WorkoutExerciseLog>,
    private val isAr: Boolean,
    private val onDeleteWorkout: (String) -> Unit,
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(
        scope: LazyItemScope,
        index: Int,
    ) {
        // The index must lie within items, or the list access throws.
        val workout = items[index]
        // Pairs the delete callback with this particular log before handing it to the card.
        WorkoutExerciseItemCard(
            log = workout,
            isAr = isAr,
            onDelete = DeleteWorkoutAction(onDeleteWorkout, workout),
        )
    }
}
