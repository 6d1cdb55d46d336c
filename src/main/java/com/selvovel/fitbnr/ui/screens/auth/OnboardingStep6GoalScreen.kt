/*
 * The last onboarding step lists every FitnessGoal as a selectable card and submits the whole
 * onboarding from its button. The selection lives in the view model's uiState. completeOnboarding
 * receives onFinish to call. Errors come back as events and are shown in the layout's snackbar.
 */
package com.selvovel.fitbnr.ui.screens.auth

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.unit.dp
import com.selvovel.fitbnr.data.model.FitnessGoal
import com.selvovel.fitbnr.localization.AppLanguage
import com.selvovel.fitbnr.localization.LocalAppLanguage
import com.selvovel.fitbnr.ui.components.FitnessGoalCard
import com.selvovel.fitbnr.viewmodel.OnboardingViewModel

/** Last onboarding step: the goal; finishing creates the account and saves the profile. */
@Composable
fun OnboardingStep6GoalScreen(
    viewModel: OnboardingViewModel,
    onFinish: () -> Unit,
    onBack: () -> Unit
) {
    val isArabic = LocalAppLanguage.current == AppLanguage.ARABIC
    val uiState by viewModel.uiState.collectAsState()
    // One host is remembered here and passed to the layout, so the event collector and the
    // SnackbarHost use the same instance.
    val snackbarHostState = remember { SnackbarHostState() }
    // Account or profile errors arrive as events and are shown one at a time.
    LaunchedEffect(Unit) { viewModel.events.collect(OnboardingSnackbarCollector(snackbarHostState)) }

    // Continue has no local check here; completeOnboarding decides, and isSubmitting drives the
    // button's loading state.
    OnboardingStepLayout(
        step = 6,
        title = if (isArabic) "ما هو هدفك؟" else "What's Your Goal?",
        subtitle = if (isArabic) "نضبط سعراتك اليومية حسب هدفك" else "Your daily calories follow your goal",
        onBack = onBack,
        buttonText = if (isArabic) "إنشاء الحساب والبدء" else "Create Account & Start",
        onContinue = { viewModel.completeOnboarding(onFinish) },
        isLoading = uiState.isSubmitting,
        snackbarHostState = snackbarHostState
    ) {
        Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
            // Cards follow the enum's declaration order; a card is selected when its goal equals
            // uiState.fitnessGoal.
            FitnessGoal.entries.forEach { goal ->
                FitnessGoalCard(
                    goal = goal,
                    isSelected = uiState.fitnessGoal == goal,
                    onClick = { viewModel.onFitnessGoalSelected(goal) }
                )
            }
        }
    }
}
