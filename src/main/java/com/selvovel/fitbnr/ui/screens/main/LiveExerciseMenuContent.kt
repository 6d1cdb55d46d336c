/*
 * Renders the overflow menu entries for one exercise card in a live session. Each entry either
 * closes the menu and hands a value to caller-owned state (detail name, replace index, 1RM
 * estimator input, form guide id) or builds a new exercise list and passes a copied session to
 * onUpdateSession. The session is never changed in place: lists are copied with toMutableList
 * first. Entries appear depending on the exercise's position and on set and exercise counts, and
 * every click sets menuExpanded to false.
 */
package com.selvovel.fitbnr.ui.screens.main

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.selvovel.fitbnr.data.model.LiveExerciseItem
import com.selvovel.fitbnr.data.model.LiveSessionState
import java.util.UUID
import kotlin.Pair

/**
 * DropdownMenuItems rendered inside the in-live-card overflow menu.
 */
@Composable
internal fun ColumnScope.LiveExerciseMenuContent(
    ex: LiveExerciseItem,
    exIdx: Int,
    session: LiveSessionState,
    onUpdateSession: (LiveSessionState) -> Unit,
    onOpenFormGuide: (String) -> Unit,
    isAr: Boolean,
    menuExpanded: MutableState<Boolean>,
    detailExerciseName: MutableState<String?>,
    replaceExerciseIdx: MutableState<Int?>,
    estimatorExercise: MutableState<Pair<String, Pair<Double, Int>>?>
) {
    // Only records the exercise name; the caller decides what to show when detailExerciseName
    // becomes non-null.
    DropdownMenuItem(
        text = {
            Text((if (isAr) "عرض التفاصيل" else "View Details"), color = MaterialTheme.colorScheme.primary)
        },
        onClick = {
            menuExpanded.value = false; detailExerciseName.value = ex.name
        },
    )
    // Hidden for the first exercise. Removing at exIdx and inserting at exIdx - 1 swaps
    // neighbours, so index 2 in [A, B, C] gives [A, C, B].
    if (exIdx > 0) {
        DropdownMenuItem(
            text = {
                Text(
                    if (isAr) "نقل للأعلى" else "Move Up",
                    color = MaterialTheme.colorScheme.secondary
                )
            },
            onClick = {
                val list = session.exercises.toMutableList()
                val item = list.removeAt(exIdx); list.add(exIdx - 1, item)
                onUpdateSession(session.copy(exercises = list)); menuExpanded.value = false
            },
        )
    }
    // Hidden for the last exercise; lastIndex is -1 for an empty list, so no exercise qualifies
    // then.
    if (exIdx < session.exercises.lastIndex) {
        DropdownMenuItem(
            text = {
                Text(
                    if (isAr) "نقل للأسفل" else "Move Down",
                    color = MaterialTheme.colorScheme.secondary
                )
            },
            onClick = {
                val list = session.exercises.toMutableList()
                val item = list.removeAt(exIdx); list.add(exIdx + 1, item)
                onUpdateSession(session.copy(exercises = list)); menuExpanded.value = false
            },
        )
    }
    // Stores only the index; choosing and applying the replacement happens wherever
    // replaceExerciseIdx is observed.
    DropdownMenuItem(
        text = {
            Text(
                if (isAr) "استبدال التمرين" else "Swap Exercise",
                color = MaterialTheme.colorScheme.tertiary
            )
        },
        onClick = { menuExpanded.value = false; replaceExerciseIdx.value = exIdx },
    )
    // Passes the set with the largest weight, counting null as 0, and the first one wins ties;
    // null reps become 0. Sets (60, 8) and (80, null) give (80.0, 0), and no sets at all give
    // (20.0, 10).
    DropdownMenuItem(
        text = {
            Text(
                if (isAr) "حاسبة 1RM" else "1RM Calculator",
                color = MaterialTheme.colorScheme.secondary
            )
        },
        onClick = {
            menuExpanded.value = false; estimatorExercise.value =
            ex.name to ((ex.sets.maxByOrNull { it.weightText.toDoubleOrNull() ?: 0.0 }?.let {
                (it.weightText.toDoubleOrNull() ?: 0.0) to (it.repsText.toIntOrNull() ?: 0)
            } ?: (20.0 to 10)))
        },
    )
    // Passes the asset key (the name when it is blank), unlike View Details, which uses the name.
    DropdownMenuItem(
        text = {
            Text(
                if (isAr) "دليل الأداء" else "Form Guide",
                color = MaterialTheme.colorScheme.tertiary
            )
        },
        onClick = { menuExpanded.value = false; onOpenFormGuide(ex.assetKey.ifBlank { ex.name }) },
    )
    // Copies every set with a fresh random UUID so the duplicate's set ids differ from the
    // original's, then inserts the copy directly after the original.
    DropdownMenuItem(
        text = {
            Text(
                if (isAr) "نسخ التمرين" else "Duplicate",
                color = MaterialTheme.colorScheme.primary
            )
        },
        onClick = {
            val newEx = ex.copy(sets = ex.sets.map { it.copy(uid = UUID.randomUUID().toString()) })
            val updatedExercises = session.exercises.toMutableList().also { it.add(exIdx + 1, newEx) }
            onUpdateSession(session.copy(exercises = updatedExercises))
            menuExpanded.value = false
        },
    )
    // Keeps sets that are completed or have positive weight or reps. If every set is empty,
    // nothing is saved, so the exercise keeps all its sets rather than none.
    if (ex.sets.size > 1) {
        DropdownMenuItem(
            text = {
                Text(
                    if (isAr) "حذف المجموعات الفارغة" else "Remove Empty Sets",
                    color = MaterialTheme.colorScheme.onSurfaceVariant
                )
            },
            onClick = {
                val filtered = ex.sets.filter { it.isCompleted || (it.weightText.toDoubleOrNull() ?: 0.0) > 0 || (it.repsText.toIntOrNull() ?: 0) > 0 }
                if (filtered.isNotEmpty()) {
                    // Replaces the exercise at the same index, so its position is unchanged.
                    val updated = session.exercises.toMutableList().apply {
                        set(exIdx, ex.copy(sets = filtered))
                    }
                    onUpdateSession(session.copy(exercises = updated))
                }
                menuExpanded.value = false
            },
        )
    }
    // Offered only when more than one exercise exists, so this menu never empties the session.
    if (session.exercises.size > 1) {
        DropdownMenuItem(
            text = {
                Text(if (isAr) "حذف التمرين" else "Remove", color = MaterialTheme.colorScheme.error)
            },
            onClick = {
                val updated = session.exercises.toMutableList(); updated.removeAt(
                    exIdx
                ); onUpdateSession(
                    session.copy(exercises = updated)
                ); menuExpanded.value = false
            },
        )
    }
}
