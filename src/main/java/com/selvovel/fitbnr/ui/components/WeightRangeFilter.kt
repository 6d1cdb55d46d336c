package com.selvovel.fitbnr.ui.components

/**
 * Private, so only code in this file can use it.
 */
private enum class WeightRangeFilter { D7, D30, ALL }
