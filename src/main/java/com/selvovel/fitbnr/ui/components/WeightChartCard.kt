/*
 * Renders a card that plots weight logs as a smoothed curve, with range chips, a seven-day trend
 * badge, tap-to-inspect and pinch-zoom with horizontal pan. Logs are sorted by timestamp, narrowed
 * by the chosen range, and given padded vertical bounds. mappedPoints then turns them into canvas
 * offsets. The same mapping is used for drawing and for tap hit-testing, so a tap lands on the
 * point that was drawn. Scale, pan and the selected index live in remembered state holders: the
 * gesture detectors write them and the Canvas reads them on each redraw.
 */
package com.selvovel.fitbnr.ui.components

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material.icons.filled.ShowChart
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.selvovel.fitbnr.data.model.WeightLog
import com.selvovel.fitbnr.data.model.formatKg
import com.selvovel.fitbnr.localization.AppLanguage
import com.selvovel.fitbnr.localization.LocalAppLanguage as localAppLanguage
import com.selvovel.fitbnr.ui.theme.DarkBorder as darkBorder
import com.selvovel.fitbnr.ui.theme.DarkSurface as darkSurface
import com.selvovel.fitbnr.ui.theme.DarkSurfaceElevated as darkSurfaceElevated
import com.selvovel.fitbnr.ui.theme.LocalFitColors as localFitColors
import com.selvovel.fitbnr.ui.theme.NeonCyan as neonCyan
import com.selvovel.fitbnr.ui.theme.NeonLime as neonLime
import com.selvovel.fitbnr.ui.theme.TextMuted as textMuted
import com.selvovel.fitbnr.ui.theme.TextOnAccent as textOnAccent
import com.selvovel.fitbnr.ui.theme.TextPrimary as textPrimary
import com.selvovel.fitbnr.ui.theme.TextSecondary as textSecondary
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.math.abs
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.foundation.gestures.detectTransformGestures

