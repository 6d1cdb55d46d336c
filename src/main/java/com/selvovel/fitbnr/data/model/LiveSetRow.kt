/*
 * One set row with weight and reps kept as text, plus a completion flag.
 */
package com.selvovel.fitbnr.data.model

import java.util.UUID

data class LiveSetRow(
    val uid: String = UUID.randomUUID().toString(),
    val weightText: String,
    val repsText: String,
    val isCompleted: Boolean = false
)
