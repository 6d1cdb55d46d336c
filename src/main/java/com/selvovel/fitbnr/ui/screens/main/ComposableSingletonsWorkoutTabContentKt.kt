/*
 * Keeps fixed icons, labels and spacers as composable lambdas on one object, so each is built once
 * on first access and then shared. The spacers have a LazyItemScope receiver and can only be used
 * as lazy list item content; the rest take no receiver and fit any composable slot. Several pairs
 * render the same but are separate instances, so changing one does not change its twin.
 */
@file:Suppress("unused")

package com.selvovel.fitbnr.ui.screens.main

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.AutoAwesome
import androidx.compose.material.icons.filled.Bolt
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.DeleteOutline
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.EditNote
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.filled.Share
import androidx.compose.material.icons.filled.ArrowUpward
import androidx.compose.material.icons.filled.ArrowDownward
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.selvovel.fitbnr.ui.theme.ErrorRed as errorRed
import com.selvovel.fitbnr.ui.theme.NeonCyan as neonCyan
import com.selvovel.fitbnr.ui.theme.NeonLime as neonLime
import com.selvovel.fitbnr.ui.theme.TextMuted as textMuted
import com.selvovel.fitbnr.ui.theme.TextPrimary as textPrimary
import com.selvovel.fitbnr.ui.theme.TextSecondary as textSecondary

object ComposableSingletonsWorkoutTabContentKt {
    /**
     * The padding belongs to the label itself and adds 14dp of width and 6dp of height around the
     * text.
     */
    internal val aiSplitLabel: @Composable () -> Unit = {
        Text(
            text = "AI SPLIT",
            color = neonCyan,
            fontSize = 11.sp,
            fontWeight = FontWeight.Black,
            modifier = Modifier.padding(horizontal = 7.dp, vertical = 3.dp)
        )
    }

    /**
     * Empty 76dp list item; bottomSpacer76Second has the same height but is a separate instance.
     */
    internal val bottomSpacer76: @Composable LazyItemScope.() -> Unit = {
        Spacer(Modifier.height(76.dp))
    }

    /**
     * The Box has no size of its own, so it wraps the 36dp icon. If the parent imposes a larger
     * minimum, the icon stays centered inside it.
     */
    internal val autoAwesomeIconBox: @Composable () -> Unit = {
        Box(contentAlignment = Alignment.Center) {
            Icon(
                Icons.Default.AutoAwesome,
                contentDescription = null,
                tint = neonCyan,
                modifier = Modifier.size(36.dp)
            )
        }
    }

    /**
     * Same centering wrapper as autoAwesomeIconBox, with a smaller 22dp icon.
     */
    internal val boltIconBox: @Composable () -> Unit = {
        Box(contentAlignment = Alignment.Center) {
            Icon(Icons.Default.Bolt, contentDescription = null, tint = neonCyan, modifier = Modifier.size(22.dp))
        }
    }

    internal val bottomSpacer76Second: @Composable LazyItemScope.() -> Unit = {
        Spacer(Modifier.height(76.dp))
    }

    /**
     * No size is given, so the icon takes the Material default of 24dp.
     */
    internal val searchIcon: @Composable () -> Unit = {
        Icon(Icons.Default.Search, contentDescription = null, tint = neonCyan)
    }

    internal val closeIconMuted: @Composable () -> Unit = {
        Icon(Icons.Default.Close, contentDescription = null, tint = textMuted)
    }

    /**
     * With no tint, the icon takes the current content color from its surroundings, unlike the
     * other icons here.
     */
    internal val editNoteIcon: @Composable () -> Unit = {
        Icon(Icons.Default.EditNote, contentDescription = null)
    }

    internal val spacer24: @Composable LazyItemScope.() -> Unit = {
        Spacer(Modifier.height(24.dp))
    }

    /**
     * One of the few icons with a description, so accessibility services announce it; icons with a
     * null description are skipped.
     */
    internal val shareIcon: @Composable () -> Unit = {
        Icon(
            Icons.Default.Share,
            contentDescription = "Share Story",
            tint = neonLime,
            modifier = Modifier.size(18.dp)
        )
    }

    /**
     * Muted delete icon at 18dp, larger than the 16dp red variants below.
     */
    internal val deleteIconMuted: @Composable () -> Unit = {
        Icon(Icons.Default.DeleteOutline, contentDescription = null, tint = textMuted, modifier = Modifier.size(18.dp))
    }

    internal val spacer24Second: @Composable LazyItemScope.() -> Unit = {
        Spacer(Modifier.height(24.dp))
    }

    internal val editIcon: @Composable () -> Unit = {
        Icon(Icons.Default.Edit, contentDescription = null, tint = textSecondary, modifier = Modifier.size(16.dp))
    }

    /**
     * Error red at 80% opacity, so it reads softer than deleteIconErrorRed, which uses the full
     * color at the same 16dp size.
     */
    internal val deleteIconRed: @Composable () -> Unit = {
        Icon(
            Icons.Default.DeleteOutline,
            contentDescription = null,
            tint = errorRed.copy(alpha = 0.80f),
            modifier = Modifier.size(16.dp)
        )
    }

    /**
     * The auto-mirrored arrow points the other way in right-to-left layouts.
     */
    internal val backIcon: @Composable () -> Unit = {
        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back", tint = textPrimary)
    }

    internal val moreVertIcon: @Composable () -> Unit = {
        Icon(Icons.Default.MoreVert, contentDescription = null, tint = textSecondary)
    }

    /**
     * Shortest of the list spacers: 12dp, against 24dp and 76dp.
     */
    internal val spacer12: @Composable LazyItemScope.() -> Unit = {
        Spacer(Modifier.height(12.dp))
    }

    internal val closeIconMutedSecond: @Composable () -> Unit = {
        Icon(Icons.Default.Close, contentDescription = null, tint = textMuted)
    }

    /**
     * The up and down arrows share size and tint and differ only in direction.
     */
    internal val arrowUpIcon: @Composable () -> Unit = {
        Icon(
            Icons.Default.ArrowUpward,
            contentDescription = null,
            tint = neonCyan,
            modifier = Modifier.size(16.dp)
        )
    }

    internal val arrowDownIcon: @Composable () -> Unit = {
        Icon(
            Icons.Default.ArrowDownward,
            contentDescription = null,
            tint = neonCyan,
            modifier = Modifier.size(16.dp)
        )
    }

    internal val deleteIconErrorRed: @Composable () -> Unit = {
        Icon(Icons.Default.DeleteOutline, contentDescription = null, tint = errorRed, modifier = Modifier.size(16.dp))
    }
}
