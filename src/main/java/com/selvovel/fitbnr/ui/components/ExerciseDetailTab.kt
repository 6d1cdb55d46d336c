/*
 * Lists the two tabs of an exercise's detail view.
 */
package com.selvovel.fitbnr.ui.components

enum class ExerciseDetailTab { INSTRUCTIONS, RECORDS }
