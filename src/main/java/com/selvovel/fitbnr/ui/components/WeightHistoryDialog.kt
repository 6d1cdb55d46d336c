/*
 * Shows a dialog for logging a body weight in kilograms together with the date of the weigh-in,
 * with English or Arabic text chosen from LocalAppLanguage. The weight is kept as text in
 * weightStr and changes through typing, which is normalised as it is entered, or through four step
 * buttons. Save parses that text and checks its range before passing the weight and
 * selectedDateMillis to onConfirm. The weight parameter seeds the field, is the reference for the
 * change line, and is the fallback for the step buttons. Tapping the date field opens a second
 * picker dialog whose confirm only rewrites selectedDateMillis.
 */
package com.selvovel.fitbnr.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.MonitorWeight
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.DatePicker
import androidx.compose.material3.DatePickerDefaults
import androidx.compose.material3.DatePickerDialog
import androidx.compose.material3.Icon
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberDatePickerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.selvovel.fitbnr.data.model.formatKg
import com.selvovel.fitbnr.localization.AppLanguage
import com.selvovel.fitbnr.localization.AppStrings
import com.selvovel.fitbnr.localization.LocalAppLanguage
import com.selvovel.fitbnr.ui.theme.DarkBorder
import com.selvovel.fitbnr.ui.theme.DarkSurface
import com.selvovel.fitbnr.ui.theme.DarkSurfaceElevated
import com.selvovel.fitbnr.ui.theme.NeonCyan
import com.selvovel.fitbnr.ui.theme.NeonLime
import com.selvovel.fitbnr.ui.theme.TextDark
import com.selvovel.fitbnr.ui.theme.TextMuted
import com.selvovel.fitbnr.ui.theme.TextOnAccent
import com.selvovel.fitbnr.ui.theme.TextPrimary
import com.selvovel.fitbnr.ui.theme.TextSecondary
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

