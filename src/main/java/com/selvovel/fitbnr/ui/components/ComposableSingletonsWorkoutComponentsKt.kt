/*
 * Holds ready-made icon lambdas as immutable vals of one object, so each lambda is built once and
 * the same instance can be handed wherever a `@Composable () -> Unit` slot is expected. Each draws
 * a Material Close or DeleteOutline icon tinted with the theme's errorRed or textMuted colour.
 * Some pin the size to 13, 17 or 18 dp, and the rest keep Icon's default size. Every one passes a
 * null contentDescription, so accessibility services treat the icon as decorative. The object
 * keeps no changing state and needs no call order.
 */
package com.selvovel.fitbnr.ui.components

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.DeleteOutline
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.selvovel.fitbnr.ui.theme.ErrorRed as errorRed
import com.selvovel.fitbnr.ui.theme.TextMuted as textMuted

/** Shared composable lambdas used by the workout components. */
internal object ComposableSingletonsWorkoutComponentsKt {

    /** Centered 13dp close icon in error red. */
    internal val closeIconErrorRed13dp: @Composable () -> Unit = {
        Box(contentAlignment = Alignment.Center) {
            // The Box only has an effect when the caller's constraints make it larger than 13dp;
            // with a 24dp minimum, the icon sits centred with 5.5dp on each side instead of in the
            // top-start corner.
            Icon(
                imageVector = Icons.Default.Close,
                contentDescription = null,
                modifier = Modifier.size(13.dp),
                tint = errorRed,
            )
        }
    }

    /** Close icon, textMuted tint. */
    internal val closeIconMuted: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.Close,
            contentDescription = null,
            tint = textMuted,
        )
    }

    /** Trash icon, 17dp, textMuted. */
    internal val deleteIconMuted17dp: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.DeleteOutline,
            contentDescription = null,
            modifier = Modifier.size(17.dp),
            tint = textMuted,
        )
    }

    /** Trash icon, 18dp, textMuted. */
    internal val deleteIconMuted18dp: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.DeleteOutline,
            contentDescription = null,
            modifier = Modifier.size(18.dp),
            tint = textMuted,
        )
    }

    /** Close icon, textMuted tint. */
    internal val closeIconMutedSecond: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.Close,
            contentDescription = null,
            tint = textMuted,
        )
    }

    /** Close icon, 13dp, textMuted. */
    internal val closeIconMuted13dp: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.Close,
            contentDescription = null,
            modifier = Modifier.size(13.dp),
            tint = textMuted,
        )
    }
}
