/*
 * Renders one exercise inside a live workout session. It has a header row that toggles expansion,
 * opens the exercise detail and shows a done/total count, plus an options menu, with the set rows
 * shown below when expanded. Every edit builds a copied session in which only the exercise at
 * exIdx is replaced, then hands it to onUpdateSession, so the session itself is held by the
 * caller. Menus and dialogs work through MutableState holders shared with the caller:
 * menuExpanded, detailExerciseName, replaceExerciseIdx and estimatorExercise. The nextExIdx and
 * nextSetIdx boxes are only passed on to LiveExerciseCardContent.
 */
package com.selvovel.fitbnr.ui.screens.main

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Calculate
import androidx.compose.material.icons.filled.DeleteOutline
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material.icons.filled.KeyboardArrowUp
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material.icons.filled.PlayCircle
import androidx.compose.material.icons.filled.SwapHoriz
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.selvovel.fitbnr.data.model.DailyLog
import com.selvovel.fitbnr.data.model.LiveExerciseItem
import com.selvovel.fitbnr.data.model.LiveSessionState
import com.selvovel.fitbnr.ui.components.ExerciseIllustrationBox
import com.selvovel.fitbnr.ui.theme.DarkBorder
import com.selvovel.fitbnr.ui.theme.DarkSurfaceElevated
import com.selvovel.fitbnr.ui.theme.NeonLime
import com.selvovel.fitbnr.ui.theme.NeonOrange
import com.selvovel.fitbnr.ui.theme.TextMuted
import com.selvovel.fitbnr.ui.theme.TextPrimary
import com.selvovel.fitbnr.ui.theme.TextSecondary
import kotlin.Pair
import kotlin.jvm.internal.Ref

/**
 * Takes all inputs as constructor parameters and exposes the UI through the invoke operator, so a
 * caller builds an instance and calls it like a composable. doneCount is supplied from outside,
 * not counted from the sets here. exIdx must be a valid index into session.exercises, because the
 * expand toggle writes updatedExercises[exIdx] and an out-of-range index throws
 * IndexOutOfBoundsException.
 */
