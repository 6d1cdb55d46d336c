/*
 * Renders a bold, centered label for adding a set, with Arabic or English text chosen by the flag
 * given at construction. Calling the instance draws the Text, so it must be invoked from a
 * composable context.
 */
package com.selvovel.fitbnr.ui.screens.main

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.selvovel.fitbnr.ui.theme.TextPrimary as textPrimary

internal class AddSetLabel(
    private val isAr: Boolean,
) {
    @Composable
    operator fun invoke() {
        // TextPrimary is used through the lowercase alias textPrimary imported above, and only
        // vertical padding is applied.
        Text(
            text =
                if (isAr) {
                    "+ إضافة جولة"
                } else {
                    "+ Add a set"
                },
            modifier =
                Modifier.padding(
                    vertical = 10.dp,
                ),
            color = textPrimary,
            fontSize = 13.sp,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Center,
        )
    }
}
