@file:JvmName("WeightLogKt")

package com.selvovel.fitbnr.data.model

import java.util.Locale

/** Render a kg value without a trailing ".0" on round numbers. */
fun formatKg(weight: Double): String {
    // toLong truncates: 70.03 prints "70", but 69.98 prints "70.0".
    val rounded = weight.toLong()
    return if (kotlin.math.abs(weight - rounded) < 0.05) "$rounded"
    else String.format(Locale.US, "%.1f", weight)
}
