/*
 * Builds the app's Material 3 theme from one of two custom palettes, chosen by darkTheme. The
 * chosen palette feeds the color scheme and the typography, and it is also provided to content
 * through LocalFitColors. The window's system bars are made transparent, with their icon style
 * matched to the theme. The default for darkTheme reads ThemeManager.isDarkTheme, which is Compose
 * state, so changing it recomposes callers that rely on the default.
 */
package com.selvovel.fitbnr.ui.theme

import android.app.Activity
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.SideEffect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalView
import androidx.core.view.WindowCompat

@Composable
fun FitBnrTheme(
    darkTheme: Boolean = ThemeManager.isDarkTheme,
    content: @Composable () -> Unit
) {
    // One palette object backs both the Material roles and LocalFitColors, so custom colors and
    // Material colors always come from the same palette.
    val fitColors = if (darkTheme) FitNightPalette else FitDayPalette

    // Both branches pass identical role mappings. Only the builder differs, and each builder fills
    // any role not listed here with its own dark or light default.
    val colorScheme = if (darkTheme) {
        darkColorScheme(
            primary = fitColors.primaryAccent,
            onPrimary = fitColors.textOnAccent,
            primaryContainer = fitColors.surfaceElevated,
            onPrimaryContainer = fitColors.primaryAccent,
            secondary = fitColors.secondaryAccent,
            onSecondary = fitColors.textOnAccent,
            secondaryContainer = fitColors.surfaceElevated,
            onSecondaryContainer = fitColors.secondaryAccent,
            tertiary = fitColors.tertiaryAccent,
            onTertiary = fitColors.textOnAccent,
            background = fitColors.background,
            onBackground = fitColors.textPrimary,
            surface = fitColors.surface,
            onSurface = fitColors.textPrimary,
            surfaceVariant = fitColors.surfaceElevated,
            onSurfaceVariant = fitColors.textSecondary,
            error = ErrorRed,
            onError = Color.White,
            outline = fitColors.border
        )
    } else {
        lightColorScheme(
            primary = fitColors.primaryAccent,
            onPrimary = fitColors.textOnAccent,
            primaryContainer = fitColors.surfaceElevated,
            onPrimaryContainer = fitColors.primaryAccent,
            secondary = fitColors.secondaryAccent,
            onSecondary = fitColors.textOnAccent,
            secondaryContainer = fitColors.surfaceElevated,
            onSecondaryContainer = fitColors.secondaryAccent,
            tertiary = fitColors.tertiaryAccent,
            onTertiary = fitColors.textOnAccent,
            background = fitColors.background,
            onBackground = fitColors.textPrimary,
            surface = fitColors.surface,
            onSurface = fitColors.textPrimary,
            surfaceVariant = fitColors.surfaceElevated,
            onSurfaceVariant = fitColors.textSecondary,
            error = ErrorRed,
            onError = Color.White,
            outline = fitColors.border
        )
    }

    val view = LocalView.current
    // isInEditMode is true in tooling previews, so the window changes below are skipped there.
    if (!view.isInEditMode) {
        // SideEffect runs after every successful composition, so the bar settings are reapplied
        // whenever darkTheme changes.
        SideEffect {
            val window = (view.context as Activity).window
            window.statusBarColor = Color.Transparent.toArgb()
            window.navigationBarColor = Color.Transparent.toArgb()
            WindowCompat.getInsetsController(window, view).apply {
                // A light bar appearance draws dark icons. It is enabled only for the light theme,
                // so icons stay readable over the light background drawn behind the transparent
                // bars.
                isAppearanceLightStatusBars = !darkTheme
                isAppearanceLightNavigationBars = !darkTheme
            }
        }
    }

    // The palette is provided outside MaterialTheme, so content can read both LocalFitColors and
    // MaterialTheme.colorScheme.
    CompositionLocalProvider(LocalFitColors provides fitColors) {
        MaterialTheme(
            colorScheme = colorScheme,
            typography = fitBnrTypography(fitColors),
            content = content
        )
    }
}
