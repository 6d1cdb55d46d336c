/*
 * Renders the settings screen, where the user edits their profile, switches water and creatine
 * reminders, sends a test notification and logs out. SettingsScreen collects the view model's
 * uiState and shows a spinner until a profile exists. It then hands that profile and a set of
 * callbacks to SettingsContent, which holds editable drafts of the fields as local state. A new
 * UserProfile reaches the view model only when Save is pressed. GlassSection, SettingsTextField,
 * MetricField and ReminderRow are styling wrappers used by SettingsContent, while the logout
 * confirmation dialog is owned by SettingsScreen.
 */
package com.selvovel.fitbnr.ui.screens.settings

import android.Manifest
import android.os.Build
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Notifications
import androidx.compose.material.icons.filled.Science
import androidx.compose.material.icons.filled.VolumeUp
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.selvovel.fitbnr.data.model.UserProfile
import com.selvovel.fitbnr.data.model.formatKg
import com.selvovel.fitbnr.localization.AppLanguage
import com.selvovel.fitbnr.localization.AppStrings
import com.selvovel.fitbnr.localization.LocalAppLanguage as localAppLanguage
import com.selvovel.fitbnr.ui.theme.*
import com.selvovel.fitbnr.ui.theme.DarkBackground as darkBackground
import com.selvovel.fitbnr.ui.theme.DarkBorder as darkBorder
import com.selvovel.fitbnr.ui.theme.DarkSurface as darkSurface
import com.selvovel.fitbnr.ui.theme.DarkSurfaceElevated as darkSurfaceElevated
import com.selvovel.fitbnr.ui.theme.ErrorRed as errorRed
import com.selvovel.fitbnr.ui.theme.GlassCardFill as glassCardFill
import com.selvovel.fitbnr.ui.theme.NeonCyan as neonCyan
import com.selvovel.fitbnr.ui.theme.NeonLime as neonLime
import com.selvovel.fitbnr.ui.theme.TextDark as textDark
import com.selvovel.fitbnr.ui.theme.TextMuted as textMuted
import com.selvovel.fitbnr.ui.theme.TextOnAccent as textOnAccent
import com.selvovel.fitbnr.ui.theme.TextPrimary as textPrimary
import com.selvovel.fitbnr.ui.theme.TextSecondary as textSecondary
import com.selvovel.fitbnr.viewmodel.SettingsUiState
import com.selvovel.fitbnr.viewmodel.SettingsViewModel
import kotlin.math.roundToInt

/**
 * Top-level screen that binds SettingsViewModel to the UI. Every change in uiState recomposes the
 * screen, and each permission-related callback both asks for notification permission where needed
 * and forwards the action to the view model.
 */
