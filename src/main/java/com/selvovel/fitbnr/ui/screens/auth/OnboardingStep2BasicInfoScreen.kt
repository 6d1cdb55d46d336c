/*
 * Renders the second of six onboarding steps, where the user enters a first and last name. The
 * screen keeps no name state of its own. Both text fields read their values and error messages
 * from the shared OnboardingViewModel's uiState flow and send each edit back through the view
 * model's change handlers. Navigation is left to the caller: the top bar's back arrow calls
 * onNavigateBack directly, while Continue calls onNavigateNext only after validateStep2 returns
 * true. Every visible string switches between Arabic and English according to the current
 * LocalAppLanguage.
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
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Badge
import androidx.compose.material.icons.filled.Person
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.unit.dp
import com.selvovel.fitbnr.localization.AppLanguage
import com.selvovel.fitbnr.localization.LocalAppLanguage
import com.selvovel.fitbnr.ui.components.FitPrimaryButton
import com.selvovel.fitbnr.ui.components.FitTextField
import com.selvovel.fitbnr.ui.components.FitTopProgressBar
import com.selvovel.fitbnr.ui.theme.TextPrimary as textPrimary
import com.selvovel.fitbnr.ui.theme.TextSecondary as textSecondary
import com.selvovel.fitbnr.ui.theme.DarkBackground as darkBackground
import com.selvovel.fitbnr.viewmodel.OnboardingViewModel

/**
 * ## Onboarding Step 2: Basic Info (Collection Screen)
 */
@Composable
fun OnboardingStep2BasicInfoScreen(
    viewModel: OnboardingViewModel,
    onNavigateNext: () -> Unit,
    onNavigateBack: () -> Unit
) {
    // The language is read from the composition local, so when the provided language changes this
    // recomposes and every label below picks its matching literal. Only ARABIC selects Arabic
    // text, and any other language value falls back to English.
    val isArabic = LocalAppLanguage.current == AppLanguage.ARABIC
    // collectAsState subscribes to the view model's flow, so each newly emitted state, such as one
    // following a name change or validation, recomposes the fields with the current values and
    // error messages.
    val uiState by viewModel.uiState.collectAsState()
    // The scroll state is remembered so the scroll position survives the recompositions that
    // typing triggers, while the scrollable column keeps the fields and button reachable on short
    // screens.
    val scrollState = rememberScrollState()

    // Scaffold's paddingValues reserve room for the progress bar. The bar is told this is step 2
    // of 6, and both numbers are fixed here, so changing the number of onboarding steps means
    // editing them.
    Scaffold(
        modifier = Modifier
            .fillMaxSize()
            .navigationBarsPadding(),
        topBar = {
            FitTopProgressBar(currentStep = 2, totalSteps = 6, onBackClick = onNavigateBack)
        },
        containerColor = darkBackground
    ) { paddingValues ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(paddingValues)
                .verticalScroll(scrollState)
                .padding(horizontal = 24.dp, vertical = 8.dp),
            verticalArrangement = Arrangement.SpaceBetween, // Pushes button to bottom, text to top
            horizontalAlignment = Alignment.Start
        ) {
            // ── Top Content Section ──
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // Header details
                Text(
                    text = if (isArabic) "ما هو اسمك؟" else "What's Your Name?",
                    style = MaterialTheme.typography.displayMedium.copy(
                        color = textPrimary,
                        fontWeight = FontWeight.ExtraBold
                    )
                )

                Spacer(modifier = Modifier.height(8.dp))
                Text(
                    text = if (isArabic) "لنخصص تجربتك الرياضية وتحليلاتك بدقة" else "Let us personalize your coaching & analytics",
                    style = MaterialTheme.typography.bodyLarge.copy(color = textSecondary)
                )

                Spacer(modifier = Modifier.height(36.dp))

                // ── First Name Field ──
                FitTextField(
                    value = uiState.firstName,
                    onValueChange = viewModel::onFirstNameChanged,
                    label = if (isArabic) "الاسم الأول" else "First Name",
                    placeholder = if (isArabic) "أمين" else "Amine",
                    leadingIcon = Icons.Default.Person,
                    isError = uiState.firstNameError != null,
                    errorText = uiState.firstNameError,
                    keyboardOptions = KeyboardOptions(
                        capitalization = KeyboardCapitalization.Words,
                        imeAction = ImeAction.Next
                    )
                )

                // Each field sets isError exactly when the view model holds a non-null message for
                // it, so the error styling and the error text always come from the same value. The
                // Next and Done IME actions only choose the keyboard's action key, because this
                // screen passes no keyboard action handlers.
                Spacer(modifier = Modifier.height(20.dp))

                // ── Last Name Field ──
                FitTextField(
                    value = uiState.lastName,
                    onValueChange = viewModel::onLastNameChanged,
                    label = if (isArabic) "اسم العائلة" else "Last Name",
                    placeholder = if (isArabic) "الرياضي" else "Athlete",
                    leadingIcon = Icons.Default.Badge,
                    isError = uiState.lastNameError != null,
                    errorText = uiState.lastNameError,
                    keyboardOptions = KeyboardOptions(
                        capitalization = KeyboardCapitalization.Words,
                        imeAction = ImeAction.Done
                    )
                )
            }

            // ── Bottom Action Section ──
            Box(
                modifier = Modifier.padding(top = 32.dp, bottom = 20.dp),
                contentAlignment = Alignment.TopStart
            ) {
                // validateStep2 runs on every tap of Continue. When it returns false the screen
                // stays in place, and any error messages the view model places in uiState reach
                // the fields through the state collected above.
                FitPrimaryButton(
                    text = if (isArabic) "متابعة" else "Continue",
                    onClick = {
                        if (viewModel.validateStep2()) {
                            // The screen moves forward only after validation passes, and the
                            // caller's callback decides which screen follows.
                            onNavigateNext()
                        }
                    }
                )
            }
        }
    }
}
