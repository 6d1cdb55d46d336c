/*
 * Defines the app's two theme palettes, a dark one and a light one, as fixed FitColorPalette
 * values, plus a few accent colors that stay the same in both. Composable getters then read
 * whichever palette the nearest provider supplies through LocalFitColors. With no provider, the
 * getters return night colors. Because the local is created with staticCompositionLocalOf,
 * switching the provided palette recomposes the whole subtree under the provider rather than only
 * the readers. The getters can only be called during composition, while the plain color vals can
 * be used anywhere.
 */
package com.selvovel.fitbnr.ui.theme

import androidx.compose.runtime.Composable
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Color

// ═════════════════════════════════════════════════════════════
// THEME-AWARE COLORS — resolve from FitColorPalette
// ═════════════════════════════════════════════════════════════

// ── Night Palette (dark mode) ───────────────────────────────
val FitNightPalette = FitColorPalette(
    isDark = true,
    background        = Color(0xFF0B0F17),
    surface           = Color(0xFF121824),
    surfaceElevated   = Color(0xFF1A2232),
    surfaceCard       = Color(0xFF141B28),
    glassCardFill     = Color(0xFF161E2E),
    border            = Color(0xFF243044),
    borderFocused     = Color(0xFF38BDF8),
    primaryAccent     = Color(0xFF1FD195),
    primaryGlow       = Color(0x2B1FD195),
    secondaryAccent   = Color(0xFF38BDF8),
    secondaryGlow     = Color(0x2B38BDF8),
    tertiaryAccent    = Color(0xFFF59E0B),
    tertiaryGlow      = Color(0x2BF59E0B),
    purpleAccent      = Color(0xFFA78BFA),
    textPrimary       = Color(0xFFF1F5F9),
    textSecondary     = Color(0xFF94A3B8),
    textMuted         = Color(0xFF64748B),
    textDark          = Color(0xFF051F16),
    textOnAccent      = Color(0xFF041D14),
    chartSurface      = Color(0xFF10151E),
    chartGridLine     = Color(0x14FFFFFF),
)

// ── Day Palette (light mode) ────────────────────────────────
val FitDayPalette = FitColorPalette(
    isDark = false,
    background        = Color(0xFFF3F6FA),
    surface           = Color(0xFFFFFFFF),
    surfaceElevated   = Color(0xFFE7EEF6),
    surfaceCard       = Color(0xFFFFFFFF),
    glassCardFill     = Color(0xFFF9FBFD),
    border            = Color(0xFFD5DFEC),
    borderFocused     = Color(0xFF0284C7),
    primaryAccent     = Color(0xFF059669),
    primaryGlow       = Color(0x1F059669),
    secondaryAccent   = Color(0xFF0284C7),
    secondaryGlow     = Color(0x1F0284C7),
    tertiaryAccent    = Color(0xFFD97706),
    tertiaryGlow      = Color(0x1FD97706),
    purpleAccent      = Color(0xFF7C3AED),
    textPrimary       = Color(0xFF0F172A),
    textSecondary     = Color(0xFF475569),
    textMuted         = Color(0xFF64748B),
    textDark          = Color(0xFF0F172A),
    textOnAccent      = Color(0xFFFFFFFF),
    chartSurface      = Color(0xFFF8FAFC),
    chartGridLine     = Color(0x1A0F172A),
)

// Falls back to the night palette when no theme provides a value
val LocalFitColors: ProvidableCompositionLocal<FitColorPalette> = staticCompositionLocalOf { FitNightPalette }

// ── Accents kept the same in both themes ───────────────────
val NeonBlue = Color(0xFF3872F6)
/**
 * The fixed accents are ordinary vals, not getters, so they do not switch with the theme.
 */
val ErrorRed = Color(0xFFEF4444)
/**
 * Same RGB as ErrorRed with alpha 0x22, which is 34/255 or about 13% opacity, giving a tinted
 * background.
 */
val ErrorRedBg = Color(0x22EF4444)
val SuccessGreen = Color(0xFF10B981)
/**
 * Equals the night palette's tertiaryAccent, but in day mode NeonOrange resolves to 0xFFD97706
 * while this stays 0xFFF59E0B.
 */
val WarningAmber = Color(0xFFF59E0B)

// ── Composable shortcuts ────────────────────────────────────
val DarkBackground @Composable get() = LocalFitColors.current.background
/**
 * Each shortcut reads LocalFitColors.current at the call site, so the value follows the nearest
 * provided palette.
 */
val DarkSurface @Composable get() = LocalFitColors.current.surface
val DarkSurfaceElevated @Composable get() = LocalFitColors.current.surfaceElevated
val DarkSurfaceCard @Composable get() = LocalFitColors.current.surfaceCard
/**
 * Both gradient ends reuse palette fields (surfaceElevated and surfaceCard), so editing those
 * fields also changes card gradients.
 */
val CardGradientStart @Composable get() = LocalFitColors.current.surfaceElevated
val CardGradientEnd @Composable get() = LocalFitColors.current.surfaceCard
val GlassCardFill @Composable get() = LocalFitColors.current.glassCardFill
val DarkBorder @Composable get() = LocalFitColors.current.border
val DarkBorderFocused @Composable get() = LocalFitColors.current.borderFocused
val NeonLime @Composable get() = LocalFitColors.current.primaryAccent
/**
 * Glows are the matching accent at reduced alpha: 0x2B (about 17%) in night and 0x1F (about 12%)
 * in day.
 */
val NeonLimeGlow @Composable get() = LocalFitColors.current.primaryGlow
val NeonCyan @Composable get() = LocalFitColors.current.secondaryAccent
val NeonCyanGlow @Composable get() = LocalFitColors.current.secondaryGlow
val NeonOrange @Composable get() = LocalFitColors.current.tertiaryAccent
val NeonOrangeGlow @Composable get() = LocalFitColors.current.tertiaryGlow
val NeonPurple @Composable get() = LocalFitColors.current.purpleAccent
val TextPrimary @Composable get() = LocalFitColors.current.textPrimary
val TextSecondary @Composable get() = LocalFitColors.current.textSecondary
val TextMuted @Composable get() = LocalFitColors.current.textMuted
/**
 * In the day palette this equals textPrimary (0xFF0F172A).
 */
val TextDark @Composable get() = LocalFitColors.current.textDark
/**
 * Resolves to near-black on night accents and to white on the darker day accents.
 */
val TextOnAccent @Composable get() = LocalFitColors.current.textOnAccent
