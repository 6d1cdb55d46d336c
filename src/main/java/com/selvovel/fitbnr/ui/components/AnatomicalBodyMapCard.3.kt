package com.selvovel.fitbnr.ui.components

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.selvovel.fitbnr.data.util.MuscleGroupRecovery
import com.selvovel.fitbnr.ui.theme.darkSurface
import com.selvovel.fitbnr.ui.theme.darkSurfaceElevated
import com.selvovel.fitbnr.ui.theme.neonCyan
import com.selvovel.fitbnr.ui.theme.neonLime
import com.selvovel.fitbnr.ui.theme.neonOrange
import com.selvovel.fitbnr.ui.theme.textMuted
import com.selvovel.fitbnr.ui.theme.textSecondary

@Composable
fun AnatomicalBodyMapCard(
    recoveryMap: Map<String, MuscleGroupRecovery>,
    isFemale: Boolean,
    isArabic: Boolean,
    modifier: Modifier = Modifier
) {
    // An empty string means nothing is selected. The detail panel shows only when this id is
    // non-empty and also has an entry in recoveryMap.
    val selectedId = remember { mutableStateOf("") }
    val orientation = remember { mutableStateOf(BodyOrientation.FRONT) }
    // This is recomputed on every recomposition. An id that drops out of a new recoveryMap hides
    // the panel without clearing selectedId.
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
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Row(
                    modifier = Modifier
                        .clip(RoundedCornerShape(18.dp))
                        .background(Color(0x10FFFFFF))
                        .padding(4.dp),
                    horizontalArrangement = Arrangement.spacedBy(2.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Surface(
                        modifier = Modifier.clickable { selectFrontView(orientation, selectedId) },
                        color = if (orientation.value == BodyOrientation.FRONT) neonCyan.copy(alpha = 0.15f) else Color.Transparent,
                        border = if (orientation.value == BodyOrientation.FRONT) BorderStroke(1.dp, neonCyan.copy(alpha = 0.5f)) else null,
                        shape = RoundedCornerShape(14.dp)
                    ) {
                        FrontLabel(isArabic = isArabic, isActive = orientation.value == BodyOrientation.FRONT)
                    }
                    Surface(
                        modifier = Modifier.clickable { selectBackView(orientation, selectedId) },
                        color = if (orientation.value == BodyOrientation.BACK) neonCyan.copy(alpha = 0.15f) else Color.Transparent,
                        border = if (orientation.value == BodyOrientation.BACK) BorderStroke(1.dp, neonCyan.copy(alpha = 0.5f)) else null,
                        shape = RoundedCornerShape(14.dp)
                    ) {
                        BackLabel(isArabic = isArabic, isActive = orientation.value == BodyOrientation.BACK)
                    }
                }
            }

            Canvas(
                modifier = Modifier
                    .size(240.dp)
                    .pointerInput(orientation.value, isFemale, recoveryMap) {
                        detectTapGestures { offset ->
                            val hit = getMuscleGroupAtOffset(offset, 240.dp.toPx(), orientation.value, isFemale)
                            // A tap on empty space, or on a muscle with no recovery data, clears
                            // the selection. Tapping the selected muscle again toggles it off.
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
                // State values are read inside the draw pass, so a change to the selection or
                // orientation redraws the canvas.
                drawBodyMapLayer(isFemale, recoveryMap, orientation, selectedId)
            }

            Row(
                modifier = Modifier.padding(horizontal = 8.dp, vertical = 4.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = if (isArabic) "👆 المس أي عضلة لعرض تاريخها" else "👆 Tap any muscle to inspect",
                    color = neonCyan,
                    fontSize = 10.sp,
                    fontWeight = FontWeight.Bold
                )
            }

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

            AnimatedVisibilityBodyMap(selectedRecovery, isArabic)
        }
    }
}

@Composable
private fun AnimatedVisibilityBodyMap(
    recovery: MuscleGroupRecovery?,
    isArabic: Boolean
) {
    // The content lambda is still composed while the exit animation runs, when recovery may
    // already be null. That is why it is checked again below.
    androidx.compose.animation.AnimatedVisibility(visible = recovery != null) {
        if (recovery != null) {
            // Accent bands: 85 and above is neonLime, 60 to 84 is neonCyan, and below 60 is
            // neonOrange. For example, 72 gives neonCyan and 85 gives neonLime.
            val sc = if (recovery.recoveryPercent >= 85) neonLime
                else if (recovery.recoveryPercent >= 60) neonCyan
                else neonOrange
            Surface(
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(16.dp),
                color = darkSurfaceElevated,
                border = BorderStroke(1.dp, sc.copy(alpha = 0.6f))
            ) {
                RecoveryDetails(recovery = recovery, isArabic = isArabic, accent = sc)
            }
        }
    }
}

// Switching sides moves a selection that is only visible from the back to a front muscle.
private fun selectFrontView(
    orientation: MutableState<BodyOrientation>,
    selectedId: MutableState<String>
) {
    // Any selection not in this list is kept as it is, including the empty one.
    orientation.value = BodyOrientation.FRONT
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
    // Any selection not in this list is kept as it is, including the empty one. For example,
    // "glutes" stays selected when switching to the back view.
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

private fun DrawScope.drawBodyMapLayer(
    isFemale: Boolean,
    recoveryMap: Map<String, MuscleGroupRecovery>,
    orientation: MutableState<BodyOrientation>,
    selectedId: MutableState<String>
) {
    // The states are unwrapped here, so the drawing code gets plain values and cannot change the
    // selection or orientation.
    drawDetailedPhysique(
        orientation = orientation.value,
        isFemale = isFemale,
        recoveryMap = recoveryMap,
        selectedId = selectedId.value
    )
}
