package com.selvovel.fitbnr.ui.theme

import androidx.compose.material3.Typography
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

/**
 * Material3 type scale coloured from the palette: headings in textPrimary, body in textPrimary and
 * textSecondary, labels in textSecondary.
 */
fun fitBnrTypography(palette: FitColorPalette): Typography = Typography(
    displayMedium = TextStyle(fontSize = 40.sp, fontWeight = FontWeight.Black, color = palette.textPrimary),
    headlineSmall = TextStyle(fontSize = 24.sp, fontWeight = FontWeight.Bold, color = palette.textPrimary),
    titleLarge = TextStyle(fontSize = 20.sp, fontWeight = FontWeight.Bold, color = palette.textPrimary),
    titleMedium = TextStyle(fontSize = 16.sp, fontWeight = FontWeight.SemiBold, color = palette.textPrimary),
    bodyLarge = TextStyle(fontSize = 16.sp, color = palette.textPrimary),
    bodyMedium = TextStyle(fontSize = 14.sp, color = palette.textSecondary),
    bodySmall = TextStyle(fontSize = 12.sp, color = palette.textMuted),
    labelLarge = TextStyle(fontSize = 14.sp, fontWeight = FontWeight.Bold, color = palette.textPrimary),
    labelMedium = TextStyle(fontSize = 12.sp, fontWeight = FontWeight.SemiBold, color = palette.textSecondary)
)
