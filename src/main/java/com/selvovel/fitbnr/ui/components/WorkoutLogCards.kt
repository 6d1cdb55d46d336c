/*
 * Renders one logged exercise as a bordered row: an illustration on the left, the name and a line
 * of its sets in the middle, and a delete button on the right. The delete button only passes the
 * tap to onDelete. The card keeps no state of its own, so every value comes from the log passed
 * in, with texts picked between Arabic and English by isAr.
 */
package com.selvovel.fitbnr.ui.components

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.selvovel.fitbnr.data.model.WorkoutExerciseLog
import com.selvovel.fitbnr.ui.theme.DarkBorder
import com.selvovel.fitbnr.ui.theme.DarkSurface
import com.selvovel.fitbnr.ui.theme.TextPrimary
import com.selvovel.fitbnr.ui.theme.TextSecondary

/** One exercise logged for the day: its illustration, name, category and sets, with delete. */
@Composable
fun WorkoutExerciseItemCard(log: WorkoutExerciseLog, isAr: Boolean, onDelete: () -> Unit) {
    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(16.dp),
        color = DarkSurface,
        border = BorderStroke(1.dp, DarkBorder)
    ) {
        Row(modifier = Modifier.padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
            // A blank assetKey (empty or only spaces) falls back to the lowercased exercise name
            // as the icon key, so an entry with no asset still asks for an illustration.
            ExerciseIllustrationBox(iconName = log.assetKey.ifBlank { log.exerciseName.lowercase() }, category = log.exerciseCategory, size = 48.dp)
            Spacer(Modifier.width(12.dp))
            // Weight 1f lets the texts take whatever width is left, which keeps the delete button
            // pinned to the end of the row.
            Column(modifier = Modifier.weight(1f)) {
                Text(log.exerciseName, color = TextPrimary, fontWeight = FontWeight.Bold)
                // Each set becomes weight, unit and reps, and the sets are joined with a bullet; a
                // log with no sets shows an empty line.
                Text(
                    log.sets.joinToString(" • ") { "${formatWeightClean(it.weightKg)}${if (isAr) "كغ" else "kg"} × ${it.reps}" },
                    color = TextSecondary, style = MaterialTheme.typography.bodySmall
                )
            }
            // The semantics label gives screen readers a spoken name for this icon-only button.
            IconButton(
                onClick = onDelete,
                modifier = Modifier.semantics { contentDescription = if (isAr) "حذف التمرين" else "Delete exercise" },
                content = ComposableSingletonsWorkoutComponentsKt.deleteIconMuted17dp
            )
        }
    }
}
