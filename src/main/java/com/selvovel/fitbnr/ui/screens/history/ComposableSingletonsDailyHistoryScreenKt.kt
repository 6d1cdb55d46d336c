/*
 * Holds the daily history screen's back-arrow icon as one composable lambda, created once with the
 * object and reused.
 */
package com.selvovel.fitbnr.ui.screens.history

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import com.selvovel.fitbnr.ui.theme.NeonLime

internal object ComposableSingletonsDailyHistoryScreenKt {
    /**
     * The auto-mirrored arrow flips in right-to-left layouts, and "Back" is the label given to
     * accessibility services.
     */
    val backIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.AutoMirrored.Filled.ArrowBack,
            contentDescription = "Back",
            tint = NeonLime
        )
    }
}