@Composable
fun WeightChartCard(
    logs: List<WeightLog>,
    onLogWeight: () -> Unit,
    modifier: Modifier = Modifier,
    targetWeight: Double? = null
) {
    // Every visible label, the weight unit, the date-format locale and the trend text switch on
    // this one flag.
    val isAr = localAppLanguage.current == AppLanguage.ARABIC
    // Local to the card and starts at ALL; the chips below write it, which recomputes
    // filteredLogs.
    var rangeFilter by remember { mutableStateOf(WeightRangeFilter.ALL) }

    // With no logs but a positive target, a single synthetic log at the current time is plotted
    // instead. For example, an empty list with targetWeight 70.0 gives one point at 70.0, which
    // draws as a flat dashed line. A null or non-positive target leaves the list empty, which
    // shows the empty-state box.
    val orderedLogs = remember(logs, targetWeight) {
        val sorted = logs.sortedBy { it.timestamp }
        when {
            sorted.isNotEmpty() -> sorted
            targetWeight != null && targetWeight > 0.0 ->
                listOf(WeightLog(weight = targetWeight, timestamp = System.currentTimeMillis()))
            else -> sorted
        }
    }
    // The window is measured back from the newest log, not from now. With D7 and the last log on
    // day 20, the cutoff is day 13. If fewer than two logs fall inside, it shows the last
    // min(size, 7) logs, so a non-empty input never becomes empty here.
    val filteredLogs = remember(orderedLogs, rangeFilter) {
        if (orderedLogs.isEmpty() || rangeFilter == WeightRangeFilter.ALL) return@remember orderedLogs
        val days = if (rangeFilter == WeightRangeFilter.D7) 7 else 30
        val last = orderedLogs.lastOrNull()?.timestamp ?: System.currentTimeMillis()
        // days is an Int but the multiplier is a Long, so the product is computed in Long and
        // cannot overflow.
        val cutoff = last - days * 86_400_000L
        val ranged = orderedLogs.filter { it.timestamp >= cutoff }
        if (ranged.size < 2) orderedLogs.takeLast(minOf(orderedLogs.size, 7)) else ranged
    }
    // Computed from orderedLogs, not filteredLogs, so the badge ignores the selected range chip.
    val trendText = remember(orderedLogs, isAr) { sevenDayTrend(orderedLogs, isAr) }
    // Scale 1 means unzoomed; the transform detector clamps it to the range 1 to 6.
    val chartScale = remember { mutableFloatStateOf(1f) }
    // Horizontal shift in pixels, added to every x after scaling.
    val chartPanX = remember { mutableFloatStateOf(0f) }
    // -1 means nothing is selected; in that state the last point is highlighted and shown in the
    // tooltip.
    val selectedIndex = remember { mutableIntStateOf(-1) }
    // Recreated only when the language changes, giving short month-and-day labels in the matching
    // locale.
    val dateFormat = remember(isAr) {
        SimpleDateFormat("MMM d", if (isAr) Locale("ar") else Locale.US)
    }

    // Keyed on the size alone, so a filter change that yields the same number of logs keeps the
    // current selection, zoom and pan.
    LaunchedEffect(filteredLogs.size) {
        selectedIndex.intValue = -1
        chartScale.floatValue = 1f
        chartPanX.floatValue = 0f
    }

    Surface(
        modifier = modifier.fillMaxWidth(),
        shape = RoundedCornerShape(20.dp),
        color = darkSurface,
        border = BorderStroke(1.dp, darkBorder)
    ) {
        Column(modifier = Modifier.padding(18.dp)) {
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
                // Left side: Icon + Context
                Row(modifier = Modifier.weight(1f), verticalAlignment = Alignment.CenterVertically) {
                    // Tinted square that frames the chart icon in the header.
                    Box(
                        modifier = Modifier
                            .size(36.dp)
                            .clip(RoundedCornerShape(10.dp))
                            .background(neonLime.copy(alpha = 0.14f)),
                        contentAlignment = Alignment.Center
                    ) {
                        Icon(
                            Icons.Default.ShowChart,
                            contentDescription = null,
                            modifier = Modifier.size(20.dp),
                            tint = neonLime
                        )
                    }
                    Spacer(Modifier.width(10.dp))
                    Column {
                        // Header title; it is uppercase in English only.
                        Text(
                            if (isAr) "منحنى تطور الوزن" else "WEIGHT TREND CURVE",
                            style = MaterialTheme.typography.labelMedium.copy(
                                color = textPrimary,
                                fontWeight = FontWeight.ExtraBold,
                                letterSpacing = 0.6.sp
                            )
                        )
                        Text(
                            if (isAr) "اضغط على أي نقطة للتفاصيل • اسحب للتكبير"
                            else "Tap point to inspect • Pinch to zoom",
                            color = textMuted,
                            fontSize = 10.sp
                        )
                    }
                }

                // Right side: Action button
                Button(
                    onClick = onLogWeight,
                    modifier = Modifier.height(34.dp),
                    shape = RoundedCornerShape(10.dp),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = neonLime,
                        contentColor = textOnAccent
                    ),
                    contentPadding = PaddingValues(horizontal = 10.dp, vertical = 4.dp)
                ) {
                    // Same onLogWeight callback as the empty-state button, so both entry points
                    // behave alike.
                    Icon(Icons.Default.Add, contentDescription = null, modifier = Modifier.size(15.dp))
                    Spacer(Modifier.width(3.dp))
                    Text(if (isAr) "وزن" else "LOG", fontSize = 11.sp, fontWeight = FontWeight.ExtraBold)
                }
            }
            Spacer(Modifier.height(12.dp))
            // Trend badge + Range Buttons
            Row(
                Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Takes the remaining row width via weight, leaving the chips at their natural
                // width on the right.
                Surface(
                    modifier = Modifier.weight(1f),
                    shape = RoundedCornerShape(20.dp),
                    color = neonLime.copy(alpha = 0.12f),
                    border = BorderStroke(1.dp, neonLime.copy(alpha = 0.35f))
                ) {
                    Text(
                        text = trendText,
                        modifier = Modifier.padding(horizontal = 10.dp, vertical = 5.dp),
                        color = neonLime,
                        fontSize = 11.sp,
                        fontWeight = FontWeight.Bold
                    )
                }

                Spacer(Modifier.width(8.dp))

                // Period filter chips
                Row(
                    horizontalArrangement = Arrangement.spacedBy(4.dp),
                    verticalAlignment = Alignment.Top
                ) {
                    // Each pair maps a filter to its label; tapping a chip replaces rangeFilter,
                    // and the selected chip is drawn in cyan.
                    listOf(
                        WeightRangeFilter.D7 to if (isAr) "7ي" else "7D",
                        WeightRangeFilter.D30 to if (isAr) "30ي" else "30D",
                        WeightRangeFilter.ALL to if (isAr) "الكل" else "ALL"
                    ).forEach { (f, label) ->
                        val selected = rangeFilter == f
                        Surface(
                            modifier = Modifier.clickable { rangeFilter = f },
                            shape = RoundedCornerShape(8.dp),
                            color = if (selected) neonCyan.copy(alpha = 0.2f) else darkSurfaceElevated,
                            border = BorderStroke(1.dp, if (selected) neonCyan else darkBorder)
                        ) {
                            Text(
                                text = label,
                                modifier = Modifier.padding(horizontal = 8.dp, vertical = 4.dp),
                                color = if (selected) neonCyan else textMuted,
                                fontSize = 10.sp,
                                fontWeight = FontWeight.Bold
                            )
                        }
                    }
                }
            }

            Spacer(Modifier.height(14.dp))

            // Reached only when orderedLogs is empty, because the range filter never empties a
            // non-empty list.
            if (filteredLogs.isEmpty()) {
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(190.dp)
                        .clip(RoundedCornerShape(16.dp))
                        .background(Color(0xFF10151D))
                        .border(1.dp, darkBorder, RoundedCornerShape(16.dp)),
                    contentAlignment = Alignment.Center
                ) {
                    Column(horizontalAlignment = Alignment.CenterHorizontally) {
                        Text(
                            if (isAr) "سجل وزنك الحالي لبدء رسم المنحنى" else "Log your current weight to start the curve",
                            color = textSecondary,
                            fontSize = 13.sp,
                            fontWeight = FontWeight.Medium
                        )
                        Spacer(Modifier.height(10.dp))
                        OutlinedButton(
                            onClick = onLogWeight,
                            border = BorderStroke(1.dp, neonLime),
                            colors = ButtonDefaults.outlinedButtonColors(contentColor = neonLime)
                        ) {
                            Text(if (isAr) "+ تسجيل الوزن" else "+ Log Weight")
                        }
                    }
                }
            } else {
                // The bounds are the minimum and maximum of the visible logs only, so switching
                // range rescales the y axis.
                val minW = filteredLogs.minOf { it.weight }
                val maxW = filteredLogs.maxOf { it.weight }
                // The spread is floored at 2.0 kg and padded by 22% on each side. For example,
                // 70–71 kg is treated as a spread of 2, giving a pad of 0.44 and a range of
                // 69.56–71.44. For 70–80 kg the pad is 2.2, giving 67.8–82.2.
                val pad = ((maxW - minW).coerceAtLeast(2.0)) * 0.22
                val yMin = minW - pad
                val yMax = maxW + pad
                // getOrNull turns -1 or an index past the end into null, which falls back to the
                // last log below.
                val selected = filteredLogs.getOrNull(selectedIndex.intValue)
                val chartColors = localFitColors.current
                val accent = chartColors.primaryAccent
                val accentSecondary = chartColors.secondaryAccent
                val gridColor = chartColors.chartGridLine
                val holeColor = chartColors.surface

                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(225.dp)
                        .clip(RoundedCornerShape(16.dp))
                        .background(chartColors.chartSurface)
                        .border(1.dp, darkBorder, RoundedCornerShape(16.dp)),
                    contentAlignment = Alignment.TopStart
                ) {
                    // The canvas is inset so the y labels fit to its left and the date labels fit
                    // below it. Gesture coordinates and size are measured inside this inset.
                    Canvas(
                        modifier = Modifier
                            .fillMaxSize()
                            .padding(start = 42.dp, top = 18.dp, end = 12.dp, bottom = 24.dp)
                            .pointerInput(filteredLogs, yMin, yMax) {
                                detectWeightChartTap(filteredLogs, yMin, yMax, chartScale, chartPanX, selectedIndex)
                            }
                            .pointerInput(Unit) { detectWeightChartTransform(chartScale, chartPanX) }
                    ) {
                        // Points are recomputed on every draw from the current scale and pan, and
                        // reading those values here makes zoom changes redraw the canvas.
                        val pts = mappedPoints(
                            logs = filteredLogs,
                            width = size.width,
                            height = size.height,
                            yMin = yMin,
                            yMax = yMax,
                            scale = chartScale.floatValue,
                            pan = chartPanX.floatValue
                        )
                        if (pts.isEmpty()) return@Canvas

                        // Three dashed guides at the top, middle and bottom of the range; they
                        // line up with the three axis labels drawn in the Column below.
                        listOf(yMax, (yMin + yMax) / 2, yMin).forEach { v ->
                            val y = yFor(v, yMin, yMax, size.height)
                            drawLine(
                                color = gridColor,
                                start = Offset(0f, y),
                                end = Offset(size.width, y),
                                pathEffect = PathEffect.dashPathEffect(floatArrayOf(10f, 8f), 0f)
                            )
                        }

                        if (pts.size >= 2) {
                            // The closed fill path follows the curve, then drops to the canvas
                            // bottom at the last x and returns at the first x, so the gradient
                            // sits only under the line.
                            val smooth = buildSmoothCurvePath(pts)
                            val fill = Path().apply {
                                addPath(smooth)
                                lineTo(pts.last().x, size.height)
                                lineTo(pts.first().x, size.height)
                                close()
                            }
                            drawPath(
                                path = fill,
                                brush = Brush.verticalGradient(
                                    listOf(accent.copy(alpha = 0.34f), Color.Transparent)
                                )
                            )
                            // A wide translucent stroke drawn first, under the thin solid one, so
                            // it reads as a glow around the curve.
                            drawPath(
                                path = smooth,
                                color = accent.copy(alpha = 0.22f),
                                style = Stroke(width = 14f, cap = StrokeCap.Round)
                            )
                            drawPath(
                                path = smooth,
                                color = accent,
                                style = Stroke(width = 4.5f, cap = StrokeCap.Round)
                            )
                        } else {
                            // With a single point there is no curve, so a dashed horizontal line
                            // runs across the full width at that point's height.
                            drawLine(
                                color = accent.copy(alpha = 0.5f),
                                start = Offset(0f, pts.first().y),
                                end = Offset(size.width, pts.first().y),
                                strokeWidth = 3f,
                                pathEffect = PathEffect.dashPathEffect(floatArrayOf(14f, 10f), 0f)
                            )
                        }

                        val sel = selectedIndex.intValue
                        // The bounds check guards against a selection index left over from a
                        // longer list.
                        if (sel >= 0 && sel < pts.size) {
                            drawLine(
                                color = accentSecondary.copy(alpha = 0.55f),
                                start = Offset(pts[sel].x, 0f),
                                end = Offset(pts[sel].x, size.height),
                                strokeWidth = 2f,
                                pathEffect = PathEffect.dashPathEffect(floatArrayOf(6f, 6f), 0f)
                            )
                        }

                        pts.forEachIndexed { idx, p ->
                            when {
                                // The emphasised marker goes on the selected point, or on the last
                                // point when nothing is selected. This matches the log shown in
                                // the tooltip.
                                idx == sel || (sel == -1 && idx == pts.lastIndex) -> {
                                    drawCircle(color = accentSecondary.copy(alpha = 0.28f), radius = 16f, center = p)
                                    drawCircle(color = holeColor, radius = 8f, center = p)
                                    drawCircle(color = accent, radius = 5f, center = p)
                                }
                                else -> {
                                    drawCircle(color = accent.copy(alpha = 0.22f), radius = 10f, center = p)
                                    drawCircle(color = accent, radius = 4.5f, center = p)
                                }
                            }
                        }
                    }

                    // Left axis labels
                    Column(
                        modifier = Modifier
                            .align(Alignment.CenterStart)
                            .fillMaxHeight()
                            .padding(start = 6.dp, top = 14.dp, bottom = 22.dp),
                        verticalArrangement = Arrangement.SpaceBetween,
                        horizontalAlignment = Alignment.Start
                    ) {
                        // These values are the padded bounds, not the raw minimum and maximum, so
                        // they match the gridlines exactly.
                        Text(formatKg(yMax), color = textMuted, fontSize = 9.sp, fontWeight = FontWeight.Bold)
                        Text(formatKg((yMin + yMax) / 2), color = textMuted, fontSize = 9.sp, fontWeight = FontWeight.Bold)
                        Text(formatKg(yMin), color = textMuted, fontSize = 9.sp, fontWeight = FontWeight.Bold)
                    }

                    // The tooltip shows the selected log, or the newest visible log when nothing
                    // is selected.
                    val selectedLog = selected ?: filteredLogs.last()
                    Surface(
                        modifier = Modifier
                            .align(Alignment.TopEnd)
                            .padding(10.dp),
                        shape = RoundedCornerShape(10.dp),
                        color = Color(0xEB18202B),
                        border = BorderStroke(1.dp, neonLime.copy(alpha = 0.55f))
                    ) {
                        Text(
                            text = "${formatKg(selectedLog.weight)} ${if (isAr) "كغ" else "kg"} · ${dateFormat.format(Date(selectedLog.timestamp))}",
                            modifier = Modifier.padding(horizontal = 9.dp, vertical = 4.dp),
                            color = textPrimary,
                            fontSize = 11.sp,
                            fontWeight = FontWeight.Bold
                        )
                    }

                    // The small threshold hides the reset button when the zoom is essentially 1;
                    // the button clears both scale and pan.
                    if (chartScale.floatValue > 1.05f) {
                        IconButton(
                            onClick = {
                                chartScale.floatValue = 1f
                                chartPanX.floatValue = 0f
                            },
                            modifier = Modifier
                                .align(Alignment.TopStart)
                                .padding(start = 40.dp, top = 4.dp)
                                .size(28.dp)
                        ) {
                            Icon(Icons.Default.Refresh, contentDescription = "Reset", tint = neonLime, modifier = Modifier.size(16.dp))
                        }
                    }

                    // X-axis dates
                    Row(
                        modifier = Modifier
                            .align(Alignment.BottomCenter)
                            .fillMaxWidth()
                            .padding(start = 42.dp, end = 12.dp, bottom = 5.dp),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.Top
                    ) {
                        // The labels show the first, middle (index size/2, for example index 2 of
                        // 5) and last dates. They are evenly spaced and do not follow zoom or pan.
                        Text(dateFormat.format(Date(filteredLogs.first().timestamp)), color = textMuted, fontSize = 9.sp)
                        if (filteredLogs.size >= 3) {
                            Text(dateFormat.format(Date(filteredLogs[filteredLogs.size / 2].timestamp)), color = textMuted, fontSize = 9.sp)
                        }
                        Text(dateFormat.format(Date(filteredLogs.last().timestamp)), color = textMuted, fontSize = 9.sp)
                    }
                }
            }
        }
    }
}

