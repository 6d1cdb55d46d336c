package com.selvovel.fitbnr.ui.components

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.selvovel.fitbnr.ui.theme.TextMuted as textMuted

/** Shared composable lambdas used by WorkoutStoryCardDialog. */
internal object ComposableSingletonsWorkoutStoryCardDialogKt {

    /** Close icon, 18dp, textMuted. */
    internal val closeIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.Close,
            contentDescription = "Close",
            modifier = Modifier.size(18.dp),
            tint = textMuted,
        )
    }
}
