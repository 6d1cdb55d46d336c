/*
 * Defines the five navigation tabs, each pairing a fixed Material icon with a title looked up from
 * AppStrings. The icon is set once per constant. The title is computed on every call, so the label
 * follows whichever AppLanguage the caller passes in at that moment.
 */
package com.selvovel.fitbnr.ui.screens.main

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.TrendingUp
import androidx.compose.material.icons.filled.FitnessCenter
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.Restaurant
import androidx.compose.ui.graphics.vector.ImageVector

import com.selvovel.fitbnr.localization.AppLanguage
import com.selvovel.fitbnr.localization.AppStrings

enum class NavigationTab(
    val icon: ImageVector
) {
    HOME(Icons.Default.Home),
    WORKOUT(Icons.Default.FitnessCenter),
    NUTRITION(Icons.Default.Restaurant),
    ANALYTICS(Icons.AutoMirrored.Filled.TrendingUp),
    PROFILE(Icons.Default.Person);

    /**
     * The when is returned as a value and has no else branch, so it must cover every constant;
     * adding a tab will not compile until its title string is mapped here.
     */
    fun title(lang: AppLanguage): String {
        return when (this) {
            HOME -> AppStrings.tabHome(lang)
            WORKOUT -> AppStrings.tabWorkouts(lang)
            NUTRITION -> AppStrings.tabNutrition(lang)
            ANALYTICS -> AppStrings.tabAnalytics(lang)
            PROFILE -> AppStrings.tabProfile(lang)
        }
    }
}
