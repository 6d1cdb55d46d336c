/*
 * Shows the sign-in form and hands every edit and the submit to AuthViewModel, redrawing from its
 * uiState. The fields show state.email and state.password, the password field shows
 * state.errorMessage, and the button shows state.isLoading. The screen keeps no state of its own.
 * Navigation happens only through the two callbacks: onLoginSuccess is handed to signIn for the
 * view model to call, and onNavigateToSignUp is called straight from the text button.
 */
package com.selvovel.fitbnr.ui.screens.auth

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Email
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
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
import com.selvovel.fitbnr.ui.theme.DarkBackground
import com.selvovel.fitbnr.ui.theme.ErrorRed
import com.selvovel.fitbnr.ui.theme.NeonLime
import com.selvovel.fitbnr.ui.theme.TextPrimary
import com.selvovel.fitbnr.ui.theme.TextSecondary
import com.selvovel.fitbnr.viewmodel.AuthViewModel

/** Email and password sign-in, with a way to the sign-up steps. */
@Composable
fun LoginScreen(
    authViewModel: AuthViewModel,
    onLoginSuccess: () -> Unit,
    onNavigateToSignUp: () -> Unit
) {
    // Only Arabic switches the texts; every other language gets the English strings.
    val isArabic = LocalAppLanguage.current == AppLanguage.ARABIC
    // Collecting the view model's flow as state means each change to email, password, error or
    // loading recomposes the form.
    val state by authViewModel.uiState.collectAsState()

    // Status and navigation bar padding keep the form clear of the system bars. The inner column
    // scrolls, so the button stays reachable when the keyboard covers part of a small screen.
    Scaffold(
        modifier = Modifier.fillMaxSize().statusBarsPadding().navigationBarsPadding(),
        containerColor = DarkBackground
    ) { paddingValues ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(paddingValues)
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 24.dp, vertical = 32.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = if (isArabic) "مرحباً بعودتك" else "Welcome Back",
                style = MaterialTheme.typography.displayMedium.copy(color = TextPrimary, fontWeight = FontWeight.ExtraBold)
            )
            Spacer(modifier = Modifier.height(8.dp))
            Text(
                text = if (isArabic) "سجل الدخول لمتابعة تقدمك" else "Sign in to continue your progress",
                style = MaterialTheme.typography.bodyLarge.copy(color = TextSecondary)
            )
            Spacer(modifier = Modifier.height(36.dp))
            // The field is controlled: it shows state.email, so typed text appears only after
            // onEmailChanged has updated the state.
            FitTextField(
                value = state.email,
                onValueChange = authViewModel::onEmailChanged,
                label = if (isArabic) "البريد الإلكتروني" else "Email",
                placeholder = "name@example.com",
                leadingIcon = Icons.Default.Email,
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Email, imeAction = ImeAction.Next)
            )
            Spacer(modifier = Modifier.height(20.dp))
            // Any errorMessage in the state marks this field red and shows under it, whatever the
            // error is about, since the email field here has no error slot.
            FitTextField(
                value = state.password,
                onValueChange = authViewModel::onPasswordChanged,
                label = if (isArabic) "كلمة المرور" else "Password",
                placeholder = "••••••",
                leadingIcon = Icons.Default.Lock,
                isError = state.errorMessage != null,
                errorText = state.errorMessage,
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password, imeAction = ImeAction.Done),
                isPassword = true
            )
            Spacer(modifier = Modifier.height(28.dp))
            // signIn receives onLoginSuccess and decides when to call it; the button's loading
            // look follows state.isLoading from the same state.
            FitPrimaryButton(
                text = if (isArabic) "تسجيل الدخول" else "Sign In",
                onClick = { authViewModel.signIn(onLoginSuccess) },
                isLoading = state.isLoading
            )
            Spacer(modifier = Modifier.height(12.dp))
            // The column aligns its children to the start, so this button is centered explicitly.
            TextButton(onClick = onNavigateToSignUp, modifier = Modifier.align(Alignment.CenterHorizontally)) {
                Text(if (isArabic) "ليس لديك حساب؟ أنشئ حساباً" else "No account? Create one", color = NeonLime)
            }
        }
    }
}
