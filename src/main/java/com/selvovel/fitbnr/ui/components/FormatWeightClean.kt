package com.selvovel.fitbnr.ui.components

import com.selvovel.fitbnr.data.model.formatKg

/** A kg value as set rows show it, without a trailing ".0": 20.0 gives "20", 22.5 gives "22.5". */
fun formatWeightClean(weightKg: Double): String = formatKg(weightKg)
