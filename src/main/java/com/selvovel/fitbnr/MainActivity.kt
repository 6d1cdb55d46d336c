/*
 * Sets up the main screen: it loads the saved language and theme, reads two boolean launch extras
 * into Compose state, and only then calls setContent. The content tree provides the current
 * language and its layout direction to everything below it. It wraps the navigation graph in the
 * app theme on a full-size dark surface. Because both flags are Compose state, rewriting them in
 * onNewIntent recomposes the graph with the new values without recreating the activity.
 */
package com.selvovel.fitbnr

import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.enableEdgeToEdge
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Surface
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalLayoutDirection
import com.selvovel.fitbnr.localization.LocalAppLanguage
import com.selvovel.fitbnr.localization.LanguageManager
import com.selvovel.fitbnr.navigation.FitBnrNavGraph
import com.selvovel.fitbnr.notification.NotificationHelper
import com.selvovel.fitbnr.ui.theme.FitBnrTheme
import com.selvovel.fitbnr.ui.theme.ThemeManager
import com.selvovel.fitbnr.ui.theme.DarkBackground as darkBackground

class MainActivity : ComponentActivity() {
    /**
     * Backed by mutableStateOf so that assignments made after setContent, as in onNewIntent, are
     * seen by FitBnrNavGraph on recomposition.
     */
    private var openMealLog by mutableStateOf(false)
    private var openUpdateDialog by mutableStateOf(false)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 1. Load saved language before setContent
        LanguageManager.init(this)
        // 2. Load saved theme preference
        ThemeManager.init(this)
        
        // 3. Read launch intent extras
        openMealLog = intent?.getBooleanExtra(NotificationHelper.EXTRA_OPEN_MEAL_LOG, false) ?: false
        // The safe call and elvis give false when there is no intent, so a plain launch opens
        // neither target.
        openUpdateDialog = intent?.getBooleanExtra(NotificationHelper.EXTRA_OPEN_UPDATE, false) ?: false
        
        enableEdgeToEdge()
        setContent {
            // Read inside the composition, so the language and direction provided below follow
            // what LanguageManager reports at each recomposition.
            val activeLanguage = LanguageManager.currentLanguage
            CompositionLocalProvider(
                LocalAppLanguage      provides activeLanguage,
                LocalLayoutDirection  provides activeLanguage.layoutDirection
            ) {
                FitBnrTheme {
                    Surface(
                        modifier = Modifier.fillMaxSize(),
                        color = darkBackground
                    ) {
                        FitBnrNavGraph(
                            openMealLog = openMealLog,
                            openUpdateDialog = openUpdateDialog
                        )
                    }
                }
            }
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Both flags are overwritten, so a later intent lacking an extra resets that flag to
        // false.
        openMealLog = intent.getBooleanExtra(NotificationHelper.EXTRA_OPEN_MEAL_LOG, false)
        openUpdateDialog = intent.getBooleanExtra(NotificationHelper.EXTRA_OPEN_UPDATE, false)
    }
}
