package com.selvovel.fitbnr.ui.components

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.input.pointer.PointerInputScope

internal suspend fun PointerInputScope.detectBodyMapTaps(
    isFemale: Boolean,
    orientation: MutableState<BodyOrientation>,
    selectedMuscleId: MutableState<String?>
) {
    // The size and orientation are read on every tap, so hits follow the current layout and the
    // current side.
    detectTapGestures(
        onTap = { tapOffset ->
            val tappedMuscleId = detectMuscleHit(
                tapOffset,
                Size(size.width.toFloat(), size.height.toFloat()),
                orientation.value,
                isFemale
            )
            if (tappedMuscleId != null) {
                // A tap that hits no muscle keeps the previous selection instead of clearing it.
                selectedMuscleId.value = tappedMuscleId
            }
        }
    )
}
