/*
 * Renders the percentage inside a one-rep-max badge as bold centered text, colored lime at 90 or
 * more, cyan at 75 to 89, and in the secondary color below that.
 */
package com.selvovel.fitbnr.ui.components

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.selvovel.fitbnr.data.util.OneRmPercentageRow
import com.selvovel.fitbnr.ui.theme.NeonCyan
import com.selvovel.fitbnr.ui.theme.NeonLime
import com.selvovel.fitbnr.ui.theme.TextSecondary

@Composable
internal fun PercentageLabel(row: OneRmPercentageRow) {
    // Appends a percent sign, so 85 shows as 85%.
    val percentageText = "${row.percentage}%"
    // Checked top down, so 95 gets lime rather than cyan.
    val textColor = when {
        row.percentage >= 90 -> NeonLime
        row.percentage >= 75 -> NeonCyan
        else -> TextSecondary
    }

    Text(
        modifier = Modifier.padding(vertical = 4.dp),
        text = percentageText,
        color = textColor,
        fontSize = 12.sp,
        fontWeight = FontWeight.Black,
        textAlign = TextAlign.Center
    )
}
