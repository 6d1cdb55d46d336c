/*
 * Renders a card that turns a list of daily logs into per-muscle recovery figures and shows them
 * as a header summary, a two-column grid of tappable progress tiles and an expandable details
 * panel. MuscleRecoveryManager.calculateMuscleRecovery does the computing; the composable only
 * derives an average percent and a ready count from its result and picks colors by thresholds. Two
 * pieces of local state drive the interaction: selectedMuscle decides whether the details panel is
 * visible, while shownMuscleId decides which entry the panel shows, and a tile click updates both
 * before calling onSelect. Each visible label has an English and an Arabic form, chosen by the
 * arabic flag.
 */
package com.selvovel.fitbnr.ui.components

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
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
import androidx.compose.material.icons.filled.Bolt
import androidx.compose.material.icons.filled.FitnessCenter
import androidx.compose.material3.Icon
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.selvovel.fitbnr.data.model.DailyLog
import com.selvovel.fitbnr.data.util.MuscleGroupRecovery
import com.selvovel.fitbnr.data.util.MuscleRecoveryManager
import com.selvovel.fitbnr.ui.theme.DarkBackground as darkBackground
import com.selvovel.fitbnr.ui.theme.DarkBorder as darkBorder
import com.selvovel.fitbnr.ui.theme.DarkSurface as darkSurface
import com.selvovel.fitbnr.ui.theme.DarkSurfaceElevated as darkSurfaceElevated
import com.selvovel.fitbnr.ui.theme.NeonCyan as neonCyan
import com.selvovel.fitbnr.ui.theme.NeonLime as neonLime
import com.selvovel.fitbnr.ui.theme.NeonOrange as neonOrange
import com.selvovel.fitbnr.ui.theme.SuccessGreen as successGreen
import com.selvovel.fitbnr.ui.theme.TextMuted as textMuted
import com.selvovel.fitbnr.ui.theme.TextPrimary as textPrimary
import com.selvovel.fitbnr.ui.theme.TextSecondary as textSecondary

/**
 * Holds no data of its own beyond the selection state. onSelect defaults to a no-op and is called
 * with the tapped muscle's id only when a tile becomes selected, never when one is deselected.
 */
