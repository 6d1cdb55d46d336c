/*
 * Draws the body of one live-workout exercise card: a progressive-overload hint computed from past
 * logs, a column header, one row per set, and an add-set button. LiveExerciseCardContent takes all
 * its inputs in the constructor and draws them when invoked. Each set row's content is handed to
 * LiveWorkoutSetRowContent along with the same session, index and callbacks. The add-set action
 * builds a new LiveSessionState copy and passes it to onUpdateSession instead of changing the
 * session it holds. nextExIdx and nextSetIdx are only read here, to mark which set comes next.
 */
package com.selvovel.fitbnr.ui.screens.main

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.selvovel.fitbnr.data.model.DailyLog
import com.selvovel.fitbnr.data.model.LiveExerciseItem
import com.selvovel.fitbnr.data.model.LiveSessionState
import com.selvovel.fitbnr.data.model.LiveSetRow
import com.selvovel.fitbnr.data.util.ProgressiveOverloadManager
import com.selvovel.fitbnr.ui.theme.DarkBackground
import com.selvovel.fitbnr.ui.theme.DarkBorder
import com.selvovel.fitbnr.ui.theme.DarkSurfaceElevated
import com.selvovel.fitbnr.ui.theme.NeonCyan
import com.selvovel.fitbnr.ui.theme.NeonLime
import com.selvovel.fitbnr.ui.theme.SuccessGreen
import com.selvovel.fitbnr.ui.theme.TextMuted
import com.selvovel.fitbnr.ui.theme.TextPrimary

import kotlin.jvm.internal.Ref

/**
 * item is expected to be the entry at session.exercises[exIdx], because the add-set handler
 * overwrites that slot with a copy of item. nextExIdx and nextSetIdx are plain Ref.IntRef holders,
 * not Compose state, so changing their element does not redraw the card by itself; the new values
 * show on the next recomposition.
 */
