package com.selvovel.fitbnr.data.model

import com.google.firebase.firestore.IgnoreExtraProperties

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
