package com.selvovel.fitbnr.ui.components

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CalendarMonth
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import com.selvovel.fitbnr.ui.theme.NeonCyan as neonCyan

/** Shared composable lambdas used by WeightHistoryDialog. */
internal object ComposableSingletonsWeightHistoryDialogKt {

    /** Calendar icon tinted neon cyan. */
    internal val calendarIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.CalendarMonth,
            contentDescription = null,
            tint = neonCyan,
        )
    }
}