internal class LiveExerciseCardContent(
    private val item: LiveExerciseItem,
    private val historyLogs: List<DailyLog>,
    private val session: LiveSessionState,
    private val exIdx: Int,
    private val onUpdateSession: (LiveSessionState) -> Unit,
    private val isAr: Boolean,
    private val nextExIdx: Ref.IntRef,
    private val nextSetIdx: Ref.IntRef,
    private val onStartRestTimer: (Int) -> Unit
) {

    /**
     * As an operator, invoke lets the caller draw the card with call syntax on an instance.
     */
    @Composable
    operator fun invoke(
        scope: AnimatedVisibilityScope
    ) {
        Column(
            Modifier
                .fillMaxWidth()
                .padding(top = 12.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // Compares the first set with an entered weight against the logged history.
            val comparison = remember(item.name, item.sets, historyLogs) {
                // A set counts if its weight text is not blank, and its reps are read from that
                // same set. For example, with weights "" and "60" and reps "10" and "8", the
                // second set is used, giving w = 60.0 and r = 8.
                val bestSet = item.sets.firstOrNull { set -> set.weightText.isNotBlank() }
                // If no set has a weight, or the text fails to parse (such as "60kg"), the weight
                // falls back to 0.0. The reps are parsed separately and fall back to 0.
                val w = bestSet?.weightText?.toDoubleOrNull() ?: 0.0
                val r = bestSet?.repsText?.toIntOrNull() ?: 0
                
                ProgressiveOverloadManager.evaluateOverload(
                    exerciseName = item.name,
                    assetKey = item.assetKey,
                    currentWeightKg = w,
                    currentReps = r,
                    pastLogs = historyLogs
                )
            }

            // A null result means there is nothing to show, so no hint box is drawn.
            if (comparison != null) {
                // A weight PR uses lime and any other result uses cyan. The same color is drawn at
                // 15% alpha for the fill and 40% for the border.
                val bgColor = if (comparison.isWeightPR) NeonLime else NeonCyan
                Surface(
                    modifier = Modifier.fillMaxWidth().padding(bottom = 4.dp),
                    shape = RoundedCornerShape(10.dp),
                    color = bgColor.copy(alpha = 0.15f),
                    border = BorderStroke(1.dp, bgColor.copy(alpha = 0.4f))
                ) {
                    OverloadHint(comparison, isAr)
                }
            }

            if (item.sets.isNotEmpty()) {
                // The fixed widths (36, 76, 8 and 66 dp) and the flexible spacer line the headings
                // up with the columns that the set rows draw.
                Row(
                    Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 14.dp, vertical = 4.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        if (isAr) "جولة" else "SET",
                        Modifier.width(36.dp),
                        color = TextMuted,
                        fontSize = 10.sp,
                        fontWeight = FontWeight.Bold
                    )
                    Text(
                        if (isAr) "كغ (KG)" else "KG",
                        Modifier.width(76.dp),
                        color = TextMuted,
                        fontSize = 10.sp,
                        fontWeight = FontWeight.Bold,
                        textAlign = TextAlign.Center
                    )
                    Spacer(Modifier.width(8.dp))
                    Text(
                        if (isAr) "تكرار" else "REPS",
                        Modifier.width(66.dp),
                        color = TextMuted,
                        fontSize = 10.sp,
                        fontWeight = FontWeight.Bold,
                        textAlign = TextAlign.Center
                    )
                    Spacer(Modifier.weight(1f))
                    Text(
                        "✓",
                        Modifier.width(32.dp),
                        color = TextMuted,
                        fontSize = 11.sp,
                        fontWeight = FontWeight.Bold,
                        textAlign = TextAlign.Center
                    )
                    if (item.sets.size > 1) {
                        Spacer(Modifier.width(28.dp))
                    }
                }
            }

            item.sets.forEachIndexed { setIdx, set ->
                val isHighlighted = exIdx == nextExIdx.element && setIdx == nextSetIdx.element
                val bgColor = if (set.isCompleted) SuccessGreen else DarkSurfaceElevated
                val textColor = if (set.isCompleted) Color.White else TextPrimary
                val inputBgColor =
                    if (set.isCompleted) Color.White.copy(alpha = 0.22f) else DarkBackground

                Row(
                    Modifier.fillMaxWidth(),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    if (isHighlighted) {
                        Icon(
                            Icons.Default.PlayArrow,
                            null,
                            Modifier.size(14.dp),
                            tint = SuccessGreen
                        )
                    } else {
                        // This 14 dp gap matches the icon's width, so rows with and without the
                        // arrow stay aligned.
                        Spacer(Modifier.width(14.dp))
                    }
                    Surface(
                        modifier = Modifier.weight(1f),
                        shape = RoundedCornerShape(14.dp),
                        color = bgColor,
                        border = BorderStroke(
                            1.dp,
                            if (set.isCompleted) SuccessGreen
                            else if (isHighlighted) NeonLime.copy(alpha = 0.65f)
                            else DarkBorder
                        )
                    ) {
                        LiveWorkoutSetRowContent(
                            sIdx = setIdx,
                            rowTextColor = textColor,
                            rowPillBg = inputBgColor,
                            setRow = set,
                            ex = item,
                            session = session,
                            exIdx = exIdx,
                            onUpdateSession = onUpdateSession,
                            onStartRestTimer = onStartRestTimer
                        ).Content()
                    }
                }
            }

            Surface(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 14.dp)
                    .clickable {
                        // The new set copies the last set's weight and reps text, or empty strings
                        // when the list is empty. For example, a last set of "60"/"8" adds another
                        // "60"/"8" row.
                        val updatedSets = item.sets.toMutableList().apply {
                            add(
                                LiveSetRow(
                                    weightText = item.sets.lastOrNull()?.weightText ?: "",
                                    repsText = item.sets.lastOrNull()?.repsText ?: ""
                                )
                            )
                        }
                        // exIdx must be a valid index into session.exercises; otherwise the
                        // indexed assignment throws.
                        val updatedExercises = session.exercises.toMutableList()
                        updatedExercises[exIdx] = item.copy(sets = updatedSets)
                        // The new row only appears once the caller recomposes this card with the
                        // updated item.
                        onUpdateSession(session.copy(exercises = updatedExercises))
                    },
                shape = RoundedCornerShape(12.dp),
                color = DarkSurfaceElevated,
                border = BorderStroke(1.dp, DarkBorder)
            ) {
                AddSetLabel(isAr)()
            }
        }
    }
}
