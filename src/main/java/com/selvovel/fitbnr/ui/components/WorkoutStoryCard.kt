/*
 * Turns a saved workout session into a summary card. The dialog works out the totals on each
 * composition, formats them into text lines through storyLines and shows them. Share asks
 * workoutStoryImageUri for a Uri built from the same values and sends it through the system
 * chooser. renderAndSaveStoryBitmap draws those same storyLines onto a fixed-size canvas, writes a
 * PNG into the app cache and returns a FileProvider Uri, so the dialog text and the image text
 * come from one place.
 */
package com.selvovel.fitbnr.ui.components

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Typeface
import android.net.Uri
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.core.content.FileProvider
import com.selvovel.fitbnr.data.model.WorkoutSessionLog
import com.selvovel.fitbnr.ui.theme.DarkSurface
import com.selvovel.fitbnr.ui.theme.NeonCyan
import com.selvovel.fitbnr.ui.theme.NeonLime
import com.selvovel.fitbnr.ui.theme.TextOnAccent
import com.selvovel.fitbnr.ui.theme.TextPrimary
import com.selvovel.fitbnr.ui.theme.TextSecondary
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.math.roundToInt

/**
 * A saved session as a shareable story card: volume, sets, duration, estimated calories and the
 * top lift. Share renders the card into an image and hands it to the share sheet.
 */
@Composable
fun WorkoutStoryCardDialog(session: WorkoutSessionLog, athleteName: String, bodyWeightKg: Double, isAr: Boolean, onDismiss: () -> Unit) {
    val context = LocalContext.current
    // Flattens every set of every exercise into (exercise name, set) pairs, so the totals and the
    // top lift are taken over the whole session in one list.
    val sets = session.exercises.flatMap { exercise -> exercise.sets.map { exercise.exerciseName to it } }
    // Volume is weight times reps summed over all sets: 3 sets of 100 kg × 5 give 1500 kg, and no
    // sets give 0.
    val volume = sets.sumOf { (_, set) -> set.weightKg * set.reps }
    // Integer division drops the leftover seconds, and the floor of 1 keeps short sessions from
    // reading 0 min: 150 s gives 2, 89 s gives 1, and 30 s gives 0, which is lifted to 1.
    val minutes = (session.durationSeconds / 60).coerceAtLeast(1)
    // About 5 MET of strength training: 5 kcal per kg of body weight per hour.
    val calories = (5.0 * bodyWeightKg * minutes / 60.0).roundToInt()
    // The heaviest set by weight is the top lift. maxByOrNull keeps the first of equal weights, so
    // the earlier exercise wins a tie, and an empty session falls back to a dash with 0 kg and 0
    // reps.
    val top = sets.maxByOrNull { (_, set) -> set.weightKg }?.let { (name, set) -> Triple(name, set.weightKg, set.reps) } ?: Triple("-", 0.0, 0)
    // The month abbreviation follows the Arabic locale or US English; SimpleDateFormat uses the
    // device's default time zone.
    val date = SimpleDateFormat("MMM d, yyyy", if (isAr) Locale("ar") else Locale.US).format(Date(session.startTimeMillis))
    // storyLines always returns seven lines, so the first() call below cannot fail on an empty
    // list.
    val lines = storyLines(session, athleteName, volume, sets.size, minutes, calories, top, date, isAr)

    Dialog(onDismissRequest = onDismiss) {
        Surface(shape = RoundedCornerShape(24.dp), color = DarkSurface, border = BorderStroke(1.dp, NeonLime.copy(alpha = 0.5f))) {
            Column(modifier = Modifier.padding(20.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text(lines.first(), color = NeonLime, fontSize = 20.sp, fontWeight = FontWeight.Black, modifier = Modifier.weight(1f))
                    IconButton(onClick = onDismiss, content = ComposableSingletonsWorkoutStoryCardDialogKt.closeIcon)
                }
                // Only the top-lift line starts with the trophy sign, so it alone is tinted
                // NeonCyan.
                lines.drop(1).forEach { Text(it, color = if (it.startsWith("🏆")) NeonCyan else TextPrimary, style = MaterialTheme.typography.bodyLarge) }
                // The Uri is requested on the click, from the values computed above.
                // FLAG_GRANT_READ_URI_PERMISSION lets the receiving app read the content Uri.
                // FLAG_ACTIVITY_NEW_TASK lets startActivity work even when the context is not an
                // Activity.
                Button(
                    onClick = {
                        val uri = workoutStoryImageUri(context, session, athleteName, volume, sets.size, minutes, calories, top, date, isAr)
                        val send = Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM, uri)
                            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                        context.startActivity(Intent.createChooser(send, null).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
                    },
                    modifier = Modifier.fillMaxWidth(),
                    colors = ButtonDefaults.buttonColors(containerColor = NeonLime, contentColor = TextOnAccent)
                ) { Text(if (isAr) "مشاركة" else "Share", fontWeight = FontWeight.Bold) }
                Text("FitBNR", color = TextSecondary, style = MaterialTheme.typography.labelMedium)
            }
        }
    }
}