/**
 * Builds a path through every point. Each segment is a cubic whose two control points sit at the
 * midpoint x, one at the start y and one at the end y. For example, (0,100) to (40,60) uses
 * controls (20,100) and (20,60). This gives flat tangents at each data point and keeps each
 * segment's y between its endpoints, with no overshoot.
 */
private fun buildSmoothCurvePath(points: List<Offset>): Path {
    val path = Path()
    if (points.isEmpty()) return path
    path.moveTo(points.first().x, points.first().y)
    // With one point the loop does not run, leaving only the moveTo.
    for (i in 0 until points.lastIndex) {
        val current = points[i]
        val next = points[i + 1]
        val cx = (current.x + next.x) / 2f
        path.cubicTo(cx, current.y, cx, next.y, next.x, next.y)
    }
    return path
}

/** Resting indent per side (px) so leftmost/rightmost data fit inside the grid without sitting on the frame. */
private const val PlotInsetPx = 10f

/**
 * Points are spaced evenly by index, not by time, so uneven logging gaps are not shown on the x
 * axis. For example, at width 300 the plot spans 10 to 290, a span of 280. At scale 2 that becomes
 * 560, and three logs land at x = 10, 290 and 570, plus pan.
 */
private fun mappedPoints(
    logs: List<WeightLog>,
    width: Float,
    height: Float,
    yMin: Double,
    yMax: Double,
    scale: Float,
    pan: Float
): List<Offset> {
    if (logs.isEmpty()) return emptyList()
    val plotLeft = PlotInsetPx
    // The floor of 20 keeps the span positive even when the canvas is narrower than the two
    // insets.
    val plotRight = (width - PlotInsetPx).coerceAtLeast(20f)
    val span = plotRight - plotLeft
    val effectiveSpan = span * scale
    val usable = effectiveSpan
    return logs.mapIndexed { index, log ->
        val t = if (logs.size == 1) 0.5f else index.toFloat() / logs.lastIndex
        // Pan is added after scaling, so zoom stretches the points out from the left inset rather
        // than from the centre.
        val x = plotLeft + t * usable + pan
        Offset(x, yFor(log.weight, yMin, yMax, height))
    }
}

