/*
 * Draws a tappable front or back body figure with each muscle coloured by recovery level, and
 * shows the chosen muscle's details. All three public card overloads share one renderer,
 * drawDetailedPhysique. It places each muscle in dp scaled by the canvas height and fills it
 * through colorFor from a map of MuscleGroupRecovery keyed by muscle id. Two cards turn a tap into
 * an id with detectMuscleHit, which undoes that scaling; the Fatigue Radar card tests RadarConfigs
 * ellipses in a 100 × 240 space instead. Each card keeps its own side and selection, and muscle
 * ids must match across the map, renderer, hit tests and remap lists.
 */
package com.selvovel.fitbnr.ui.components

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.spring
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.scaleIn
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.FitnessCenter
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.selvovel.fitbnr.data.model.DailyLog
import com.selvovel.fitbnr.data.repository.FirestoreRepository
import com.selvovel.fitbnr.data.util.MuscleGroupRecovery
import com.selvovel.fitbnr.data.util.MuscleRecoveryManager
import com.selvovel.fitbnr.localization.AppLanguage
import com.selvovel.fitbnr.localization.LocalAppLanguage
import com.selvovel.fitbnr.ui.theme.DarkBackground as appBgColor
import com.selvovel.fitbnr.ui.theme.DarkBorder as darkBorder
import com.selvovel.fitbnr.ui.theme.DarkSurface as darkSurface
import com.selvovel.fitbnr.ui.theme.DarkSurfaceCard as appCardBg
import com.selvovel.fitbnr.ui.theme.DarkSurfaceElevated as darkSurfaceElevated
import com.selvovel.fitbnr.ui.theme.NeonBlue as appElectricBlue
import com.selvovel.fitbnr.ui.theme.NeonCyan as neonCyan
import com.selvovel.fitbnr.ui.theme.NeonLime as neonLime
import com.selvovel.fitbnr.ui.theme.NeonOrange as neonOrange
import com.selvovel.fitbnr.ui.theme.NeonPurple as appElectricPurple
import com.selvovel.fitbnr.ui.theme.SuccessGreen as successGreen
import com.selvovel.fitbnr.ui.theme.TextMuted as textMuted
import com.selvovel.fitbnr.ui.theme.TextPrimary as textPrimary
import com.selvovel.fitbnr.ui.theme.TextSecondary as textSecondary
import com.selvovel.fitbnr.ui.theme.WarningAmber as warningAmber
import kotlin.math.abs
import kotlinx.coroutines.launch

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
        // Normalises once per gender value. Trimming and lowercasing make " Female " and "F" both
        // count, and any string that starts with "f" is treated as female; every other value gives
        // the male figure and the male widths.
        val g = gender.trim().lowercase()
        g.startsWith("f") || g.contains("أنثى") || g.contains("امرأة") || g.contains("female")
    }
    // The side is local to this card and is not taken from callers, so a newly composed card
    // always opens on the front view.
    var orientation by remember { mutableStateOf(BodyOrientation.FRONT) }
    // Starts with "chest" selected so the details panel can show at once when the history yields a
    // chest entry; null means nothing is selected.
    var selectedMuscle by remember { mutableStateOf<String?>("chest") }

    // Recomputed only when the historyLogs key changes under equals, so a parent that passes a new
    // but equal list does not trigger another calculation.
    val recoveryData = remember(historyLogs) {
        MuscleRecoveryManager.calculateMuscleRecovery(historyLogs)
    }
    // Indexes the recovery list by id for the renderer and for the details lookup; associateBy
    // keeps the last element when two entries share an id.
    val recoveryById = remember(recoveryData) { recoveryData.associateBy { it.id } }
    // Resolves to null when nothing is selected or when the selected id has no recovery entry, and
    // a null here hides the details panel further down.
    val activeRecovery = remember(selectedMuscle, recoveryById) { selectedMuscle?.let { recoveryById[it] } }

    // The frame is all this function draws; the state above is passed down as plain values plus
    // change callbacks, so the content composable holds no selection or side state of its own.
    Surface(
        modifier = modifier.fillMaxWidth(),
        shape = RoundedCornerShape(22.dp),
        color = darkSurface,
        border = BorderStroke(1.dp, darkBorder),
    ) {
        // The whole map goes down beside the single selected entry because the figure needs every
        // muscle's percentage for its fills, while the details panel needs only the selected one.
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

/**
 * Map-driven variant: the selection is a String where "" means none, tapping the selected muscle
 * clears it, and tapping a muscle that has no entry in recoveryMap also clears it.
 */
@Composable
fun AnatomicalBodyMapCard(
    recoveryMap: Map<String, MuscleGroupRecovery>,
    isFemale: Boolean,
    isArabic: Boolean,
    modifier: Modifier = Modifier
) {
    // Plain MutableState holders rather than delegated vars, because selectFrontView,
    // selectBackView and drawBodyMapLayer take the holders themselves and read or write them.
    val selectedId = remember { mutableStateOf("") }
    val orientation = remember { mutableStateOf(BodyOrientation.FRONT) }
    // Derived on every recomposition; an empty id skips the lookup and an id absent from
    // recoveryMap also yields null, so the details panel hides in both cases.
    val selectedRecovery = if (selectedId.value.isNotEmpty()) recoveryMap[selectedId.value] else null

    Card(
        modifier = modifier.fillMaxWidth(),
        colors = CardDefaults.cardColors(containerColor = darkSurface),
        shape = RoundedCornerShape(24.dp)
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(18.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(18.dp)
        ) {
            // Each button sets the side and remaps the selection in one call, so a selection from
            // the listed one-side-only muscles is swapped for a muscle drawn on the new side.
            BodyMapSideToggle(isArabic, orientation.value, onFront = { selectFrontView(orientation, selectedId) }, onBack = { selectBackView(orientation, selectedId) })

            // The canvas is a fixed 240 dp square. drawDetailedPhysique computes 240 / 360 ≈ 0.67
            // and clamps it to 0.75, and getMuscleGroupAtOffset passes the same 240 dp side to
            // detectMuscleHit, which applies the same clamp, so taps line up with the shapes.
            Canvas(
                modifier = Modifier
                    .size(240.dp)
                    .pointerInput(orientation.value, isFemale, recoveryMap) {
                        // The pointerInput keys restart this gesture loop when the side, the
                        // figure or the map changes, so the closure sees the current recoveryMap;
                        // the side is also read through orientation.value at tap time.
                        detectTapGestures { offset ->
                            val hit = getMuscleGroupAtOffset(offset, 240.dp.toPx(), orientation.value, isFemale)
                            // Branch order matters: a miss or a muscle without an entry clears the
                            // selection before the toggle check runs. Example: tapping the biceps
                            // while recoveryMap has no "biceps" key clears the selection instead
                            // of opening an empty panel.
                            if (hit.isEmpty() || recoveryMap[hit] == null) {
                                selectedId.value = ""
                            } else if (hit == selectedId.value) {
                                selectedId.value = ""
                            } else {
                                selectedId.value = hit
                            }
                        }
                    }
            ) {
                // Rendering goes through drawBodyMapLayer, which reads both state holders while
                // drawing.
                drawBodyMapLayer(isFemale, recoveryMap, orientation, selectedId)
            }

            BodyMapHint(isArabic)
            BodyMapLegend(isArabic)

            // Visibility follows selectedRecovery rather than selectedId, so the panel shows
            // exactly when the selected id has an entry in recoveryMap.
            AnimatedVisibilityBodyMap(selectedRecovery, isArabic)
        }
    }
}

/**
 * Two-segment side switch; the segment matching orientation gets a cyan tint and border, and the
 * callbacks decide what else a switch does, such as remapping or clearing the selection.
 */
@Composable
private fun BodyMapSideToggle(isArabic: Boolean, orientation: BodyOrientation, onFront: () -> Unit, onBack: () -> Unit) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The row is clipped before its background is drawn, so the translucent fill follows the
        // rounded shape.
        Row(
            modifier = Modifier
                .clip(RoundedCornerShape(18.dp))
                .background(Color(0x10FFFFFF))
                .padding(4.dp),
            horizontalArrangement = Arrangement.spacedBy(2.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // A click on the segment that is already active still calls onFront; with
            // selectFrontView as the callback, a front-side selection falls outside its list and
            // is left unchanged.
            Surface(
                modifier = Modifier.clickable { onFront() },
                color = if (orientation == BodyOrientation.FRONT) neonCyan.copy(alpha = 0.15f) else Color.Transparent,
                border = if (orientation == BodyOrientation.FRONT) BorderStroke(1.dp, neonCyan.copy(alpha = 0.5f)) else null,
                shape = RoundedCornerShape(14.dp)
            ) {
                FrontLabel(isArabic = isArabic, isActive = orientation == BodyOrientation.FRONT)
            }
            Surface(
                modifier = Modifier.clickable { onBack() },
                color = if (orientation == BodyOrientation.BACK) neonCyan.copy(alpha = 0.15f) else Color.Transparent,
                border = if (orientation == BodyOrientation.BACK) BorderStroke(1.dp, neonCyan.copy(alpha = 0.5f)) else null,
                shape = RoundedCornerShape(14.dp)
            ) {
                BackLabel(isArabic = isArabic, isActive = orientation == BodyOrientation.BACK)
            }
        }
    }
}

