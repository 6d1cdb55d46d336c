/*
 * Lists the two constants that choose how a meal is logged.
 */
package com.selvovel.fitbnr.ui.components

enum class MealLogMode {
    AI_SCAN,
    MANUAL_ENTRY
}
