/*
 * Groups every color one theme variant needs, from backgrounds and surfaces through accents with
 * matching glows to text and chart colors, with isDark marking whether the set is dark.
 */
package com.selvovel.fitbnr.ui.theme

import androidx.compose.ui.graphics.Color

/**
 * No field has a default, so each palette must supply every color; data-class equality and copy()
 * let a variant be derived by overriding a few fields.
 */
data class FitColorPalette(
    val isDark: Boolean,
    val background: Color,
    val surface: Color,
    val surfaceElevated: Color,
    val surfaceCard: Color,
    val glassCardFill: Color,
    val border: Color,
    val borderFocused: Color,
    val primaryAccent: Color,
    val primaryGlow: Color,
    val secondaryAccent: Color,
    val secondaryGlow: Color,
    val tertiaryAccent: Color,
    val tertiaryGlow: Color,
    val purpleAccent: Color,
    val textPrimary: Color,
    val textSecondary: Color,
    val textMuted: Color,
    val textDark: Color,
    val textOnAccent: Color,
    /** Background used inside charts. */
    val chartSurface: Color,
    /** Grid lines inside charts. */
    val chartGridLine: Color,
)
