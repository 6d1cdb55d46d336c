/*
 * Collects the sign-up answers of six steps in one immutable OnboardingUiState inside a StateFlow,
 * and each change handler copies the state and clears that field's error. Each validateStepN reads
 * the current state, writes an error text or null for its fields, and returns whether the step
 * passed. The screen has to call these before moving on, because completeOnboarding reads the
 * stored strings as they are. completeOnboarding creates the FirebaseAuth account, builds a
 * UserProfile with a computed nutrition goal and saves it. It then either calls onSuccess or emits
 * a snackbar event on the SharedFlow.
 */
package com.selvovel.fitbnr.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.firebase.auth.FirebaseAuth
import com.selvovel.fitbnr.data.model.ActivityLevel
import com.selvovel.fitbnr.data.model.FitnessGoal
import com.selvovel.fitbnr.data.model.UserProfile
import com.selvovel.fitbnr.data.repository.UserRepository
import com.selvovel.fitbnr.data.util.NutritionCalculator
import com.selvovel.fitbnr.localization.LanguageManager
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.tasks.await

/** The sign-up answers of onboarding steps 1 to 6, with the error shown under each field. */
data class OnboardingUiState(
    val email: String = "",
    val password: String = "",
    val emailError: String? = null,
    val passwordError: String? = null,
    val firstName: String = "",
    val lastName: String = "",
    val firstNameError: String? = null,
    val lastNameError: String? = null,
    val dob: String = "",
    val dobMillis: Long? = null,
    val age: Int = 0,
    val ageError: String? = null,
    val gender: String = "Male",
    val heightCm: String = "",
    val weightKg: String = "",
    val heightError: String? = null,
    val weightError: String? = null,
    val fitnessGoal: FitnessGoal = FitnessGoal.MAINTAIN,
    val isSubmitting: Boolean = false
)

/**
 * One-off messages for the screen, delivered through the events flow rather than kept in state, so
 * a message is not shown again when the state is read again.
 */
sealed interface OnboardingEvent {
    data class ShowSnackbar(val message: String) : OnboardingEvent
}

