/*
 * A WorkManager worker posts a water reminder when reminders are enabled and the local hour is
 * from 12 through 16. It reads today's consumed millilitres from the shared notification
 * preferences, and resets them to zero when the stored date is not today. It notifies only if some
 * of the target remains. It returns success on every path, so WorkManager never retries it.
 */
package com.selvovel.fitbnr.notification

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

class WaterReminderWorker(
    appContext: Context,
    workerParams: WorkerParameters,
) : CoroutineWorker(appContext, workerParams) {

    override suspend fun doWork(): Result {
        val context = applicationContext
        val prefs = context.getSharedPreferences(NotificationHelper.PREFS, Context.MODE_PRIVATE)

        val enabled = prefs.getBoolean(NotificationHelper.WATER_ENABLED, false)
        if (!enabled) return Result.success()

        val calendar = Calendar.getInstance()
        val hour = calendar.get(Calendar.HOUR_OF_DAY)

        // Only remind between 12:00 and 17:00
        if (hour !in 12..16) return Result.success()

        // Locale.US keeps the digits ASCII, so the stored date compares equal regardless of the
        // device locale.
        val todayStr = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date())
        val storedDate = prefs.getString(NotificationHelper.WATER_DATE, null)

        // The first run on a new day writes today's date and a zero count. apply() saves
        // asynchronously, and this run uses 0 directly.
        val consumedMl = if (storedDate != todayStr) {
            // A new day starts with no water consumed
            prefs.edit().putString(NotificationHelper.WATER_DATE, todayStr).putInt(NotificationHelper.WATER_CONSUMED_ML, 0).apply()
            0
        } else {
            prefs.getInt(NotificationHelper.WATER_CONSUMED_ML, 0)
        }

        // If no target has been saved, 2500 ml is used. For example, 1800 ml consumed leaves 700
        // ml to report.
        val targetMl = prefs.getInt(NotificationHelper.WATER_TARGET_ML, 2500)
        val remainingMl = (targetMl - consumedMl).coerceAtLeast(0)

        // Only notify if daily goal is not already reached
        if (remainingMl > 0) {
            NotificationHelper.showWaterReminder(context, remainingMl)
        }

        return Result.success()
    }
}
