/*
 * Marks which end of a time range an edit applies to.
 */
package com.selvovel.fitbnr.ui.components

enum class TimeEditTarget { START, END }
