package com.selvovel.fitbnr

import android.app.Application
import androidx.work.Configuration
import com.selvovel.fitbnr.notification.NotificationHelper
import com.google.firebase.FirebaseApp

/**
 * Runs once per process before any activity starts, so Firebase and the notification channels
 * exist before MainActivity is created.
 */
class FitBnrApplication : Application(), Configuration.Provider {
    /** WorkManager starts on first use with this configuration (the reminder workers). */
    override val workManagerConfiguration: Configuration
        get() = Configuration.Builder().build()

    override fun onCreate() {
        super.onCreate()
        
        // 1. Explicitly initialize Firebase
        FirebaseApp.initializeApp(this)
        
        // 2. Create notification channels after Firebase is initialized
        NotificationHelper.createChannels(this)
    }
}
