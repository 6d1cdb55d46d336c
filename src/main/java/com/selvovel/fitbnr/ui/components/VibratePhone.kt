/*
 * Picks the default vibrator through VibratorManager from Android 12 on, or the older Vibrator
 * service before that, and then plays one 400 ms pulse at the default amplitude.
 */
package com.selvovel.fitbnr.ui.components

import android.content.Context
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import android.os.VibratorManager

/** A short buzz, e.g. when the rest timer runs out. */
fun vibratePhone(context: Context) {
    val vibrator = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
        context.getSystemService(VibratorManager::class.java)?.defaultVibrator
    } else {
        @Suppress("DEPRECATION")
        context.getSystemService(Vibrator::class.java)
    }
    // When neither service is available, the safe call makes this a no-op.
    vibrator?.vibrate(VibrationEffect.createOneShot(400L, VibrationEffect.DEFAULT_AMPLITUDE))
}
