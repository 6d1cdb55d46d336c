/*
 * Draws a square exercise tile from a category and an icon name. muscleCategoryAccent turns the
 * category into an accent colour, and ExerciseIllustrationBox asks ExerciseAssetCache for a bitmap
 * keyed by the icon name. Whether that bitmap is null decides the whole look. With one, the tile
 * gets a light gradient, a muted border and the fitted image. Without one, it gets an
 * accent-tinted dark gradient, an accent border and a Canvas that calls
 * drawFallbackExerciseVisual. A corner badge or a label pill is then layered on top.
 */
package com.selvovel.fitbnr.ui.components

import android.content.Context
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.selvovel.fitbnr.ui.theme.DarkBorder as darkBorder
import com.selvovel.fitbnr.ui.theme.DarkSurfaceElevated as darkSurfaceElevated

/**
 * Matching is exact and case-sensitive, so "chest", an unknown category or an empty string all get
 * the else colour.
 */
fun muscleCategoryAccent(category: String): Color = when (category) {
    "Chest" -> Color(0xFF38BDF8)
    "Back" -> Color(0xFF1FD195)
    "Shoulders" -> Color(0xFFA78BFA)
    "Arms" -> Color(0xFFF472B6)
    "Legs" -> Color(0xFFF59E0B)
    else -> Color(0xFF10B981)
}

@Composable
fun ExerciseIllustrationBox(
    iconName: String,
    category: String,
    size: Dp = 68.dp,
    cornerRadius: Dp = 14.dp,
    label: String? = null,
    selected: Boolean = false,
    onClick: (() -> Unit)? = null,
    modifier: Modifier = Modifier
) {
    val context = LocalContext.current
    val accent = muscleCategoryAccent(category)
    // Keyed only on iconName, so the lookup reruns when the icon changes but not when the category
    // changes. A null result selects the fallback branch in every check below.
    val bitmap = remember(iconName) { ExerciseAssetCache.load(context, iconName) }

    // Order matters here: clip runs before background and clickable, so the gradient and the click
    // indication both stay inside the rounded shape. When onClick is null, no clickable is added
    // at all, rather than an empty handler.
    Box(
        modifier = modifier
            .size(size)
            .clip(RoundedCornerShape(cornerRadius))
            .background(
                if (bitmap != null) {
                    Brush.linearGradient(
                        listOf(
                            Color.White,
                            Color(0xFFF8FAFC)
                        )
                    )
                } else {
                    // The accent at 16% alpha sits between two surface stops, giving a faint
                    // tinted band along the gradient's diagonal.
                    Brush.linearGradient(
                        listOf(
                            darkSurfaceElevated,
                            accent.copy(alpha = 0.16f),
                            darkSurfaceElevated
                        )
                    )
                }
            )
            .border(
                1.dp,
                if (bitmap != null) darkBorder.copy(alpha = 0.7f)
                else accent.copy(alpha = 0.45f),
                RoundedCornerShape(cornerRadius)
            )
            .then(
                if (onClick != null) Modifier.clickable(onClick = onClick) else Modifier
            ),
        contentAlignment = Alignment.Center
    ) {
        if (bitmap != null) {
            // The inset is 6% of the tile. At the default 68.dp that is 4.08.dp per side, leaving
            // about 59.8.dp for the image, which Fit scales without cropping.
            Image(
                bitmap = bitmap,
                contentDescription = null,
                modifier = Modifier
                    .fillMaxSize()
                    .padding(size * 0.06f),
                contentScale = ContentScale.Fit
            )
        } else {
            // The vector fallback gets a wider 16% inset. At 68.dp that is 10.88.dp per side,
            // leaving about 46.2.dp of canvas, and the drawing's fractions are measured against
            // that.
            Canvas(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(size * 0.16f)
            ) {
                drawFallbackExerciseVisual(iconName, accent)
            }
        }

        when {
            // selected is tested first, so a selected tile shows the badge and drops its label
            // even when one is given.
            selected -> {
                Box(
                    modifier = Modifier
                        .align(Alignment.BottomEnd)
                        .padding(3.dp)
                        .size(16.dp)
                        .clip(CircleShape)
                        .background(Color(0xFF0F172A).copy(alpha = 0.08f))
                        .border(1.dp, Color(0xFF64748B).copy(alpha = 0.65f), CircleShape),
                    contentAlignment = Alignment.Center
                ) {
                    Text("?", color = Color(0xFF475569), fontSize = 9.sp, fontWeight = FontWeight.ExtraBold)
                }
            }
            // A null, empty or whitespace-only label skips the pill. isNullOrBlank also
            // smart-casts label to non-null inside this branch.
            !label.isNullOrBlank() -> {
                Surface(
                    modifier = Modifier
                        .align(Alignment.BottomCenter)
                        .padding(bottom = 3.dp),
                    shape = RoundedCornerShape(5.dp),
                    color = accent.copy(alpha = 0.18f)
                ) {
                    Text(
                        text = label,
                        modifier = Modifier.padding(horizontal = 4.dp, vertical = 1.dp),
                        color = accent,
                        fontSize = 8.sp,
                        fontWeight = FontWeight.Black
                    )
                }
            }
        }
    }
}