@Composable
private fun BodyMapHint(isArabic: Boolean) {
    Row(
        modifier = Modifier.padding(horizontal = 8.dp, vertical = 4.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The hint text depends only on isArabic; it reads no selection or recovery state.
        Text(
            text = if (isArabic) "👆 المس أي عضلة لعرض تاريخها" else "👆 Tap any muscle to inspect",
            color = neonCyan,
            fontSize = 10.sp,
            fontWeight = FontWeight.Bold
        )
    }
}

/**
 * The dot colours are the same literals colorFor uses: 0xFF22C55E is its fill for a selected
 * muscle at 85% or more, 0xFF0284C7 its unselected fill for 60–84%, and 0xFFEA580C its unselected
 * fill below 60%.
 */
@Composable
private fun BodyMapLegend(isArabic: Boolean) {
    Row(
        modifier = Modifier.padding(horizontal = 8.dp, vertical = 4.dp),
        horizontalArrangement = Arrangement.spacedBy(6.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Box(modifier = Modifier.size(7.dp).clip(CircleShape).background(Color(0xFF22C55E)))
        Text(
            text = if (isArabic) "جاهزة" else "Ready",
            color = textSecondary,
            fontSize = 9.sp,
            fontWeight = FontWeight.Bold
        )
        Box(modifier = Modifier.size(7.dp).clip(CircleShape).background(Color(0xFF0284C7)))
        Text(
            text = if (isArabic) "استشفاء" else "Healing",
            color = textSecondary,
            fontSize = 9.sp,
            fontWeight = FontWeight.Bold
        )
        Box(modifier = Modifier.size(7.dp).clip(CircleShape).background(Color(0xFFEA580C)))
        Text(
            text = if (isArabic) "مجهدة" else "Tired",
            color = textSecondary,
            fontSize = 9.sp,
            fontWeight = FontWeight.Bold
        )
    }
}

/**
 * The border colour uses the same thresholds as colorFor: 85 or more gives neonLime, 60–84 gives
 * neonCyan and anything lower gives neonOrange, so an entry at 72% gets a cyan border.
 */
@Composable
private fun AnimatedVisibilityBodyMap(
    recovery: MuscleGroupRecovery?,
    isArabic: Boolean
) {
    androidx.compose.animation.AnimatedVisibility(visible = recovery != null) {
        // Kotlin needs the inner null check to use recovery as non-null inside the content lambda.
        if (recovery != null) {
            val sc = if (recovery.recoveryPercent >= 85) neonLime
                else if (recovery.recoveryPercent >= 60) neonCyan
                else neonOrange
            Surface(
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(16.dp),
                color = darkSurfaceElevated,
                border = BorderStroke(1.dp, sc.copy(alpha = 0.6f))
            ) {
                // The computed status colour is passed on so the percentage ring and the hours
                // badge inside the details use the same colour as this border.
                MuscleRecoveryDetails(recovery = recovery, isArabic = isArabic, statusColor = sc)
            }
        }
    }
}

// Switching sides moves a selection that is only visible from the back to a front muscle.
private fun selectFrontView(
    orientation: MutableState<BodyOrientation>,
    selectedId: MutableState<String>
) {
    // Only the ids listed below are rewritten. lateral_delt and calves are drawn on both sides and
    // keep their value, as does every other id, and an empty selection stays empty.
    orientation.value = BodyOrientation.FRONT
    // The when has no else and is used as a statement, so unmatched ids pass through untouched.
    // Example: "hamstrings" becomes "chest", while "biceps" is left as it is.
    when (selectedId.value) {
        "posterior_delt",
        "lats",
        "upper_back_traps",
        "lower_back",
        "hamstrings",
        "glutes" -> selectedId.value = "chest"
    }
}

// Switching sides moves a selection that is only visible from the front to a back muscle.
private fun selectBackView(
    orientation: MutableState<BodyOrientation>,
    selectedId: MutableState<String>
) {
    // Mirrors selectFrontView: the side is set first, then any id in the front-only list becomes
    // "lats". For example "quads" turns into "lats", while "calves" stays because the back view
    // draws calves too.
    orientation.value = BodyOrientation.BACK
    when (selectedId.value) {
        "chest",
        "anterior_delt",
        "abs_core",
        "obliques",
        "quads" -> selectedId.value = "lats"
    }
}

@Composable
private fun FrontLabel(isArabic: Boolean, isActive: Boolean) {
    // The active label is white and the other muted. The padding on this Text sets the size of the
    // clickable Surface that wraps it, and so the size of its tap area.
    Text(
        text = if (isArabic) "الأمام" else "Front",
        modifier = Modifier.padding(horizontal = 10.dp, vertical = 6.dp),
        color = if (isActive) Color.White else textMuted,
        fontSize = 11.sp,
        fontWeight = FontWeight.Bold
    )
}

@Composable
private fun BackLabel(isArabic: Boolean, isActive: Boolean) {
    Text(
        text = if (isArabic) "الخلف" else "Back",
        modifier = Modifier.padding(horizontal = 10.dp, vertical = 6.dp),
        color = if (isActive) Color.White else textMuted,
        fontSize = 11.sp,
        fontWeight = FontWeight.Bold
    )
}

/**
 * Unwraps the two state holders for the renderer. Reading .value inside the Canvas draw block
 * makes the draw phase observe both states, so a side or selection change redraws the figure.
 */
private fun DrawScope.drawBodyMapLayer(
    isFemale: Boolean,
    recoveryMap: Map<String, MuscleGroupRecovery>,
    orientation: MutableState<BodyOrientation>,
    selectedId: MutableState<String>
) {
    drawDetailedPhysique(
        orientation = orientation.value,
        isFemale = isFemale,
        recoveryMap = recoveryMap,
        selectedId = selectedId.value
    )
}

// Recovery details of one muscle group: percentage ring, name and status, hours-left badge,
// a summary text and up to three recent exercises.
@Composable
private fun MuscleRecoveryDetails(
    recovery: MuscleGroupRecovery,
    isArabic: Boolean,
    statusColor: Color
) {
    // Top arrangement stacks the header, summary and optional exercise list in that order with
    // explicit spacers between them.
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
            // weight(1f) lets the ring and name take the spare width, so the hours badge on the
            // right keeps its natural size.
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
                    // recoveryPercent is printed as stored, with no rounding or clamping in this
                    // composable.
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
                    // The status line turns successGreen only when isReadyToTrain is true; the
                    // text comes from the entry in the chosen language.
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
                // The badge appears only while isReadyToTrain is false, so a ready muscle shows no
                // hours count at all.
                Surface(
                    shape = RoundedCornerShape(8.dp),
                    color = statusColor.copy(alpha = 0.15f),
                    border = BorderStroke(1.dp, statusColor.copy(alpha = 0.4f))
                ) {
                    // hoursRemaining is printed as stored; a value of 18 gives "18h left" in
                    // English.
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

        Spacer(modifier = Modifier.height(8.dp))

        // Detailed Body Text summary
        val recoverySummary = if (recovery.hoursElapsed >= MuscleRecoveryManager.RECOVERY_HOURS) {
            // This branch compares hoursElapsed with MuscleRecoveryManager.RECOVERY_HOURS, while
            // the badge above reads isReadyToTrain, so the summary and the badge are driven by
            // different fields of the entry.
            if (isArabic) {
                "\u0627\u0644\u0639\u0636\u0644\u0629 \u0645\u0633\u062a\u0634\u0641\u064a\u0629 \u062a\u0645\u0627\u0645\u0627\u064b\u060c \u0637\u0627\u0642\u062a\u0647\u0627 100% \u0648\u062c\u0627\u0647\u0632\u0629 \u0644\u0644\u0623\u0648\u0632\u0627\u0646 \u0627\u0644\u0639\u0627\u0644\u064a\u0629."
            } else {
                "Muscle is 100% recovered and primed for maximal training."
            }
        } else {
            // English example: with hoursElapsed 12 and hoursRemaining 30 the text reads "Trained
            // 12h ago (date). 30h remaining for complete MPS recovery.", where the bracketed part
            // is lastTrainedDateStr as given.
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
            Spacer(modifier = Modifier.height(10.dp))
            // The heading and the list appear only when recentExercises is non-empty, so a muscle
            // with no logged exercises shows just the summary.
            Text(
                text = if (isArabic) "\u0633\u062c\u0644 \u0627\u0644\u062a\u0645\u0627\u0631\u064a\u0646 \u0627\u0644\u0633\u0627\u0628\u0642\u0629 \u0627\u0644\u062a\u064a \u062f\u0631\u0628\u062a \u0647\u0630\u0647 \u0627\u0644\u0639\u0636\u0644\u0629:" else "Recent workouts targeting this muscle:",
                color = textMuted,
                fontSize = 11.sp,
                fontWeight = FontWeight.Bold
            )
            Spacer(modifier = Modifier.height(6.dp))

            // Only the first three entries are listed, in the order the list already has; no
            // sorting happens here.
            recovery.recentExercises.take(3).forEach { ex ->
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(vertical = 3.dp),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // weight(1f) lets the icon and name take the free width, so the stats text on
                    // the right is laid out first at full length.
                    Row(
                        verticalAlignment = Alignment.CenterVertically,
                        modifier = Modifier.weight(1f)
                    ) {
                        Icon(
                            Icons.Default.FitnessCenter,
                            contentDescription = null,
                            modifier = Modifier.size(13.dp),
                            tint = neonCyan
                        )
                        Spacer(modifier = Modifier.width(6.dp))
                        // Long exercise names are cut to one line with an ellipsis, which keeps
                        // the stats text on the right visible.
                        Text(
                            text = ex.exerciseName,
                            color = textPrimary,
                            fontSize = 11.sp,
                            fontWeight = FontWeight.SemiBold,
                            maxLines = 1,
                            overflow = TextOverflow.Ellipsis
                        )
                    }
                    // toInt truncates toward zero, so 62.5 kg shows as "62kg"; totalSets gets an
                    // "s" suffix, giving for example "62kg • 4s (date)".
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

/**
 * Fatigue Radar variant: it loads the user's gender itself, keeps a whole MuscleGroupRecovery as
 * the selection instead of an id, reports every selection change through onMuscleSelected and
 * hit-tests taps with the ellipses in AnatomicalLayout.
 */
@Composable
fun AnatomicalBodyMapCard(
    recoveryMap: Map<String, MuscleGroupRecovery>,
    modifier: Modifier = Modifier,
    onMuscleSelected: ((MuscleGroupRecovery?) -> Unit)? = null
) {
    val context = LocalContext.current
    // The repository is created once for this card's composition with the current Context and then
    // reused across recompositions.
    val firestoreRepo = remember { FirestoreRepository(context) }
    // The checks in this file compare against "FEMALE" ignoring case, so any other stored value draws the
    // male layout and male tap regions.
    var gender by remember { mutableStateOf("MALE") }
    val scope = rememberCoroutineScope()

    // LaunchedEffect(Unit) runs once when the card enters composition and starts the fetch in
    // scope, which lives as long as the composition. A null result or a missing "gender" key falls
    // back to "MALE"; any other stored value is turned into a String with toString.
    LaunchedEffect(Unit) {
        scope.launch {
            val data = firestoreRepo.getUserData()
            gender = data?.get("gender")?.toString() ?: "MALE"
        }
    }

    // Side and selection are local to this card. selectedMuscle holds a full entry, which may be a
    // synthetic 100% entry that AnatomicalLayout builds for a muscle with no data.
    var orientation by remember { mutableStateOf(BodyOrientation.FRONT) }
    var selectedMuscle by remember { mutableStateOf<MuscleGroupRecovery?>(null) }

    // Spin animation (orientation spin)
    var isSpinning by remember { mutableStateOf(false) }
    // Setting isSpinning to true springs rotationY toward 180°. When the spring settles, the
    // listener resets isSpinning, which springs back to 0°, so each tap turns the button out and
    // back; the listener fires again at the end of the return, where setting false changes
    // nothing.
    val spinRotation by animateFloatAsState(
        targetValue = if (isSpinning) 180f else 0f,
        animationSpec = spring(stiffness = Spring.StiffnessLow),
        finishedListener = { isSpinning = false },
        label = "spin"
    )

    // Fatigue is 100 minus recoveryPercent, and the highest value picks the load badge. Example:
    // entries at 90% and 35% give 10 and 65, so maxFatigue is 65 and the badge reads "ACTIVE
    // LOAD"; an empty map gives 0 and "OPTIMAL".
    val maxFatigue = recoveryMap.values.maxOfOrNull { 100 - it.recoveryPercent } ?: 0

    Card(
        modifier = modifier,
        colors = CardDefaults.cardColors(containerColor = appCardBg),
        border = CardDefaults.outlinedCardBorder().copy(
            brush = Brush.verticalGradient(listOf(darkBorder, appElectricBlue.copy(alpha = 0.2f)))
        ),
        shape = RoundedCornerShape(24.dp)
    ) {
        Column(modifier = Modifier.padding(20.dp)) {
            // Header
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.SpaceBetween
            ) {
                Column {
                    // Header and legend labels here are English only, since this overload takes no
                    // language flag.
                    Text("AI Recovery Matrix", color = textSecondary, fontSize = 11.sp)
                    Text("Fatigue Radar", color = textPrimary, fontSize = 16.sp, fontWeight = FontWeight.Bold)
                }
                Row {
                    // View gender toggle
                    Box(
                        modifier = Modifier
                            .clip(RoundedCornerShape(12.dp))
                            .background(if (gender.equals("FEMALE", ignoreCase = true)) appElectricBlue.copy(alpha = 0.1f) else Color.Transparent)
                            .clickable { gender = if (gender.equals("FEMALE", ignoreCase = true)) "MALE" else "FEMALE" }
                            .padding(horizontal = 8.dp, vertical = 6.dp)
                    ) {
                        // The icon tint follows the same case-insensitive "FEMALE" test as the
                        // background, pink for female and blue otherwise.
                        Icon(Icons.Default.Person, contentDescription = "Change Gender", tint = if (gender.equals("FEMALE", ignoreCase = true)) Color(0xFFEC4899) else appElectricBlue, modifier = Modifier.size(18.dp))
                    }

                    Spacer(modifier = Modifier.width(8.dp))

                    // Spin Button
                    Box(
                        modifier = Modifier
                            .graphicsLayer { rotationY = spinRotation }
                            .clip(RoundedCornerShape(12.dp))
                            .background(appBgColor)
                            .clickable {
                                // Order inside the click: the spin starts, the side flips, then
                                // the selection is cleared both here and for the caller, so the
                                // overlay and the parent agree that nothing is selected.
                                isSpinning = true
                                orientation = if (orientation == BodyOrientation.FRONT) BodyOrientation.BACK else BodyOrientation.FRONT
                                selectedMuscle = null
                                onMuscleSelected?.invoke(null)
                            }
                            .padding(8.dp)
                    ) {
                        Icon(Icons.Default.Refresh, contentDescription = null, tint = appElectricBlue, modifier = Modifier.size(16.dp))
                    }
                }
            }

            Spacer(modifier = Modifier.height(16.dp))

            // View Toggle Pill Buttons
            Row(
                modifier = Modifier
                    .clip(RoundedCornerShape(24.dp))
                    .background(appBgColor)
                    .padding(4.dp)
            ) {
                // Unlike the other cards, switching side here always clears the selection instead
                // of remapping it, even when the side that is already active is tapped.
                ViewToggleButton("Front", orientation == BodyOrientation.FRONT) {
                    orientation = BodyOrientation.FRONT
                    selectedMuscle = null
                    onMuscleSelected?.invoke(null)
                }
                ViewToggleButton("Back", orientation == BodyOrientation.BACK) {
                    orientation = BodyOrientation.BACK
                    selectedMuscle = null
                    onMuscleSelected?.invoke(null)
                }
            }

            Spacer(modifier = Modifier.height(16.dp))

            // Main 3D Map Graphics Canvas
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(320.dp),
                contentAlignment = Alignment.Center
            ) {
                // The canvas fills the 320 dp height at a 100:240 aspect ratio, so it is about 133
                // dp wide. The selection goes down as an id only, and a tap hands back a full
                // recovery entry.
                AnatomicalLayout(
                    orientation = orientation,
                    gender = gender,
                    recoveryMap = recoveryMap,
                    selectedMuscleId = selectedMuscle?.id,
                    onMuscleTapped = { group ->
                        selectedMuscle = group
                        onMuscleSelected?.invoke(group)
                    }
                )

                // Bloomed Info Overlays
                selectedMuscle?.let { overlayGroup ->
                    androidx.compose.animation.AnimatedVisibility(
                        visible = true,
                        modifier = Modifier.align(Alignment.BottomCenter),
                        enter = fadeIn() + scaleIn(initialScale = 0.9f),
                        exit = fadeOut()
                    ) {
                        // The overlay is composed whenever selectedMuscle is non-null and sits at
                        // the bottom of the 320 dp box, drawn over the lower part of the figure.
                        Card(
                            colors = CardDefaults.cardColors(containerColor = appBgColor.copy(alpha = 0.95f)),
                            border = CardDefaults.outlinedCardBorder().copy(brush = SolidColor(appElectricBlue.copy(alpha = 0.25f))),
                            shape = RoundedCornerShape(16.dp),
                            modifier = Modifier.padding(8.dp).fillMaxWidth()
                        ) {
                            Column(modifier = Modifier.padding(12.dp)) {
                                Row(
                                    modifier = Modifier.fillMaxWidth(),
                                    verticalAlignment = Alignment.CenterVertically,
                                    horizontalArrangement = Arrangement.SpaceBetween
                                ) {
                                    Row(verticalAlignment = Alignment.CenterVertically) {
                                        // Colours come from findByDbName by id; an id with no
                                        // region falls back to appElectricBlue, and to
                                        // appElectricPurple for the end of the gradient.
                                        Box(
                                            modifier = Modifier
                                                .size(10.dp)
                                                .clip(CircleShape)
                                                .background(RadarConfigs.findByDbName(overlayGroup.id)?.primaryColor ?: appElectricBlue)
                                        )
                                        Spacer(modifier = Modifier.width(8.dp))
                                        Text(overlayGroup.nameEn, color = textPrimary, fontWeight = FontWeight.Bold, fontSize = 14.sp)
                                    }
                                    Text("${overlayGroup.recoveryPercent}% Recovered", color = RadarConfigs.findByDbName(overlayGroup.id)?.primaryColor ?: appElectricBlue, fontWeight = FontWeight.ExtraBold, fontSize = 14.sp)
                                }

                                Spacer(modifier = Modifier.height(8.dp))

                                // Health Bar
                                Box(
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .height(6.dp)
                                        .clip(RoundedCornerShape(3.dp))
                                        .background(appCardBg)
                                ) {
                                    // The bar width is recoveryPercent / 100 of the track, so 75%
                                    // fills three quarters of it and 0% leaves it empty.
                                    Box(
                                        modifier = Modifier
                                            .fillMaxHeight()
                                            .fillMaxWidth(fraction = overlayGroup.recoveryPercent.toFloat() / 100f)
                                            .clip(RoundedCornerShape(3.dp))
                                            .background(
                                                Brush.horizontalGradient(
                                                    listOf(
                                                        RadarConfigs.findByDbName(overlayGroup.id)?.primaryColor ?: appElectricBlue,
                                                        RadarConfigs.findByDbName(overlayGroup.id)?.secondaryColor ?: appElectricPurple
                                                    )
                                                )
                                            )
                                    )
                                }

                                Spacer(modifier = Modifier.height(8.dp))

                                // Sessions counts recentExercises whose timestamp lies within 7 ×
                                // 86,400,000 = 604,800,000 ms of currentTimeMillis, so timestamps
                                // must be epoch milliseconds. Total Sets sums every listed
                                // exercise regardless of age. Below 50% the advice warns against
                                // heavy work; at 50% or more it invites full volume.
                                Text(
                                    text = "Sessions in 7d: ${overlayGroup.recentExercises.count { it.timestamp > System.currentTimeMillis() - 7 * 86_400_000L }} • Total Sets: ${overlayGroup.recentExercises.sumOf { it.totalSets }}. " +
                                           if (overlayGroup.recoveryPercent < 50) "Fatigue remains high. Skip heavy exercises for this muscle cluster." 
                                           else "Optimal parameters! Ready for maximum training volume.",
                                    color = textSecondary,
                                    fontSize = 11.sp,
                                    fontWeight = FontWeight.Medium,
                                    lineHeight = 15.sp
                                )
                            }
                        }
                    }
                }
            }

            Spacer(modifier = Modifier.height(12.dp))

            // Legend Indicators
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // These swatches use theme colours plus one rose literal, separate from the
                    // fill literals colorFor uses on the figure.
                    LegendColorIndicator(successGreen, "Recovered")
                    Spacer(modifier = Modifier.width(12.dp))
                    LegendColorIndicator(warningAmber, "Recovering")
                    Spacer(modifier = Modifier.width(12.dp))
                    LegendColorIndicator(Color(0xFFF43F5E), "Fatigued")
                }

                // Muscle overall load badge
                Box(
                    modifier = Modifier
                        .clip(RoundedCornerShape(8.dp))
                        .background(appElectricBlue.copy(alpha = 0.12f))
                        .padding(horizontal = 8.dp, vertical = 3.dp)
                ) {
                    Text(
                        text = when {
                            // Tests run from the top: 80 or more reads critical, 40 to 79 active,
                            // and anything below 40 optimal.
                            maxFatigue >= 80 -> "CRITICAL LOAD"
                            maxFatigue >= 40 -> "ACTIVE LOAD"
                            else -> "OPTIMAL"
                        },
                        color = appElectricBlue,
                        fontSize = 9.sp,
                        fontWeight = FontWeight.ExtraBold,
                        letterSpacing = 1.sp
                    )
                }
            }
        }
    }
}

@Composable
private fun ViewToggleButton(label: String, isActive: Boolean, onClick: () -> Unit) {
    Box(
        modifier = Modifier
            .clip(RoundedCornerShape(20.dp))
            .background(if (isActive) appElectricBlue else Color.Transparent)
            .clickable { onClick() }
            .padding(horizontal = 16.dp, vertical = 8.dp)
    ) {
        Text(
            text = label,
            color = if (isActive) Color.White else textSecondary,
            fontSize = 12.sp,
            fontWeight = if (isActive) FontWeight.ExtraBold else FontWeight.Medium
        )
    }
}

/**
 * Draws the figure and hit-tests taps against the RadarConfigs ellipses. It records the canvas
 * size on every draw so the tap handler can normalise coordinates into the 100 × 240 space.
 */
@Composable
private fun AnatomicalLayout(
    orientation: BodyOrientation,
    gender: String,
    recoveryMap: Map<String, MuscleGroupRecovery>,
    selectedMuscleId: String?,
    onMuscleTapped: (MuscleGroupRecovery) -> Unit
) {
    // Written by the draw block and read by the tap handler; it stays Size.Zero until the first
    // draw.
    var containerSize by remember { mutableStateOf(Size.Zero) }

    Canvas(
        modifier = Modifier
            .fillMaxHeight()
            .aspectRatio(100f / 240f)
            .pointerInput(orientation, gender, containerSize) {
                // containerSize is a pointerInput key, so the gesture loop restarts with the
                // measured size after the first draw. A tap before that sees Size.Zero and is
                // ignored, which also keeps the division below from running with a zero size.
                detectTapGestures { tapOffset ->
                    if (containerSize == Size.Zero) return@detectTapGestures

                    // Normalize the tap coordinate to scale 0..100 x 0..240
                    val mappedX = (tapOffset.x / containerSize.width) * 100f
                    // Example: on a 350 × 840 px canvas, a tap at (175, 126) maps to (50, 36) in
                    // the 100 × 240 space.
                    val mappedY = (tapOffset.y / containerSize.height) * 240f

                    // The region maps are linked maps, so iterating their entries follows the
                    // order the regions are listed in, and that order decides overlaps.
                    val entries = if (orientation == BodyOrientation.FRONT) {
                        RadarConfigs.front(gender.equals("FEMALE", ignoreCase = true)).entries
                    } else {
                        RadarConfigs.back(gender.equals("FEMALE", ignoreCase = true)).entries
                    }

                    // Test hit regions via Ellipse boundary ellipsoid equations
                    val hitEntry = entries.find { (_, config) ->
                        val cx = config.cx
                        val cy = config.cy
                        val rx = config.rx
                        val ry = config.ry
                        // A region with a zero or negative radius can never match, and the guard
                        // keeps the division below from producing infinity or NaN.
                        if (rx <= 0f || ry <= 0f) return@find false
                        // Normalised ellipse distance: 1 is the edge and the 1.2 limit adds a
                        // margin outside it. With the chest region (50, 52.7, 17.3, 11.3), a point
                        // at (60, 55) gives 100 / 299.3 + 5.29 / 127.7 ≈ 0.33 + 0.04 = 0.37, a
                        // hit.
                        val distSq = ((mappedX - cx) * (mappedX - cx)) / (rx * rx) + ((mappedY - cy) * (mappedY - cy)) / (ry * ry)
                        // find stops at the first match in map order. A point 25 units right of
                        // the shoulder centre at y 45.3 fails chest and anterior_delt (625 / 349.7
                        // ≈ 1.79) and lands on lateral_delt (625 / 1024 ≈ 0.61).
                        distSq <= 1.2f
                    }

                    // When no region matches, nothing is called and the current selection stays as
                    // it is.
                    hitEntry?.let { match ->
                        val group = recoveryMap[match.key]
                        if (group != null) {
                            // A muscle with a recovery entry is passed through unchanged; the else
                            // branch builds a fully recovered entry with the region label in both
                            // languages.
                            onMuscleTapped(group)
                        } else {
                            // Tapped part of the body without matching logs - pass a synthetic fresh status
                            onMuscleTapped(
                                MuscleGroupRecovery(
                                    id = match.key,
                                    nameEn = match.value.label,
                                    nameAr = match.value.label,
                                    categoryKeys = emptyList(),
                                    recoveryPercent = 100,
                                    hoursElapsed = MuscleRecoveryManager.RECOVERY_HOURS,
                                    hoursRemaining = 0,
                                    lastTrainedTimestamp = 0L,
                                    lastTrainedDateStr = "",
                                    statusEn = "Ready",
                                    statusAr = "جاهزة",
                                    isReadyToTrain = true
                                )
                            )
                        }
                    }
                }
            }
    ) {
        // The size is saved while drawing so the tap handler can use it; assigning an equal Size
        // does not count as a state change, so redraws do not trigger each other.
        containerSize = this.size
        val width = this.size.width
        val height = this.size.height
        
        // Mapping factors (viewBox 100 x 240)
        val scaleX = width / 100f
        val scaleY = height / 240f

        // 1. Draw detailed, continuous physique outline
        drawDetailedPhysique(
            orientation = orientation,
            isFemale = gender.equals("FEMALE", ignoreCase = true),
            recoveryMap = recoveryMap,
            selectedId = selectedMuscleId
        )

    }
}

// Helper function to calculate the stroke pulsating pulse brush
@Composable
private fun pulseBrush(): Brush {
    return Brush.horizontalGradient(
        listOf(appElectricBlue, neonCyan, appElectricBlue)
    )
}

// Helper wrapper to render Ellipse for SVG translated coordinates
private fun DrawScope.drawEllipseStyled(
    cx: Float,
    cy: Float,
    rx: Float,
    ry: Float,
    colorReg: Color,
    isSelected: Boolean,
    scaleX: Float,
    scaleY: Float
) {
    drawOval(
        color = colorReg,
        topLeft = Offset((cx - rx) * scaleX, (cy - ry) * scaleY),
        size = Size(2f * rx * scaleX, 2f * ry * scaleY)
    )
    if (isSelected) {
        drawOval(
            color = appElectricBlue,
            topLeft = Offset((cx - rx) * scaleX, (cy - ry) * scaleY),
            size = Size(2f * rx * scaleX, 2f * ry * scaleY),
            style = Stroke(width = 3f, cap = StrokeCap.Round)
        )
    }
}

private fun DrawScope.drawRoundedRectStyled(
    x: Float,
    y: Float,
    w: Float,
    h: Float,
    rx: Float,
    ry: Float,
    colorReg: Color,
    isSelected: Boolean,
    scaleX: Float,
    scaleY: Float
) {
    drawRoundRect(
        color = colorReg,
        topLeft = Offset(x * scaleX, y * scaleY),
        size = Size(w * scaleX, h * scaleY),
        cornerRadius = CornerRadius(rx * scaleX, ry * scaleY)
    )
    if (isSelected) {
        drawRoundRect(
            color = appElectricBlue,
            topLeft = Offset(x * scaleX, y * scaleY),
            size = Size(w * scaleX, h * scaleY),
            cornerRadius = CornerRadius(rx * scaleX, ry * scaleY),
            style = Stroke(width = 3f, cap = StrokeCap.Round)
        )
    }
}

// ─── DETAILED PHYSIQUE RENDERER ───────────────────────────────────────────────────────────────

private fun DrawScope.drawDetailedPhysique(
    orientation: BodyOrientation,
    isFemale: Boolean,
    recoveryMap: Map<String, MuscleGroupRecovery>,
    selectedId: String?
) {
    // Shapes are placed relative to the horizontal centre and the top edge; the canvas height only
    // enters through sizeFactor, so a taller canvas grows the figure without moving it down.
    val width = size.width
    val height = size.height
    
    val cx = width / 2f
    val cy = height * 0.5f
    
    // The factor comes from the canvas height in dp, as the shapes are placed in dp. Example:
    // 320 dp / 360 = 0.89; 600 dp gives 1.67, clamped to 1.4.
    val sizeFactor = (height.toDp().value / 360f).coerceIn(0.75f, 1.4f)
    val baseStrokeColor = Color(0xFF334155) // slate-700
    val fillColor = Color(0xFF141D2B)
    // The outline stroke is 1.2 dp and does not grow with sizeFactor, so borders keep the same
    // weight on small and large canvases.
    val stroke = Stroke(width = 1.2.dp.toPx())
    
    // 1. Draw Head (outline only)
    drawOval(
        color = baseStrokeColor,
        topLeft = Offset(cx - 15.dp.toPx() * sizeFactor, 10.dp.toPx() * sizeFactor),
        size = Size(30.dp.toPx() * sizeFactor, 38.dp.toPx() * sizeFactor),
        style = stroke
    )
    
    // 2. Draw Neck (outline only)
    drawRect(
        color = baseStrokeColor,
        topLeft = Offset(cx - 7.dp.toPx() * sizeFactor, 45.dp.toPx() * sizeFactor),
        size = Size(14.dp.toPx() * sizeFactor, 15.dp.toPx() * sizeFactor),
        style = stroke
    )

    // Both branches use the same scheme: each length is written in dp as it would be at a factor
    // of 1 and then multiplied, so at 320 dp height a 64 dp offset lands at 64 × 0.889 ≈ 56.9 dp.
    if (orientation == BodyOrientation.FRONT) {
        // === FRONT VIEW DESIGN ===
        val shoulderWidth = if (isFemale) 68.dp.toPx() else 82.dp.toPx()
        val torsoWidth = if (isFemale) 42.dp.toPx() else 50.dp.toPx()
        val chestDrop = if (isFemale) 56.dp.toPx() else 46.dp.toPx()
        
        // Chest (paired pecs)
        val chestFill = colorFor(recoveryMap, selectedId, "chest")
        val pecWidth = if (isFemale) 28.dp.toPx() else 33.dp.toPx()
        val pecLength = 30.dp.toPx()
        val pecTopY = 64.dp.toPx() * sizeFactor
        
        // Left Pec
        val leftPec = Path().apply {
            // Each pec runs from 2 dp off the midline out to its outer edge, then curves back
            // under itself with the first control point about 4 dp past pecWidth; the right pec
            // mirrors this with the x offsets flipped.
            moveTo(cx - 2.dp.toPx() * sizeFactor, pecTopY)
            lineTo(cx - pecWidth * sizeFactor, pecTopY + 2.dp.toPx() * sizeFactor)
            cubicTo(
                cx - pecWidth * sizeFactor - 4.dp.toPx() * sizeFactor, pecTopY + 16.dp.toPx() * sizeFactor,
                cx - pecWidth * sizeFactor + 2.dp.toPx() * sizeFactor, pecTopY + pecLength * sizeFactor,
                cx - 2.dp.toPx() * sizeFactor, pecTopY + pecLength * sizeFactor - 2.dp.toPx() * sizeFactor
            )
            close()
        }
        // Fill first, then outline, so the stroke stays on top; shapes drawn later in this
        // function paint over earlier ones where they overlap.
        drawPath(leftPec, chestFill)
        drawPath(leftPec, baseStrokeColor, style = stroke)
        
        // Right Pec
        val rightPec = Path().apply {
            moveTo(cx + 2.dp.toPx() * sizeFactor, pecTopY)
            lineTo(cx + pecWidth * sizeFactor, pecTopY + 2.dp.toPx() * sizeFactor)
            cubicTo(
                cx + pecWidth * sizeFactor + 4.dp.toPx() * sizeFactor, pecTopY + 16.dp.toPx() * sizeFactor,
                cx + pecWidth * sizeFactor - 2.dp.toPx() * sizeFactor, pecTopY + pecLength * sizeFactor,
                cx + 2.dp.toPx() * sizeFactor, pecTopY + pecLength * sizeFactor - 2.dp.toPx() * sizeFactor
            )
            close()
        }
        drawPath(rightPec, chestFill)
        drawPath(rightPec, baseStrokeColor, style = stroke)
        
        // Anterior Delts (shoulders)
        val deltFill = colorFor(recoveryMap, selectedId, "anterior_delt")
        val deltTopY = 58.dp.toPx() * sizeFactor
        
        val leftDelt = Path().apply {
            // The anterior delt is a four-point shape 8 to 20 dp inside the shoulder line. The
            // lateral delt below shares its inner edge at 8 dp and reaches 5 dp outside that line.
            moveTo(cx - shoulderWidth / 2f * sizeFactor + 10.dp.toPx() * sizeFactor, deltTopY)
            lineTo(cx - shoulderWidth / 2f * sizeFactor + 20.dp.toPx() * sizeFactor, deltTopY + 2.dp.toPx() * sizeFactor)
            lineTo(cx - shoulderWidth / 2f * sizeFactor + 16.dp.toPx() * sizeFactor, deltTopY + 18.dp.toPx() * sizeFactor)
            lineTo(cx - shoulderWidth / 2f * sizeFactor + 8.dp.toPx() * sizeFactor, deltTopY + 14.dp.toPx() * sizeFactor)
            close()
        }
        drawPath(leftDelt, deltFill)
        drawPath(leftDelt, baseStrokeColor, style = stroke)
        
        val rightDelt = Path().apply {
            moveTo(cx + shoulderWidth / 2f * sizeFactor - 10.dp.toPx() * sizeFactor, deltTopY)
            lineTo(cx + shoulderWidth / 2f * sizeFactor - 20.dp.toPx() * sizeFactor, deltTopY + 2.dp.toPx() * sizeFactor)
            lineTo(cx + shoulderWidth / 2f * sizeFactor - 16.dp.toPx() * sizeFactor, deltTopY + 18.dp.toPx() * sizeFactor)
            lineTo(cx + shoulderWidth / 2f * sizeFactor - 8.dp.toPx() * sizeFactor, deltTopY + 14.dp.toPx() * sizeFactor)
            close()
        }
        drawPath(rightDelt, deltFill)
        drawPath(rightDelt, baseStrokeColor, style = stroke)

        // Lateral Delts (outer sides)
        val lateralFill = colorFor(recoveryMap, selectedId, "lateral_delt")
        val leftLateral = Path().apply {
            moveTo(cx - shoulderWidth / 2f * sizeFactor + 8.dp.toPx() * sizeFactor, deltTopY)
            lineTo(cx - shoulderWidth / 2f * sizeFactor - 5.dp.toPx() * sizeFactor, deltTopY + 8.dp.toPx() * sizeFactor)
            lineTo(cx - shoulderWidth / 2f * sizeFactor, deltTopY + 22.dp.toPx() * sizeFactor)
            lineTo(cx - shoulderWidth / 2f * sizeFactor + 8.dp.toPx() * sizeFactor, deltTopY + 14.dp.toPx() * sizeFactor)
            close()
        }
        drawPath(leftLateral, lateralFill)
        drawPath(leftLateral, baseStrokeColor, style = stroke)
        
        val rightLateral = Path().apply {
            moveTo(cx + shoulderWidth / 2f * sizeFactor - 8.dp.toPx() * sizeFactor, deltTopY)
            lineTo(cx + shoulderWidth / 2f * sizeFactor + 5.dp.toPx() * sizeFactor, deltTopY + 8.dp.toPx() * sizeFactor)
            lineTo(cx + shoulderWidth / 2f * sizeFactor, deltTopY + 22.dp.toPx() * sizeFactor)
            lineTo(cx + shoulderWidth / 2f * sizeFactor - 8.dp.toPx() * sizeFactor, deltTopY + 14.dp.toPx() * sizeFactor)
            close()
        }
        drawPath(rightLateral, lateralFill)
        drawPath(rightLateral, baseStrokeColor, style = stroke)

        // Biceps
        val bicepFill = colorFor(recoveryMap, selectedId, "biceps")
        val bicepWidth = 14.dp.toPx()
        val bicepHeight = 34.dp.toPx()
        val bicepTopY = 82.dp.toPx() * sizeFactor
        
        // Upper-arm boxes hang off the shoulder line: the left starts 4 dp outside it and the
        // right starts 10 dp inside it, so with a 14 dp width both cover from 10 dp inside the
        // line to 4 dp outside it.
        drawRoundRect(
            color = bicepFill,
            topLeft = Offset(cx - shoulderWidth / 2f * sizeFactor - 4.dp.toPx() * sizeFactor, bicepTopY),
            size = Size(bicepWidth * sizeFactor, bicepHeight * sizeFactor),
            cornerRadius = CornerRadius(6.dp.toPx() * sizeFactor, 6.dp.toPx() * sizeFactor)
        )
        drawRoundRect(
            color = baseStrokeColor,
            topLeft = Offset(cx - shoulderWidth / 2f * sizeFactor - 4.dp.toPx() * sizeFactor, bicepTopY),
            size = Size(bicepWidth * sizeFactor, bicepHeight * sizeFactor),
            cornerRadius = CornerRadius(6.dp.toPx() * sizeFactor, 6.dp.toPx() * sizeFactor),
            style = stroke
        )
        
        drawRoundRect(
            color = bicepFill,
            topLeft = Offset(cx + shoulderWidth / 2f * sizeFactor - 10.dp.toPx() * sizeFactor, bicepTopY),
            size = Size(bicepWidth * sizeFactor, bicepHeight * sizeFactor),
            cornerRadius = CornerRadius(6.dp.toPx() * sizeFactor, 6.dp.toPx() * sizeFactor)
        )
        drawRoundRect(
            color = baseStrokeColor,
            topLeft = Offset(cx + shoulderWidth / 2f * sizeFactor - 10.dp.toPx() * sizeFactor, bicepTopY),
            size = Size(bicepWidth * sizeFactor, bicepHeight * sizeFactor),
            cornerRadius = CornerRadius(6.dp.toPx() * sizeFactor, 6.dp.toPx() * sizeFactor),
            style = stroke
        )

        // Forearms
        val forearmFill = colorFor(recoveryMap, selectedId, "forearms")
        val forearmWidth = 12.dp.toPx()
        val forearmHeight = 36.dp.toPx()
        val forearmTopY = 118.dp.toPx() * sizeFactor
        
        // Forearms are 12 dp wide, spanning from 8 dp inside to 4 dp outside the shoulder line on
        // each side, and start at 118 dp, just below the biceps that end at 82 + 34 = 116 dp.
        drawRoundRect(
            color = forearmFill,
            topLeft = Offset(cx - shoulderWidth / 2f * sizeFactor - 4.dp.toPx() * sizeFactor, forearmTopY),
            size = Size(forearmWidth * sizeFactor, forearmHeight * sizeFactor),
            cornerRadius = CornerRadius(5.dp.toPx() * sizeFactor, 5.dp.toPx() * sizeFactor)
        )
        drawRoundRect(
            color = baseStrokeColor,
            topLeft = Offset(cx - shoulderWidth / 2f * sizeFactor - 4.dp.toPx() * sizeFactor, forearmTopY),
            size = Size(forearmWidth * sizeFactor, forearmHeight * sizeFactor),
            cornerRadius = CornerRadius(5.dp.toPx() * sizeFactor, 5.dp.toPx() * sizeFactor),
            style = stroke
        )
        
        drawRoundRect(
            color = forearmFill,
            topLeft = Offset(cx + shoulderWidth / 2f * sizeFactor - 8.dp.toPx() * sizeFactor, forearmTopY),
            size = Size(forearmWidth * sizeFactor, forearmHeight * sizeFactor),
            cornerRadius = CornerRadius(5.dp.toPx() * sizeFactor, 5.dp.toPx() * sizeFactor)
        )
        drawRoundRect(
            color = baseStrokeColor,
            topLeft = Offset(cx + shoulderWidth / 2f * sizeFactor - 8.dp.toPx() * sizeFactor, forearmTopY),
            size = Size(forearmWidth * sizeFactor, forearmHeight * sizeFactor),
            cornerRadius = CornerRadius(5.dp.toPx() * sizeFactor, 5.dp.toPx() * sizeFactor),
            style = stroke
        )

        // Abs Core
        val absFill = colorFor(recoveryMap, selectedId, "abs_core")
        val absTopY = 98.dp.toPx() * sizeFactor
        // Ab block width is half the torso less 7 dp: (50 − 14) / 2 = 18 dp for the male figure
        // and (42 − 14) / 2 = 14 dp for the female one, before sizeFactor is applied.
        val absW = (torsoWidth - 14.dp.toPx()) / 2f
        val absH = 14.dp.toPx()
        val absGap = 2.dp.toPx()
        // Three rows of paired blocks, 14 dp tall with 2 dp gaps; at a factor of 1 the rows start
        // at 98, 114 and 130 dp and the last ends at 144 dp, each pair sitting 1.5 dp either side
        // of the midline.
        for (i in 0 until 3) {
            val yPos = absTopY + i * (absH * sizeFactor + absGap * sizeFactor)
            // Left Ab block
            drawRoundRect(
                color = absFill,
                topLeft = Offset(cx - absW * sizeFactor - 1.5.dp.toPx() * sizeFactor, yPos),
                size = Size(absW * sizeFactor, absH * sizeFactor),
                cornerRadius = CornerRadius(4.dp.toPx() * sizeFactor, 4.dp.toPx() * sizeFactor)
            )
            drawRoundRect(
                color = baseStrokeColor,
                topLeft = Offset(cx - absW * sizeFactor - 1.5.dp.toPx() * sizeFactor, yPos),
                size = Size(absW * sizeFactor, absH * sizeFactor),
                cornerRadius = CornerRadius(4.dp.toPx() * sizeFactor, 4.dp.toPx() * sizeFactor),
                style = stroke
            )
            // Right Ab block
            drawRoundRect(
                color = absFill,
                topLeft = Offset(cx + 1.5.dp.toPx() * sizeFactor, yPos),
                size = Size(absW * sizeFactor, absH * sizeFactor),
                cornerRadius = CornerRadius(4.dp.toPx() * sizeFactor, 4.dp.toPx() * sizeFactor)
            )
            drawRoundRect(
                color = baseStrokeColor,
                topLeft = Offset(cx + 1.5.dp.toPx() * sizeFactor, yPos),
                size = Size(absW * sizeFactor, absH * sizeFactor),
                cornerRadius = CornerRadius(4.dp.toPx() * sizeFactor, 4.dp.toPx() * sizeFactor),
                style = stroke
            )
        }

        // Obliques
        val oblFill = colorFor(recoveryMap, selectedId, "obliques")
        // Obliques start at the same height as the abs and hug the torso edge, reaching 8 dp
        // outward; each wedge is 44 dp tall on its inner side and 32 dp on its outer side (from 4
        // to 36 dp).
        val oblTopY = absTopY
        val leftObl = Path().apply {
            moveTo(cx - torsoWidth / 2f * sizeFactor - 8.dp.toPx() * sizeFactor, oblTopY + 4.dp.toPx() * sizeFactor)
            lineTo(cx - torsoWidth / 2f * sizeFactor, oblTopY)
            lineTo(cx - torsoWidth / 2f * sizeFactor, oblTopY + 44.dp.toPx() * sizeFactor)
            lineTo(cx - torsoWidth / 2f * sizeFactor - 8.dp.toPx() * sizeFactor, oblTopY + 36.dp.toPx() * sizeFactor)
            close()
        }
        drawPath(leftObl, oblFill)
        drawPath(leftObl, baseStrokeColor, style = stroke)
        
        val rightObl = Path().apply {
            moveTo(cx + torsoWidth / 2f * sizeFactor + 8.dp.toPx() * sizeFactor, oblTopY + 4.dp.toPx() * sizeFactor)
            lineTo(cx + torsoWidth / 2f * sizeFactor, oblTopY)
            lineTo(cx + torsoWidth / 2f * sizeFactor, oblTopY + 44.dp.toPx() * sizeFactor)
            lineTo(cx + torsoWidth / 2f * sizeFactor + 8.dp.toPx() * sizeFactor, oblTopY + 36.dp.toPx() * sizeFactor)
            close()
        }
        drawPath(rightObl, oblFill)
        drawPath(rightObl, baseStrokeColor, style = stroke)

        // Quadriceps
        val quadFill = colorFor(recoveryMap, selectedId, "quads")
        // Quads are 74 dp tall from 152 dp and sit 3 dp off the midline; the female width is 1 dp
        // wider than the male one.
        val quadW = if (isFemale) 26.dp.toPx() else 25.dp.toPx()
        val quadH = 74.dp.toPx()
        val quadTopY = 152.dp.toPx() * sizeFactor
        
        drawRoundRect(
            color = quadFill,
            topLeft = Offset(cx - quadW * sizeFactor - 3.dp.toPx() * sizeFactor, quadTopY),
            size = Size(quadW * sizeFactor, quadH * sizeFactor),
            cornerRadius = CornerRadius(10.dp.toPx() * sizeFactor, 10.dp.toPx() * sizeFactor)
        )
        drawRoundRect(
            color = baseStrokeColor,
            topLeft = Offset(cx - quadW * sizeFactor - 3.dp.toPx() * sizeFactor, quadTopY),
            size = Size(quadW * sizeFactor, quadH * sizeFactor),
            cornerRadius = CornerRadius(10.dp.toPx() * sizeFactor, 10.dp.toPx() * sizeFactor),
            style = stroke
        )
        
        drawRoundRect(
            color = quadFill,
            topLeft = Offset(cx + 3.dp.toPx() * sizeFactor, quadTopY),
            size = Size(quadW * sizeFactor, quadH * sizeFactor),
            cornerRadius = CornerRadius(10.dp.toPx() * sizeFactor, 10.dp.toPx() * sizeFactor)
        )
        drawRoundRect(
            color = baseStrokeColor,
            topLeft = Offset(cx + 3.dp.toPx() * sizeFactor, quadTopY),
            size = Size(quadW * sizeFactor, quadH * sizeFactor),
            cornerRadius = CornerRadius(10.dp.toPx() * sizeFactor, 10.dp.toPx() * sizeFactor),
            style = stroke
        )

        // Calves
        val calfFill = colorFor(recoveryMap, selectedId, "calves")
        val calfW = 18.dp.toPx()
        val calfH = 56.dp.toPx()
        // Front calves start at 230 dp, leaving a 4 dp gap below the quads, which end at 152 + 74
        // = 226 dp.
        val calfTopY = 230.dp.toPx() * sizeFactor
        
        drawRoundRect(
            color = calfFill,
            topLeft = Offset(cx - calfW * sizeFactor - 2.dp.toPx() * sizeFactor, calfTopY),
            size = Size(calfW * sizeFactor, calfH * sizeFactor),
            cornerRadius = CornerRadius(8.dp.toPx() * sizeFactor, 8.dp.toPx() * sizeFactor)
        )
        drawRoundRect(
            color = baseStrokeColor,
            topLeft = Offset(cx - calfW * sizeFactor - 2.dp.toPx() * sizeFactor, calfTopY),
            size = Size(calfW * sizeFactor, calfH * sizeFactor),
            cornerRadius = CornerRadius(8.dp.toPx() * sizeFactor, 8.dp.toPx() * sizeFactor),
            style = stroke
        )
        
        drawRoundRect(
            color = calfFill,
            topLeft = Offset(cx + 2.dp.toPx() * sizeFactor, calfTopY),
            size = Size(calfW * sizeFactor, calfH * sizeFactor),
            cornerRadius = CornerRadius(8.dp.toPx() * sizeFactor, 8.dp.toPx() * sizeFactor)
        )
        drawRoundRect(
            color = baseStrokeColor,
            topLeft = Offset(cx + 2.dp.toPx() * sizeFactor, calfTopY),
            size = Size(calfW * sizeFactor, calfH * sizeFactor),
            cornerRadius = CornerRadius(8.dp.toPx() * sizeFactor, 8.dp.toPx() * sizeFactor),
            style = stroke
        )

    } else {
        // === BACK VIEW DESIGN ===
        val shoulderWidth = if (isFemale) 68.dp.toPx() else 82.dp.toPx()
        val torsoWidth = if (isFemale) 42.dp.toPx() else 50.dp.toPx()
        val upperBackHeight = if (isFemale) 56.dp.toPx() else 48.dp.toPx()
        
        // Upper Back & Traps
        val trapsFill = colorFor(recoveryMap, selectedId, "upper_back_traps")
        // The traps are a six-point shape centred on the midline, running from 48 dp down to 96 dp
        // and out 24 dp each side at the shoulder corners, so it overlaps the neck box that ends
        // at 60 dp.
        val trapsTopY = 48.dp.toPx() * sizeFactor
        
        val trapsPath = Path().apply {
            moveTo(cx, trapsTopY)
            lineTo(cx - 24.dp.toPx() * sizeFactor, trapsTopY + 12.dp.toPx() * sizeFactor)
            lineTo(cx - 18.dp.toPx() * sizeFactor, trapsTopY + 34.dp.toPx() * sizeFactor)
            lineTo(cx, trapsTopY + 48.dp.toPx() * sizeFactor)
            lineTo(cx + 18.dp.toPx() * sizeFactor, trapsTopY + 34.dp.toPx() * sizeFactor)
            lineTo(cx + 24.dp.toPx() * sizeFactor, trapsTopY + 12.dp.toPx() * sizeFactor)
            close()
        }
        drawPath(trapsPath, trapsFill)
        drawPath(trapsPath, baseStrokeColor, style = stroke)

        // Posterior Delts (Back Shoulders)
        val postDeltFill = colorFor(recoveryMap, selectedId, "posterior_delt")
        // Rear delts share the 58 dp top of the front delts and span from 2 to 18 dp inside the
        // shoulder line.
        val backDeltTopY = 58.dp.toPx() * sizeFactor
        
        val leftBackDelt = Path().apply {
            moveTo(cx - shoulderWidth / 2f * sizeFactor + 14.dp.toPx() * sizeFactor, backDeltTopY)
            lineTo(cx - shoulderWidth / 2f * sizeFactor + 2.dp.toPx() * sizeFactor, backDeltTopY + 6.dp.toPx() * sizeFactor)
            lineTo(cx - shoulderWidth / 2f * sizeFactor + 6.dp.toPx() * sizeFactor, backDeltTopY + 18.dp.toPx() * sizeFactor)
            lineTo(cx - shoulderWidth / 2f * sizeFactor + 18.dp.toPx() * sizeFactor, backDeltTopY + 14.dp.toPx() * sizeFactor)
            close()
        }
        drawPath(leftBackDelt, postDeltFill)
        drawPath(leftBackDelt, baseStrokeColor, style = stroke)
        
        val rightBackDelt = Path().apply {
            moveTo(cx + shoulderWidth / 2f * sizeFactor - 14.dp.toPx() * sizeFactor, backDeltTopY)
            lineTo(cx + shoulderWidth / 2f * sizeFactor - 2.dp.toPx() * sizeFactor, backDeltTopY + 6.dp.toPx() * sizeFactor)
            lineTo(cx + shoulderWidth / 2f * sizeFactor - 6.dp.toPx() * sizeFactor, backDeltTopY + 18.dp.toPx() * sizeFactor)
            lineTo(cx + shoulderWidth / 2f * sizeFactor - 18.dp.toPx() * sizeFactor, backDeltTopY + 14.dp.toPx() * sizeFactor)
            close()
        }
        drawPath(rightBackDelt, postDeltFill)
        drawPath(rightBackDelt, baseStrokeColor, style = stroke)
        
        // Lateral Delts in back view
        val lateralFill = colorFor(recoveryMap, selectedId, "lateral_delt")
        // The back view draws lateral delts again under the same id, tucked below the rear delts,
        // so a lateral_delt selection stays visible after a side switch.
        val leftLat = Path().apply {
            moveTo(cx - shoulderWidth / 2f * sizeFactor + 2.dp.toPx() * sizeFactor, backDeltTopY + 6.dp.toPx() * sizeFactor)
            lineTo(cx - shoulderWidth / 2f * sizeFactor - 5.dp.toPx() * sizeFactor, backDeltTopY + 12.dp.toPx() * sizeFactor)
            lineTo(cx - shoulderWidth / 2f * sizeFactor, backDeltTopY + 22.dp.toPx() * sizeFactor)
            lineTo(cx - shoulderWidth / 2f * sizeFactor + 6.dp.toPx() * sizeFactor, backDeltTopY + 18.dp.toPx() * sizeFactor)
            close()
        }
        drawPath(leftLat, lateralFill)
        drawPath(leftLat, baseStrokeColor, style = stroke)
        
        val rightLat = Path().apply {
            moveTo(cx + shoulderWidth / 2f * sizeFactor - 2.dp.toPx() * sizeFactor, backDeltTopY + 6.dp.toPx() * sizeFactor)
            lineTo(cx + shoulderWidth / 2f * sizeFactor + 5.dp.toPx() * sizeFactor, backDeltTopY + 12.dp.toPx() * sizeFactor)
            lineTo(cx + shoulderWidth / 2f * sizeFactor, backDeltTopY + 22.dp.toPx() * sizeFactor)
            lineTo(cx + shoulderWidth / 2f * sizeFactor - 6.dp.toPx() * sizeFactor, backDeltTopY + 18.dp.toPx() * sizeFactor)
            close()
        }
        drawPath(rightLat, lateralFill)
        drawPath(rightLat, baseStrokeColor, style = stroke)

        // Lats
        val latsFill = colorFor(recoveryMap, selectedId, "lats")
        val latsTopY = 82.dp.toPx() * sizeFactor
        
        // Each lat starts 2 dp off the midline, rises to 82 dp, runs out toward the shoulder line,
        // then curves back down to 130 dp (82 + 48) beside the spine.
        val leftLats = Path().apply {
            moveTo(cx - 2.dp.toPx() * sizeFactor, latsTopY + 14.dp.toPx() * sizeFactor)
            lineTo(cx - 18.dp.toPx() * sizeFactor, latsTopY)
            lineTo(cx - shoulderWidth / 2f * sizeFactor + 16.dp.toPx() * sizeFactor, latsTopY)
            cubicTo(
                cx - shoulderWidth / 2f * sizeFactor + 12.dp.toPx() * sizeFactor, latsTopY + 28.dp.toPx() * sizeFactor,
                cx - torsoWidth / 2f * sizeFactor - 2.dp.toPx() * sizeFactor, latsTopY + 44.dp.toPx() * sizeFactor,
                cx - 2.dp.toPx() * sizeFactor, latsTopY + 48.dp.toPx() * sizeFactor
            )
            close()
        }
        drawPath(leftLats, latsFill)
        drawPath(leftLats, baseStrokeColor, style = stroke)
        
        val rightLats = Path().apply {
            moveTo(cx + 2.dp.toPx() * sizeFactor, latsTopY + 14.dp.toPx() * sizeFactor)
            lineTo(cx + 18.dp.toPx() * sizeFactor, latsTopY)
            lineTo(cx + shoulderWidth / 2f * sizeFactor - 16.dp.toPx() * sizeFactor, latsTopY)
            cubicTo(
                cx + shoulderWidth / 2f * sizeFactor - 12.dp.toPx() * sizeFactor, latsTopY + 28.dp.toPx() * sizeFactor,
                cx + torsoWidth / 2f * sizeFactor + 2.dp.toPx() * sizeFactor, latsTopY + 44.dp.toPx() * sizeFactor,
                cx + 2.dp.toPx() * sizeFactor, latsTopY + 48.dp.toPx() * sizeFactor
            )
            close()
        }
        drawPath(rightLats, latsFill)
        drawPath(rightLats, baseStrokeColor, style = stroke)

        // Triceps
        val tricepFill = colorFor(recoveryMap, selectedId, "triceps")
        val tricepWidth = 14.dp.toPx()
        val tricepHeight = 34.dp.toPx()
        // Triceps reuse the biceps geometry exactly, so the upper-arm boxes sit in the same place
        // on both views.
        val tricepTopY = 82.dp.toPx() * sizeFactor
        
        drawRoundRect(
            color = tricepFill,
            topLeft = Offset(cx - shoulderWidth / 2f * sizeFactor - 4.dp.toPx() * sizeFactor, tricepTopY),
            size = Size(tricepWidth * sizeFactor, tricepHeight * sizeFactor),
            cornerRadius = CornerRadius(6.dp.toPx() * sizeFactor, 6.dp.toPx() * sizeFactor)
        )
        drawRoundRect(
            color = baseStrokeColor,
            topLeft = Offset(cx - shoulderWidth / 2f * sizeFactor - 4.dp.toPx() * sizeFactor, tricepTopY),
            size = Size(tricepWidth * sizeFactor, tricepHeight * sizeFactor),
            cornerRadius = CornerRadius(6.dp.toPx() * sizeFactor, 6.dp.toPx() * sizeFactor),
            style = stroke
        )
        
        drawRoundRect(
            color = tricepFill,
            topLeft = Offset(cx + shoulderWidth / 2f * sizeFactor - 10.dp.toPx() * sizeFactor, tricepTopY),
            size = Size(tricepWidth * sizeFactor, tricepHeight * sizeFactor),
            cornerRadius = CornerRadius(6.dp.toPx() * sizeFactor, 6.dp.toPx() * sizeFactor)
        )
        drawRoundRect(
            color = baseStrokeColor,
            topLeft = Offset(cx + shoulderWidth / 2f * sizeFactor - 10.dp.toPx() * sizeFactor, tricepTopY),
            size = Size(tricepWidth * sizeFactor, tricepHeight * sizeFactor),
            cornerRadius = CornerRadius(6.dp.toPx() * sizeFactor, 6.dp.toPx() * sizeFactor),
            style = stroke
        )

        // Lower Back
        val lowerBackFill = colorFor(recoveryMap, selectedId, "lower_back")
        // The lower back is a 28 dp wide block centred on the midline from 130 to 152 dp, directly
        // below the lats and level with the top of the glutes.
        val lowerBackTopY = 130.dp.toPx() * sizeFactor
        val lowerBackWidth = 28.dp.toPx()
        val lowerBackHeight = 22.dp.toPx()
        
        drawRoundRect(
            color = lowerBackFill,
            topLeft = Offset(cx - lowerBackWidth / 2f * sizeFactor, lowerBackTopY),
            size = Size(lowerBackWidth * sizeFactor, lowerBackHeight * sizeFactor),
            cornerRadius = CornerRadius(6.dp.toPx() * sizeFactor, 6.dp.toPx() * sizeFactor)
        )
        drawRoundRect(
            color = baseStrokeColor,
            topLeft = Offset(cx - lowerBackWidth / 2f * sizeFactor, lowerBackTopY),
            size = Size(lowerBackWidth * sizeFactor, lowerBackHeight * sizeFactor),
            cornerRadius = CornerRadius(6.dp.toPx() * sizeFactor, 6.dp.toPx() * sizeFactor),
            style = stroke
        )

        // Glutes
        val glutesFill = colorFor(recoveryMap, selectedId, "glutes")
        // Glutes are 32 dp tall from 152 dp and sit 1.5 dp off the midline; the female width is 28
        // dp against 24 dp for the male one.
        val glutesWidth = if (isFemale) 28.dp.toPx() else 24.dp.toPx()
        val glutesHeight = 32.dp.toPx()
        val glutesTopY = 152.dp.toPx() * sizeFactor
        
        drawRoundRect(
            color = glutesFill,
            topLeft = Offset(cx - glutesWidth * sizeFactor - 1.5.dp.toPx() * sizeFactor, glutesTopY),
            size = Size(glutesWidth * sizeFactor, glutesHeight * sizeFactor),
            cornerRadius = CornerRadius(12.dp.toPx() * sizeFactor, 12.dp.toPx() * sizeFactor)
        )
        drawRoundRect(
            color = baseStrokeColor,
            topLeft = Offset(cx - glutesWidth * sizeFactor - 1.5.dp.toPx() * sizeFactor, glutesTopY),
            size = Size(glutesWidth * sizeFactor, glutesHeight * sizeFactor),
            cornerRadius = CornerRadius(12.dp.toPx() * sizeFactor, 12.dp.toPx() * sizeFactor),
            style = stroke
        )
        
        drawRoundRect(
            color = glutesFill,
            topLeft = Offset(cx + 1.5.dp.toPx() * sizeFactor, glutesTopY),
            size = Size(glutesWidth * sizeFactor, glutesHeight * sizeFactor),
            cornerRadius = CornerRadius(12.dp.toPx() * sizeFactor, 12.dp.toPx() * sizeFactor)
        )
        drawRoundRect(
            color = baseStrokeColor,
            topLeft = Offset(cx + 1.5.dp.toPx() * sizeFactor, glutesTopY),
            size = Size(glutesWidth * sizeFactor, glutesHeight * sizeFactor),
            cornerRadius = CornerRadius(12.dp.toPx() * sizeFactor, 12.dp.toPx() * sizeFactor),
            style = stroke
        )

        // Hamstrings
        val hamFill = colorFor(recoveryMap, selectedId, "hamstrings")
        val hamW = if (isFemale) 25.dp.toPx() else 24.dp.toPx()
        val hamH = 50.dp.toPx()
        // Hamstrings start at 186 dp, 2 dp below the glutes that end at 184 dp, and run 50 dp
        // down.
        val hamTopY = 186.dp.toPx() * sizeFactor
        
        drawRoundRect(
            color = hamFill,
            topLeft = Offset(cx - hamW * sizeFactor - 3.dp.toPx() * sizeFactor, hamTopY),
            size = Size(hamW * sizeFactor, hamH * sizeFactor),
            cornerRadius = CornerRadius(8.dp.toPx() * sizeFactor, 8.dp.toPx() * sizeFactor)
        )
        drawRoundRect(
            color = baseStrokeColor,
            topLeft = Offset(cx - hamW * sizeFactor - 3.dp.toPx() * sizeFactor, hamTopY),
            size = Size(hamW * sizeFactor, hamH * sizeFactor),
            cornerRadius = CornerRadius(8.dp.toPx() * sizeFactor, 8.dp.toPx() * sizeFactor),
            style = stroke
        )
        
        drawRoundRect(
            color = hamFill,
            topLeft = Offset(cx + 3.dp.toPx() * sizeFactor, hamTopY),
            size = Size(hamW * sizeFactor, hamH * sizeFactor),
            cornerRadius = CornerRadius(8.dp.toPx() * sizeFactor, 8.dp.toPx() * sizeFactor)
        )
        drawRoundRect(
            color = baseStrokeColor,
            topLeft = Offset(cx + 3.dp.toPx() * sizeFactor, hamTopY),
            size = Size(hamW * sizeFactor, hamH * sizeFactor),
            cornerRadius = CornerRadius(8.dp.toPx() * sizeFactor, 8.dp.toPx() * sizeFactor),
            style = stroke
        )

        // Calves (Back view)
        val backCalfFill = colorFor(recoveryMap, selectedId, "calves")
        val calfW = 18.dp.toPx()
        val calfH = 56.dp.toPx()
        // Back calves start at 240 dp, 10 dp lower than the front ones, and detectMuscleHit's back
        // calf band of 238 to 300 follows this offset.
        val calfTopY = 240.dp.toPx() * sizeFactor
        
        drawRoundRect(
            color = backCalfFill,
            topLeft = Offset(cx - calfW * sizeFactor - 2.dp.toPx() * sizeFactor, calfTopY),
            size = Size(calfW * sizeFactor, calfH * sizeFactor),
            cornerRadius = CornerRadius(8.dp.toPx() * sizeFactor, 8.dp.toPx() * sizeFactor)
        )
        drawRoundRect(
            color = baseStrokeColor,
            topLeft = Offset(cx - calfW * sizeFactor - 2.dp.toPx() * sizeFactor, calfTopY),
            size = Size(calfW * sizeFactor, calfH * sizeFactor),
            cornerRadius = CornerRadius(8.dp.toPx() * sizeFactor, 8.dp.toPx() * sizeFactor),
            style = stroke
        )
        
        drawRoundRect(
            color = backCalfFill,
            topLeft = Offset(cx + 2.dp.toPx() * sizeFactor, calfTopY),
            size = Size(calfW * sizeFactor, calfH * sizeFactor),
            cornerRadius = CornerRadius(8.dp.toPx() * sizeFactor, 8.dp.toPx() * sizeFactor)
        )
        drawRoundRect(
            color = baseStrokeColor,
            topLeft = Offset(cx + 2.dp.toPx() * sizeFactor, calfTopY),
            size = Size(calfW * sizeFactor, calfH * sizeFactor),
            cornerRadius = CornerRadius(8.dp.toPx() * sizeFactor, 8.dp.toPx() * sizeFactor),
            style = stroke
        )
    }
}

// Maps a touch point, scaled back to the 360-unit body layout, to a muscle group id.
// Bands are checked in order; a band that does not match falls through to the next one.
private fun detectMuscleHit(
    offset: Offset,
    canvasSize: Size,
    orientation: BodyOrientation,
    isFemale: Boolean
): String? {
    val centerX = canvasSize.width / 2f
    // Offset and size are in dp, as the figure is drawn. The scale is clamped to 0.75..1.4, so on
    // a 720 dp canvas it stays 1.4 rather than 2.0. A touch at y = 280 then maps to layout y = 200.
    val scale = (canvasSize.height / 360f).coerceIn(0.75f, 1.4f)
    // x is measured from the centre and divided by the same clamped factor as the drawing,
    // bringing the tap back into the factor-1 dp layout that drawDetailedPhysique uses.
    val xVal = (offset.x - centerX) / scale
    val yVal = (offset.y / scale).toDouble()
    // Only the distance from the midline is tested, so the left and right halves of a pair share
    // one test and return the same id.
    val absXVal = abs(xVal).toDouble()
    if (orientation == BodyOrientation.FRONT) {
        // Inside this band the when returns in every case, so a point here never reaches the
        // biceps or chest tests below. anterior_delt is checked before chest, so chest only wins
        // here for |x| under 14 with y at least 60.
        if (yVal in 52.0..84.0) {
            return when {
                absXVal in 28.0..48.0 -> "lateral_delt"
                absXVal in 14.0..28.0 -> "anterior_delt"
                absXVal < 24.0 && yVal >= 60.0 -> "chest"
                else -> null
            }
        }
        // The ranges are inclusive and the first matching test wins. Example: the male left biceps
        // drawn at x −45 to −31 dp and y 82 to 116 dp lies inside this box, since |x| 31 to 45 is
        // within 26 to 50.
        if (yVal in 80.0..118.0 && absXVal in 26.0..50.0) return "biceps"
        if (yVal in 118.0..160.0 && absXVal in 24.0..50.0) return "forearms"
        // Chest is reached here only for y above 84, because lower values already returned in the
        // shoulder band. On the 220 × 320 dp canvas the scale is 0.889, and a tap at (130, 80) dp
        // gives x 22.5 and y 90, which misses biceps and forearms and returns "chest".
        if (yVal in 62.0..96.0 && absXVal <= 26.0) return "chest"
        // The abdominal band splits by distance from the midline: up to 18 is abs_core, above 18
        // up to 36 is obliques, and beyond that is null, so this band returns in every case.
        if (yVal in 96.0..152.0) {
            return when {
                absXVal > 18.0 && absXVal <= 36.0 -> "obliques"
                absXVal <= 18.0 -> "abs_core"
                else -> null
            }
        }
        // Below the torso, quads and calves use widths of 36 and 30; the ranges are inclusive, so
        // y = 228 goes to quads because that test comes first.
        if (yVal in 152.0..228.0 && absXVal <= 36.0) return "quads"
        if (yVal in 228.0..295.0 && absXVal <= 30.0) return "calves"
    } else {
        if (yVal in 52.0..84.0) {
            return when {
                // Back shoulders: |x| from 28 to 48 is lateral_delt and 12 to 28 is
                // posterior_delt, so upper_back_traps only gets |x| under 12, since 12 to 20
                // already matched posterior_delt.
                absXVal in 28.0..48.0 -> "lateral_delt"
                absXVal in 12.0..28.0 -> "posterior_delt"
                absXVal < 20.0 -> "upper_back_traps"
                else -> null
            }
        }
        // Triceps are tested before the lats band, and because 80 to 84 already returned above,
        // this test in effect covers y from 84 to 118.
        if (yVal in 80.0..118.0 && absXVal in 26.0..50.0) return "triceps"
        // Once y is in 82 to 130 this block returns an id for any x: traps near the spine at or
        // above 96, and lats otherwise, including points beyond |x| = 38 through the else branch.
        if (yVal in 82.0..130.0) {
            return when {
                absXVal in 10.0..38.0 -> "lats"
                absXVal < 10.0 && yVal <= 96.0 -> "upper_back_traps"
                else -> "lats"
            }
        }
        // Lower back is reached only for y above 130, because the lats band includes 130. Glutes
        // and hamstrings meet at 184 to 186, where the earlier glutes test wins.
        if (yVal in 128.0..152.0 && absXVal <= 20.0) return "lower_back"
        if (yVal in 150.0..186.0 && absXVal <= 34.0) return "glutes"
        if (yVal in 184.0..238.0 && absXVal <= 34.0) return "hamstrings"
        if (yVal in 238.0..300.0 && absXVal <= 30.0) return "calves"
    }
    // Null means no region. The content card and detectBodyMapTaps then keep the current
    // selection, and getMuscleGroupAtOffset turns the null into "".
    return null
}

private fun setOrientation(state: MutableState<BodyOrientation>, orientation: BodyOrientation) {
    state.value = orientation
}

private fun setSelectedMuscle(state: MutableState<String?>, muscle: String?) {
    state.value = muscle
}

/**
 * A muscle missing from the map counts as 100% and gets the rested fill. Example: at 70% an
 * unselected muscle gets 0xFF0284C7, the same muscle selected gets 0xFFF97316, and any selected
 * muscle at 85% or more gets 0xFF22C55E. The selection replaces the fill; no outline is added.
 */
private fun colorFor(recoveries: Map<String, MuscleGroupRecovery>, selected: String?, muscle: String): Color {
    val recovery = recoveries[muscle]?.recoveryPercent ?: 100
    val baseColor = when {
        recovery >= 85 -> Color(0xFF1E293B)
        recovery >= 60 -> Color(0xFF0284C7)
        else           -> Color(0xFFEA580C)
    }
    
    return if (selected == muscle) {
        when {
            recovery >= 85 -> Color(0xFF22C55E)
            else           -> Color(0xFFF97316)
        }
    } else {
        baseColor
    }
}

/**
 * As an extension of PointerInputScope it runs inside a pointerInput block and suspends while the
 * gesture loop is active. Tap positions and the pointer area are divided by density to get dp for
 * detectMuscleHit, and a miss leaves selectedMuscleId unchanged.
 */
internal suspend fun PointerInputScope.detectBodyMapTaps(
    isFemale: Boolean,
    orientation: MutableState<BodyOrientation>,
    selectedMuscleId: MutableState<String?>
) {
    // orientation is read through .value at tap time, so a side change takes effect without
    // restarting the gesture loop.
    detectTapGestures(
        onTap = { tapOffset ->
            val tappedMuscleId = detectMuscleHit(
                tapOffset / density,
                Size(size.width.toFloat(), size.height.toFloat()) / density,
                orientation.value,
                isFemale
            )
            if (tappedMuscleId != null) {
                selectedMuscleId.value = tappedMuscleId
            }
        }
    )
}

/**
 * The body map card's content: side toggle, the figure coloured by recovery (tap a muscle to
 * select it; a tap beside the figure keeps the selection), hint, legend and, when [showDetails],
 * the selected muscle's recovery details.
 */
@Composable
private fun AnatomicalBodyMapCardContent(
    recovery: MuscleGroupRecovery?,
    showDetails: Boolean,
    isFemale: Boolean,
    orientation: BodyOrientation,
    onOrientationChange: (BodyOrientation) -> Unit,
    selectedMuscle: String?,
    onSelectedMuscleChange: (String?) -> Unit,
    recoveryById: Map<String, MuscleGroupRecovery>,
) {
    // Language comes from the LocalAppLanguage composition local here, not from a parameter as in
    // the map-driven card.
    val isArabic = LocalAppLanguage.current == AppLanguage.ARABIC
    // The side switch keeps a visible selection: the same remapping as the recovery-map card.
    fun switchSide(select: (MutableState<BodyOrientation>, MutableState<String>) -> Unit) {
        // Temporary holders let the shared remap helpers work on hoisted values: the side and
        // selection are copied in, the helper rewrites them, and the results leave through the
        // callbacks. A null selection enters as "" and returns as null; "lats" plus Front yields
        // FRONT and "chest".
        val side = mutableStateOf(orientation)
        val selection = mutableStateOf(selectedMuscle.orEmpty())
        select(side, selection)
        onOrientationChange(side.value)
        onSelectedMuscleChange(selection.value.ifEmpty { null })
    }
    Column(
        modifier = Modifier.fillMaxWidth().padding(18.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(14.dp)
    ) {
        Text(
            if (isArabic) "خريطة استشفاء العضلات" else "MUSCLE RECOVERY MAP",
            color = textPrimary, fontSize = 13.sp, fontWeight = FontWeight.ExtraBold
        )
        BodyMapSideToggle(isArabic, orientation, onFront = { switchSide(::selectFrontView) }, onBack = { switchSide(::selectBackView) })
        // The canvas is 220 × 320 dp, so drawDetailedPhysique uses 320 / 360 ≈ 0.89 as its factor,
        // and detectMuscleHit gets the same value from the pointer area's height in dp.
        Canvas(
            modifier = Modifier
                .size(width = 220.dp, height = 320.dp)
                .semantics { contentDescription = if (isArabic) "خريطة العضلات" else "Body map" }
                .pointerInput(orientation, isFemale) {
                    // Tapping the muscle that is already selected passes the same id again rather
                    // than clearing it; orientation and isFemale are keys, so the loop restarts
                    // when either changes.
                    detectTapGestures { offset ->
                        detectMuscleHit(offset / density, Size(size.width.toFloat(), size.height.toFloat()) / density, orientation, isFemale)
                            ?.let(onSelectedMuscleChange)
                    }
                }
        ) {
            drawDetailedPhysique(orientation, isFemale, recoveryById, selectedMuscle)
        }
        BodyMapHint(isArabic)
        BodyMapLegend(isArabic)
        // With showDetails false the panel is left out entirely, while a selection still recolours
        // the figure.
        if (showDetails) AnimatedVisibilityBodyMap(recovery, isArabic)
    }
}

/** The recovery-map card's hit test: a canvas side in pixels, "" for no muscle. */
private fun Density.getMuscleGroupAtOffset(offset: Offset, side: Float, orientation: BodyOrientation, isFemale: Boolean): String =
    detectMuscleHit(offset / density, Size(side, side) / density, orientation, isFemale) ?: ""

/** A tap region of the Fatigue Radar card, in its 100 × 240 space, and the muscle's colours. */
private class RadarConfig(
    val cx: Float, val cy: Float, val rx: Float, val ry: Float,
    val label: String, val primaryColor: Color, val secondaryColor: Color
)

/**
 * The Fatigue Radar card's tap regions, one ellipse per muscle id over both sides of the figure as
 * drawDetailedPhysique places it on that card's canvas; the first region in order wins.
 */
private object RadarConfigs {
    /**
     * Colour pairs by training group: primaryColor tints the overlay dot, the percentage text and
     * the start of the gradient, and secondaryColor is the end of the gradient.
     */
    private val push = Color(0xFF38BDF8) to Color(0xFF818CF8)
    private val pull = Color(0xFF1FD195) to Color(0xFF38BDF8)
    private val core = Color(0xFFA78BFA) to Color(0xFFEC4899)
    private val legs = Color(0xFFF59E0B) to Color(0xFFF97316)

    /**
     * Shorthand that unpacks a colour pair into a RadarConfig, so every region below is one call.
     */
    private fun region(cx: Float, cy: Float, rx: Float, ry: Float, label: String, colors: Pair<Color, Color>) =
        RadarConfig(cx, cy, rx, ry, label, colors.first, colors.second)

    /**
     * Insertion order decides overlaps: chest comes before anterior_delt and lateral_delt, and
     * abs_core before obliques, so inner regions are tested before the wider ones around them.
     * Every centre is at x = 50, so each ellipse spans both sides of the body.
     */
    private val FRONT = linkedMapOf(
        "chest" to region(50f, 52.7f, 17.3f, 11.3f, "Chest", push),
        "anterior_delt" to region(50f, 45.3f, 18.7f, 10.7f, "Front Delts", push),
        "lateral_delt" to region(50f, 45.3f, 32f, 10.7f, "Side Delts", push),
        "abs_core" to region(50f, 82.7f, 12f, 18.7f, "Abs & Core", core),
        "obliques" to region(50f, 82.7f, 24f, 18.7f, "Obliques", core),
        "biceps" to region(50f, 66f, 33f, 12.7f, "Biceps", pull),
        "forearms" to region(50f, 92.7f, 33f, 14f, "Forearms", pull),
        "quads" to region(50f, 126.7f, 24f, 25.3f, "Quads", legs),
        "calves" to region(50f, 174.3f, 20f, 22.3f, "Calves", legs)
    )
    /**
     * upper_back_traps, posterior_delt and lateral_delt share one centre with growing x radii
     * (13.3, 18.7, 32), so the listed order tests the innermost first; lower_back is also listed
     * before lats.
     */
    private val BACK = linkedMapOf(
        "upper_back_traps" to region(50f, 45.3f, 13.3f, 10.7f, "Upper Back & Traps", pull),
        "posterior_delt" to region(50f, 45.3f, 18.7f, 10.7f, "Rear Delts", pull),
        "lateral_delt" to region(50f, 45.3f, 32f, 10.7f, "Side Delts", push),
        "lower_back" to region(50f, 93.3f, 13.3f, 8f, "Lower Back", core),
        "lats" to region(50f, 70.7f, 25.3f, 16f, "Lats", pull),
        "triceps" to region(50f, 66f, 33f, 12.7f, "Triceps", push),
        "glutes" to region(50f, 112f, 22.7f, 12f, "Glutes", legs),
        "hamstrings" to region(50f, 140.7f, 22.7f, 18f, "Hamstrings", legs),
        "calves" to region(50f, 179.3f, 20f, 20.7f, "Calves", legs)
    )

    /**
     * Both lookups hand back the stored maps, and callers iterate their entries directly in listed
     * order.
     */
    fun front(isFemale: Boolean): Map<String, RadarConfig> = FRONT

    fun back(isFemale: Boolean): Map<String, RadarConfig> = BACK

    /**
     * FRONT is searched first, so ids on both sides, lateral_delt and calves, resolve to the front
     * entry; both copies have the same label and colours.
     */
    fun findByDbName(id: String): RadarConfig? = FRONT[id] ?: BACK[id]
}

@Composable
private fun LegendColorIndicator(color: Color, label: String) {
    // Swatch and label pair for the Fatigue Radar legend: an 8 dp dot, a 4 dp gap, then the text.
    Row(verticalAlignment = Alignment.CenterVertically) {
        Box(modifier = Modifier.size(8.dp).clip(CircleShape).background(color))
        Spacer(modifier = Modifier.width(4.dp))
        Text(label, color = textSecondary, fontSize = 10.sp, fontWeight = FontWeight.Medium)
    }
}
