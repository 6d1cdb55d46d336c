/*
 * Loads the signed-in user's archived days once and lists them as cards. produceState starts at
 * null, asks AuthRepository for the current user id and fetches DailyLogRepository.history for
 * that id. The screen then shows a spinner, an empty message or the list, depending on that value.
 * DailyLogCard formats one DailyLog, shows each amount against its target where a target is set,
 * and highlights the card flagged as most recent.
 */
package com.selvovel.fitbnr.ui.screens.history

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.produceState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.selvovel.fitbnr.data.model.DailyLog
import com.selvovel.fitbnr.data.repository.AuthRepository
import com.selvovel.fitbnr.data.repository.DailyLogRepository
import com.selvovel.fitbnr.localization.AppLanguage
import com.selvovel.fitbnr.localization.AppStrings
import com.selvovel.fitbnr.localization.LocalAppLanguage
import com.selvovel.fitbnr.ui.theme.DarkBackground
import com.selvovel.fitbnr.ui.theme.DarkBorder
import com.selvovel.fitbnr.ui.theme.DarkSurface
import com.selvovel.fitbnr.ui.theme.NeonCyan
import com.selvovel.fitbnr.ui.theme.NeonLime
import com.selvovel.fitbnr.ui.theme.TextPrimary
import com.selvovel.fitbnr.ui.theme.TextSecondary

/** The signed-in user's archived days, newest first. */
@Composable
fun DailyHistoryScreen(onBack: () -> Unit) {
    // lang feeds the AppStrings lookups, and isAr picks the inline texts.
    val lang = LocalAppLanguage.current
    val isAr = lang == AppLanguage.ARABIC
    // Null while loading; a failed load or no user gives an empty list.
    val logs by produceState<List<DailyLog>?>(null) {
        // With no keys, the producer runs once while the screen stays in composition; leaving and
        // coming back loads again.
        val uid = AuthRepository().getCurrentUserId()
        // A missing user and a failed history Result both give an empty list, so errors end in the
        // empty message rather than an endless spinner.
        value = if (uid == null) emptyList() else DailyLogRepository().history(uid).getOrDefault(emptyList())
    }

    Scaffold(
        modifier = Modifier.fillMaxSize().statusBarsPadding(),
        containerColor = DarkBackground,
        topBar = {
            Row(modifier = Modifier.padding(horizontal = 8.dp, vertical = 8.dp), verticalAlignment = Alignment.CenterVertically) {
                IconButton(onClick = onBack, content = ComposableSingletonsDailyHistoryScreenKt.backIcon)
                Text(AppStrings.viewDailyHistory(lang), style = MaterialTheme.typography.titleLarge, color = TextPrimary)
            }
        }
    ) { padding ->
        val items = logs
        when {
            items == null -> Box(Modifier.fillMaxSize().padding(padding), contentAlignment = Alignment.Center) {
                CircularProgressIndicator(color = NeonLime)
            }
            items.isEmpty() -> Box(Modifier.fillMaxSize().padding(padding), contentAlignment = Alignment.Center) {
                Text(if (isAr) "لا توجد أيام مؤرشفة بعد" else "No archived days yet", color = TextSecondary)
            }
            else -> {
                val itemContent = DailyHistoryItemContent(items, isAr)
                LazyColumn(
                    modifier = Modifier.fillMaxSize().padding(padding),
                    contentPadding = PaddingValues(16.dp),
                    verticalArrangement = Arrangement.spacedBy(12.dp)
                ) {
                    // Items are keyed through each log's dateString, which keeps each card tied to
                    // its day across recompositions; LazyColumn requires these keys to be unique.
                    items(
                        count = items.size,
                        key = DailyHistoryKeyFunction({ _, log -> log.dateString }, items),
                        contentType = DailyHistoryContentType(items)
                    ) { index -> itemContent(this, index) }
                }
            }
        }
    }
}

/** One archived day: calories and macros against their targets, water, creatine, steps and workouts. */
@Composable
internal fun DailyLogCard(log: DailyLog, isAr: Boolean, isMostRecent: Boolean) {
    val lang = if (isAr) AppLanguage.ARABIC else AppLanguage.ENGLISH
    // With a target above 0 the text reads value / target plus the unit; otherwise it shows only
    // the value. For example, 1850 and 2200 with " kcal" give "1850 / 2200 kcal", and target 0
    // gives "1850 kcal". The gram unit carries no leading space, as in "120 / 150g".
    fun ofTarget(value: Int, target: Int, unit: String) = if (target > 0) "$value / $target$unit" else "$value$unit"
    // The most recent day gets a 2 dp NeonLime border and a NeonLime date; every other day gets a
    // 1 dp DarkBorder.
    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(18.dp),
        color = DarkSurface,
        border = BorderStroke(if (isMostRecent) 2.dp else 1.dp, if (isMostRecent) NeonLime else DarkBorder)
    ) {
        Column(modifier = Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
            Text(log.dateString, color = if (isMostRecent) NeonLime else TextPrimary, fontWeight = FontWeight.Bold)
            Text(ofTarget(log.calories, log.calorieTarget, " kcal"), color = TextPrimary)
            Text(
                "${AppStrings.proteinLabel(lang)} ${ofTarget(log.proteinGrams, log.proteinTarget, "g")} • " +
                    "${AppStrings.carbsLabel(lang)} ${ofTarget(log.carbsGrams, log.carbsTarget, "g")} • " +
                    "${AppStrings.fatsLabel(lang)} ${ofTarget(log.fatsGrams, log.fatsTarget, "g")}",
                color = TextSecondary, style = MaterialTheme.typography.bodySmall
            )
            // Creatine shows a check or a dash; steps are shown without a target.
            Text(
                "${if (isAr) "الماء" else "Water"} ${ofTarget(log.waterMl, log.waterTargetMl, " ml")} • " +
                    "${if (isAr) "الكرياتين" else "Creatine"} ${if (log.creatineCompleted) "✓" else "—"} • " +
                    "${log.steps} ${AppStrings.stepsUnit(lang)}",
                color = NeonCyan, style = MaterialTheme.typography.bodySmall
            )
            // The workout line appears only when the day has sessions or single exercises; session
            // program names come first, then exercise names, joined by bullets.
            if (log.workouts.isNotEmpty() || log.workoutSessions.isNotEmpty()) {
                Text(
                    (log.workoutSessions.map { it.programName } + log.workouts.map { it.exerciseName }).joinToString(" • "),
                    color = TextSecondary, style = MaterialTheme.typography.bodySmall
                )
            }
        }
    }
}
