/*
 * Returns a Uri for a workout story image by forwarding every argument unchanged to
 * renderAndSaveStoryBitmap, which produces and saves the image.
 */
package com.selvovel.fitbnr.ui.components

import android.content.Context
import android.net.Uri

import com.selvovel.fitbnr.data.model.WorkoutSessionLog

/**
 * The arguments are passed in the same positional order they are declared here.
 */
internal fun workoutStoryImageUri(
    context: Context,
    session: WorkoutSessionLog,
    athleteName: String,
    totalVolumeKg: Double,
    totalSets: Int,
    durationMinutes: Int,
    estCalories: Int,
    topLift: Triple<String, Double, Int>,
    dateFormatted: String,
    isAr: Boolean,
): Uri =
    renderAndSaveStoryBitmap(
        context,
        session,
        athleteName,
        totalVolumeKg,
        totalSets,
        durationMinutes,
        estCalories,
        topLift,
        dateFormatted,
        isAr,
    )
