/*
 * Shows the meal reminder, built from the saved nutrition state and meal goal, only when meal
 * reminders are on and the local hour is within the active window. Every path returns success, so
 * a skipped run is never retried.
 */
package com.selvovel.fitbnr.notification

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import java.util.Calendar

class MealReminderWorker(
    appContext: Context,
    workerParams: WorkerParameters,
) : CoroutineWorker(appContext, workerParams) {

    override suspend fun doWork(): Result {
        val context = applicationContext
        if (!NotificationHelper.mealReminderEnabled(context)) return Result.success()

        // Same active hours as the alarm chain in SmartNotificationReceiver: 8 AM to 10 PM.
        if (Calendar.getInstance().get(Calendar.HOUR_OF_DAY) !in 8..21) return Result.success()

        NotificationHelper.showMealReminder(
            context,
            NotificationHelper.savedNutritionState(context),
            NotificationHelper.mealGoal(context)
        )
        return Result.success()
    }
}
