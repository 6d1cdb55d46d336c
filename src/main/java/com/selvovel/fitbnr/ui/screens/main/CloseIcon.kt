/*
 * Draws a small 14dp close (X) icon tinted with the given row text colour at 70% opacity; it has
 * no content description, so accessibility services treat it as decorative.
 */
package com.selvovel.fitbnr.ui.screens.main

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

@Composable
fun CloseIcon(rowTextColor: Color) {
    Icon(
        Icons.Default.Close,
        contentDescription = null,
        tint = rowTextColor.copy(alpha = 0.7f),
        modifier = Modifier.size(14.dp)
    )
}
