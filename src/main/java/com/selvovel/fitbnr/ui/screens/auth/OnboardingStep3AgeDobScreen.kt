/*
 * Renders step three of six in onboarding, where the user gives a date of birth through a modal
 * date picker and an age through a numeric text field. Both values go to OnboardingViewModel and
 * come back through its uiState flow. The only local state is whether the picker dialog is open.
 * The dob text, dobMillis, age and ageError are all read from the view model. Continue asks
 * validateStep3 first and moves forward only when it returns true, so a rejected age stays on this
 * screen and shows through ageError.
 */
package com.selvovel.fitbnr.ui.screens.auth

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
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
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Cake
import androidx.compose.material.icons.filled.CalendarMonth
import androidx.compose.material3.DatePicker
import androidx.compose.material3.DatePickerDefaults
import androidx.compose.material3.DatePickerDialog
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberDatePickerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.selvovel.fitbnr.localization.AppLanguage
import com.selvovel.fitbnr.localization.LocalAppLanguage
import com.selvovel.fitbnr.ui.components.FitPrimaryButton
import com.selvovel.fitbnr.ui.components.FitTextField
import com.selvovel.fitbnr.ui.components.FitTopProgressBar
import com.selvovel.fitbnr.ui.theme.DarkBackground as darkBackground
import com.selvovel.fitbnr.ui.theme.DarkBorder as darkBorder
import com.selvovel.fitbnr.ui.theme.DarkSurface as darkSurface
import com.selvovel.fitbnr.ui.theme.DarkSurfaceElevated as darkSurfaceElevated
import com.selvovel.fitbnr.ui.theme.NeonCyan as neonCyan
import com.selvovel.fitbnr.ui.theme.NeonLime as neonLime
import com.selvovel.fitbnr.ui.theme.TextDark as textDark
import com.selvovel.fitbnr.ui.theme.TextMuted as textMuted
import com.selvovel.fitbnr.ui.theme.TextPrimary as textPrimary
import com.selvovel.fitbnr.ui.theme.TextSecondary as textSecondary
import com.selvovel.fitbnr.viewmodel.OnboardingViewModel

