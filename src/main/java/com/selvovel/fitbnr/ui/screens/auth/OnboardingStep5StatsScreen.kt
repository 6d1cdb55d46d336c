/*
 * The fifth onboarding step, built on OnboardingStepLayout. The height and weight fields show the
 * view model's values and error texts, and edits go to onHeightChanged and onWeightChanged.
 * Continue moves on only when validateStep5 returns true.
 */
package com.selvovel.fitbnr.ui.screens.auth

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Height
import androidx.compose.material.icons.filled.MonitorWeight
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import com.selvovel.fitbnr.localization.AppLanguage
import com.selvovel.fitbnr.localization.LocalAppLanguage
import com.selvovel.fitbnr.ui.components.FitTextField
import com.selvovel.fitbnr.viewmodel.OnboardingViewModel

/** Fifth onboarding step: height and weight, the body stats behind the nutrition goal. */
@Composable
fun OnboardingStep5StatsScreen(
    viewModel: OnboardingViewModel,
    onNext: () -> Unit,
    onBack: () -> Unit
) {
    val isArabic = LocalAppLanguage.current == AppLanguage.ARABIC
    val uiState by viewModel.uiState.collectAsState()
    // Any checks on the numbers happen in validateStep5; this screen shows their outcome only
    // through heightError and weightError.
    OnboardingStepLayout(
        step = 5,
        title = if (isArabic) "قياسات الجسم" else "Body Stats",
        subtitle = if (isArabic) "الطول والوزن لحساب احتياجك اليومي بدقة" else "Height and weight set your daily energy needs",
        onBack = onBack,
        buttonText = if (isArabic) "متابعة" else "Continue",
        onContinue = { if (viewModel.validateStep5()) onNext() }
    ) {
        // The number keyboard suits whole centimetres, as in the placeholder 175.
        FitTextField(
            value = uiState.heightCm,
            onValueChange = viewModel::onHeightChanged,
            label = if (isArabic) "الطول (سم)" else "Height (cm)",
            placeholder = "175",
            leadingIcon = Icons.Default.Height,
            isError = uiState.heightError != null,
            errorText = uiState.heightError,
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number, imeAction = ImeAction.Next)
        )
        Spacer(modifier = Modifier.height(20.dp))
        // The decimal keyboard allows a fraction, as in the placeholder 72.5.
        FitTextField(
            value = uiState.weightKg,
            onValueChange = viewModel::onWeightChanged,
            label = if (isArabic) "الوزن (كغ)" else "Weight (kg)",
            placeholder = "72.5",
            leadingIcon = Icons.Default.MonitorWeight,
            isError = uiState.weightError != null,
            errorText = uiState.weightError,
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal, imeAction = ImeAction.Done)
        )
    }
}
