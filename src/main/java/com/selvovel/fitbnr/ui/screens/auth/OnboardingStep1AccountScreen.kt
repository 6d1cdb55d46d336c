/*
 * Holds the first sign-up step and the layout every onboarding step uses. The step screen reads
 * OnboardingViewModel's uiState for the field values and their error texts and sends edits back
 * through onEmailChanged and onPasswordChanged. On Continue it calls onNext only when
 * validateStep1 returns true, so the checks and the error texts live in the view model.
 * OnboardingStepLayout takes a step number, the texts, the button callback and the fields as a
 * slot, and arranges them under a progress bar.
 */
package com.selvovel.fitbnr.ui.screens.auth

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Email
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import com.selvovel.fitbnr.localization.AppLanguage
import com.selvovel.fitbnr.localization.LocalAppLanguage
import com.selvovel.fitbnr.ui.components.FitPrimaryButton
import com.selvovel.fitbnr.ui.components.FitTextField
import com.selvovel.fitbnr.ui.components.FitTopProgressBar
import com.selvovel.fitbnr.ui.theme.DarkBackground
import com.selvovel.fitbnr.ui.theme.TextPrimary
import com.selvovel.fitbnr.ui.theme.TextSecondary
import com.selvovel.fitbnr.viewmodel.OnboardingViewModel

/** First onboarding step: the email and password of the new account. */
@Composable
fun OnboardingStep1AccountScreen(
    viewModel: OnboardingViewModel,
    onNext: () -> Unit,
    onBack: () -> Unit
) {
    // Only Arabic switches the texts; any other language gets English.
    val isArabic = LocalAppLanguage.current == AppLanguage.ARABIC
    val uiState by viewModel.uiState.collectAsState()
    // Continue runs validateStep1 first. When it returns false, onNext is skipped and the screen
    // stays, showing whatever emailError or passwordError the view model set.
    OnboardingStepLayout(
        step = 1,
        title = if (isArabic) "أنشئ حسابك" else "Create Your Account",
        subtitle = if (isArabic) "بريدك الإلكتروني وكلمة مرور لحفظ تقدمك" else "Your email and a password keep your progress safe",
        onBack = onBack,
        buttonText = if (isArabic) "متابعة" else "Continue",
        onContinue = { if (viewModel.validateStep1()) onNext() }
    ) {
        // isError follows emailError being non-null, and the same text appears below the field.
        FitTextField(
            value = uiState.email,
            onValueChange = viewModel::onEmailChanged,
            label = if (isArabic) "البريد الإلكتروني" else "Email",
            placeholder = "name@example.com",
            leadingIcon = Icons.Default.Email,
            isError = uiState.emailError != null,
            errorText = uiState.emailError,
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Email, imeAction = ImeAction.Next)
        )
        Spacer(modifier = Modifier.height(20.dp))
        // isPassword masks the input; its error state follows passwordError the same way the email
        // field follows emailError.
        FitTextField(
            value = uiState.password,
            onValueChange = viewModel::onPasswordChanged,
            label = if (isArabic) "كلمة المرور" else "Password",
            placeholder = if (isArabic) "6 أحرف على الأقل" else "At least 6 characters",
            leadingIcon = Icons.Default.Lock,
            isError = uiState.passwordError != null,
            errorText = uiState.passwordError,
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password, imeAction = ImeAction.Done),
            isPassword = true
        )
    }
}

/**
 * The layout the onboarding steps share: progress bar, title, subtitle, the step's fields and the
 * button at the bottom.
 */
@Composable
internal fun OnboardingStepLayout(
    step: Int,
    title: String,
    subtitle: String,
    onBack: () -> Unit,
    buttonText: String,
    onContinue: () -> Unit,
    isLoading: Boolean = false,
    snackbarHostState: SnackbarHostState = remember { SnackbarHostState() },
    content: @Composable ColumnScope.() -> Unit
) {
    // totalSteps is fixed at 6, so the progress bar reads step out of six for every caller. A
    // caller that passes no snackbarHostState gets one remembered here. Step 6 passes its own, so
    // its event collector and this SnackbarHost share one instance.
    Scaffold(
        modifier = Modifier
            .fillMaxSize()
            .navigationBarsPadding(),
        topBar = { FitTopProgressBar(currentStep = step, totalSteps = 6, onBackClick = onBack) },
        snackbarHost = { SnackbarHost(snackbarHostState) },
        containerColor = DarkBackground
    ) { paddingValues ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(paddingValues)
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 24.dp, vertical = 8.dp),
            verticalArrangement = Arrangement.SpaceBetween,
            horizontalAlignment = Alignment.Start
        ) {
            // Title, subtitle and the caller's fields stay together in the top group; the caller's
            // content runs in ColumnScope, so it can use column modifiers.
            Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                Text(
                    text = title,
                    style = MaterialTheme.typography.displayMedium.copy(color = TextPrimary, fontWeight = FontWeight.ExtraBold)
                )
                Spacer(modifier = Modifier.height(8.dp))
                Text(text = subtitle, style = MaterialTheme.typography.bodyLarge.copy(color = TextSecondary))
                Spacer(modifier = Modifier.height(36.dp))
                content()
            }
            // The button sits in its own box after the fields, with 32 dp above and 20 dp below.
            // isLoading is passed through so step 6 can show its submitting state.
            Box(modifier = Modifier.padding(top = 32.dp, bottom = 20.dp), contentAlignment = Alignment.TopStart) {
                FitPrimaryButton(text = buttonText, onClick = onContinue, isLoading = isLoading)
            }
        }
    }
}
