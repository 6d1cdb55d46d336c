/*
 * Keeps a few fixed pieces of composable UI as values of one object, so each lambda is built once
 * when the object is first used and the same instance is then handed to every caller. The two
 * icons take no receiver and fit any composable slot. The two delta labels have a RowScope
 * receiver, so they can only be passed where Row-scoped content is expected.
 */
@file:Suppress("unused")

package com.selvovel.fitbnr.ui.screens.main

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.DeleteOutline
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.selvovel.fitbnr.ui.theme.NeonCyan as neonCyan
import com.selvovel.fitbnr.ui.theme.TextMuted as textMuted
import com.selvovel.fitbnr.ui.theme.TextSecondary as textSecondary

object ComposableSingletonsMainScaffoldScreenKt {
    /**
     * Back arrow at 18dp in the cyan accent; its description lets screen readers announce it.
     */
    internal val previousDayIcon: @Composable () -> Unit = {
        Icon(
            Icons.AutoMirrored.Filled.ArrowBack,
            contentDescription = "Previous Day",
            tint = neonCyan,
            modifier = Modifier.size(18.dp)
        )
    }

    internal val deleteIcon: @Composable () -> Unit = {
        Icon(
            Icons.Default.DeleteOutline,
            contentDescription = "Delete",
            tint = textMuted,
            modifier = Modifier.size(16.dp)
        )
    }

    /**
     * The text is fixed and is not computed from any value; turning off soft wrap and allowing one
     * line keep it from breaking in a narrow row.
     */
    internal val negativeDeltaText: @Composable RowScope.() -> Unit = {
        Text(
            text = "-0.1",
            color = textSecondary,
            fontSize = 12.sp,
            fontWeight = FontWeight.ExtraBold,
            softWrap = false,
            maxLines = 1
        )
    }

    /**
     * Same style as the negative label except for the cyan color, which sets the two apart.
     */
    internal val positiveDeltaText: @Composable RowScope.() -> Unit = {
        Text(
            text = "+0.1",
            color = neonCyan,
            fontSize = 12.sp,
            fontWeight = FontWeight.ExtraBold,
            softWrap = false,
            maxLines = 1
        )
    }
}
