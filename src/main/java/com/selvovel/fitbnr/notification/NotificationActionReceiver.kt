package com.selvovel.fitbnr.notification

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationManagerCompat
import com.selvovel.fitbnr.data.repository.AuthRepository
import com.selvovel.fitbnr.data.repository.DailyLogRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Handles the "Log Water" action of the water reminder: the amount is added to today's local
 * count and, when signed in, to today's day log.
 */
class NotificationActionReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent?) {
        if (intent?.action != NotificationHelper.ACTION_DRANK_WATER) return
        val amount = intent.getIntExtra(NotificationHelper.EXTRA_AMOUNT_ML, 0)
        if (amount <= 0) return
        val total = NotificationHelper.addWater(context, amount)
        NotificationManagerCompat.from(context).cancel(101)

        val uid = AuthRepository().getCurrentUserId() ?: return
        val pending = goAsync()
        CoroutineScope(Dispatchers.IO).launch {
            try {
                DailyLogRepository().updateWater(uid, NotificationHelper.todayString(), total)
            } finally {
                pending.finish()
            }
        }
    }
}