// Simple vector stand-in drawn when no bitmap asset exists for the exercise.
private fun DrawScope.drawFallbackExerciseVisual(
    iconName: String,
    accent: Color
) {
    // Positions and stroke widths are fractions of the padded canvas, so the figure scales with
    // the tile. The CornerRadius values, however, are fixed pixels.
    val w = size.width
    val h = size.height
    val iron = Color(0xFF94A3B8)
    val name = iconName
    // Branches are tried in order using case-sensitive substring tests. A name containing both
    // "bench" and "squat" draws the bench shape, and an empty name falls through to else.
    when {
        // On a 100px canvas this draws a bench slab at y 62–74, a bar across x 8–92 at y 34, and
        // 10px-wide plates at x 10 and x 80.
        name.contains("bench") || name.contains("incline") -> {
            drawRoundRect(iron, Offset(w * 0.18f, h * 0.62f), Size(w * 0.64f, h * 0.12f), CornerRadius(8f, 8f))
            drawLine(accent, Offset(w * 0.08f, h * 0.34f), Offset(w * 0.92f, h * 0.34f), strokeWidth = w * 0.06f, cap = StrokeCap.Round)
            drawRoundRect(accent, Offset(w * 0.1f, h * 0.2f), Size(w * 0.1f, h * 0.28f), CornerRadius(6f, 6f))
            drawRoundRect(accent, Offset(w * 0.8f, h * 0.2f), Size(w * 0.1f, h * 0.28f), CornerRadius(6f, 6f))
        }
        // A head circle sits above a horizontal bar, and two accent legs run from just below the
        // head down to y 0.84h, splaying to 0.34w and 0.66w.
        name.contains("squat") || name.contains("deadlift") -> {
            drawCircle(accent, radius = w * 0.1f, center = Offset(w * 0.5f, h * 0.2f))
            drawLine(iron, Offset(w * 0.12f, h * 0.36f), Offset(w * 0.88f, h * 0.36f), strokeWidth = w * 0.07f, cap = StrokeCap.Round)
            drawLine(accent, Offset(w * 0.5f, h * 0.32f), Offset(w * 0.34f, h * 0.84f), strokeWidth = w * 0.09f, cap = StrokeCap.Round)
            drawLine(accent, Offset(w * 0.5f, h * 0.32f), Offset(w * 0.66f, h * 0.84f), strokeWidth = w * 0.09f, cap = StrokeCap.Round)
        }
        // Two vertical posts stand at 0.18w and 0.82w, with accent lines from each post top
        // meeting at a handle circle at (0.5w, 0.56h).
        name.contains("cable") || name.contains("pulldown") || name.contains("tricep") -> {
            drawLine(iron, Offset(w * 0.18f, h * 0.14f), Offset(w * 0.18f, h * 0.88f), strokeWidth = w * 0.06f, cap = StrokeCap.Round)
            drawLine(iron, Offset(w * 0.82f, h * 0.14f), Offset(w * 0.82f, h * 0.88f), strokeWidth = w * 0.06f, cap = StrokeCap.Round)
            drawLine(accent, Offset(w * 0.18f, h * 0.22f), Offset(w * 0.5f, h * 0.56f), strokeWidth = w * 0.05f, cap = StrokeCap.Round)
            drawLine(accent, Offset(w * 0.82f, h * 0.22f), Offset(w * 0.5f, h * 0.56f), strokeWidth = w * 0.05f, cap = StrokeCap.Round)
            drawCircle(accent, radius = w * 0.08f, center = Offset(w * 0.5f, h * 0.56f))
        }
        else -> {
            // The path is a single horizontal segment at mid-height. Stroking it with round caps
            // gives rounded ends, and on a 100px canvas the two rects beside it span x 14–26 and x
            // 74–86.
            val arc = Path().apply {
                moveTo(w * 0.18f, h * 0.5f)
                lineTo(w * 0.82f, h * 0.5f)
            }
            drawPath(arc, accent, style = Stroke(width = w * 0.08f, cap = StrokeCap.Round))
            drawRoundRect(accent, Offset(w * 0.14f, h * 0.3f), Size(w * 0.12f, h * 0.4f), CornerRadius(6f, 6f))
            drawRoundRect(accent, Offset(w * 0.74f, h * 0.3f), Size(w * 0.12f, h * 0.4f), CornerRadius(6f, 6f))
        }
    }
}
