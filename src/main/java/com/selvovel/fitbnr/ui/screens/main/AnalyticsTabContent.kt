/*
 * Shows the weight tab from one HomeDashboard snapshot and sends every weight change to the view
 * model through a single LogWeightAction. The weight history is sorted newest first once, and both
 * the weekly average and the history list read that sorted copy. The chart still gets the list in
 * its stored order. The minus and plus buttons and the log dialog all call the same logWeight. The
 * dialog's visibility is local remembered state, and both the chart's log button and the text
 * button open it.
 */
package com.selvovel.fitbnr.ui.screens.main

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.selvovel.fitbnr.data.model.formatKg
import com.selvovel.fitbnr.localization.AppLanguage
import com.selvovel.fitbnr.localization.AppStrings
import com.selvovel.fitbnr.localization.LocalAppLanguage
import com.selvovel.fitbnr.ui.components.WeightChartCard
import com.selvovel.fitbnr.ui.components.WeightHistoryDialog
import com.selvovel.fitbnr.ui.screens.home.LogWeightAction
import com.selvovel.fitbnr.ui.screens.home.TabCard
import com.selvovel.fitbnr.ui.theme.NeonCyan
import com.selvovel.fitbnr.ui.theme.NeonLime
import com.selvovel.fitbnr.ui.theme.TextPrimary
import com.selvovel.fitbnr.ui.theme.TextSecondary
import com.selvovel.fitbnr.viewmodel.HomeDashboard
import com.selvovel.fitbnr.viewmodel.HomeViewModel
import kotlin.math.roundToInt

/**
 * The ANALYTICS ("Weight") tab: the weight curve and its log dialog, a ±0.1 kg stepper on the
 * current weight, the weekly average, the selected day's target compliance and the weight history.
 */
@Composable
internal fun AnalyticsTabContent(dashboard: HomeDashboard, homeViewModel: HomeViewModel) {
    val lang = LocalAppLanguage.current
    val isAr = lang == AppLanguage.ARABIC
    val profile = dashboard.profile
    val unit = AppStrings.weightKgUnit(lang)
    // Built once per composition, so the stepper and the dialog's confirm log through the same
    // call and the same view model.
    val logWeight = LogWeightAction(homeViewModel)
    var showWeightDialog by remember { mutableStateOf(false) }
    // Sorting newest first puts the latest weigh-in at index 0, which the weekly window below
    // relies on.
    val history = dashboard.weightHistory.sortedByDescending { it.timestamp }
    // One tenth of a kilo from the current weight, logged now.
    val step = { delta: Double -> logWeight(((profile.weightKg + delta) * 10).roundToInt() / 10.0, System.currentTimeMillis()) }

    Column(
        modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(horizontal = 18.dp, vertical = 12.dp),
        verticalArrangement = Arrangement.spacedBy(14.dp)
    ) {
        Column {
            Text(AppStrings.analyticsTitle(lang), color = TextPrimary, style = MaterialTheme.typography.headlineSmall)
            Text(AppStrings.analyticsSubtitle(lang), color = TextSecondary, style = MaterialTheme.typography.bodyMedium)
        }
        // The chart's target line is set to the current profile weight, not to a separate goal
        // value.
        WeightChartCard(logs = dashboard.weightHistory, onLogWeight = { showWeightDialog = true }, targetWeight = profile.weightKg)

        TabCard(AppStrings.currentWeight(lang)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // The step rounds to one decimal after adding, which cancels floating drift: for
                // example 72.3 + 0.1 gives 72.39999…, times 10 gives 723.999…, which rounds to 724
                // and becomes 72.4.
                OutlinedButton(onClick = { step(-0.1) }, content = ComposableSingletonsMainScaffoldScreenKt.negativeDeltaText)
                Text(
                    "${formatKg(profile.weightKg)} $unit", color = NeonLime, fontSize = 26.sp, fontWeight = FontWeight.Black,
                    textAlign = TextAlign.Center, modifier = Modifier.weight(1f)
                )
                OutlinedButton(onClick = { step(0.1) }, content = ComposableSingletonsMainScaffoldScreenKt.positiveDeltaText)
            }
            // Opens the same dialog that the chart's log button opens.
            TextButton(onClick = { showWeightDialog = true }) { Text(AppStrings.logNewWeight(lang), color = NeonCyan) }
        }

        // The week runs back from the newest weigh-in, as the chart's 7-day trend does.
        val newest = history.firstOrNull()?.timestamp ?: 0L
        // The cutoff is strict: a weigh-in exactly seven days (604,800,000 ms) older than the
        // newest one is left out. With no history, newest is 0 and the filter runs over an empty
        // list, so the week is empty.
        val week = history.filter { it.timestamp > newest - 7 * 86_400_000L }
        TabCard(AppStrings.weeklyAverage(lang)) {
            // The empty check matters because the average of an empty list is NaN, so "--" is
            // shown instead.
            Text(
                if (week.isEmpty()) "--" else "${formatKg(week.map { it.weight }.average())} $unit",
                color = TextPrimary, fontSize = 20.sp, fontWeight = FontWeight.Bold
            )
        }

        val eaten = dashboard.nutritionState
        val goal = profile.nutritionGoal
        // Integer division truncates, so 1850 of 2000 kcal gives 92. A null, zero or negative
        // target gives 0 instead of dividing by zero, and intake above the target shows more than
        // 100.
        fun percent(value: Int, target: Int?) = if (target == null || target <= 0) 0 else value * 100 / target
        TabCard(AppStrings.macroCompliance(lang)) {
            Text(
                "kcal ${percent(eaten.calories, goal?.targetCalories)}% • " +
                    "${AppStrings.proteinLabel(lang)} ${percent(eaten.proteinGrams, goal?.proteinGrams)}% • " +
                    "${AppStrings.carbsLabel(lang)} ${percent(eaten.carbsGrams, goal?.carbsGrams)}% • " +
                    "${AppStrings.fatsLabel(lang)} ${percent(eaten.fatsGrams, goal?.fatsGrams)}%",
                color = TextSecondary
            )
        }

        // Lists every entry newest first, one row each with its date string and weight.
        TabCard(if (isAr) "سجل الوزن" else "Weight History") {
            history.forEach { log ->
                Row {
                    Text(log.dateString, color = TextSecondary, modifier = Modifier.weight(1f))
                    Text("${formatKg(log.weight)} $unit", color = TextPrimary, fontWeight = FontWeight.Bold)
                }
            }
        }
    }

    // Confirm hands the dialog's values straight to logWeight. The dialog starts from the current
    // profile weight.
    if (showWeightDialog) {
        WeightHistoryDialog(weight = profile.weightKg, onDismiss = { showWeightDialog = false }, onConfirm = logWeight)
    }
}
