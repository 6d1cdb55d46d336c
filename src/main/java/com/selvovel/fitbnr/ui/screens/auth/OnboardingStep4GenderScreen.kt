/*
 * Renders the fourth of six onboarding steps, where the user picks one of two gender options. It
 * reads the OnboardingViewModel's uiState flow, highlights the card whose value equals
 * uiState.gender, and sends each tap back through onGenderSelected. The back arrow and the
 * Continue button only invoke the callbacks passed in by the caller. Every visible string switches
 * between Arabic and English according to LocalAppLanguage.
 */
package com.selvovel.fitbnr.ui.screens.auth

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Female
import androidx.compose.material.icons.filled.Male
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.selvovel.fitbnr.localization.AppLanguage
import com.selvovel.fitbnr.localization.LocalAppLanguage
import com.selvovel.fitbnr.ui.components.FitPrimaryButton
import com.selvovel.fitbnr.ui.components.FitTopProgressBar
import com.selvovel.fitbnr.ui.components.GenderSelectionCard
import com.selvovel.fitbnr.ui.theme.DarkBackground
import com.selvovel.fitbnr.ui.theme.TextPrimary
import com.selvovel.fitbnr.ui.theme.TextSecondary
import com.selvovel.fitbnr.viewmodel.OnboardingViewModel

@Composable
fun OnboardingStep4GenderScreen(
    viewModel: OnboardingViewModel,
    onNavigateNext: () -> Unit,
    onNavigateBack: () -> Unit
) {
    // Only the ARABIC value selects the Arabic strings; any other language falls back to English.
    val isArabic = LocalAppLanguage.current == AppLanguage.ARABIC
    // collectAsState recomposes the screen each time the view model emits a new state, so a tap on
    // a card shows up here once the view model updates gender.
    val uiState by viewModel.uiState.collectAsState()
    // rememberScrollState keeps the scroll position across recompositions, such as the one caused
    // by selecting a card.
    val scrollState = rememberScrollState()

    // navigationBarsPadding keeps the Continue button above the system navigation bar.
    Scaffold(
        modifier = Modifier
            .fillMaxSize()
            .navigationBarsPadding(),
        topBar = {
            FitTopProgressBar(
                currentStep = 4,
                totalSteps = 6,
                onBackClick = onNavigateBack
            )
        },
        containerColor = DarkBackground
    ) { paddingValues ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(paddingValues)
                .verticalScroll(scrollState)
                .padding(horizontal = 24.dp, vertical = 8.dp),
            verticalArrangement = Arrangement.SpaceBetween,
            horizontalAlignment = Alignment.Start
        ) {
            // Header text and both cards are grouped here so the outer SpaceBetween arrangement
            // treats them as one block, separate from the button box.
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    text = if (isArabic) "تحديد الجنس" else "Select Gender",
                    style = MaterialTheme.typography.displayMedium.copy(
                        color = TextPrimary,
                        fontWeight = FontWeight.ExtraBold
                    )
                )

                Spacer(modifier = Modifier.height(8.dp))

                Text(
                    text = if (isArabic) "تُستخدم القياسات الفسيولوجية لضبط معادلات الأيض وتركيب الجسم بدقة" else "Gender metrics are used to refine body composition algorithms",
                    style = MaterialTheme.typography.bodyLarge.copy(color = TextSecondary)
                )

                Spacer(modifier = Modifier.height(36.dp))

                // The literal passed to onGenderSelected must match the one compared against
                // uiState.gender exactly. For example, tapping this card sends "Male"; once
                // uiState.gender becomes "Male", this card is selected and the Female card is not.
                GenderSelectionCard(
                    title = if (isArabic) "رجل (Male)" else "Male",
                    subtitle = if (isArabic) "معايرة معدلات الأيض وتركيب العضلات للرجال" else "Calibrate for male hormonal and metabolic baseline",
                    selected = uiState.gender == "Male",
                    onClick = { viewModel.onGenderSelected("Male") },
                    icon = Icons.Default.Male
                )

                Spacer(modifier = Modifier.height(18.dp))

                // Same pairing as the Male card, but with the "Female" literal, so at most one
                // card is highlighted for any gender value.
                GenderSelectionCard(
                    title = if (isArabic) "امرأة (Female)" else "Female",
                    subtitle = if (isArabic) "معايرة معدلات الأيض وتوزيع القوام للنساء" else "Calibrate for female hormonal and metabolic baseline",
                    selected = uiState.gender == "Female",
                    onClick = { viewModel.onGenderSelected("Female") },
                    icon = Icons.Default.Female
                )
            }

            Box(
                modifier = Modifier.padding(top = 32.dp, bottom = 20.dp),
                contentAlignment = Alignment.TopStart
            ) {
                // Continue calls onNavigateNext directly. The selection itself has already been
                // handed to the view model by the card taps.
                FitPrimaryButton(
                    text = if (isArabic) "متابعة" else "Continue",
                    onClick = onNavigateNext
                )
            }
        }
    }
}