class OnboardingViewModel(
    private val userRepository: UserRepository = UserRepository()
) : ViewModel() {
    /**
     * Single source of truth for every step, and all writes go through update with copy.
     */
    private val _uiState = MutableStateFlow(OnboardingUiState())
    val uiState: StateFlow<OnboardingUiState> = _uiState.asStateFlow()

    /**
     * With no replay, an event emitted while nothing collects is dropped. The four extra buffer
     * slots let emit return at once when a collector is slow.
     */
    private val _events = MutableSharedFlow<OnboardingEvent>(extraBufferCapacity = 4)
    val events: SharedFlow<OnboardingEvent> = _events.asSharedFlow()

    /**
     * Picks the language when called, so an error text follows the language that was active when
     * its field was validated.
     */
    private fun text(ar: String, en: String) = if (LanguageManager.isArabic) ar else en

    // ── Step 1: account ──
    fun onEmailChanged(value: String) = _uiState.update { it.copy(email = value.trim(), emailError = null) }

    fun onPasswordChanged(value: String) = _uiState.update { it.copy(password = value, passwordError = null) }

    fun validateStep1(): Boolean {
        val state = _uiState.value
        val emailError = if (Regex("^[^@\\s]+@[^@\\s]+\\.[^@\\s]+$").matches(state.email)) null
        else text("أدخل بريداً إلكترونياً صحيحاً", "Enter a valid email address")
        // Counts UTF-16 characters, so "abcdef" passes and "abcde" fails.
        val passwordError = if (state.password.length >= 6) null
        else text("كلمة المرور 6 أحرف على الأقل", "Password must be at least 6 characters")
        // Both errors are written in one update, so both fields show their message together
        // instead of stopping at the first failure.
        _uiState.update { it.copy(emailError = emailError, passwordError = passwordError) }
        return emailError == null && passwordError == null
    }

    // ── Step 2: name ──
    fun onFirstNameChanged(value: String) = _uiState.update { it.copy(firstName = value, firstNameError = null) }

    fun onLastNameChanged(value: String) = _uiState.update { it.copy(lastName = value, lastNameError = null) }

    fun validateStep2(): Boolean {
        val state = _uiState.value
        // isBlank rejects whitespace-only names. The names are trimmed only when the profile is
        // built.
        val first = if (state.firstName.isBlank()) text("الاسم الأول مطلوب", "First name is required") else null
        val last = if (state.lastName.isBlank()) text("اسم العائلة مطلوب", "Last name is required") else null
        _uiState.update { it.copy(firstNameError = first, lastNameError = last) }
        return first == null && last == null
    }

    // ── Step 3: date of birth and age ──
    /** The date picker gives UTC midnight of the chosen day, so the day is read in UTC. */
    fun onDateOfBirthSelected(millis: Long) {
        // The picked day is read in UTC while today is read in the default zone.
        val birth = Calendar.getInstance(TimeZone.getTimeZone("UTC")).apply { timeInMillis = millis }
        val now = Calendar.getInstance()
        var age = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR)
        // Year difference, minus one when today's day-of-year comes before the birth's. For
        // example, birth on day 200 of 2000 and today day 150 of 2025 gives 25 − 1 = 24.
        if (now.get(Calendar.DAY_OF_YEAR) < birth.get(Calendar.DAY_OF_YEAR)) age--
        val dob = SimpleDateFormat("yyyy-MM-dd", Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }.format(Date(millis))
        // A future date would give a negative age, so it is clamped to 0, which validateStep3 then
        // rejects.
        _uiState.update { it.copy(dob = dob, dobMillis = millis, age = age.coerceAtLeast(0), ageError = null) }
    }

    fun onAgeChanged(value: String) {
        // Non-digits are dropped and at most three digits are kept, so "1a2" becomes 12 and empty
        // text becomes age 0. dob is left as it was.
        val digits = value.filter { it.isDigit() }.take(3)
        _uiState.update { it.copy(age = digits.toIntOrNull() ?: 0, ageError = null) }
    }

    fun validateStep3(): Boolean {
        // Inclusive range, so 13 and 100 pass while 0 from empty input fails.
        val error = if (_uiState.value.age in 13..100) null else text("أدخل عمراً بين 13 و100", "Enter an age between 13 and 100")
        _uiState.update { it.copy(ageError = error) }
        return error == null
    }

    // ── Step 4: gender ("Male" or "Female", stored as given) ──
    fun onGenderSelected(value: String) = _uiState.update { it.copy(gender = value) }

    // ── Step 5: height and weight ──
    fun onHeightChanged(value: String) = _uiState.update { it.copy(heightCm = value.filter { c -> c.isDigit() }.take(3), heightError = null) }

    /**
     * A comma becomes a dot, then only digits and dots are kept, up to five characters. For
     * example "72,5kg" becomes "72.5".
     */
    fun onWeightChanged(value: String) =
        _uiState.update { it.copy(weightKg = value.replace(',', '.').filter { c -> c.isDigit() || c == '.' }.take(5), weightError = null) }

    fun validateStep5(): Boolean {
        val state = _uiState.value
        // Unparsable or empty text counts as 0 and fails. Both bounds are inclusive.
        val height = if ((state.heightCm.toIntOrNull() ?: 0) in 100..250) null else text("الطول بين 100 و250 سم", "Height must be 100–250 cm")
        // "72.5" passes, while "7..2" does not parse, becomes 0.0 and fails.
        val weight = if ((state.weightKg.toDoubleOrNull() ?: 0.0) in 30.0..300.0) null else text("الوزن بين 30 و300 كغ", "Weight must be 30–300 kg")
        _uiState.update { it.copy(heightError = height, weightError = weight) }
        return height == null && weight == null
    }

    // ── Step 6: goal, then the account is created ──
    fun onFitnessGoalSelected(goal: FitnessGoal) = _uiState.update { it.copy(fitnessGoal = goal) }

    /** Creates the FirebaseAuth account and saves the profile with its nutrition goal. */
    fun completeOnboarding(onSuccess: () -> Unit) {
        // Snapshot taken before launch, so the coroutine uses the answers as they were at the tap.
        val state = _uiState.value
        // isSubmitting is set before the coroutine starts, so a second tap while the request runs
        // returns here.
        if (state.isSubmitting) return
        _uiState.update { it.copy(isSubmitting = true) }
        viewModelScope.launch {
            runCatching {
                // await suspends until the Task ends and throws if it failed. runCatching turns
                // both that and a null user into the onFailure branch.
                val user = FirebaseAuth.getInstance().createUserWithEmailAndPassword(state.email, state.password).await().user
                    ?: error("Account creation failed")
                // These parses hold only for text that step 5 accepted; other text throws here and
                // is reported as a failure.
                val weightKg = state.weightKg.toDouble()
                val heightCm = state.heightCm.toInt()
                val profile = UserProfile(
                    uid = user.uid,
                    email = state.email,
                    firstName = state.firstName.trim(),
                    lastName = state.lastName.trim(),
                    age = state.age,
                    dob = state.dob,
                    gender = state.gender,
                    heightCm = heightCm,
                    weightKg = weightKg,
                    nutritionGoal = NutritionCalculator.calculateNutritionGoal(
                        weightKg, heightCm, state.age, state.gender, ActivityLevel.MODERATELY_ACTIVE, state.fitnessGoal
                    ),
                    preferredLanguage = LanguageManager.currentLanguage.code
                )
                // getOrThrow turns a failed save Result into an exception, so it also ends in
                // onFailure.
                userRepository.saveUserProfile(profile).getOrThrow()
            }.onSuccess {
                // isSubmitting is cleared on both outcomes, so the button works again after an
                // error.
                _uiState.update { it.copy(isSubmitting = false) }
                onSuccess()
            }.onFailure { error ->
                _uiState.update { it.copy(isSubmitting = false) }
                // Uses the exception's own message when it has one, otherwise a localized
                // fallback.
                _events.emit(OnboardingEvent.ShowSnackbar(error.localizedMessage ?: text("تعذر إنشاء الحساب", "Could not create the account")))
            }
        }
    }
}
