package com.selvovel.fitbnr.ui.components

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.input.pointer.PointerInputScope

import com.selvovel.fitbnr.data.model.WeightLog

import kotlin.math.abs

internal suspend fun PointerInputScope.detectWeightChartTap(
    filteredSorted: List<WeightLog>,
    yMin: Double,
    yMax: Double,
    scale: MutableFloatState,
    pan: MutableFloatState,
    selectedIndex: MutableIntState,
) {
    // Points are remapped on each tap with the current scale and pan, so the tap matches the
    // zoomed view.
    detectTapGestures { tapOffset ->
        val mapped =
            mappedPoints(filteredSorted, size.width, size.height, yMin, yMax, scale.floatValue, pan.floatValue)
        // Select the point horizontally closest to the tap, or none if there are no points.
        val nearest =
            mapped
                .minByOrNull { abs(it.x - tapOffset.x) }
        // indexOf returns the first equal point, so duplicates pick the lower index; -1 clears the
        // selection.
        selectedIndex.intValue = if (nearest != null) mapped.indexOf(nearest) else -1
    }
}
