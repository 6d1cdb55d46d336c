package com.selvovel.fitbnr.data.model

import java.util.UUID

// ── Live Session Models ──────────────────────────────────────
data class LiveExerciseItem(
    val uid: String = UUID.randomUUID().toString(),
    val name: String,
    val assetKey: String,
    val category: String,
    val isExpanded: Boolean = true,
    val sets: List<LiveSetRow> = emptyList()
)
