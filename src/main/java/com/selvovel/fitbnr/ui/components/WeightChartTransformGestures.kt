package com.selvovel.fitbnr.ui.components

import androidx.compose.foundation.gestures.detectTransformGestures
import androidx.compose.runtime.MutableFloatState
import androidx.compose.ui.input.pointer.PointerInputScope

internal suspend fun PointerInputScope.detectWeightChartTransform(
    scale: MutableFloatState,
    pan: MutableFloatState,
) {
    // Zoom stays between 1x and 6x.
    detectTransformGestures { _, panChange, zoom, _ ->
        scale.floatValue = (scale.floatValue * zoom).coerceIn(1f, 6f)
        // Horizontal pan is limited to the extra width gained by zooming in.
        val maxShift = size.width * (scale.floatValue - 1f)
        // At scale 2.5 on a 400 px width, pan stays within -600..600; at scale 1 it snaps to 0.
        pan.floatValue = (pan.floatValue + panChange.x).coerceIn(-maxShift, maxShift)
    }
}
