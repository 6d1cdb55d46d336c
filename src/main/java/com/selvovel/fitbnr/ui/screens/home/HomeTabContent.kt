/*
 * Builds the home tab from a HomeDashboard and sends each action to HomeViewModel: step tracking,
 * water, creatine and ending the day. The cards only read the dashboard passed in, so they change
 * only when the caller passes a new one. Two remembered flags drive a two-stage dialog.
 * confirmEndDay opens the confirmation, and daySaved, set by the callback given to the end-day
 * action, opens the saved notice that can lead to history. The step sensor button and End Day
 * appear only when dashboard.isToday.
 */
package com.selvovel.fitbnr.ui.screens.home

import android.Manifest
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.selvovel.fitbnr.localization.AppLanguage
import com.selvovel.fitbnr.localization.AppStrings
import com.selvovel.fitbnr.localization.LocalAppLanguage
import com.selvovel.fitbnr.ui.components.CreatineTrackerCard
import com.selvovel.fitbnr.ui.components.MuscleRecoveryHeatmapCard
import com.selvovel.fitbnr.ui.screens.main.DayNavigator
import com.selvovel.fitbnr.ui.theme.DarkBorder
import com.selvovel.fitbnr.ui.theme.DarkSurface
import com.selvovel.fitbnr.ui.theme.ErrorRed
import com.selvovel.fitbnr.ui.theme.NeonCyan
import com.selvovel.fitbnr.ui.theme.NeonLime
import com.selvovel.fitbnr.ui.theme.NeonOrange
import com.selvovel.fitbnr.ui.theme.TextOnAccent
import com.selvovel.fitbnr.ui.theme.TextPrimary
import com.selvovel.fitbnr.ui.theme.TextSecondary
import com.selvovel.fitbnr.viewmodel.HomeDashboard
import com.selvovel.fitbnr.viewmodel.HomeViewModel
import java.util.Locale

/**
 * The HOME tab: the athlete's day at a glance with steps, water, creatine, calories and macros,
 * and the day's archive.
 */