@Composable
fun SettingsScreen(
    viewModel: SettingsViewModel,
    onNavigateBack: () -> Unit,
    onLoggedOut: () -> Unit,
) {
    val state by viewModel.uiState.collectAsState()
    // Dialog visibility lives only in this composition through remember, not rememberSaveable, so
    // it resets to hidden if the screen is recreated.
    var showLogoutDialog by remember { mutableStateOf(false) }
    // The result callback is empty, so a grant or denial is ignored. Launching does not block, so
    // the view model call after each launch runs before the user answers the system prompt,
    // whatever the answer turns out to be.
    val permissionLauncher =
        rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) {}
    // Copying into a local val lets the null check below smart-cast profile to non-null when it is
    // passed to SettingsContent; a property read through the state delegate would not smart-cast.
    val profile = state.profile
    val language = localAppLanguage.current
    // isArabic picks the inline Arabic or English literals that AppStrings does not cover.
    val isArabic = language == AppLanguage.ARABIC

    Scaffold(
        topBar = {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .statusBarsPadding()
                    .padding(horizontal = 16.dp, vertical = 12.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The auto-mirrored arrow flips direction in right-to-left layouts such as Arabic.
                IconButton(onClick = onNavigateBack) {
                    Icon(
                        Icons.AutoMirrored.Filled.ArrowBack,
                        contentDescription = AppStrings.close(language),
                        tint = textPrimary,
                    )
                }
                Text(
                    AppStrings.tabSettings(language),
                    style = MaterialTheme.typography.headlineSmall.copy(
                        color = textPrimary,
                        fontWeight = FontWeight.Bold,
                    ),
                )
            }
        },
        containerColor = darkBackground,
    ) { padding ->
        if (state.isLoading || profile == null) {
            // The spinner shows while loading and also whenever the profile is still null, even if
            // loading has finished.
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(padding),
                contentAlignment = Alignment.Center,
            ) {
                CircularProgressIndicator(color = neonLime)
            }
        } else {
            SettingsContent(
                profile = profile,
                state = state,
                onSaveProfile = viewModel::saveProfile,
                onWaterToggle = { enabled ->
                    if (enabled && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        // POST_NOTIFICATIONS is a runtime permission only from Android 13
                        // (TIRAMISU), so older versions skip the request. The request is made only
                        // when switching a reminder on; switching it off asks for nothing.
                        permissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
                    }
                    viewModel.setWaterReminders(enabled)
                },
                onCreatineToggle = { enabled ->
                    if (enabled && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        permissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
                    }
                    viewModel.setCreatineReminders(enabled)
                },
                onTestNotification = {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        // Unlike the toggles, the test button requests permission on every press
                        // on Android 13 and up, then fires the test at once without waiting for
                        // the answer.
                        permissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
                    }
                    viewModel.testNotification()
                },
                onLogoutClick = { showLogoutDialog = true },
                modifier = Modifier.padding(padding),
            )
        }
    }

    if (showLogoutDialog) {
        // Confirm hides the dialog, then calls viewModel.logout() and only then the onLoggedOut
        // navigation callback. Dismissing or cancelling only hides the dialog.
        AlertDialog(
            onDismissRequest = { showLogoutDialog = false },
            confirmButton = {
                TextButton(
                    onClick = {
                        showLogoutDialog = false
                        viewModel.logout()
                        onLoggedOut()
                    },
                ) {
                    Text(AppStrings.logOutButton(language), color = errorRed)
                }
            },
            dismissButton = {
                TextButton(onClick = { showLogoutDialog = false }) {
                    Text(AppStrings.cancel(language), color = neonLime)
                }
            },
            title = {
                Text(if (isArabic) "تسجيل الخروج؟" else "Log out?", color = textPrimary)
            },
            text = {
                Text(
                    if (isArabic) "ستبقى التنبيهات المحلية متوقفة حتى تقوم بتفعيلها مجدداً." else "Your local reminders will remain disabled until you enable them again.",
                    color = textSecondary,
                )
            },
            containerColor = darkSurface,
        )
    }
}

/**
 * Form body that keeps unsaved drafts of the profile fields and builds an updated UserProfile on
 * Save. Reminder switches and messages come straight from state, not from local drafts.
 */
