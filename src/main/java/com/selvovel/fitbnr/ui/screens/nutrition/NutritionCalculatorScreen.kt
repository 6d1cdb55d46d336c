/*
 * Renders a scrolling macro calculator screen driven by NutritionViewModel. It reads the view
 * model's uiState and passes goal selections, activity selections and the save request back to the
 * view model. Each new state value recomposes the summary card and the selection cards. One
 * coroutine collects the view model's event flow for as long as the screen stays in composition
 * and shows snackbar messages from it. Headings switch between Arabic and English based on the
 * current app language.
 */
package com.selvovel.fitbnr.ui.screens.nutrition

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Calculate
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.selvovel.fitbnr.data.model.ActivityLevel
import com.selvovel.fitbnr.data.model.FitnessGoal
import com.selvovel.fitbnr.localization.AppLanguage
import com.selvovel.fitbnr.localization.LocalAppLanguage
import com.selvovel.fitbnr.ui.components.DailyTargetsSummaryCard
import com.selvovel.fitbnr.ui.components.FitPrimaryButton
import com.selvovel.fitbnr.ui.components.FitnessGoalCard
import com.selvovel.fitbnr.ui.components.ActivityLevelCard
import com.selvovel.fitbnr.ui.theme.DarkBackground
import com.selvovel.fitbnr.ui.theme.DarkSurfaceElevated
import com.selvovel.fitbnr.ui.theme.NeonLime
import com.selvovel.fitbnr.ui.theme.NeonLimeGlow
import com.selvovel.fitbnr.ui.theme.TextPrimary
import com.selvovel.fitbnr.ui.theme.TextSecondary
import com.selvovel.fitbnr.viewmodel.NutritionEvent
import com.selvovel.fitbnr.viewmodel.NutritionViewModel

/**
 * The screen keeps no state of its own apart from the snackbar host and scroll position.
 * onNavigateBack is wired straight to the header button, and onGoalSaved is handed to the view
 * model's saveGoal rather than called here.
 */
