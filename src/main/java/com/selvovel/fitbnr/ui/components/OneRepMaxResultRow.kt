/*
 * Draws one row of a one-rep-max percentage table: a bordered percentage badge, the training focus
 * and rep range in English or Arabic, and the weight at the far right. The row's percentage picks
 * a tier, 90 or more, 75 to 89, or below, and the badge fill, border and PercentageLabel all use
 * both cut-offs, while the weight uses only the 90 one.
 */
package com.selvovel.fitbnr.ui.components

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.selvovel.fitbnr.data.util.OneRmPercentageRow
import com.selvovel.fitbnr.ui.theme.DarkBorder
import com.selvovel.fitbnr.ui.theme.DarkSurfaceElevated
import com.selvovel.fitbnr.ui.theme.NeonCyan
import com.selvovel.fitbnr.ui.theme.NeonLime
import com.selvovel.fitbnr.ui.theme.TextMuted
import com.selvovel.fitbnr.ui.theme.TextPrimary
import java.util.Locale

@Composable
internal fun OneRepMaxResultRow(
    row: OneRmPercentageRow,
    isAr: Boolean
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 14.dp, vertical = 10.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Left side: percentage badge, training focus and reps range
        Row(
            modifier = Modifier.weight(1f),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Percentage label
            val surfaceColor = when {
                // Checked highest first, so 92 lands in the lime tier although it also passes 75;
                // 80 gets cyan, 60 the elevated surface.
                row.percentage >= 90 -> NeonLime.copy(alpha = 0.2f)
                row.percentage >= 75 -> NeonCyan.copy(alpha = 0.2f)
                else -> DarkSurfaceElevated
            }
            // Uses the same cut-offs as the fill and PercentageLabel, so changing one threshold
            // means updating all three to keep the badge consistent.
            val borderColor = when {
                row.percentage >= 90 -> NeonLime
                row.percentage >= 75 -> NeonCyan
                else -> DarkBorder
            }
            // The fixed 48 dp width makes every row's text column start at the same offset down
            // the list.
            Surface(
                modifier = Modifier.width(48.dp),
                shape = RoundedCornerShape(8.dp),
                color = surfaceColor,
                border = BorderStroke(1.dp, borderColor)
            ) {
                PercentageLabel(row = row)
            }

            Spacer(modifier = Modifier.width(10.dp))

            // Weight 1f gives this column whatever is left after the badge, so long focus text is
            // cut instead of pushing the weight out.
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // isAr chooses the Arabic or English focus string, shown on one line with an
                // ellipsis.
                Text(
                    text = if (isAr) row.trainingFocusAr else row.trainingFocusEn,
                    color = TextPrimary,
                    fontSize = 12.sp,
                    fontWeight = FontWeight.SemiBold,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
                // The suffix follows the range in both languages, so a range of 8-12 reads 8-12
                // Reps.
                Text(
                    text = row.targetRepsRange + (if (isAr) " تكرارات" else " Reps"),
                    color = TextMuted,
                    fontSize = 11.sp
                )
            }
        }

        // Keeps a 10 dp gap between the cut text and the weight.
        Spacer(modifier = Modifier.width(10.dp))

        // Right side: Weight
        val weightText = String.format(Locale.US, "%.1f kg", row.weightKg)
        // Only the top tier highlights the weight; 75 to 89 stays in the primary color, unlike the
        // badge.
        val weightColor = if (row.percentage >= 90) NeonLime else TextPrimary

        // Locale.US above forces a dot decimal whatever the device language, and one decimal turns
        // 82.46 into 82.5 kg.
        Text(
            text = weightText,
            color = weightColor,
            fontSize = 14.sp,
            fontWeight = FontWeight.Black
        )
    }
}