@Composable
fun HomeTabContent(
    dashboard: HomeDashboard,
    homeViewModel: HomeViewModel,
    onLogMeal: () -> Unit,
    onNavigateHistory: () -> Unit,
    onNavigateSettings: () -> Unit
) {
    val lang = LocalAppLanguage.current
    val isAr = lang == AppLanguage.ARABIC
    var confirmEndDay by remember { mutableStateOf(false) }
    var daySaved by remember { mutableStateOf(false) }
    // Only a grant matters here: tracking then starts. A denial leaves the sensor button showing,
    // so the user can ask again.
    val stepPermission = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        if (granted) homeViewModel.startStepTracking()
    }

    Column(
        modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(horizontal = 18.dp, vertical = 12.dp),
        verticalArrangement = Arrangement.spacedBy(14.dp)
    ) {
        // Header: the athlete's name, the ACTIVE badge and the way to Settings.
        Row(verticalAlignment = Alignment.CenterVertically) {
            // A blank first name falls back to the default athlete name in the current language.
            Column(modifier = Modifier.weight(1f)) {
                Text(AppStrings.dailyPerformance(lang), color = TextSecondary, style = MaterialTheme.typography.bodyMedium)
                Text(
                    dashboard.profile.firstName.ifBlank { AppStrings.defaultAthleteName(lang) },
                    color = TextPrimary, style = MaterialTheme.typography.headlineSmall
                )
            }
            ComposableSingletonsHomeScreen.activeLabelContent()
            IconButton(onClick = onNavigateSettings, content = ComposableSingletonsHomeScreen.settingsIconContent)
        }
        DayNavigator(dashboard, homeViewModel)

        val steps = dashboard.todayStepData
        TabCard(AppStrings.stepTrackerTitle(lang)) {
            Text("${steps.stepsToday} ${AppStrings.stepsUnit(lang)}", color = TextPrimary, fontSize = 26.sp, fontWeight = FontWeight.Black)
            LinearProgressIndicator(progress = { steps.progress }, modifier = Modifier.fillMaxWidth(), color = NeonLime, trackColor = DarkBorder)
            Text(
                "${AppStrings.stepsGoal(lang)} ${steps.stepGoal} • ${AppStrings.activeCalorieBurn(lang)} ${steps.caloriesBurned} kcal • " +
                    "${AppStrings.distanceWalked(lang)} ${steps.distanceKm} km",
                color = TextSecondary, style = MaterialTheme.typography.bodySmall
            )
            // The sensor button shows only for today and only while steps are not being counted.
            // With the permission already held, tracking starts at once. Otherwise the system
            // prompt is launched, and the launcher above starts tracking on a grant.
            if (dashboard.isToday && !steps.isListening) {
                OutlinedButton(onClick = {
                    if (homeViewModel.stepCounterManager.hasActivityRecognitionPermission()) homeViewModel.startStepTracking()
                    else stepPermission.launch(Manifest.permission.ACTIVITY_RECOGNITION)
                }) { Text(AppStrings.enableStepSensor(lang), color = NeonCyan) }
            }
        }

        TabCard(AppStrings.waterTrackerTitle(lang)) {
            Text(
                "${dashboard.waterConsumedMl} / ${dashboard.waterTargetMl} ${AppStrings.waterUnit(lang)}",
                color = NeonCyan, fontSize = 22.sp, fontWeight = FontWeight.Bold
            )
            // coerceAtLeast(1) keeps a target of 0 from dividing by zero, and the division runs in
            // floats. The result is clamped to 0..1: 1500 of 2000 ml gives 0.75, and 2600 of 2000
            // ml gives 1.
            LinearProgressIndicator(
                progress = { (dashboard.waterConsumedMl / dashboard.waterTargetMl.coerceAtLeast(1).toFloat()).coerceIn(0f, 1f) },
                modifier = Modifier.fillMaxWidth(), color = NeonCyan, trackColor = DarkBorder
            )
            // Both buttons add a fixed amount, 250 or 500, through the same action built from
            // homeViewModel.
            val addWater = AddWaterAction(homeViewModel)
            Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                OutlinedButton(onClick = { addWater(250) }) { ComposableSingletonsHomeScreen.water250Text() }
                OutlinedButton(onClick = { addWater(500) }) { ComposableSingletonsHomeScreen.water500Text() }
            }
        }

        CreatineTrackerCard(
            isLogged = dashboard.isCreatineLoggedToday,
            onLogCreatine = LogCreatineAction(homeViewModel),
            modifier = Modifier.fillMaxWidth()
        )

        val eaten = dashboard.nutritionState
        val goal = dashboard.profile.nutritionGoal
        TabCard(AppStrings.dailyCaloriesTitle(lang)) {
            // Without a nutrition goal the target is 0, so the line reads eaten / 0 kcal with 0
            // remaining.
            val target = goal?.targetCalories ?: 0
            // Remaining never drops below 0: 2300 eaten against 2000 shows 0 remaining, not -300.
            Text(
                "${eaten.calories} / $target kcal • ${(target - eaten.calories).coerceAtLeast(0)} ${AppStrings.remainingKcal(lang)}",
                color = NeonLime, fontSize = 20.sp, fontWeight = FontWeight.Bold
            )
            // Each macro target also falls back to 0 when there is no goal.
            MacroLine(AppStrings.proteinLabel(lang), eaten.proteinGrams, goal?.proteinGrams ?: 0, NeonCyan)
            MacroLine(AppStrings.carbsLabel(lang), eaten.carbsGrams, goal?.carbsGrams ?: 0, NeonOrange)
            MacroLine(AppStrings.fatsLabel(lang), eaten.fatsGrams, goal?.fatsGrams ?: 0, TextPrimary)
        }

        MuscleRecoveryHeatmapCard(pastLogs = dashboard.statsHistory, arabic = isAr)

        Button(
            onClick = onLogMeal,
            modifier = Modifier.fillMaxWidth(),
            colors = ButtonDefaults.buttonColors(containerColor = NeonLime, contentColor = TextOnAccent),
            content = ComposableSingletonsHomeScreen.logMealButtonContent
        )
        OutlinedButton(onClick = onNavigateHistory, modifier = Modifier.fillMaxWidth(), content = ComposableSingletonsHomeScreen.viewDailyHistoryContent)
        // End Day shows only while today is displayed, so another day shown here cannot be ended
        // from this tab.
        if (dashboard.isToday) {
            Button(
                onClick = { confirmEndDay = true },
                modifier = Modifier.fillMaxWidth(),
                colors = ButtonDefaults.buttonColors(containerColor = ErrorRed.copy(alpha = 0.15f), contentColor = ErrorRed),
                content = ComposableSingletonsHomeScreen.endDayButtonContent
            )
        }
        Spacer(Modifier.height(12.dp))
    }

    // confirmEndDay is cleared before the end-day action runs, so the confirmation is already gone
    // when the callback sets daySaved and opens the second dialog.
    if (confirmEndDay) {
        AlertDialog(
            onDismissRequest = { confirmEndDay = false },
            title = { Text(AppStrings.endDayConfirmTitle(lang), color = TextPrimary) },
            text = { Text(AppStrings.endDayConfirmText(lang), color = TextSecondary) },
            confirmButton = {
                TextButton(onClick = {
                    confirmEndDay = false
                    EndDayAction(homeViewModel)({ daySaved = true })
                }) { Text(AppStrings.endDayConfirmButton(lang), color = ErrorRed) }
            },
            dismissButton = { TextButton(onClick = { confirmEndDay = false }) { Text(AppStrings.cancel(lang), color = NeonLime) } },
            containerColor = DarkSurface
        )
    }
    // The saved notice offers History, which closes it and calls onNavigateHistory, or Close,
    // which only hides it.
    if (daySaved) {
        AlertDialog(
            onDismissRequest = { daySaved = false },
            title = ComposableSingletonsHomeScreen.daySavedText,
            text = ComposableSingletonsHomeScreen.archivedDescriptionText,
            confirmButton = {
                TextButton(onClick = {
                    daySaved = false
                    onNavigateHistory()
                }, content = ComposableSingletonsHomeScreen.viewHistoryTextButtonContent)
            },
            dismissButton = { TextButton(onClick = { daySaved = false }) { Text(AppStrings.close(lang), color = TextSecondary) } },
            containerColor = DarkSurface
        )
    }
}

/**
 * The shared frame for the home cards: a small title above the caller's content in a padded column
 * with 8 dp gaps.
 */
@Composable
internal fun TabCard(title: String, content: @Composable ColumnScope.() -> Unit) {
    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(18.dp),
        color = DarkSurface,
        border = BorderStroke(1.dp, DarkBorder)
    ) {
        Column(modifier = Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            Text(title, color = TextSecondary, style = MaterialTheme.typography.labelMedium)
            content()
        }
    }
}

/**
 * Locale.US keeps the digits as 0–9 even when the app language is Arabic; with label "Protein",
 * 120 and 150 give "Protein: 120 / 150g".
 */
@Composable
private fun MacroLine(label: String, value: Int, target: Int, color: Color) {
    Text(String.format(Locale.US, "%s: %d / %dg", label, value, target), color = color, style = MaterialTheme.typography.bodyMedium)
}
