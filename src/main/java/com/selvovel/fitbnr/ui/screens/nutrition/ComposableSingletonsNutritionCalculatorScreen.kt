/*
 * Provides a reusable composable lambda that draws a 20dp back-arrow icon labeled "Back" for
 * accessibility and tinted with the theme's primary text color.
 */
package com.selvovel.fitbnr.ui.screens.nutrition

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.selvovel.fitbnr.ui.theme.TextPrimary as textPrimary

/**
 * JvmField makes this top-level property a plain static field, so it has no getter.
 */
@kotlin.jvm.JvmField
val backIcon: @Composable () -> Unit = @Composable { Icon(
    imageVector = Icons.AutoMirrored.Filled.ArrowBack,
    contentDescription = "Back",
    modifier = Modifier.size(20.dp),
    tint = textPrimary,
) }