@Composable
fun MuscleRecoveryHeatmapCard(
    pastLogs: List<DailyLog>,
    arabic: Boolean,
    onSelect: (bodyPart: String) -> Unit = {}
) {
    // Recomputed only when pastLogs changes
    val recoveryStats = remember(pastLogs) {
        // Yields one MuscleGroupRecovery per muscle group. Its size is the denominator of both the
        // header's ready count and the average below, and its order sets the order of tiles in the
        // grid.
        MuscleRecoveryManager.calculateMuscleRecovery(pastLogs)
    }

    val avgRecoveryPercent = remember(recoveryStats) {
        // Integer mean that truncates: percents 70, 85 and 90 sum to 245, and 245 / 3 gives 81. An
        // empty list yields 100 instead of dividing by zero, so the badge reads 100% when there
        // are no muscle entries.
        if (recoveryStats.isEmpty()) 100 else recoveryStats.sumOf { it.recoveryPercent } / recoveryStats.size
    }

    val readyCount = remember(recoveryStats) {
        // Counts entries flagged ready. The same flag hides the hours-left label on each tile and
        // tints the tile's status text green.
        recoveryStats.count { it.isReadyToTrain }
    }

    // No remember keys, so the selection outlives recomputation of recoveryStats. The details
    // panel shows the fresh entry for shownMuscleId, which keeps the last selection while the
    // panel closes.
    var selectedMuscle by remember { mutableStateOf<MuscleGroupRecovery?>(null) }
    // Written only when a tile becomes selected and never cleared. Deselecting therefore leaves it
    // on the last muscle, so the panel keeps its content while the exit animation plays.
    var shownMuscleId by remember { mutableStateOf<String?>(null) }

    // Determine active theme color for the heatmap indicator
    val glowColor = when {
        // The average badge switches to lime at 80, while the tiles and the details panel switch
        // at 85. An average of 82 therefore shows lime here, but a tile at 82 shows cyan.
        avgRecoveryPercent >= 80 -> neonLime
        avgRecoveryPercent >= 60 -> neonCyan
        else -> neonOrange
    }

    // Outer card. Every section below sits in the single padded Column inside it, stacked top to
    // bottom.
    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(22.dp),
        color = darkSurface,
        border = BorderStroke(1.dp, darkBorder)
    ) {
        Column(modifier = Modifier.padding(18.dp)) {
            // Header
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Icon and titles form the left group. The header Row's SpaceBetween pushes the
                // percent badge to the far right.
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Surface(
                        modifier = Modifier.size(36.dp),
                        shape = CircleShape,
                        color = neonLime.copy(alpha = 0.15f),
                        border = BorderStroke(1.dp, neonLime.copy(alpha = 0.35f))
                    ) {
                        // contentDescription is null, so the icon is treated as decorative and is
                        // not announced by accessibility services.
                        Icon(
                            imageVector = Icons.Default.Bolt,
                            contentDescription = null,
                            modifier = Modifier.padding(8.dp),
                            tint = neonLime
                        )
                    }
                    Spacer(modifier = Modifier.width(10.dp))
                    Column {
                        Text(
                            if (arabic) "مؤشر جاهزية واستشفاء العضلات" else "Muscle Recovery Heatmap",
                            color = textPrimary,
                            fontSize = 15.sp,
                            fontWeight = FontWeight.Black
                        )
                        // Shows the ready count over the total, for example 3/7. With an empty
                        // list this reads 0/0 while the badge beside it reads 100%.
                        Text(
                            if (arabic) "$readyCount من ${recoveryStats.size} عضلات جاهزة للتدريب" else "$readyCount/${recoveryStats.size} Muscles ready to train",
                            color = textSecondary,
                            fontSize = 11.sp
                        )
                    }
                }
                // Badge tinted with glowColor at 15% fill and 40% border alpha. It shows the
                // truncated average computed above.
                Surface(
                    shape = RoundedCornerShape(12.dp),
                    color = glowColor.copy(alpha = 0.15f),
                    border = BorderStroke(1.dp, glowColor.copy(alpha = 0.4f))
                ) {
                    Text(
                        text = "$avgRecoveryPercent%",
                        modifier = Modifier.padding(horizontal = 10.dp, vertical = 5.dp),
                        color = glowColor,
                        fontSize = 13.sp,
                        fontWeight = FontWeight.Black
                    )
                }
            }
            
            // Separates the header from the tile grid.
            Spacer(modifier = Modifier.height(16.dp))

            // Muscle Progress Layout in 2-column grid
            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                // chunked(2) pairs the muscles into rows. With an odd count, the last row holds a
                // single tile, and because that tile alone carries weight(1f) it stretches across
                // the full row width.
                recoveryStats.chunked(2).forEach { rowMuscles ->
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.spacedBy(8.dp),
                        verticalAlignment = Alignment.Top
                    ) {
                        // animateFloatAsState is called once per tile in list order, so its
                        // animation state belongs to the tile's position in the grid. When data
                        // changes, each bar animates over 500 ms from its previous value to
                        // recoveryPercent / 100f; for example, 75 becomes 0.75. If the list order
                        // changes, a slot animates from the value of whichever muscle was drawn
                        // there before.
                        rowMuscles.forEach { muscle ->
                            val progress = animateFloatAsState(
                                targetValue = muscle.recoveryPercent / 100f,
                                animationSpec = tween(500),
                                label = "recovery_progress"
                            )

                            // Tile thresholds are 85 and 60. The details panel repeats them, so a
                            // tile and its panel always share a color.
                            val barColor = when {
                                muscle.recoveryPercent >= 85 -> neonLime
                                muscle.recoveryPercent >= 60 -> neonCyan
                                else -> neonOrange
                            }

                            // Selection is matched by id rather than by object, so a freshly
                            // recomputed entry for the same muscle still shows as selected.
                            val isSelected = selectedMuscle?.id == muscle.id
                            Surface(
                                modifier = Modifier
                                    .weight(1f)
                                    .clickable {
                                        // isSelected is captured from the composition that drew
                                        // this tile. Tapping the selected tile clears
                                        // selectedMuscle and hides the panel; tapping any other
                                        // tile replaces the selection, so at most one tile is
                                        // highlighted.
                                        selectedMuscle = if (isSelected) null else muscle
                                        if (!isSelected) {
                                            // Only a new selection updates shownMuscleId and fires
                                            // onSelect. A deselect leaves both untouched, so the
                                            // closing panel keeps its content and the callback
                                            // does not run.
                                            shownMuscleId = muscle.id
                                            onSelect(muscle.id)
                                        }
                                    },
                                shape = RoundedCornerShape(14.dp),
                                color = if (isSelected) darkSurfaceElevated else darkBackground,
                                border = BorderStroke(1.dp, if (isSelected) barColor else darkBorder)
                            ) {
                                Column(
                                    modifier = Modifier.fillMaxWidth().padding(horizontal = 10.dp, vertical = 9.dp)
                                ) {
                                    Row(
                                        modifier = Modifier.fillMaxWidth(),
                                        horizontalArrangement = Arrangement.SpaceBetween,
                                        verticalAlignment = Alignment.CenterVertically
                                    ) {
                                        // weight(1f) gives the name whatever width remains after
                                        // the percent text, so a long name is cut with an ellipsis
                                        // while the percent stays whole.
                                        Text(
                                            text = if (arabic) muscle.nameAr else muscle.nameEn,
                                            modifier = Modifier.weight(1f),
                                            color = textPrimary,
                                            fontSize = 11.5.sp,
                                            fontWeight = FontWeight.Bold,
                                            maxLines = 1,
                                            overflow = TextOverflow.Ellipsis
                                        )
                                        Spacer(Modifier.width(4.dp))
                                        // softWrap is off, so a value such as 100% stays on one
                                        // line next to the name.
                                        Text(
                                            text = "${muscle.recoveryPercent}%",
                                            color = barColor,
                                            fontSize = 12.sp,
                                            fontWeight = FontWeight.Black,
                                            softWrap = false
                                        )
                                    }
                                    Spacer(modifier = Modifier.height(6.dp))
                                    // The animated value is read through the lambda, so the
                                    // indicator picks up each animation frame from progress.
                                    LinearProgressIndicator(
                                        progress = { progress.value },
                                        modifier = Modifier
                                            .fillMaxWidth()
                                            .height(5.dp)
                                            .clip(RoundedCornerShape(3.dp)),
                                        color = barColor,
                                        trackColor = darkSurfaceElevated
                                    )
                                    Spacer(modifier = Modifier.height(6.dp))
                                    Row(
                                        modifier = Modifier.fillMaxWidth(),
                                        horizontalArrangement = Arrangement.SpaceBetween,
                                        verticalAlignment = Alignment.CenterVertically
                                    ) {
                                        // weight(1f, fill = false) lets the status group shrink
                                        // and ellipsize when space runs short, while the hours
                                        // label after it, with softWrap off, keeps its full width.
                                        // When there is room, the group takes only the width it
                                        // needs.
                                        Row(
                                            modifier = Modifier.weight(1f, fill = false),
                                            verticalAlignment = Alignment.CenterVertically
                                        ) {
                                            // Small dot in the bar color, repeating the tile's
                                            // recovery band beside the status text.
                                            Box(
                                                modifier = Modifier
                                                    .size(6.dp)
                                                    .clip(CircleShape)
                                                    .background(barColor)
                                            )
                                            Spacer(Modifier.width(5.dp))
                                            // Green marks a muscle ready to train; any other
                                            // status uses the secondary text color.
                                            Text(
                                                text = if (arabic) muscle.statusAr else muscle.statusEn,
                                                color = if (muscle.isReadyToTrain) successGreen else textSecondary,
                                                fontSize = 10.sp,
                                                fontWeight = FontWeight.SemiBold,
                                                maxLines = 1,
                                                overflow = TextOverflow.Ellipsis
                                            )
                                        }
                                        // The hours-left label appears only while the muscle is
                                        // not ready, so ready tiles show the status text alone.
                                        if (!muscle.isReadyToTrain) {
                                            Spacer(Modifier.width(4.dp))
                                            Text(
                                                text = if (arabic) "باقي ${muscle.hoursRemaining}س" else "${muscle.hoursRemaining}h left",
                                                color = textMuted,
                                                fontSize = 9.5.sp,
                                                fontWeight = FontWeight.Bold,
                                                maxLines = 1,
                                                softWrap = false
                                            )
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // Selected Muscle Details Panel
            AnimatedVisibility(
                visible = selectedMuscle != null,
                enter = fadeIn() + expandVertically(),
                exit = fadeOut() + shrinkVertically()
            ) {
                // The lambda reads recoveryStats at each recomposition, so the details follow
                // pastLogs.
                recoveryStats.firstOrNull { it.id == shownMuscleId }?.let { selected ->
                    val detailColor = when {
                        // Reached only when an entry with shownMuscleId exists. If a recomputation
                        // drops that muscle, the panel stays visible but draws nothing. The 85/60
                        // thresholds match the tiles.
                        selected.recoveryPercent >= 85 -> neonLime
                        selected.recoveryPercent >= 60 -> neonCyan
                        else -> neonOrange
                    }

                    // The spacer sits inside the animated content, so the gap above the panel
                    // expands and shrinks with it rather than remaining when the panel is hidden.
                    Spacer(modifier = Modifier.height(14.dp))
                    Surface(
                        modifier = Modifier.fillMaxWidth(),
                        shape = RoundedCornerShape(16.dp),
                        color = darkSurfaceElevated,
                        border = BorderStroke(1.dp, detailColor.copy(alpha = 0.5f))
                    ) {
                        // Panel body: a title row with a status badge, a recovery sentence, then
                        // an optional list of recent exercises.
                        Column(modifier = Modifier.padding(14.dp)) {
                            Row(
                                modifier = Modifier.fillMaxWidth(),
                                horizontalArrangement = Arrangement.SpaceBetween,
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                Row(verticalAlignment = Alignment.CenterVertically) {
                                    Icon(
                                        imageVector = Icons.Default.Bolt,
                                        contentDescription = null,
                                        modifier = Modifier.size(18.dp),
                                        tint = detailColor
                                    )
                                    Spacer(modifier = Modifier.width(8.dp))
                                    Text(
                                        if (arabic) selected.nameAr else selected.nameEn,
                                        color = textPrimary,
                                        fontSize = 14.sp,
                                        fontWeight = FontWeight.Black
                                    )
                                }
                                // The badge joins the percent and the localized status with a
                                // bullet, colored by the same band as the tile.
                                Surface(
                                    shape = RoundedCornerShape(8.dp),
                                    color = detailColor.copy(alpha = 0.15f),
                                    border = BorderStroke(1.dp, detailColor.copy(alpha = 0.4f))
                                ) {
                                    Text(
                                        "${selected.recoveryPercent}% • ${if (arabic) selected.statusAr else selected.statusEn}",
                                        modifier = Modifier.padding(horizontal = 8.dp, vertical = 3.dp),
                                        color = detailColor,
                                        fontSize = 11.sp,
                                        fontWeight = FontWeight.Bold
                                    )
                                }
                            }

                            Spacer(modifier = Modifier.height(8.dp))
                            Text(
                                text = if (selected.hoursElapsed >= MuscleRecoveryManager.RECOVERY_HOURS) {
                                    if (arabic) "العضلة مستشفية تماماً وبأعلى جاهزية لزيادة الحمل التدريبي." else "Muscle is 100% recovered and primed for progressive overload."
                                } else {
                                    if (arabic) "آخر تدريب: منذ ${selected.hoursElapsed} ساعة (${selected.lastTrainedDateStr}). متبقي ${selected.hoursRemaining} ساعة لاكتمال الاستشفاء (MPS)." else "Last trained ${selected.hoursElapsed}h ago (${selected.lastTrainedDateStr}). ${selected.hoursRemaining}h remaining for full MPS recovery."
                                },
                                color = textSecondary,
                                fontSize = 11.sp,
                                lineHeight = 16.sp
                            )

                            // The heading and exercise rows appear only when recentExercises is
                            // non-empty, so an empty list adds no extra space.
                            if (selected.recentExercises.isNotEmpty()) {
                                Spacer(modifier = Modifier.height(10.dp))
                                Text(
                                    if (arabic) "تمارين حديثة استهدفت هذه العضلة:" else "Recent exercises targeting this muscle:",
                                    color = textMuted,
                                    fontSize = 10.5.sp,
                                    fontWeight = FontWeight.Bold
                                )
                                Spacer(modifier = Modifier.height(6.dp))
                                // Shows at most the first three exercises in list order; any
                                // further entries are not displayed.
                                selected.recentExercises.take(3).forEach { ex ->
                                    Row(
                                        modifier = Modifier
                                            .fillMaxWidth()
                                            .padding(vertical = 3.dp),
                                        horizontalArrangement = Arrangement.SpaceBetween,
                                        verticalAlignment = Alignment.CenterVertically
                                    ) {
                                        // weight(1f) lets the exercise name take the leftover
                                        // width and ellipsize, keeping the weight and sets summary
                                        // on the right intact.
                                        Row(
                                            verticalAlignment = Alignment.CenterVertically,
                                            modifier = Modifier.weight(1f)
                                        ) {
                                            Icon(
                                                imageVector = Icons.Default.FitnessCenter,
                                                contentDescription = null,
                                                modifier = Modifier.size(13.dp),
                                                tint = neonCyan
                                            )
                                            Spacer(Modifier.width(6.dp))
                                            Text(
                                                ex.exerciseName,
                                                color = textPrimary,
                                                fontSize = 11.sp,
                                                fontWeight = FontWeight.SemiBold,
                                                maxLines = 1,
                                                overflow = TextOverflow.Ellipsis
                                            )
                                        }
                                        // maxWeightKg.toInt() drops the fraction, so 62.5 shows as
                                        // 62kg. totalSets is followed by an s, so four sets read
                                        // 4s, with the exercise's date string in parentheses.
                                        Text(
                                            "${ex.maxWeightKg.toInt()}kg • ${ex.totalSets}s (${ex.dateStr})",
                                            color = textMuted,
                                            fontSize = 10.sp,
                                            fontWeight = FontWeight.Bold
                                        )
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
