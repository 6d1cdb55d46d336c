/*
 * Holds fixed Compose content for the home screen: icons, a status pill, button rows and dialog
 * texts, each stored once as a lambda property of this object so callers reuse the same instance.
 * Lambdas typed with a RowScope receiver fit slots whose content is laid out in a row, such as a
 * Material3 Button's content. The others take no receiver. Colours come from the app's theme
 * constants.
 */
package com.selvovel.fitbnr.ui.screens.home

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ExitToApp
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.History
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.selvovel.fitbnr.ui.theme.ErrorRed
import com.selvovel.fitbnr.ui.theme.NeonLime
import com.selvovel.fitbnr.ui.theme.TextSecondary

// Stateless composable lambdas shared by the home screen
internal object ComposableSingletonsHomeScreen {
    /**
     * Tinted NeonLime. The description lets screen readers announce the icon, which has no text
     * beside it.
     */
    val settingsIconContent: @Composable () -> Unit = { Icon(Icons.Default.Settings, "Settings", tint = NeonLime) }
    val activeLabelContent: @Composable () -> Unit = {
        Row(
            modifier = Modifier.padding(horizontal = 10.dp, vertical = 6.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Clip comes before background so the NeonLime fill is drawn only inside the circle.
            // In the reverse order, the 8dp box would paint a square.
            Box(
                modifier = Modifier
                    .size(8.dp)
                    .clip(CircleShape)
                    .background(NeonLime)
            )
            Spacer(modifier = Modifier.width(6.dp))
            Text(
                "ACTIVE",
                style = MaterialTheme.typography.labelMedium.copy(
                    color = NeonLime,
                    fontSize = 11.sp,
                    fontWeight = FontWeight.ExtraBold
                )
            )
        }
    }
    /**
     * The icon's description is null because the LOG MEAL text already names the action. The 8dp
     * spacer separates them inside the row.
     */
    val logMealButtonContent: @Composable RowScope.() -> Unit = {
        Icon(Icons.Default.Add, null)
        Spacer(Modifier.width(8.dp)); Text("LOG MEAL", fontWeight = FontWeight.ExtraBold)
    }
    val viewDailyHistoryContent: @Composable RowScope.() -> Unit = {
        Icon(Icons.Default.History, null)
        Spacer(Modifier.width(8.dp)); Text("VIEW DAILY HISTORY")
    }
    val endDayButtonContent: @Composable RowScope.() -> Unit = { Text("END DAY & RESET", fontWeight = FontWeight.ExtraBold) }
    /**
     * Icon and text are both coloured ErrorRed. The icon is fixed at 20dp instead of the default
     * Material icon size of 24dp.
     */
    val logOutButtonContent: @Composable RowScope.() -> Unit = {
        Icon(
            Icons.AutoMirrored.Filled.ExitToApp,
            contentDescription = "Log Out",
            modifier = Modifier.size(20.dp),
            tint = ErrorRed
        )
        Spacer(Modifier.width(8.dp))
        Text(
            "Log Out",
            style = MaterialTheme.typography.labelLarge.copy(
                fontSize = 15.sp,
                fontWeight = FontWeight.Bold,
                color = ErrorRed
            )
        )
    }
    /**
     * Unlike the RowScope lambdas, these take no receiver, so they fit plain content slots such as
     * a dialog title or text.
     */
    val daySavedText: @Composable () -> Unit = { Text("Day Saved Successfully! 📊", color = NeonLime) }
    val viewHistoryTextButtonContent: @Composable RowScope.() -> Unit = { Text("VIEW HISTORY", color = NeonLime) }
    val archivedDescriptionText: @Composable () -> Unit = { Text("Your nutrition, water, and creatine status were archived. View History Log anytime.", color = TextSecondary) }
    /**
     * Labels only. The amounts are fixed strings and pass no value to any handler.
     */
    val water250Text: @Composable () -> Unit = { Text("+250ml") }
    val water500Text: @Composable () -> Unit = { Text("+500ml") }
}
