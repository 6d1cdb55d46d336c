/*
 * Compose cards for the nutrition setup: a summary of a NutritionGoal's daily targets, plus
 * selectable cards for the fitness goal and the activity level. Each card reads the app language
 * from LocalAppLanguage, so it recomposes when the language changes. Its text comes from
 * AppStrings or from inline Arabic and English pairs. The goal and level cards share one private
 * ChoiceCard, so their selection styling matches.
 */
package com.selvovel.fitbnr.ui.components

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.selvovel.fitbnr.data.model.ActivityLevel
import com.selvovel.fitbnr.data.model.FitnessGoal
import com.selvovel.fitbnr.data.model.NutritionGoal
import com.selvovel.fitbnr.localization.AppLanguage
import com.selvovel.fitbnr.localization.AppStrings
import com.selvovel.fitbnr.localization.LocalAppLanguage
import com.selvovel.fitbnr.ui.theme.DarkBorder
import com.selvovel.fitbnr.ui.theme.DarkSurface
import com.selvovel.fitbnr.ui.theme.NeonCyan
import com.selvovel.fitbnr.ui.theme.NeonLime
import com.selvovel.fitbnr.ui.theme.NeonLimeGlow
import com.selvovel.fitbnr.ui.theme.NeonOrange
import com.selvovel.fitbnr.ui.theme.TextPrimary
import com.selvovel.fitbnr.ui.theme.TextSecondary

/** The day's targets of a nutrition goal: calories, macros, water, BMR and TDEE. */
@Composable
fun DailyTargetsSummaryCard(goal: NutritionGoal, onRecalculateClick: () -> Unit) {
    // Reading the composition local ties this card to language changes. AppStrings takes the
    // language itself, while the two inline labels compare it to ARABIC.
    val lang = LocalAppLanguage.current
    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(22.dp),
        color = DarkSurface,
        border = BorderStroke(1.dp, DarkBorder)
    ) {
        Column(modifier = Modifier.padding(18.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(
                    if (lang == AppLanguage.ARABIC) "الأهداف اليومية" else "DAILY TARGETS",
                    color = TextSecondary, style = MaterialTheme.typography.labelMedium, modifier = Modifier.weight(1f)
                )
                // Recalculation belongs to the caller; this button only forwards the click.
                TextButton(onClick = onRecalculateClick) { Text(AppStrings.recalculateNutrition(lang), color = NeonLime, fontSize = 12.sp) }
            }
            // Values are printed as stored, with no rounding or grouping: a target of 2350 shows
            // as "2350 kcal".
            Text("${goal.targetCalories} kcal", color = NeonLime, fontSize = 34.sp, fontWeight = FontWeight.Black)
            Spacer(Modifier.height(12.dp))
            Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
                // SpaceBetween pins the first and last columns to the card edges and puts the
                // middle one between them. Both rows use this layout, so their columns line up.
                TargetValue(AppStrings.proteinLabel(lang), "${goal.proteinGrams}g", NeonCyan)
                TargetValue(AppStrings.carbsLabel(lang), "${goal.carbsGrams}g", NeonOrange)
                TargetValue(AppStrings.fatsLabel(lang), "${goal.fatsGrams}g", TextPrimary)
            }
            Spacer(Modifier.height(12.dp))
            Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
                // BMR and TDEE keep English labels in both languages, and their values carry no
                // unit.
                TargetValue("BMR", "${goal.bmr}", TextSecondary)
                TargetValue("TDEE", "${goal.tdee}", TextSecondary)
                // waterLiters is inserted through string templating with no number formatting.
                TargetValue(if (lang == AppLanguage.ARABIC) "الماء" else "Water", "${goal.waterLiters} L", NeonCyan)
            }
        }
    }
}

/**
 * Stacks a label over its value; the colour argument tints only the value.
 */
@Composable
private fun TargetValue(label: String, value: String, color: Color) {
    Column {
        Text(label, color = TextSecondary, style = MaterialTheme.typography.labelMedium)
        Text(value, color = color, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleMedium)
    }
}

/**
 * The title and subtitle come from the goal's own localized text for the current language.
 */
@Composable
fun FitnessGoalCard(goal: FitnessGoal, isSelected: Boolean, onClick: () -> Unit) {
    val isArabic = LocalAppLanguage.current == AppLanguage.ARABIC
    ChoiceCard(goal.localizedTitle(isArabic), goal.localizedSubtitle(isArabic), isSelected, onClick)
}

@Composable
fun ActivityLevelCard(level: ActivityLevel, isSelected: Boolean, onClick: () -> Unit) {
    val isArabic = LocalAppLanguage.current == AppLanguage.ARABIC
    // The level's multiplier is added to the subtitle after a ×, so the user sees the factor the
    // level applies.
    ChoiceCard(level.localizedTitle(isArabic), "${level.localizedSubtitle(isArabic)} • ×${level.multiplier}", isSelected, onClick)
}

/**
 * Uses the same selected styling as GenderSelectionCard, without the icon: a glow fill and a 2 dp
 * accent border when selected, and a 1 dp border otherwise.
 */
@Composable
private fun ChoiceCard(title: String, subtitle: String, isSelected: Boolean, onClick: () -> Unit) {
    Surface(
        onClick = onClick,
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(16.dp),
        color = if (isSelected) NeonLimeGlow else DarkSurface,
        border = BorderStroke(if (isSelected) 2.dp else 1.dp, if (isSelected) NeonLime else DarkBorder)
    ) {
        Column(modifier = Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
            Text(title, color = TextPrimary, fontWeight = FontWeight.Bold)
            Text(subtitle, color = TextSecondary, style = MaterialTheme.typography.bodySmall)
        }
    }
}
