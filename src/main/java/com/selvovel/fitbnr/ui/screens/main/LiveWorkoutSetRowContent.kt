/*
 * Draws one editable set row of a live workout: a one-based set number, a weight field, a reps
 * field, a completion toggle and, when the exercise has more than one set, a remove button. The
 * values shown come from setRow, and each user action goes to a handler object (WeightInputUpdate,
 * RepsInputUpdate, SetCompletionToggle or SetRemoval) built from the same constructor values. Each
 * handler receives onUpdateSession, and the toggle also receives onStartRestTimer, so changes are
 * passed outward rather than kept here. The row holds no state of its own, so the caller must
 * build it again with a new setRow and session before an edit shows on screen.
 */
package com.selvovel.fitbnr.ui.screens.main

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.selvovel.fitbnr.data.model.LiveExerciseItem
import com.selvovel.fitbnr.data.model.LiveSessionState
import com.selvovel.fitbnr.data.model.LiveSetRow
import com.selvovel.fitbnr.ui.theme.DarkBackground as darkBackground
import com.selvovel.fitbnr.ui.theme.DarkBorder as darkBorder
import com.selvovel.fitbnr.ui.theme.SuccessGreen as successGreen
import com.selvovel.fitbnr.ui.theme.TextMuted as textMuted

/**
 * The constructor values are plain properties with no Compose state, so everything Content draws
 * reflects only what this instance was built with.
 */
internal class LiveWorkoutSetRowContent(
    private val sIdx: Int,
    private val rowTextColor: Color,
    private val rowPillBg: Color,
    private val setRow: LiveSetRow,
    private val ex: LiveExerciseItem,
    private val session: LiveSessionState,
    private val exIdx: Int,
    private val onUpdateSession: (LiveSessionState) -> Unit,
    private val onStartRestTimer: (Int) -> Unit
) {
    /**
     * Lays out the row's parts left to right in one Row, and reads every displayed value from
     * setRow and ex each time it recomposes.
     */
    @Composable
    fun Content() {
        Row(
            Modifier.padding(horizontal = 10.dp, vertical = 8.dp),
            horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically
        ) {
            // Shows sIdx as a one-based number, so an sIdx of 0 reads as 1. The fixed 26.dp width
            // makes each weight pill start at the same horizontal offset whether the number has
            // one digit or two.
            Text("${sIdx + 1}", color = rowTextColor,
                fontSize = 14.sp, fontWeight = FontWeight.Black, modifier = Modifier.width(26.dp))
            // Weight pill
            Box(
                Modifier
                    .width(76.dp).height(38.dp).clip(RoundedCornerShape(10.dp))
                    .background(rowPillBg).padding(horizontal = 4.dp),
                contentAlignment = Alignment.Center
            ) {
                // The Decimal keyboard is only a hint for the input type; nothing here filters the
                // text before it reaches the handler. The handler is wrapped in remember keyed on
                // every value it is built from, so one instance is reused across recompositions,
                // and a new one is made as soon as any key changes, which keeps it from acting on
                // an old session or setRow.
                BasicTextField(
                    value = setRow.weightText, onValueChange = remember(ex, sIdx, setRow, session, exIdx, onUpdateSession) {
                        WeightInputUpdate(ex, sIdx, setRow, session, exIdx, onUpdateSession)
                    },
                    textStyle = TextStyle(color = rowTextColor, fontSize = 15.sp, fontWeight = FontWeight.Black, textAlign = TextAlign.Center),
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
                    singleLine = true, cursorBrush = SolidColor(rowTextColor),
                    modifier = Modifier.fillMaxWidth()
                )
            }
            Spacer(Modifier.width(8.dp))

            // Reps pill
            Box(
                Modifier
                    .width(66.dp).height(38.dp).clip(RoundedCornerShape(10.dp))
                    .background(rowPillBg).padding(horizontal = 4.dp),
                contentAlignment = Alignment.Center
            ) {
                // Uses the same pattern as the weight field, with the Number keyboard and
                // RepsInputUpdate. Its remember keys match the weight field's keys, so both
                // handlers are rebuilt together.
                BasicTextField(
                    value = setRow.repsText, onValueChange = remember(ex, sIdx, setRow, session, exIdx, onUpdateSession) {
                        RepsInputUpdate(ex, sIdx, setRow, session, exIdx, onUpdateSession)
                    },
                    textStyle = TextStyle(color = rowTextColor, fontSize = 15.sp, fontWeight = FontWeight.Black, textAlign = TextAlign.Center),
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                    singleLine = true, cursorBrush = SolidColor(rowTextColor),
                    modifier = Modifier.fillMaxWidth()
                )
            }
            // This spacer takes all the leftover width, which pushes the toggle and the remove
            // button to the right edge of the row.
            Spacer(Modifier.weight(1f))

            // Complete toggle: dark circle = pending, white circle with green check = done
            Box(
                Modifier.size(32.dp).clip(CircleShape)
                    .background(if (setRow.isCompleted) Color.White else darkBackground)
                    .border(1.8.dp, if (setRow.isCompleted) Color.White else darkBorder, CircleShape)
                    .clickable(onClick = remember(setRow, ex, sIdx, session, exIdx, onUpdateSession, onStartRestTimer) {
                        // Its remember keys also include onStartRestTimer, because this is the
                        // only handler in the row that receives the rest timer callback.
                        SetCompletionToggle(
                            setRow,
                            ex,
                            sIdx,
                            session,
                            exIdx,
                            onUpdateSession,
                            onStartRestTimer
                        )
                    }),
                contentAlignment = Alignment.Center
            ) {
                // The tint follows the same isCompleted flag as the circle: a green check on white
                // when the set is done, and a faint muted check on the dark circle when it is
                // pending.
                Icon(
                    Icons.Default.Check, "Complete set", modifier = Modifier.size(17.dp),
                    tint = if (setRow.isCompleted) successGreen else textMuted.copy(alpha = 0.35f)
                )
            }

            // Remove set button (hidden when only 1 set remains)
            if (ex.sets.size > 1) {
                // The gap sits inside the condition, so no empty space is left behind when the
                // button is hidden.
                Spacer(Modifier.width(4.dp))
                // SetRemoval takes sIdx last, unlike the other handlers, and its remember keys
                // leave out setRow because setRow is not passed to it. With two sets in ex.sets
                // the button shows; with one set it is hidden, so this row never calls the handler
                // on a lone set.
                IconButton(
                    onClick = remember(ex, sIdx, session, exIdx, onUpdateSession) {
                        SetRemoval(ex, session, exIdx, onUpdateSession, sIdx)
                    },
                    modifier = Modifier.size(24.dp)
                ) {
                    Icon(
                        Icons.Default.Close, "Remove set", tint = rowTextColor.copy(alpha = 0.5f),
                        modifier = Modifier.size(13.dp)
                    )
                }
            }
        }
    }

}
