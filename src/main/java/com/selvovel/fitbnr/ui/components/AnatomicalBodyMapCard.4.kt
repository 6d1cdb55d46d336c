package com.selvovel.fitbnr.ui.components

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.FitnessCenter
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.selvovel.fitbnr.data.util.MuscleGroupRecovery
import com.selvovel.fitbnr.ui.theme.neonCyan
import com.selvovel.fitbnr.ui.theme.successGreen
import com.selvovel.fitbnr.ui.theme.textMuted
import com.selvovel.fitbnr.ui.theme.textPrimary
import com.selvovel.fitbnr.ui.theme.textSecondary

// Recovery details of one muscle group: percentage ring, name and status, hours-left badge,
// a summary text and up to three recent exercises.
@Composable
private fun MuscleRecoveryDetails(
    recovery: MuscleGroupRecovery,
    isArabic: Boolean,
    statusColor: Color
) {
    Column(
        modifier = Modifier.padding(14.dp),
        verticalArrangement = Arrangement.Top
    ) {
        // Header Section: Title & Status Pill
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // weight(1f) lets the ring and name share whatever space the hours badge leaves. The
            // badge keeps its natural width when it is present.
            Row(
                verticalAlignment = Alignment.CenterVertically,
                modifier = Modifier.weight(1f)
            ) {
                // Recovery Percentage Ring
                Box(
                    modifier = Modifier
                        .size(40.dp)
                        .clip(CircleShape)
                        .background(statusColor.copy(alpha = 0.16f))
                        .border(1.2.dp, statusColor, CircleShape),
                    contentAlignment = Alignment.Center
                ) {
                    // recoveryPercent is printed as it arrives, with no clamping to 0..100.
                    Text(
                        text = "${recovery.recoveryPercent}%",
                        color = statusColor,
                        fontSize = 11.sp,
                        fontWeight = FontWeight.Black
                    )
                }

                Spacer(modifier = Modifier.width(10.dp))

                Column {
                    Text(
                        text = if (isArabic) recovery.nameAr else recovery.nameEn,
                        color = textPrimary,
                        fontSize = 14.sp,
                        fontWeight = FontWeight.ExtraBold
                    )
                    // The status line uses successGreen or textSecondary rather than statusColor.
                    // Only the ready flag decides its colour.
                    Text(
                        text = if (isArabic) recovery.statusAr else recovery.statusEn,
                        color = if (recovery.isReadyToTrain) successGreen else textSecondary,
                        fontSize = 11.sp,
                        fontWeight = FontWeight.SemiBold
                    )
                }
            }

            // Remaining Hours Badge Pill if not fully recovered
            if (!recovery.isReadyToTrain) {
                // The badge appears only while isReadyToTrain is false. hoursRemaining is printed
                // as given, with no clamping or rounding.
                Surface(
                    shape = RoundedCornerShape(8.dp),
                    color = statusColor.copy(alpha = 0.15f),
                    border = BorderStroke(1.dp, statusColor.copy(alpha = 0.4f))
                ) {
                    val remainingHours = recovery.hoursRemaining
                    Text(
                        text = if (isArabic) "\u0628\u0627\u0642\u064a $remainingHours \u0633\u0627\u0639\u0629" else "${remainingHours}h left",
                        color = statusColor,
                        fontSize = 11.sp,
                        fontWeight = FontWeight.Bold,
                        modifier = Modifier.padding(horizontal = 8.dp, vertical = 4.dp)
                    )
                }
            }
        }

        // The summary depends only on hoursElapsed, not on isReadyToTrain or recoveryPercent. From
        // 72 hours on it shows the fully recovered text. Below that it shows the elapsed hours,
        // lastTrainedDateStr and hoursRemaining.
        Spacer(modifier = Modifier.height(8.dp))

        // Detailed Body Text summary
        val recoverySummary = if (recovery.hoursElapsed >= 72) {
            if (isArabic) {
                "\u0627\u0644\u0639\u0636\u0644\u0629 \u0645\u0633\u062a\u0634\u0641\u064a\u0629 \u062a\u0645\u0627\u0645\u0627\u064b\u060c \u0637\u0627\u0642\u062a\u0647\u0627 100% \u0648\u062c\u0627\u0647\u0632\u0629 \u0644\u0644\u0623\u0648\u0632\u0627\u0646 \u0627\u0644\u0639\u0627\u0644\u064a\u0629."
            } else {
                "Muscle is 100% recovered and primed for maximal training."
            }
        } else {
            val timeStr = recovery.lastTrainedDateStr
            if (isArabic) {
                "\u062a\u0645 \u062a\u062f\u0631\u064a\u0628\u0647\u0627 \u0645\u0646\u0630 ${recovery.hoursElapsed} \u0633\u0627\u0639\u0629 ($timeStr). \u0645\u062a\u0628\u0642\u064a ${recovery.hoursRemaining} \u0633\u0627\u0639\u0629 \u0644\u0627\u0643\u062a\u0645\u0627\u0644 \u0627\u0644\u0628\u0646\u0627\u0621 \u0648\u0627\u0644\u0627\u0633\u062a\u0634\u0641\u0627\u0621."
            } else {
                "Trained ${recovery.hoursElapsed}h ago ($timeStr). ${recovery.hoursRemaining}h remaining for complete MPS recovery."
            }
        }

        Text(
            text = recoverySummary,
            color = textSecondary,
            fontSize = 11.5.sp,
            lineHeight = 16.sp
        )

        // Exercise list logs (if any)
        if (recovery.recentExercises.isNotEmpty()) {
            // These spacers and the heading sit inside the non-empty check. With no recent
            // exercises, the card ends right after the summary with no trailing gap.
            Spacer(modifier = Modifier.height(10.dp))
            Text(
                text = if (isArabic) "\u0633\u062c\u0644 \u0627\u0644\u062a\u0645\u0627\u0631\u064a\u0646 \u0627\u0644\u0633\u0627\u0628\u0642\u0629 \u0627\u0644\u062a\u064a \u062f\u0631\u0628\u062a \u0647\u0630\u0647 \u0627\u0644\u0639\u0636\u0644\u0629:" else "Recent workouts targeting this muscle:",
                color = textMuted,
                fontSize = 11.sp,
                fontWeight = FontWeight.Bold
            )
            Spacer(modifier = Modifier.height(6.dp))

            // Only the first three entries are shown, in the list's own order. A shorter list is
            // shown whole.
            recovery.recentExercises.take(3).forEach { ex ->
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(vertical = 3.dp),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // weight(1f) gives the exercise name only the width left after the stats text.
                    // A long name is then cut to one line with an ellipsis, and the weight, sets
                    // and date stay fully visible.
                    Row(
                        verticalAlignment = Alignment.CenterVertically,
                        modifier = Modifier.weight(1f)
                    ) {
                        // A null contentDescription makes the icon decorative, so screen readers
                        // skip it and read only the exercise name beside it.
                        Icon(
                            Icons.Default.FitnessCenter,
                            contentDescription = null,
                            modifier = Modifier.size(13.dp),
                            tint = neonCyan
                        )
                        Spacer(modifier = Modifier.width(6.dp))
                        Text(
                            text = ex.exerciseName,
                            color = textPrimary,
                            fontSize = 11.sp,
                            fontWeight = FontWeight.SemiBold,
                            maxLines = 1,
                            overflow = TextOverflow.Ellipsis
                        )
                    }
                    // toInt() drops the fraction rather than rounding, so 62.5 kg shows as "62kg".
                    Text(
                        text = "${ex.maxWeightKg.toInt()}kg • ${ex.totalSets}s (${ex.dateStr})",
                        color = textMuted,
                        fontSize = 10.sp,
                        fontWeight = FontWeight.Bold
                    )
                }
            }
        }
    }
}