@Composable
fun NutritionCalculatorScreen(
    viewModel: NutritionViewModel,
    onNavigateBack: () -> Unit,
    onGoalSaved: () -> Unit
) {
    // Delegating with `by` makes every read of state observable, so each uiState emission
    // recomposes the parts of the screen that read it.
    val state by viewModel.uiState.collectAsState()
    // Remembered so the same host survives recompositions. A new host on each pass would lose a
    // snackbar that is showing.
    val snackbarHostState = remember { SnackbarHostState() }
    // Keeps the scroll offset across recompositions, so selecting a card does not jump the list
    // back to the top.
    val scrollState = rememberScrollState()

    val language = LocalAppLanguage.current
    // Only ARABIC selects the Arabic strings. Every other language value falls through to English.
    val isArabic = language == AppLanguage.ARABIC

    // Keyed on Unit so recomposition never restarts the collector. It starts once when the screen
    // enters composition and is cancelled when the screen leaves.
    LaunchedEffect(Unit) {
        viewModel.eventFlow.collect { event ->
            when (event) {
                is NutritionEvent.SavedSuccessfully -> {
                }
                is NutritionEvent.ShowSnackbar -> {
                    // showSnackbar suspends until the message is dismissed or times out. The
                    // collector does not take the next event until then, so messages are shown one
                    // after another.
                    snackbarHostState.showSnackbar(event.message)
                }
            }
        }
    }

    // System bar padding is applied to the Scaffold itself. innerPadding then only has to cover
    // the Scaffold's own slots.
    Scaffold(
        modifier = Modifier
            .fillMaxSize()
            .statusBarsPadding()
            .navigationBarsPadding(),
        snackbarHost = { SnackbarHost(snackbarHostState) },
        containerColor = DarkBackground
    ) { innerPadding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(innerPadding)
                .verticalScroll(scrollState)
                .padding(horizontal = 20.dp, vertical = 12.dp),
            verticalArrangement = Arrangement.Top
        ) {
            // Custom Fitness Header
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // clip comes before background so the elevated fill is drawn inside the circle and
                // not as a square.
                IconButton(
                    onClick = onNavigateBack,
                    modifier = Modifier
                        .size(40.dp)
                        .clip(CircleShape)
                        .background(DarkSurfaceElevated)
                ) {
                    backIcon()
                }
                Text(
                    text = if (isArabic) "حاسبة السعرات والماكروز" else "MACRO CALCULATOR",
                    style = MaterialTheme.typography.titleMedium.copy(
                        color = TextPrimary,
                        fontWeight = FontWeight.ExtraBold,
                        letterSpacing = 1.sp
                    )
                )
                // Decorative badge that mirrors the back button's 40dp size, so SpaceBetween keeps
                // the title visually centred.
                Box(
                    modifier = Modifier
                        .size(40.dp)
                        .clip(CircleShape)
                        .background(NeonLimeGlow),
                    contentAlignment = Alignment.Center
                ) {
                    // contentDescription is null because the icon is decorative and should be
                    // skipped by accessibility services.
                    Icon(
                        imageVector = Icons.Default.Calculate,
                        contentDescription = null,
                        modifier = Modifier.size(20.dp),
                        tint = NeonLime
                    )
                }
            }

            // The summary card reads state.calculatedGoal directly, so it updates whenever the
            // view model recalculates.
            Spacer(modifier = Modifier.height(20.dp))

            // Daily Targeted Summaries Card
            DailyTargetsSummaryCard(
                state.calculatedGoal,
                onRecalculateClick = { }
            )

            Spacer(modifier = Modifier.height(26.dp))

            // Step 1: primary fitness goal
            Text(
                text = if (isArabic) "١. الهدف الرياضي الأساسي" else "1. Primary Fitness Goal",
                style = MaterialTheme.typography.headlineSmall.copy(
                    color = TextPrimary,
                    fontWeight = FontWeight.Bold
                )
            )
            Spacer(modifier = Modifier.height(6.dp))
            Text(
                text = if (isArabic) "تحديد عجز السعرات لخسارة الدهون أو الفائض للبناء العضلي" else "Adjusts your daily caloric surplus or deficit target",
                style = MaterialTheme.typography.bodyMedium.copy(color = TextSecondary)
            )
            Spacer(modifier = Modifier.height(14.dp))
            // Cards are spaced by the arrangement instead of Spacers between them, so the gap
            // stays 10dp whatever number of goals exists.
            Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
                // entries follows enum declaration order, so the card order matches FitnessGoal's
                // constants. Adding a constant adds a card. Exactly one card appears selected when
                // state.selectedFitnessGoal equals one of the constants, and none when it is null.
                FitnessGoal.entries.forEach { goal ->
                    FitnessGoalCard(
                        goal = goal,
                        isSelected = state.selectedFitnessGoal == goal,
                        onClick = { viewModel.onFitnessGoalSelected(goal) }
                    )
                }
            }

            Spacer(modifier = Modifier.height(26.dp))

            // Step 2: daily activity level
            Text(
                text = if (isArabic) "٢. مستوى النشاط البدني اليومي" else "2. Daily Activity Level",
                style = MaterialTheme.typography.headlineSmall.copy(
                    color = TextPrimary,
                    fontWeight = FontWeight.Bold
                )
            )
            Spacer(modifier = Modifier.height(6.dp))
            Text(
                text = if (isArabic) "لحساب معدل استهلاك الطاقة اليومي الكلي بدقة (TDEE)" else "Determines your Total Daily Energy Expenditure (TDEE)",
                style = MaterialTheme.typography.bodyMedium.copy(color = TextSecondary)
            )
            Spacer(modifier = Modifier.height(14.dp))
            Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
                // Same pattern as the goal list. For example, tapping a level calls
                // onActivityLevelSelected, and the card is highlighted once the resulting state
                // comes back through uiState.
                ActivityLevel.entries.forEach { level ->
                    ActivityLevelCard(
                        level = level,
                        isSelected = state.selectedActivityLevel == level,
                        onClick = { viewModel.onActivityLevelSelected(level) }
                    )
                }
            }

            // The save button below delegates completion to saveGoal(onGoalSaved), so when
            // navigation happens is decided inside the view model. Its loading indicator follows
            // state.isSaving.
            Spacer(modifier = Modifier.height(32.dp))

            // Persist targets button
            FitPrimaryButton(
                text = if (isArabic) "حفظ ومزامنة الأهداف اليومية" else "Save Daily Targets",
                onClick = {
                    viewModel.saveGoal(onGoalSaved)
                },
                isLoading = state.isSaving
            )

            // Bottom spacing so the save button does not sit flush against the end of the
            // scrollable content.
            Spacer(modifier = Modifier.height(24.dp))
        }
    }
}