@Composable
private fun SettingsContent(
    profile: UserProfile,
    state: SettingsUiState,
    onSaveProfile: (UserProfile) -> Unit,
    onWaterToggle: (Boolean) -> Unit,
    onCreatineToggle: (Boolean) -> Unit,
    onTestNotification: () -> Unit,
    onLogoutClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val language = localAppLanguage.current
    val isArabic = language == AppLanguage.ARABIC
    // Every draft is keyed on profile, so when a different profile value arrives (for example the
    // one the view model emits after a save), all drafts reset to it and any unsaved edits are
    // discarded.
    var firstName by remember(profile) { mutableStateOf(profile.firstName) }
    var lastName by remember(profile) { mutableStateOf(profile.lastName) }
    // Numbers are kept as text so that partial input such as an empty field or "7." can be typed;
    // parsing waits until Save.
    var ageText by remember(profile) { mutableStateOf(profile.age.toString()) }
    var heightText by remember(profile) { mutableStateOf(profile.heightCm.toString()) }
    var weightText by remember(profile) { mutableStateOf(formatKg(profile.weightKg)) }
    // An empty stored gender becomes "Male" so that one chip starts selected. The default is
    // persisted only if the user presses Save.
    var gender by remember(profile) { mutableStateOf(profile.gender.ifEmpty { "Male" }) }

    Column(
        modifier = modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(horizontal = 20.dp, vertical = 8.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp),
    ) {
        GlassSection {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Box(
                    modifier = Modifier
                        .size(64.dp)
                        .clip(CircleShape)
                        .background(Brush.linearGradient(listOf(neonLime, neonCyan))),
                    contentAlignment = Alignment.Center,
                ) {
                    // Initials come from the saved profile, not from the name drafts, so the
                    // avatar changes only after a save.
                    Text(
                        profile.initials,
                        color = textDark,
                        fontSize = 22.sp,
                        fontWeight = FontWeight.ExtraBold,
                    )
                }
                Spacer(Modifier.width(14.dp))
                Column {
                    Text(
                        if (isArabic) "تعديل الملف الشخصي" else "Edit Personal Profile",
                        color = textPrimary,
                        fontSize = 18.sp,
                        fontWeight = FontWeight.Bold,
                    )
                    // A blank email falls back to a generic account label.
                    Text(
                        profile.email.ifBlank { if (isArabic) "حساب رياضي" else "Athlete account" },
                        color = textSecondary,
                        fontSize = 13.sp,
                    )
                }
            }
            Spacer(Modifier.height(16.dp))
            // The trailing lambda fills onValueChange, which is SettingsTextField's last
            // parameter.
            SettingsTextField(firstName, if (isArabic) "الاسم الأول" else "First Name") { firstName = it }
            Spacer(Modifier.height(10.dp))
            SettingsTextField(lastName, if (isArabic) "اللقب" else "Last Name") { lastName = it }
            Spacer(Modifier.height(10.dp))
            Text(if (isArabic) "الجنس" else "Gender", color = textSecondary)
            Row(
                horizontalArrangement = Arrangement.spacedBy(10.dp),
                verticalAlignment = Alignment.Top,
            ) {
                // The stored values are always the English "Male" and "Female"; only the chip
                // label is translated. A stored gender other than these two selects no chip, and
                // it is saved unchanged unless a chip is tapped.
                listOf("Male", "Female").forEach { option ->
                    FilterChip(
                        selected = gender == option,
                        onClick = { gender = option },
                        label = { Text(if (isArabic) if(option == "Male") "ذكر" else "أنثى" else option) },
                        colors = FilterChipDefaults.filterChipColors(
                            selectedContainerColor = neonLime,
                            selectedLabelColor = textOnAccent,
                        ),
                    )
                }
            }
        }

        GlassSection(if (isArabic) "قياسات الجسم" else "Body Metrics") {
            Row(horizontalArrangement = Arrangement.spacedBy(10.dp), verticalAlignment = Alignment.Top) {
                // weight(1f) from RowScope splits the row into three equal columns. An empty
                // suffix makes MetricField drop the suffix slot for age.
                MetricField(ageText, if (isArabic) "العمر" else "Age", "", { ageText = it }, KeyboardType.Number, Modifier.weight(1f))
                MetricField(heightText, if (isArabic) "الطول" else "Height", if (isArabic) "سم" else "cm", { heightText = it }, KeyboardType.Number, Modifier.weight(1f))
                MetricField(weightText, if (isArabic) "الوزن" else "Weight", if (isArabic) "كغ" else "kg", { weightText = it }, KeyboardType.Decimal, Modifier.weight(1f))
            }
            Spacer(Modifier.height(12.dp))
            Button(
                onClick = {
                    onSaveProfile(
                        profile.copy(
                            firstName = firstName.trim(),
                            lastName = lastName.trim(),
                            age = ageText.toIntOrNull() ?: profile.age,
                            gender = gender,
                            heightCm = heightText.toIntOrNull() ?: profile.heightCm,
                            weightKg = weightText.toDoubleOrNull() ?: profile.weightKg,
                        ),
                    )
                },
                enabled = !state.isSaving,
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(14.dp),
                colors = ButtonDefaults.buttonColors(containerColor = neonLime, contentColor = textOnAccent),
            ) {
                // The button is disabled while isSaving, which blocks repeat saves, and its label
                // switches to a saving text meanwhile.
                Text(
                    if (state.isSaving) (if (isArabic) "جاري الحفظ..." else "Saving...") else (if (isArabic) "حفظ الملف الشخصي" else "Save Profile"),
                    fontWeight = FontWeight.Bold,
                )
            }
        }

        GlassSection(AppStrings.remindersHeader(language)) {
            // The hydration target is the saved weight times 35, rounded with ties going up. For
            // example, 72.5 kg gives 2537.5, shown as 2538 ml. An unsaved weight draft does not
            // change the target.
            ReminderRow(
                icon = Icons.Default.Notifications,
                title = AppStrings.waterReminderTitle(language),
                subtitle = if (isArabic) {
                    "هدف الترطيب: ${(profile.weightKg * 35.0).roundToInt()} مل · ${if (state.waterReminders) "نشط" else "متوقف"}"
                } else {
                    "Hydration target: ${(profile.weightKg * 35.0).roundToInt()} ml · ${if (state.waterReminders) "Active" else "Paused"}"
                },
                checked = state.waterReminders,
                onCheckedChange = onWaterToggle,
            )
            Spacer(Modifier.height(10.dp))
            // The creatine subtitle always shows the fixed 5g dose; only the active or paused word
            // follows state.
            ReminderRow(
                icon = Icons.Default.Science,
                title = AppStrings.creatineReminderTitle(language),
                subtitle = if (isArabic) {
                    "جرعة 5غ اليومية · ${if (state.creatineReminders) "نشط" else "متوقف"}"
                } else {
                    "5g daily dose · ${if (state.creatineReminders) "Active" else "Paused"}"
                },
                checked = state.creatineReminders,
                onCheckedChange = onCreatineToggle,
            )
        }

        GlassSection(if (isArabic) "تخصيص التطبيق والصوت" else "App Customization & Sound") {
            Text(
                if (isArabic) "جرّب نغمة التنبيه الرياضية وشعار FitBNR على شاشة القفل." else "Preview the athletic chime and FitBNR logo on your lock screen.",
                color = textSecondary,
                fontSize = 13.sp,
            )
            Spacer(Modifier.height(12.dp))
            // Sends the test through onTestNotification, which requests permission first and then
            // calls the view model.
            OutlinedButton(
                onClick = onTestNotification,
                shape = RoundedCornerShape(14.dp),
                border = BorderStroke(1.dp, neonCyan),
                modifier = Modifier.fillMaxWidth(),
            ) {
                Icon(Icons.Default.VolumeUp, contentDescription = null, tint = neonCyan)
                Spacer(Modifier.width(8.dp))
                Text(AppStrings.testNotificationPreview(language), color = neonCyan, fontWeight = FontWeight.Bold)
            }
        }

        // This button only opens the confirmation dialog owned by SettingsScreen; the actual
        // logout happens there.
        OutlinedButton(
            onClick = onLogoutClick,
            shape = RoundedCornerShape(16.dp),
            border = BorderStroke(1.dp, errorRed),
            modifier = Modifier
                .fillMaxWidth()
                .height(54.dp),
        ) {
            Text(AppStrings.logOutButton(language), color = errorRed, fontWeight = FontWeight.Bold)
        }

        // The error and success messages are independent, so both can show at once if state
        // carries both.
        state.errorMessage?.let { Text(it, color = errorRed) }
        state.successMessage?.let { Text(it, color = neonLime) }
        // The bottom spacer keeps the last message clear of the scroll end.
        Spacer(Modifier.height(24.dp))
    }
}