internal class LiveExerciseItemContent(
    private val session: LiveSessionState,
    private val exIdx: Int,
    private val exercise: LiveExerciseItem,
    private val onUpdateSession: (LiveSessionState) -> Unit,
    private val detailExerciseName: MutableState<String?>,
    private val isAr: Boolean,
    private val doneCount: Int,
    private val menuExpanded: MutableState<Boolean>,
    private val onOpenFormGuide: (String) -> Unit,
    private val replaceExerciseIdx: MutableState<Int?>,
    private val estimatorExercise: MutableState<Pair<String, Pair<Double, Int>>?>,
    private val historyLogs: List<DailyLog>,
    private val nextExIdx: Ref.IntRef,
    private val nextSetIdx: Ref.IntRef,
    private val onStartRestTimer: (Int) -> Unit
) {
    /**
     * Must run inside composition, since it calls remember and other composables.
     */
    @Composable
    operator fun invoke() {
        Column(modifier = Modifier.padding(14.dp)) {
            // Exercise Header Row
            Row(
                modifier = Modifier.fillMaxWidth().clickable(onClick = remember(session, exIdx, exercise, onUpdateSession) {
                    {
                        // Toggle the expanded state of this exercise
                        val updatedExercises = session.exercises.toMutableList()
                        // toMutableList gives a new list, so the current session is left unchanged
                        // and only the copy carries the flipped flag. For example, isExpanded
                        // false becomes true, the arrow switches to KeyboardArrowUp and the set
                        // rows animate in.
                        updatedExercises[exIdx] = exercise.copy(isExpanded = !exercise.isExpanded)
                        // The lambda is remembered with session, exIdx, exercise and
                        // onUpdateSession as keys, so it is rebuilt whenever any of them changes.
                        // If a key were dropped, a click could copy an outdated session and undo
                        // other edits.
                        onUpdateSession(session.copy(exercises = updatedExercises))
                    }
                }),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The arrow only mirrors exercise.isExpanded and has no click handler of its own;
                // the whole row handles the tap.
                Icon(
                    imageVector = if (exercise.isExpanded) Icons.Default.KeyboardArrowUp else Icons.Default.KeyboardArrowDown,
                    contentDescription = null,
                    tint = TextSecondary,
                    modifier = Modifier.size(22.dp)
                )

                Spacer(modifier = Modifier.width(8.dp))

                // A blank assetKey (empty or whitespace only) falls back to the exercise name for
                // the illustration lookup. Tapping the image sets detailExerciseName, the same
                // action as tapping the title column.
                ExerciseIllustrationBox(
                    iconName = exercise.assetKey.ifBlank { exercise.name },
                    category = exercise.category,
                    size = 56.dp,
                    cornerRadius = 12.dp,
                    onClick = remember(exercise) { { detailExerciseName.value = exercise.name } }
                )

                Spacer(modifier = Modifier.width(12.dp))

                // weight(1f) gives this column all the width left over, which keeps the options
                // button at the row's right edge even when the name wraps to its two-line limit.
                Column(
                    modifier = Modifier.weight(1f).clickable(onClick = remember(exercise) { { detailExerciseName.value = exercise.name } }),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    Text(
                        text = exercise.name,
                        color = TextPrimary,
                        fontSize = 15.sp,
                        fontWeight = FontWeight.Bold,
                        maxLines = 2,
                        overflow = TextOverflow.Ellipsis
                    )
                    Spacer(modifier = Modifier.height(2.dp))
                    val total = exercise.sets.size
                    // With doneCount 2 and four sets, the label reads "2/4 Done", or the Arabic
                    // word when isAr is set. It turns NeonLime once at least one set is done.
                    // doneCount is not checked against total.
                    Text(
                        text = "$doneCount/$total${if (isAr) " مكتملة" else " Done"}",
                        color = if (doneCount > 0) NeonLime else TextMuted,
                        fontSize = 12.sp,
                        fontWeight = FontWeight.SemiBold
                    )
                }

                // The Box anchors the DropdownMenu to the options button, so the menu opens at the
                // button's position.
                Box {
                    IconButton(
                        onClick = remember { { menuExpanded.value = true } },
                        modifier = Modifier.size(30.dp)
                    ) {
                        Icon(Icons.Default.MoreVert, contentDescription = if (isAr) "خيارات التمرين" else "Exercise options", tint = TextSecondary)
                    }

                    // Visibility comes entirely from menuExpanded. Every item clears it before
                    // acting, so the menu closes whichever action is picked. The fuller menu of
                    // LiveExerciseMenuContent is followed by Add Set.
                    DropdownMenu(
                        expanded = menuExpanded.value,
                        onDismissRequest = remember { { menuExpanded.value = false } },
                        modifier = Modifier
                            .background(DarkSurfaceElevated)
                            .border(1.dp, DarkBorder, RoundedCornerShape(16.dp))
                    ) {
                        // The menu content gets the same shared holders, so actions taken there
                        // can close this menu and open the replace, detail or estimator views
                        // through state the caller also holds.
                        LiveExerciseMenuContent(
                            ex = exercise,
                            exIdx = exIdx,
                            session = session,
                            onUpdateSession = onUpdateSession,
                            onOpenFormGuide = onOpenFormGuide,
                            isAr = isAr,
                            menuExpanded = menuExpanded,
                            detailExerciseName = detailExerciseName,
                            replaceExerciseIdx = replaceExerciseIdx,
                            estimatorExercise = estimatorExercise
                        )

                        // Add Set
                        DropdownMenuItem(
                            text = {
                                Row(verticalAlignment = Alignment.CenterVertically) {
                                    // Add Set clears menuExpanded first, then builds a SetAddition
                                    // and calls it right away, which leaves the session update to
                                    // SetAddition. This onClick is not remembered, so it always
                                    // uses the current exercise and session.
                                    Icon(Icons.Default.Add, contentDescription = null, tint = NeonLime, modifier = Modifier.size(18.dp))
                                    Spacer(modifier = Modifier.width(10.dp))
                                    Text(if (isAr) "إضافة مجموعة" else "Add Set", color = TextPrimary)
                                }
                            },
                            onClick = {
                                menuExpanded.value = false
                                SetAddition(exercise, session, exIdx, onUpdateSession)()
                            }
                        )
                    }
                }
            }

            // The set rows are composed only while isExpanded is true, with an enter and exit
            // animation. Calling the built LiveExerciseCardContent with this passes the
            // AnimatedVisibilityScope on to it. The IntRef boxes go along unchanged, so whatever
            // that content writes into them stays visible to the code that supplied them.
            AnimatedVisibility(visible = exercise.isExpanded) {
                // Set rows of the expanded exercise
                LiveExerciseCardContent(
                    exercise,
                    historyLogs,
                    session,
                    exIdx,
                    onUpdateSession,
                    isAr,
                    nextExIdx,
                    nextSetIdx,
                    onStartRestTimer
                )(this)
            }
        }
    }
}
