/*
 * updateNotification rebuilds the whole notification on every call under one fixed id, so each
 * call replaces the one shown before. cancelNotification removes it by that same id. The caller
 * supplies the session, the elapsed seconds and the rest state each time; nothing is kept between
 * calls.
 */
package com.selvovel.fitbnr.notification

import android.Manifest
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import com.selvovel.fitbnr.MainActivity
import com.selvovel.fitbnr.R
import com.selvovel.fitbnr.data.model.LiveSessionState

/**
 * The ongoing notification of a live workout session, refreshed once a second: routine name,
 * elapsed time, the rest countdown and the next set. Its own low-importance channel keeps these
 * updates silent.
 */
object LiveWorkoutNotificationManager {
    /**
     * Once a channel exists, creating it again cannot change its importance, sound or vibration.
     * New settings for those need a new id.
     */
    const val CHANNEL_ID = "live_workout_v1"
    /**
     * This id also serves as the PendingIntent request code. It must differ from the app's other
     * notification ids; the water reminder, for example, uses 101.
     */
    const val NOTIFICATION_ID = 106

    fun updateNotification(
        context: Context,
        session: LiveSessionState,
        elapsedSeconds: Int,
        isRestActive: Boolean,
        restSecondsLeft: Int,
        isArabic: Boolean
    ) {
        // Without the notification permission the update is skipped silently, and the caller is
        // not told.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS)
            != PackageManager.PERMISSION_GRANTED
        ) {
            return
        }
        // This runs on every update. Creating an existing channel again only refreshes its name,
        // so a language switch renames the channel.
        context.getSystemService(NotificationManager::class.java).createNotificationChannel(
            NotificationChannel(CHANNEL_ID, if (isArabic) "التمرين المباشر" else "Live workout", NotificationManager.IMPORTANCE_LOW)
                .apply { setSound(null, null); enableVibration(false) }
        )

        val elapsed = if (isArabic) "المدة ${clock(elapsedSeconds)}" else "Elapsed ${clock(elapsedSeconds)}"
        val rest = if (isArabic) "راحة: ${clock(restSecondsLeft)}" else "Rest: ${clock(restSecondsLeft)}"
        // The next set is the first one not yet completed, in exercise order.
        val next = session.exercises.firstNotNullOfOrNull { exercise ->
            val index = exercise.sets.indexOfFirst { !it.isCompleted }
            // indexOfFirst gives -1 when every set of this exercise is done, and the search moves
            // on to the next exercise.
            if (index < 0) null else {
                val set = exercise.sets[index]
                // Set numbers are 1-based: the first open set at index 2 is shown as "set 3".
                if (isArabic) "التالي: ${exercise.name} • جولة ${index + 1} (${set.weightText} كغ × ${set.repsText})"
                else "Next: ${exercise.name} • set ${index + 1} (${set.weightText} kg × ${set.repsText})"
            }
        } ?: if (isArabic) "اكتملت كل الجولات" else "All sets done"
        // The rest part is added only while the rest timer runs, e.g. "Elapsed 12:30 • Rest:
        // 0:45". The next-set line appears only in the expanded big text.
        val text = listOfNotNull(elapsed, rest.takeIf { isRestActive }).joinToString(" • ")

        // The fixed request code with FLAG_UPDATE_CURRENT reuses one PendingIntent across updates.
        // FLAG_IMMUTABLE keeps the intent from being changed by other apps.
        val open = PendingIntent.getActivity(
            context, NOTIFICATION_ID, Intent(context, MainActivity::class.java),
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        // setOngoing stops the user from swiping it away. setOnlyAlertOnce and setSilent keep the
        // per-second rebuilds from sounding or buzzing.
        val notification = NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(R.drawable.ic_stat_fitbnr_logo)
            .setContentTitle(session.programName)
            .setContentText(text)
            .setStyle(NotificationCompat.BigTextStyle().bigText("$text\n$next"))
            .setOngoing(true)
            .setOnlyAlertOnce(true)
            .setSilent(true)
            .setContentIntent(open)
            .build()
        NotificationManagerCompat.from(context).notify(NOTIFICATION_ID, notification)
    }

    /**
     * This must be called when the session ends, because an ongoing notification cannot be
     * dismissed by the user.
     */
    fun cancelNotification(context: Context) {
        NotificationManagerCompat.from(context).cancel(NOTIFICATION_ID)
    }

    /**
     * Minutes are not wrapped into hours: 125 s gives "2:05" and 3725 s gives "62:05".
     */
    private fun clock(seconds: Int): String = "%d:%02d".format(seconds / 60, seconds % 60)
}
