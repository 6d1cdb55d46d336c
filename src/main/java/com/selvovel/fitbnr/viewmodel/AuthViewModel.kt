/*
 * Keeps the login form's fields, loading flag and error text in one state flow that the screen
 * observes. The two change handlers edit a field and clear any shown error. signIn checks the
 * current fields locally, then runs Firebase email sign-in in the view model scope. On success it
 * clears the password and runs the callback; on failure the exception's message becomes the error.
 */
package com.selvovel.fitbnr.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.firebase.auth.FirebaseAuth
import com.selvovel.fitbnr.localization.LanguageManager
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.tasks.await

data class AuthUiState(
    val email: String = "",
    val password: String = "",
    val isLoading: Boolean = false,
    val errorMessage: String? = null
)

/** Email and password sign-in for the login screen. */
class AuthViewModel : ViewModel() {
    private val _uiState = MutableStateFlow(AuthUiState())
    val uiState: StateFlow<AuthUiState> = _uiState.asStateFlow()

    /**
     * The email is trimmed on every change, so the stored value never has leading or trailing
     * spaces; the password is kept exactly as typed.
     */
    fun onEmailChanged(value: String) = _uiState.update { it.copy(email = value.trim(), errorMessage = null) }

    fun onPasswordChanged(value: String) = _uiState.update { it.copy(password = value, errorMessage = null) }

    fun signIn(onSuccess: () -> Unit) {
        val state = _uiState.value
        if (state.email.isBlank() || state.password.isBlank()) {
            val message = if (LanguageManager.isArabic) "أدخل البريد الإلكتروني وكلمة المرور" else "Enter your email and password"
            _uiState.update { it.copy(errorMessage = message) }
            return
        }
        _uiState.update { it.copy(isLoading = true, errorMessage = null) }
        viewModelScope.launch {
            // The credentials come from the snapshot taken at the start of signIn, so edits made
            // while the request is running are not sent.
            runCatching { FirebaseAuth.getInstance().signInWithEmailAndPassword(state.email, state.password).await() }
                .onSuccess {
                    _uiState.update { it.copy(isLoading = false, password = "") }
                    onSuccess()
                }
                .onFailure { error ->
                    _uiState.update { it.copy(isLoading = false, errorMessage = error.localizedMessage ?: "Sign-in failed") }
                }
        }
    }
}