@Composable
fun WeightHistoryDialog(
    weight: Double,
    onDismiss: () -> Unit,
    onConfirm: (Double, Long) -> Unit
) {
    val appLanguage = LocalAppLanguage.current
    // Every text choice between the two built-in languages in this dialog reads this flag.
    val isArabic = appLanguage == AppLanguage.ARABIC

    // Held as text rather than a Double so partial input such as "72." can stay in the field. A
    // weight of 0 or less counts as no previous value, and the field then starts at "70.0".
    val weightStr = remember {
        mutableStateOf(if (weight > 0.0) String.format(Locale.US, "%.1f", weight) else "70.0")
    }
    // A local-time instant that starts at now. It is changed only by the picker's confirm and is
    // read by Save.
    val selectedDateMillis = remember { mutableLongStateOf(System.currentTimeMillis()) }
    var showDatePicker by remember { mutableStateOf(false) }

    // Keyed on isArabic, so a language switch rebuilds the formatter and the month names follow
    // it.
    val dateFormatter = remember(isArabic) {
        SimpleDateFormat("MMM d, yyyy", if (isArabic) Locale("ar") else Locale.US)
    }
    // Seeds the picker with the initial instant once. The state lives here rather than inside the
    // picker dialog, so the picker still shows the user's last selection when it is reopened.
    val datePickerState = rememberDatePickerState(initialSelectedDateMillis = selectedDateMillis.longValue)

    // Both values are recomputed from the current text on every recomposition. The difference is
    // null when the text does not parse or there is no earlier weight to compare with.
    val parsedWeight = weightStr.value.toDoubleOrNull()
    val weightDiff = if (parsedWeight != null && weight > 0.0) parsedWeight - weight else null

    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            Button(
                onClick = {
                    val returnedWeight = weightStr.value.toDoubleOrNull()
                    if (returnedWeight != null && returnedWeight in 20.0..350.0) {
                        // onConfirm runs before onDismiss, so the caller receives the value before
                        // it is asked to close the dialog.
                        onConfirm(returnedWeight, selectedDateMillis.longValue)
                        onDismiss()
                    }
                },
                shape = RoundedCornerShape(12.dp),
                colors = ButtonDefaults.buttonColors(
                    containerColor = NeonLime,
                    contentColor = TextOnAccent
                )
            ) {
                Text(AppStrings.save(appLanguage), fontWeight = FontWeight.ExtraBold)
            }
        },
        dismissButton = {
            TextButton(onClick = onDismiss) {
                Text(AppStrings.cancel(appLanguage), color = TextSecondary)
            }
        },
        title = {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // A 36 dp rounded badge with a faint lime fill behind the scale icon.
                Box(
                    modifier = Modifier
                        .size(36.dp)
                        .clip(RoundedCornerShape(10.dp))
                        .background(NeonLime.copy(alpha = 0.16f)),
                    contentAlignment = Alignment.Center
                ) {
                    // This icon is decorative, so it has no content description.
                    Icon(
                        imageVector = Icons.Default.MonitorWeight,
                        contentDescription = null,
                        tint = NeonLime,
                        modifier = Modifier.size(20.dp)
                    )
                }
                Spacer(Modifier.width(10.dp))
                Column {
                    Text(
                        if (isArabic) "تسجيل الوزن الحالي" else "Log Current Weight",
                        color = TextPrimary,
                        fontSize = 17.sp,
                        fontWeight = FontWeight.ExtraBold
                    )
                    Text(
                        if (isArabic) "حدّث وزنك وتاريخ القياس بدقة" else "Update your current bodyweight & date",
                        color = TextMuted,
                        fontSize = 11.sp
                    )
                }
            }
        },
        text = {
            Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                OutlinedTextField(
                    value = weightStr.value,
                    onValueChange = { newValue ->
                        // A decimal comma (or the Arabic one) becomes a point and any script's
                        // digits become ASCII ones, so the text always parses.
                        weightStr.value = newValue.mapNotNull { c ->
                            when {
                                // The character is rebuilt from its digit value, so for example
                                // the Arabic-Indic '٧' becomes '7'. Letters, spaces and '-' fall
                                // through to null and are dropped, which means a negative value
                                // cannot be typed.
                                c.isDigit() -> '0' + c.digitToInt()
                                c == '.' || c == ',' || c == '\u066B' -> '.'
                                else -> null
                            }
                        }.joinToString("")
                    },
                    modifier = Modifier.fillMaxWidth(),
                    textStyle = LocalTextStyle.current.copy(
                        fontSize = 22.sp,
                        fontWeight = FontWeight.Black,
                        textAlign = TextAlign.Center
                    ),
                    label = { Text(if (isArabic) "الوزن بالكيلوغرام (kg)" else "Weight (kg)") },
                    suffix = {
                        Text(
                            text = if (isArabic) "كغ" else "kg",
                            color = NeonLime,
                            fontWeight = FontWeight.Bold
                        )
                    },
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
                    singleLine = true,
                    colors = OutlinedTextFieldDefaults.colors(
                        focusedTextColor = TextPrimary,
                        unfocusedTextColor = TextPrimary,
                        focusedBorderColor = NeonLime,
                        unfocusedBorderColor = DarkBorder,
                        focusedLabelColor = NeonLime
                    )
                )
                Spacer(Modifier.height(10.dp))

                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(6.dp),
                    verticalAlignment = Alignment.Top
                ) {
                    // A prefix is added only for positive steps, because formatting a negative
                    // step already produces its "-". For example -0.5 shows as "-0.5" and 0.1
                    // shows as "+0.1".
                    listOf(-0.5, -0.1, 0.1, 0.5).forEach { delta ->
                        val prefix = if (delta > 0) "+" else ""
                        Surface(
                            modifier = Modifier
                                .weight(1f)
                                .clickable {
                                    // When the text does not parse, for example when it is empty,
                                    // the step starts from the weight parameter raised to at least
                                    // 30.0. With a weight of 0 and an empty field, a +0.5 tap
                                    // gives 30.5.
                                    val current = weightStr.value.toDoubleOrNull() ?: weight.coerceAtLeast(30.0)
                                    // Steps are clamped to the 20.0..350.0 that Save accepts, so a
                                    // typed 320.0 becomes 320.1 after one +0.1 tap.
                                    val newVal = (current + delta).coerceIn(20.0, 350.0)
                                    // Reformatting to one decimal with a point separator drops
                                    // floating-point noise. For example 72.3 + 0.1 = 72.39999… is
                                    // stored as "72.4".
                                    weightStr.value = String.format(Locale.US, "%.1f", newVal)
                                },
                            shape = RoundedCornerShape(10.dp),
                            color = DarkSurfaceElevated,
                            border = BorderStroke(1.dp, (if (delta > 0) NeonCyan else NeonLime).copy(alpha = 0.45f))
                        ) {
                            Text(
                                text = "$prefix${String.format(Locale.US, "%.1f", delta)}",
                                color = if (delta > 0) NeonCyan else NeonLime,
                                fontSize = 12.sp,
                                fontWeight = FontWeight.ExtraBold,
                                textAlign = TextAlign.Center,
                                modifier = Modifier.padding(vertical = 8.dp)
                            )
                        }
                    }
                }

                // The 0.05 threshold hides rounding noise from the one-decimal seed. A weight of
                // 72.34 starts as "72.3", which gives a difference of -0.04, so no change line is
                // shown.
                if (weightDiff != null && Math.abs(weightDiff) >= 0.05) {
                    Spacer(Modifier.height(8.dp))
                    val diffText = if (isArabic) {
                        "الفرق عن آخر وزن مسجل: ${if (weightDiff > 0) "+" else ""}${formatKg(weightDiff)} كغ"
                    } else {
                        "Change vs current weight: ${if (weightDiff > 0) "+" else ""}${formatKg(weightDiff)} kg"
                    }
                    // A loss or no change is shown in lime and a gain in cyan.
                    Text(
                        text = diffText,
                        color = if (weightDiff <= 0) NeonLime else NeonCyan,
                        fontSize = 11.sp,
                        fontWeight = FontWeight.Bold
                    )
                }

                Spacer(Modifier.height(12.dp))

                // The date is formatted in the device's default time zone, the same zone in which
                // the picker's confirm builds selectedDateMillis.
                val dateText = dateFormatter.format(Date(selectedDateMillis.longValue))

                // Disabled, read-only date field; tapping it opens the date picker
                OutlinedTextField(
                    value = dateText,
                    onValueChange = {},
                    enabled = false,
                    readOnly = true,
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickable { showDatePicker = true },
                    colors = OutlinedTextFieldDefaults.colors(
                        focusedTextColor = TextPrimary,
                        unfocusedTextColor = TextPrimary,
                        disabledTextColor = TextPrimary,
                        focusedBorderColor = NeonCyan,
                        unfocusedBorderColor = DarkBorder,
                        disabledBorderColor = DarkBorder,
                        disabledLabelColor = TextSecondary
                    ),
                    label = { Text(if (isArabic) "تاريخ القياس" else "Weigh-in Date") },
                    trailingIcon = ComposableSingletonsWeightHistoryDialogKt.calendarIcon
                )
                // This hint sits under the date field because the field itself looks disabled.
                Text(
                    text = if (isArabic) "اضغط على التاريخ لاختيار يوم سابق في المنحنى." else "Tap the date field above to log for an earlier day.",
                    color = TextSecondary,
                    fontSize = 11.sp,
                    modifier = Modifier.padding(top = 6.dp)
                )
            }
        },
        shape = RoundedCornerShape(24.dp),
        containerColor = DarkSurface
    )

    // This picker is composed after the AlertDialog, so it appears on top of it. The weight dialog
    // stays open, and its state is kept, while a date is chosen.
    if (showDatePicker) {
        DatePickerDialog(
            onDismissRequest = { showDatePicker = false },
            confirmButton = {
                TextButton(onClick = {
                    val pickedMillis = datePickerState.selectedDateMillis
                    if (pickedMillis != null) {
                        // The picker's confirm only updates the date; nothing is saved until the
                        // weight dialog's Save is pressed. The picker gives UTC midnight: keep
                        // that calendar day, in local time, at the current time of day.
                        val picked = Calendar.getInstance(TimeZone.getTimeZone("UTC")).apply { timeInMillis = pickedMillis }
                        // Reading the day from a UTC calendar keeps the date the user tapped. For
                        // example, UTC midnight of 5 March is still 4 March in UTC-5, yet this
                        // builds 5 March local time. Calendar.set leaves the fields it does not
                        // set, including the time of day, at their current values.
                        selectedDateMillis.longValue = Calendar.getInstance().apply {
                            set(picked.get(Calendar.YEAR), picked.get(Calendar.MONTH), picked.get(Calendar.DAY_OF_MONTH))
                        }.timeInMillis
                    }
                    showDatePicker = false
                }) {
                    // With no day selected, Confirm only closes the picker and keeps the previous
                    // date.
                    Text(if (isArabic) "تأكيد" else "Confirm", color = NeonLime, fontWeight = FontWeight.Bold)
                }
            },
            dismissButton = {
                TextButton(onClick = { showDatePicker = false }) {
                    // Cancel closes the picker without touching selectedDateMillis, but any day
                    // tapped stays in datePickerState for the next opening.
                    Text(AppStrings.cancel(appLanguage), color = TextSecondary)
                }
            },
            colors = DatePickerDefaults.colors(
                containerColor = DarkSurfaceElevated
            )
        ) {
            // The selected day uses the lime accent with dark text, and today is marked with a
            // cyan border.
            DatePicker(
                state = datePickerState,
                colors = DatePickerDefaults.colors(
                    containerColor = DarkSurfaceElevated,
                    titleContentColor = TextPrimary,
                    headlineContentColor = TextPrimary,
                    dayContentColor = TextPrimary,
                    selectedDayContentColor = TextDark,
                    selectedDayContainerColor = NeonLime,
                    todayDateBorderColor = NeonCyan
                )
            )
        }
    }
}