/**
 * Card wrapper for one form section. A null title leaves out both the header text and its 12dp
 * gap, and content runs in ColumnScope so it stacks inside the card's padded column.
 */
@Composable
private fun GlassSection(
    title: String? = null,
    content: @Composable ColumnScope.() -> Unit,
) {
    Surface(
        shape = RoundedCornerShape(16.dp),
        color = glassCardFill,
        border = BorderStroke(1.dp, darkBorder),
    ) {
        Column(modifier = Modifier.padding(16.dp)) {
            title?.let {
                Text(it, color = textPrimary, fontSize = 16.sp, fontWeight = FontWeight.Bold)
                Spacer(Modifier.height(12.dp))
            }
            content()
        }
    }
}

/**
 * Single-line text field in the screen's colours. onValueChange comes last so callers can pass it
 * as a trailing lambda, and modifier defaults to full width. The value is passed through with no
 * filtering.
 */
@Composable
private fun SettingsTextField(
    value: String,
    label: String,
    modifier: Modifier = Modifier.fillMaxWidth(),
    keyboardType: KeyboardType = KeyboardType.Text,
    onValueChange: (String) -> Unit,
) {
    OutlinedTextField(
        value = value,
        onValueChange = onValueChange,
        label = { Text(label) },
        singleLine = true,
        keyboardOptions = KeyboardOptions(keyboardType = keyboardType),
        modifier = modifier,
        colors = OutlinedTextFieldDefaults.colors(
            focusedTextColor = textPrimary,
            unfocusedTextColor = textPrimary,
            focusedBorderColor = neonLime,
            unfocusedBorderColor = darkBorder,
            focusedLabelColor = neonLime,
            unfocusedLabelColor = textSecondary,
        ),
    )
}