/** The story card's text lines, shown in the dialog and drawn into the shared image. */
private fun storyLines(
    session: WorkoutSessionLog, athleteName: String, totalVolumeKg: Double, totalSets: Int, durationMinutes: Int,
    estCalories: Int, topLift: Triple<String, Double, Int>, dateFormatted: String, isAr: Boolean
): List<String> = listOf(
    session.programName.ifBlank { if (isAr) "تمرين" else "Workout" },
    "$athleteName • $dateFormatted",
    (if (isAr) "الحجم الكلي: " else "Total volume: ") + "${formatWeightClean(totalVolumeKg)} kg",
    (if (isAr) "الجولات: " else "Sets: ") + totalSets,
    (if (isAr) "المدة: " else "Duration: ") + "$durationMinutes min",
    (if (isAr) "السعرات التقديرية: " else "Est. calories: ") + "$estCalories kcal",
    "🏆 ${topLift.first}: ${formatWeightClean(topLift.second)} kg × ${topLift.third}"
)

/**
 * Draws the story card into a 1080×1920 image, saves it in the cache's stories folder and returns
 * its FileProvider Uri for sharing.
 */
internal fun renderAndSaveStoryBitmap(
    context: Context,
    session: WorkoutSessionLog,
    athleteName: String,
    totalVolumeKg: Double,
    totalSets: Int,
    durationMinutes: Int,
    estCalories: Int,
    topLift: Triple<String, Double, Int>,
    dateFormatted: String,
    isAr: Boolean
): Uri {
    // The canvas is a 1080 × 1920 portrait image; all text is centered on x = 540, half the width.
    val bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888)
    val canvas = Canvas(bitmap)
    canvas.drawColor(0xFF0B0F17.toInt())
    val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { textAlign = Paint.Align.CENTER }
    // Line i is drawn with its baseline at 560 + 150·i, so the seven lines run from 560 to 1460
    // px. The first line is larger, bold and in its own color. Every later line sets all three
    // paint fields again, so the title style does not carry over.
    storyLines(session, athleteName, totalVolumeKg, totalSets, durationMinutes, estCalories, topLift, dateFormatted, isAr)
        .forEachIndexed { index, line ->
            paint.color = if (index == 0) 0xFF1FD195.toInt() else 0xFFF1F5F9.toInt()
            paint.textSize = if (index == 0) 88f else 56f
            paint.typeface = if (index == 0) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
            canvas.drawText(line, 540f, 560f + index * 150f, paint)
        }
    // The footer reuses the paint, keeping the centered alignment and the regular typeface left by
    // the last line, and sits at 1780 px, below the last text line.
    paint.color = 0xFF38BDF8.toInt()
    paint.textSize = 48f
    canvas.drawText("FitBNR", 540f, 1780f, paint)
    // mkdirs does nothing when the stories folder already exists. The file name depends only on
    // the session id, so sharing the same session again overwrites its earlier image.
    val file = File(File(context.cacheDir, "stories").apply { mkdirs() }, "workout_story_${session.id}.png")
    // use closes the stream even if compress throws; PNG is lossless, so the quality value 100 has
    // no effect.
    file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    // The authority must match a FileProvider declared in the manifest whose paths cover the cache
    // stories folder; otherwise getUriForFile throws IllegalArgumentException.
    return FileProvider.getUriForFile(context, "${context.packageName}.provider", file)
}
