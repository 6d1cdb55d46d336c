/*
 * Posts the creatine reminder only when the reminder flag in NotificationHelper's preferences is
 * on and today's dose is not yet marked done.
 */
package com.selvovel.fitbnr.notification

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters

class CreatineReminderWorker(
    appContext: Context,
    workerParams: WorkerParameters,
) : CoroutineWorker(appContext, workerParams) {

    override suspend fun doWork(): Result {
        val context = applicationContext
        // A missing flag reads as false, so reminders stay silent until they are switched on.
        val enabled = context.getSharedPreferences(NotificationHelper.PREFS, Context.MODE_PRIVATE)
            .getBoolean(NotificationHelper.CREATINE_ENABLED, false)
        // A dose already logged today needs no reminder.
        if (enabled && !NotificationHelper.isCreatineCompletedForDate(context, NotificationHelper.todayString())) {
            NotificationHelper.showCreatineReminder(context)
        }
        // Returns success in every branch, so WorkManager never retries a skipped reminder.
        return Result.success()
    }
}
