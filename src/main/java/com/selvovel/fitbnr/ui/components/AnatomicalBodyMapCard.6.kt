package com.selvovel.fitbnr.ui.components

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import com.selvovel.fitbnr.data.util.MuscleGroupRecovery
import kotlin.math.abs

// Maps a touch point, scaled back to the 360-unit body layout, to a muscle group id.
// Bands are checked in order; a band that does not match falls through to the next one.
private fun detectMuscleHit(
    offset: Offset,
    canvasSize: Size,
    orientation: BodyOrientation,
    isFemale: Boolean
): String? {
    val centerX = canvasSize.width / 2f
    // The scale is clamped to 0.75..1.4, so on a 720-tall canvas it stays 1.4 rather than 2.0. A
    // touch at y = 280 then maps to layout y = 200.
    val scale = (canvasSize.height / 360f).coerceIn(0.75f, 1.4f)
    val xVal = (offset.x - centerX) / scale
    val yVal = (offset.y / scale).toDouble()
    // The absolute value makes left and right touches map to the same id.
    val absXVal = abs(xVal).toDouble()
    if (orientation == BodyOrientation.FRONT) {
        // Once y is in 52..84 the band always returns, even null, so the later chest check only
        // sees y above 84.
        if (yVal in 52.0..84.0) {
            return when {
                absXVal in 28.0..48.0 -> "lateral_delt"
                absXVal in 14.0..28.0 -> "anterior_delt"
                // Only |x| < 14 reaches here, since 14..28 is taken by the line above.
                absXVal < 24.0 && yVal >= 60.0 -> "chest"
                else -> null
            }
        }
        if (yVal in 80.0..118.0 && absXVal in 26.0..50.0) return "biceps"
        if (yVal in 118.0..160.0 && absXVal in 24.0..50.0) return "forearms"
        if (yVal in 62.0..96.0 && absXVal <= 26.0) return "chest"
        if (yVal in 96.0..152.0) {
            return when {
                absXVal > 18.0 && absXVal <= 36.0 -> "obliques"
                absXVal <= 18.0 -> "abs_core"
                else -> null
            }
        }
        if (yVal in 152.0..228.0 && absXVal <= 36.0) return "quads"
        if (yVal in 228.0..295.0 && absXVal <= 30.0) return "calves"
    } else {
        if (yVal in 52.0..84.0) {
            return when {
                absXVal in 28.0..48.0 -> "lateral_delt"
                absXVal in 12.0..28.0 -> "posterior_delt"
                absXVal < 20.0 -> "upper_back_traps"
                else -> null
            }
        }
        if (yVal in 80.0..118.0 && absXVal in 26.0..50.0) return "triceps"
        // This band never yields null, because any x outside 10..38 still falls to "lats".
        // Lower_back is therefore reachable only below y = 130.
        if (yVal in 82.0..130.0) {
            return when {
                absXVal in 10.0..38.0 -> "lats"
                absXVal < 10.0 && yVal <= 96.0 -> "upper_back_traps"
                else -> "lats"
            }
        }
        if (yVal in 128.0..152.0 && absXVal <= 20.0) return "lower_back"
        if (yVal in 150.0..186.0 && absXVal <= 34.0) return "glutes"
        if (yVal in 184.0..238.0 && absXVal <= 34.0) return "hamstrings"
        if (yVal in 238.0..300.0 && absXVal <= 30.0) return "calves"
    }
    return null
}

private fun setOrientation(state: MutableState<BodyOrientation>, orientation: BodyOrientation) {
    state.value = orientation
}

private fun setSelectedMuscle(state: MutableState<String?>, muscle: String?) {
    state.value = muscle
}

private fun colorFor(recoveries: Map<String, MuscleGroupRecovery>, selected: String?, muscle: String): Color {
    // A muscle with no recovery entry counts as fully recovered.
    val recovery = recoveries[muscle]?.recoveryPercent ?: 100
    val baseColor = when {
        recovery >= 85 -> Color(0xFF1E293B)
        recovery >= 60 -> Color(0xFF0284C7)
        else           -> Color(0xFFEA580C)
    }
    
    return if (selected == muscle) {
        // When selected, 60..84 shares the orange highlight with low recovery.
        when {
            recovery >= 85 -> Color(0xFF22C55E)
            else           -> Color(0xFFF97316)
        }
    } else {
        baseColor
    }
}
