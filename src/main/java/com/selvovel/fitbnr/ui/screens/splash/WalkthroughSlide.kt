/*
 * Holds one walkthrough slide's icon and accent color, with English and Arabic versions of its
 * tag, title, description and bullet list.
 */
package com.selvovel.fitbnr.ui.screens.splash

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector

internal data class WalkthroughSlide(
    val icon: ImageVector,
    val accent: Color,
    val tagEn: String,
    val tagAr: String,
    val titleEn: String,
    val titleAr: String,
    val descEn: String,
    val descAr: String,
    val bulletsEn: List<String>,
    val bulletsAr: List<String>
)