/**
 * Single-line numeric input with an optional unit suffix. keyboardType only hints at which
 * keyboard to show and does not stop other characters, so parsing at save time must handle
 * anything typed.
 */
@Composable
private fun MetricField(
    value: String,
    label: String,
    suffix: String,
    onValueChange: (String) -> Unit,
    keyboardType: KeyboardType,
    modifier: Modifier = Modifier,
) {
    OutlinedTextField(
        value = value,
        onValueChange = onValueChange,
        label = { Text(label) },
        singleLine = true,
        keyboardOptions = KeyboardOptions(keyboardType = keyboardType),
        suffix = if (suffix.isNotBlank()) {
            { Text(suffix, color = neonCyan, fontSize = 12.sp) }
        } else {
            null
        },
        modifier = modifier,
        colors = OutlinedTextFieldDefaults.colors(
            focusedTextColor = textPrimary,
            unfocusedTextColor = textPrimary,
            focusedBorderColor = neonLime,
            unfocusedBorderColor = darkBorder,
            focusedLabelColor = neonLime,
            unfocusedLabelColor = textSecondary,
        ),
    )
}

/**
 * Reminder card with an icon, texts and a switch. The switch is controlled: it shows the checked
 * argument and only changes when the caller's state changes after onCheckedChange.
 */
@Composable
private fun ReminderRow(
    icon: ImageVector,
    title: String,
    subtitle: String,
    checked: Boolean,
    onCheckedChange: (Boolean) -> Unit,
) {
    Surface(
        shape = RoundedCornerShape(16.dp),
        color = darkSurfaceElevated,
        border = BorderStroke(1.dp, darkBorder),
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(14.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The icon is decorative, so it has no content description; the title text carries the
            // meaning.
            Icon(icon, contentDescription = null, tint = neonCyan)
            Spacer(Modifier.width(12.dp))
            // weight(1f) lets the text column take all the remaining width, which pushes the
            // Switch to the end of the row.
            Column(modifier = Modifier.weight(1f)) {
                Text(title, color = textPrimary, fontWeight = FontWeight.SemiBold)
                Text(subtitle, color = textSecondary, style = MaterialTheme.typography.bodySmall)
            }
            Switch(
                checked = checked,
                onCheckedChange = onCheckedChange,
                colors = SwitchDefaults.colors(
                    checkedThumbColor = textOnAccent,
                    checkedTrackColor = neonLime,
                    uncheckedThumbColor = textMuted,
                    uncheckedTrackColor = darkSurface,
                ),
            )
        }
    }
}
