/*
 * Stateless Compose building blocks for the sign-in and onboarding forms, all coloured from the
 * app theme. Text values, selection, loading and step come from the caller, and every user action
 * goes back through a callback. The caller must therefore store that state and pass it back in, or
 * nothing on screen changes.
 */
package com.selvovel.fitbnr.ui.components

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import com.selvovel.fitbnr.ui.theme.DarkBorder
import com.selvovel.fitbnr.ui.theme.DarkSurface
import com.selvovel.fitbnr.ui.theme.ErrorRed
import com.selvovel.fitbnr.ui.theme.NeonLime
import com.selvovel.fitbnr.ui.theme.NeonLimeGlow
import com.selvovel.fitbnr.ui.theme.TextMuted
import com.selvovel.fitbnr.ui.theme.TextOnAccent
import com.selvovel.fitbnr.ui.theme.TextPrimary
import com.selvovel.fitbnr.ui.theme.TextSecondary

/** Full-width accent button; while loading it shows a spinner and takes no clicks. */
@Composable
fun FitPrimaryButton(
    text: String,
    onClick: () -> Unit,
    isLoading: Boolean = false,
    modifier: Modifier = Modifier
) {
    // enabled = !isLoading blocks double submits while the spinner shows. The disabled colours
    // keep the accent at half alpha, so a loading button stays green rather than turning grey.
    Button(
        onClick = onClick,
        enabled = !isLoading,
        modifier = modifier.fillMaxWidth().height(54.dp),
        shape = RoundedCornerShape(16.dp),
        colors = ButtonDefaults.buttonColors(
            containerColor = NeonLime,
            contentColor = TextOnAccent,
            disabledContainerColor = NeonLime.copy(alpha = 0.5f),
            disabledContentColor = TextOnAccent
        )
    ) {
        // The spinner replaces the label instead of sitting next to it, and the fixed 54 dp height
        // keeps the button from jumping in size.
        if (isLoading) {
            CircularProgressIndicator(modifier = Modifier.size(22.dp), color = TextOnAccent, strokeWidth = 2.dp)
        } else {
            Text(text, fontWeight = FontWeight.ExtraBold)
        }
    }
}

/** Labelled outlined field with a leading icon and an error line under it. */
@Composable
fun FitTextField(
    value: String,
    onValueChange: (String) -> Unit,
    label: String,
    placeholder: String,
    leadingIcon: ImageVector,
    isError: Boolean = false,
    errorText: String? = null,
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
    isPassword: Boolean = false
) {
    // The error line appears whenever errorText is non-null, while the red outline follows isError
    // alone, so callers should set both. The password transformation only masks the display;
    // onValueChange still receives plain text.
    OutlinedTextField(
        value = value,
        onValueChange = onValueChange,
        modifier = Modifier.fillMaxWidth(),
        label = { Text(label) },
        placeholder = { Text(placeholder, color = TextMuted) },
        leadingIcon = { Icon(leadingIcon, contentDescription = null) },
        isError = isError,
        supportingText = errorText?.let { { Text(it, color = ErrorRed) } },
        keyboardOptions = keyboardOptions,
        visualTransformation = if (isPassword) PasswordVisualTransformation() else VisualTransformation.None,
        singleLine = true,
        shape = RoundedCornerShape(14.dp),
        colors = OutlinedTextFieldDefaults.colors(
            focusedBorderColor = NeonLime,
            unfocusedBorderColor = DarkBorder,
            focusedLabelColor = NeonLime,
            unfocusedLabelColor = TextSecondary,
            focusedLeadingIconColor = NeonLime,
            unfocusedLeadingIconColor = TextSecondary,
            focusedTextColor = TextPrimary,
            unfocusedTextColor = TextPrimary,
            cursorColor = NeonLime
        )
    )
}

/** Onboarding top bar: a back arrow and the "step N of total" progress. */
@Composable
fun FitTopProgressBar(currentStep: Int, totalSteps: Int, onBackClick: () -> Unit) {
    // statusBarsPadding keeps the bar clear of the status bar when the screen draws edge to edge.
    Row(
        modifier = Modifier.fillMaxWidth().statusBarsPadding().padding(horizontal = 12.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        IconButton(onClick = onBackClick) {
            Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back", tint = TextPrimary)
        }
        // Progress is currentStep / totalSteps: step 2 of 5 fills 0.4 of the track. weight(1f)
        // lets the bar take all the width between the arrow and the counter.
        LinearProgressIndicator(
            progress = { currentStep / totalSteps.toFloat() },
            modifier = Modifier.weight(1f).height(6.dp),
            color = NeonLime,
            trackColor = DarkBorder
        )
        Spacer(Modifier.width(12.dp))
        // Shows the raw numbers, e.g. "2/5".
        Text("$currentStep/$totalSteps", color = TextSecondary, style = MaterialTheme.typography.labelMedium)
    }
}

/** A selectable card with an icon, a title and a subtitle; the selected one is outlined. */
@Composable
fun GenderSelectionCard(
    title: String,
    subtitle: String,
    selected: Boolean,
    onClick: () -> Unit,
    icon: ImageVector
) {
    // Surface with onClick makes the whole card the touch target. The card never toggles itself;
    // the caller passes selected back in.
    Surface(
        onClick = onClick,
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(18.dp),
        color = if (selected) NeonLimeGlow else DarkSurface,
        border = BorderStroke(if (selected) 2.dp else 1.dp, if (selected) NeonLime else DarkBorder)
    ) {
        Row(modifier = Modifier.padding(18.dp), verticalAlignment = Alignment.CenterVertically) {
            // The icon is decorative and has no content description; the title and subtitle carry
            // the meaning for screen readers.
            Icon(icon, contentDescription = null, tint = if (selected) NeonLime else TextSecondary, modifier = Modifier.size(32.dp))
            Spacer(Modifier.width(16.dp))
            Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
                Text(title, color = TextPrimary, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleMedium)
                Text(subtitle, color = TextSecondary, style = MaterialTheme.typography.bodySmall)
            }
        }
    }
}
