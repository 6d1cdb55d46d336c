/*
 * Declares each navigation destination as a data object holding its route string, so a route is
 * passed around as a typed singleton.
 */
package com.selvovel.fitbnr.navigation

sealed class Screen(val route: String) {
    data object Splash : Screen("splash")
    data object Welcome : Screen("welcome")
    data object WelcomeReplay : Screen("welcome_replay")
    data object Login : Screen("login")
    data object Home : Screen("home")
    data object Settings : Screen("settings")
    data object DailyHistory : Screen("daily_history")
    data object NutritionCalculator : Screen("nutrition_calculator")

    /**
     * The onboarding steps are separate destinations whose routes differ only by the trailing
     * number, from 1 to 6.
     */
    data object OnboardingStep1 : Screen("onboarding_step_1")
    data object OnboardingStep2 : Screen("onboarding_step_2")
    data object OnboardingStep3 : Screen("onboarding_step_3")
    data object OnboardingStep4 : Screen("onboarding_step_4")
    data object OnboardingStep5 : Screen("onboarding_step_5")
    data object OnboardingStep6 : Screen("onboarding_step_6")
}