@Composable
fun OnboardingStep3AgeDobScreen(
    viewModel: OnboardingViewModel,
    onNavigateNext: () -> Unit,
    onNavigateBack: () -> Unit
) {
    val lang = LocalAppLanguage.current
    // Any language other than ARABIC falls back to the English strings, so every label below uses
    // a two-way if.
    val isAr = lang == AppLanguage.ARABIC
    // collectAsState recomposes the screen on each uiState emission, so the dob label, age field
    // and error text always show the view model's latest values.
    val state by viewModel.uiState.collectAsState()
    val scrollState = rememberScrollState()

    // A plain remember, not rememberSaveable, so the dialog flag starts as closed again after the
    // activity is recreated.
    var showDatePicker by remember { mutableStateOf(false) }
    // The initial selection is read only when the picker state is first created. If dobMillis is
    // null, the picker opens on the current day. Later changes to state.dobMillis do not move an
    // already-remembered picker.
    val datePickerState = rememberDatePickerState(
        initialSelectedDateMillis = state.dobMillis ?: System.currentTimeMillis()
    )

    // The dialog is in the composition only while the flag is true. The outside-tap dismiss,
    // Cancel and Confirm each set it back to false to remove it.
    if (showDatePicker) {
        // On Confirm, selectedDateMillis can be null if nothing is selected. In that case nothing
        // is sent to the view model, but the dialog still closes. Turning the millis into the dob
        // string is left to onDateOfBirthSelected.
        DatePickerDialog(
            onDismissRequest = { showDatePicker = false },
            confirmButton = {
                TextButton(onClick = {
                    datePickerState.selectedDateMillis?.let { viewModel.onDateOfBirthSelected(it) }
                    showDatePicker = false
                }) {
                    Text(if(isAr) "تأكيد" else "Confirm", color = neonLime, fontWeight = FontWeight.Bold)
                }
            },
            dismissButton = {
                TextButton(onClick = { showDatePicker = false }) {
                    Text(if(isAr) "إلغاء" else "Cancel", color = textSecondary)
                }
            },
            colors = DatePickerDefaults.colors(
                containerColor = darkSurfaceElevated
            )
        ) {
            // The dialog's colors cover only its container, so the DatePicker inside gets its own
            // color set for the title, headline, day cells and today's border.
            DatePicker(
                state = datePickerState,
                colors = DatePickerDefaults.colors(
                    containerColor = darkSurfaceElevated,
                    titleContentColor = textPrimary,
                    headlineContentColor = textPrimary,
                    selectedDayContainerColor = neonLime,
                    selectedDayContentColor = textDark,
                    todayDateBorderColor = neonCyan,
                    dayContentColor = textPrimary
                )
            )
        }
    }

    // The progress bar's step numbers are fixed here as 3 of 6, and its back action goes straight
    // to onNavigateBack with no validation.
    Scaffold(
        modifier = Modifier
            .fillMaxSize()
            .navigationBarsPadding(),
        topBar = {
            FitTopProgressBar(
                currentStep = 3,
                totalSteps = 6,
                onBackClick = onNavigateBack
            )
        },
        containerColor = darkBackground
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
            // Holds the heading, the birthday card and the age field as one block. The outer
            // column places the Continue box after this block.
            Column(
                horizontalAlignment = Alignment.Start,
                verticalArrangement = Arrangement.Top
            ) {
                Text(
                    if(isAr) "العمر وتاريخ الميلاد" else "Age & Birthday",
                    style = MaterialTheme.typography.displayMedium.copy(
                        color = textPrimary,
                        fontWeight = FontWeight.ExtraBold
                    )
                )
                Spacer(Modifier.height(8.dp))
                Text(
                    if(isAr) "يساعد هذا في حساب معدل الأيض الأساسي وحرق الطاقة اليومي" else "This allows FitBNR to calibrate baseline metabolic expenditure",
                    style = MaterialTheme.typography.bodyLarge.copy(color = textSecondary)
                )

                Spacer(Modifier.height(36.dp))

                // Date of Birth selector as elegant custom card
                Text(
                    if(isAr) "تاريخ الميلاد" else "Date of Birth",
                    style = MaterialTheme.typography.bodyMedium.copy(color = textSecondary, fontWeight = FontWeight.SemiBold),
                    modifier = Modifier.padding(bottom = 6.dp)
                )
                // The whole card is the tap target that opens the dialog. Clip comes before
                // background and clickable, so the fill and the ripple follow the rounded corners.
                // The inner padding comes after clickable, so the padded area is also tappable.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clip(RoundedCornerShape(14.dp))
                        .background(darkSurface)
                        .border(1.dp, darkBorder, RoundedCornerShape(14.dp))
                        .clickable { showDatePicker = true }
                        .padding(horizontal = 16.dp, vertical = 18.dp)
                ) {
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            Icon(
                                imageVector = Icons.Default.CalendarMonth,
                                contentDescription = "Calendar",
                                modifier = Modifier.size(22.dp),
                                tint = neonCyan
                            )
                            Spacer(Modifier.width(14.dp))
                            // An empty dob shows a muted prompt. For example, before any date is
                            // chosen the prompt appears in textMuted. Once the view model sets dob
                            // to a non-empty string, that string replaces the prompt in
                            // textPrimary.
                            Text(
                                state.dob.ifEmpty { if (isAr) "اختر تاريخ الميلاد" else "Select Date of Birth" },
                                style = MaterialTheme.typography.bodyLarge.copy(
                                    color = if (state.dob.isNotEmpty()) textPrimary else textMuted,
                                    fontWeight = FontWeight.Medium
                                )
                            )
                        }
                        // Badge
                        Surface(
                            shape = RoundedCornerShape(8.dp),
                            color = darkSurfaceElevated
                        ) {
                            // The badge has no click handler of its own, so a tap on it reaches
                            // the surrounding card and opens the picker.
                            Text(
                                if(isAr) "اختيار" else "SELECT",
                                modifier = Modifier.padding(horizontal = 10.dp, vertical = 4.dp),
                                style = MaterialTheme.typography.labelMedium.copy(color = neonCyan, fontWeight = FontWeight.Bold, letterSpacing = 0.5.sp)
                            )
                        }
                    }
                }

                Spacer(Modifier.height(24.dp))

                // The field shows state.age rather than the raw keystrokes, so what appears is
                // whatever onAgeChanged stores. An age of 0 or below is shown as an empty field,
                // which lets the placeholder appear. For example, when state.age is 0 the field is
                // blank and shows the placeholder instead of "0". isError and errorText both come
                // from the same ageError, so the red outline and the message appear together.
                FitTextField(
                    value = if (state.age > 0) state.age.toString() else "",
                    onValueChange = viewModel::onAgeChanged,
                    label = if(isAr) "العمر (بالسنوات)" else "Age (Years)",
                    placeholder = "24",
                    leadingIcon = Icons.Default.Cake,
                    isError = state.ageError != null,
                    errorText = state.ageError,
                    keyboardOptions = KeyboardOptions(
                        keyboardType = KeyboardType.Number,
                        imeAction = ImeAction.Done
                    )
                )
            }

            // The column scrolls, so it is measured with unbounded height. That means SpaceBetween
            // has no extra space to hand out, and this box sits right after the form, 32dp below
            // it.
            Box(modifier = Modifier.padding(top = 32.dp, bottom = 20.dp)) {
                FitPrimaryButton(
                    text = if(isAr) "متابعة" else "Continue",
                    onClick = {
                        if (viewModel.validateStep3()) {
                            // Navigation runs only after validateStep3 has accepted the step. A
                            // failed check does nothing here, and the feedback comes through the
                            // recomposed state.
                            onNavigateNext()
                        }
                    }
                )
            }
        }
    }
}