/**
 * Maps a weight to a canvas y with larger values higher on screen. The normalised position is
 * clamped to the range 0 to 1, and the divisor is floored at 0.1 so equal bounds cannot divide by
 * zero. For example, 70 kg with bounds 67.8–82.2 on a height of 400 gives t ≈ 0.153, a bottom of
 * 388, and y ≈ 330.6.
 */
private fun yFor(value: Double, minValue: Double, maxValue: Double, height: Float): Float {
    val t = ((value - minValue) / (maxValue - minValue).coerceAtLeast(0.1)).toFloat().coerceIn(0f, 1f)
    val plotTop = 12f
    // There is a 12 px margin at the top and bottom, and the bottom is kept at least 10 px below
    // the top on very short canvases.
    val plotBottom = (height - 12f).coerceAtLeast(plotTop + 10f)
    return plotBottom - t * (plotBottom - plotTop)
}

/**
 * Fewer than two logs cannot give a change, so a prompt is returned instead.
 */
private fun sevenDayTrend(logs: List<WeightLog>, isAr: Boolean): String {
    if (logs.size < 2) {
        return if (isAr) "سجل وزناً ثانياً لحساب الاتجاه" else "Log a second weigh-in for 7-day trend"
    }
    val last = logs.last()
    val weekAgo = last.timestamp - 7L * 24 * 3_600_000L
    // The baseline is the earliest log no more than seven days before the newest one. The newest
    // log always matches the filter, so with no older log in the window the baseline is the newest
    // log itself and the delta is 0. For example, with 81.0 on day 2, 80.6 on day 5 and 80.0 on
    // day 10, the baseline is day 5 and the delta is -0.6.
    val prior = logs.filter { it.timestamp >= weekAgo }.minByOrNull { it.timestamp }
        ?: logs.first()
    val delta = last.weight - prior.weight
    // Changes within ±0.05 kg count as flat, so a delta of 0.04 shows "+0.0" with a level arrow.
    val direction = when {
        delta > 0.05 -> "↗"
        delta < -0.05 -> "↘"
        else -> "→"
    }
    // Only positive values get an explicit plus; the format already prints the minus for negative
    // ones.
    val sign = if (delta > 0) "+" else ""
    // The US locale keeps a dot decimal separator in the Arabic text as well.
    val deltaStr = String.format(Locale.US, "%.1f", delta)
    return if (isAr) "$sign${deltaStr} كغ آخر 7 أيام $direction"
    else "$sign${deltaStr} kg in 7 days $direction"
}

