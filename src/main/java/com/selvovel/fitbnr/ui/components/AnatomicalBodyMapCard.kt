package com.selvovel.fitbnr.ui.components

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.selvovel.fitbnr.data.model.DailyLog
import com.selvovel.fitbnr.data.util.MuscleRecoveryManager
import com.selvovel.fitbnr.ui.theme.darkBorder
import com.selvovel.fitbnr.ui.theme.darkSurface

/**
 * Card showing an anatomical body map with the recovery state of the selected muscle group.
 */
@Composable
fun AnatomicalBodyMapCard(
    gender: String,
    historyLogs: List<DailyLog>,
    showDetails: Boolean,
    modifier: Modifier = Modifier,
) {
    // Accepts English and Arabic spellings of "female".
    val isFemale = remember(gender) {
        val g = gender.trim().lowercase()
        // After trimming and lowercasing, any value starting with "f" counts, so "F" and "Female"
        // both match; an empty string yields false.
        g.startsWith("f") || g.contains("أنثى") || g.contains("امرأة") || g.contains("female")
    }
    var orientation by remember { mutableStateOf(BodyOrientation.FRONT) }
    // Starts on "chest"; this state resets when the card leaves composition.
    var selectedMuscle by remember { mutableStateOf<String?>("chest") }

    // Recalculated only when historyLogs changes by equality, not on every recomposition.
    val recoveryData = remember(historyLogs) {
        MuscleRecoveryManager.calculateMuscleRecovery(historyLogs)
    }
    // If two entries share an id, associateBy keeps the last one.
    val recoveryById = remember(recoveryData) { recoveryData.associateBy { it.id } }
    // Null when no muscle is selected or the selected id has no recovery entry.
    val activeRecovery = remember(selectedMuscle, recoveryById) { selectedMuscle?.let { recoveryById[it] } }

    Surface(
        modifier = modifier.fillMaxWidth(),
        shape = RoundedCornerShape(22.dp),
        color = darkSurface,
        border = BorderStroke(1.dp, darkBorder),
    ) {
        AnatomicalBodyMapCardContent(
            recovery = activeRecovery,
            showDetails = showDetails,
            isFemale = isFemale,
            orientation = orientation,
            onOrientationChange = { orientation = it },
            selectedMuscle = selectedMuscle,
            onSelectedMuscleChange = { selectedMuscle = it },
            recoveryById = recoveryById,
        )
    }
}
