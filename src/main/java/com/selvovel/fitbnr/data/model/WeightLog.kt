package com.selvovel.fitbnr.data.model

import com.google.firebase.firestore.IgnoreExtraProperties
import java.util.Locale
import kotlin.math.abs
import kotlin.math.round

/**
 * Defaults let Firestore deserialize it; stored fields not declared here are ignored.
 */
@IgnoreExtraProperties
data class WeightLog(
    val id: String = "",
    val weight: Double = 0.0,
    val timestamp: Long = 0L,
    val dateString: String = ""
)

/** Render a kg value without a trailing ".0" on round numbers. */
fun formatKg(weight: Double): String {
    // Rounded to the nearest whole number, so 70.03 and 69.98 both print "70".
    val rounded = round(weight).toLong()
    return if (abs(weight - rounded) < 0.05) "$rounded"
    else String.format(Locale.US, "%.1f", weight)
}
