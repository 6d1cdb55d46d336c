/*
 * Draws one exercise card of a live session as a lazy-list item. The list index is mapped through
 * items to a position in session.exercises, and the completed sets are counted. Both values go,
 * with the other callbacks and state holders, to LiveExerciseItemContent, which is built and
 * invoked inside a rounded Surface. The mutable holders and refs are passed on as the same
 * objects, so any writes the child makes reach their owner.
 */
package com.selvovel.fitbnr.ui.screens.main

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.dp
import com.selvovel.fitbnr.data.model.LiveExerciseItem
import com.selvovel.fitbnr.data.model.LiveSessionState
import com.selvovel.fitbnr.data.model.DailyLog
import com.selvovel.fitbnr.ui.theme.DarkBorder
import com.selvovel.fitbnr.ui.theme.DarkSurface
import com.selvovel.fitbnr.ui.theme.NeonLime
import kotlin.jvm.internal.Ref

internal class ExerciseItemContent(
    private val items: List<Int>,
    private val session: LiveSessionState,
    private val onUpdateSession: (LiveSessionState) -> Unit,
    private val detailExerciseName: MutableState<String?>,
    private val isAr: Boolean,
    private val onOpenFormGuide: (String) -> Unit,
    private val replaceExerciseIdx: MutableState<Int?>,
    private val estimatorExercise: MutableState<Pair<String, Pair<Double, Int>>?>,
    private val historyLogs: List<DailyLog>,
    private val nextExIdx: Ref.IntRef,
    private val nextSetIdx: Ref.IntRef,
    private val onStartRestTimer: (Int) -> Unit,
) {
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        index: Int,
    ) {
        // items holds positions into session.exercises, so index 0 with items = [2, 0] draws
        // exercise 2; an out-of-range value throws.
        val exerciseIdx = items[index]
        val item = session.exercises[exerciseIdx]
        val completedSets =
            item.sets.count { it.isCompleted }
        // Passed to the child as menuExpanded; remember keeps it across recompositions of this
        // item, and it starts false.
        val editExerciseName =
            remember {
                mutableStateOf(
                    false,
                )
            }
        val shape: Shape =
            RoundedCornerShape(18.dp)
        val containerColor = DarkSurface
        val strokeWidth =
            1.dp
        // Highlight the card border once every set of the exercise is done
        val strokeColor =
            if (completedSets == item.sets.size &&
                item.sets.isNotEmpty()
            ) {
                NeonLime.copy(
                    alpha = 0.55f,
                )
            } else {
                DarkBorder
            }
        Surface(
            modifier =
                Modifier.fillMaxWidth(),
            shape = shape,
            color = containerColor,
            border =
                BorderStroke(
                    width = strokeWidth,
                    color = strokeColor,
                ),
        ) {
            // A new child instance is built and called with () on every recomposition of this
            // card.
            LiveExerciseItemContent(
                session = session,
                exIdx = exerciseIdx,
                exercise = item,
                onUpdateSession = onUpdateSession,
                detailExerciseName = detailExerciseName,
                isAr = isAr,
                doneCount = completedSets,
                menuExpanded = editExerciseName,
                onOpenFormGuide = onOpenFormGuide,
                replaceExerciseIdx = replaceExerciseIdx,
                estimatorExercise = estimatorExercise,
                historyLogs = historyLogs,
                nextExIdx = nextExIdx,
                nextSetIdx = nextSetIdx,
                onStartRestTimer = onStartRestTimer,
            )()
        }
    }
}