/**
 * D7 and D30 select a 7-day or 30-day window; ALL disables filtering.
 */
private enum class WeightRangeFilter { D7, D30, ALL }

/**
 * Selects the log whose drawn x is closest to a tap; a double tap resets zoom and pan. Points are
 * rebuilt with the same mappedPoints call, the current scale and pan, and this scope's size.
 * Because that size is the same inset canvas that is drawn, the hit-test matches what is on
 * screen.
 */
internal suspend fun PointerInputScope.detectWeightChartTap(
    filteredSorted: List<WeightLog>,
    yMin: Double,
    yMax: Double,
    scale: MutableFloatState,
    pan: MutableFloatState,
    selectedIndex: MutableIntState,
) {
    // The single-tap lambda is the trailing onTap handler; only the x distance is compared, so
    // tapping anywhere in a column selects that point.
    detectTapGestures(onDoubleTap = {
        scale.floatValue = 1f
        pan.floatValue = 0f
    }) { tapOffset ->
        val mapped =
            mappedPoints(filteredSorted, size.width.toFloat(), size.height.toFloat(), yMin, yMax, scale.floatValue, pan.floatValue)
        // Select the point horizontally closest to the tap, or none if there are no points.
        val nearest =
            mapped
                .minByOrNull { abs(it.x - tapOffset.x) }
        // indexOf returns the first position of an equal offset; -1 results only when there are no
        // points.
        selectedIndex.intValue = if (nearest != null) mapped.indexOf(nearest) else -1
    }
}

/**
 * Applies pinch zoom and horizontal drag to the shared scale and pan holders; rotation and the
 * gesture centroid are ignored.
 */
internal suspend fun PointerInputScope.detectWeightChartTransform(
    scale: MutableFloatState,
    pan: MutableFloatState,
) {
    // Vertical drag is dropped because only panChange.x is used.
    detectTransformGestures { _, panChange, zoom, _ ->
        scale.floatValue = (scale.floatValue * zoom).coerceIn(1f, 6f)
        // Horizontal pan is limited to the extra width gained by zooming in.
        val maxShift = size.width * (scale.floatValue - 1f)
        pan.floatValue = (pan.floatValue + panChange.x).coerceIn(-maxShift, maxShift)
    }
}
