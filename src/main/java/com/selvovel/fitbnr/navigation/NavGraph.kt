/*
 * Builds the app's single navigation host. It starts at the splash route, maps each Screen route
 * to a screen composable, and wires that screen's callbacks to navigate or pop on one shared
 * NavHostController. The onboarding steps and login receive view models created once at graph
 * level, so the same instance is shared across those destinations. Home, Settings and the
 * calculator each create their own view model inside their destination. Several transitions pop
 * the route they leave inclusively, so Back cannot return to splash, welcome, login or onboarding
 * once the user reaches Home. The two Boolean flags are forwarded unchanged to the Home scaffold.
 */
package com.selvovel.fitbnr.navigation

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.core.tween
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.IntOffset
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import com.selvovel.fitbnr.ui.screens.auth.LoginScreen
import com.selvovel.fitbnr.ui.screens.auth.OnboardingStep1AccountScreen
import com.selvovel.fitbnr.ui.screens.auth.OnboardingStep2BasicInfoScreen
import com.selvovel.fitbnr.ui.screens.auth.OnboardingStep3AgeDobScreen
import com.selvovel.fitbnr.ui.screens.auth.OnboardingStep4GenderScreen
import com.selvovel.fitbnr.ui.screens.auth.OnboardingStep5StatsScreen
import com.selvovel.fitbnr.ui.screens.auth.OnboardingStep6GoalScreen
import com.selvovel.fitbnr.ui.screens.history.DailyHistoryScreen
import com.selvovel.fitbnr.ui.screens.main.MainScaffoldScreen
import com.selvovel.fitbnr.ui.screens.nutrition.NutritionCalculatorScreen
import com.selvovel.fitbnr.ui.screens.settings.SettingsScreen
import com.selvovel.fitbnr.ui.screens.splash.SplashScreen
import com.selvovel.fitbnr.ui.screens.splash.WelcomeWalkthroughScreen
import com.selvovel.fitbnr.viewmodel.AuthViewModel
import com.selvovel.fitbnr.viewmodel.HomeViewModel
import com.selvovel.fitbnr.viewmodel.NutritionViewModel
import com.selvovel.fitbnr.viewmodel.OnboardingViewModel
import com.selvovel.fitbnr.viewmodel.SettingsViewModel
import com.google.firebase.auth.FirebaseAuth

/**
 * The default controller is remembered across recompositions; openMealLog and openUpdateDialog
 * default to false and reach only the Home destination.
 */
@Composable
fun FitBnrNavGraph(
    controller: NavHostController = rememberNavController(),
    openMealLog: Boolean = false,
    openUpdateDialog: Boolean = false
) {
    // Created outside every destination, so all six onboarding steps get the same instance and a
    // value entered on step 2 is still present on step 6; calling viewModel() inside each
    // destination would instead scope a separate instance to each back-stack entry.
    val onboardingViewModel: OnboardingViewModel = viewModel()
    val authViewModel: AuthViewModel = viewModel()

    // Both specs last 300 ms, one typed for slide offsets and one for fade alpha, and are combined
    // with + so every transition fades and slides at once; forward moves slide toward Start and
    // pops toward End, so going back plays as the reverse motion.
    val slideSpec = tween<IntOffset>(300)
    val fadeSpec  = tween<Float>(300)

    NavHost(
        navController    = controller,
        startDestination = Screen.Splash.route,
        enterTransition  = { fadeIn(fadeSpec) + slideIntoContainer(AnimatedContentTransitionScope.SlideDirection.Start, slideSpec) },
        exitTransition   = { fadeOut(fadeSpec) + slideOutOfContainer(AnimatedContentTransitionScope.SlideDirection.Start, slideSpec) },
        popEnterTransition  = { fadeIn(fadeSpec)  + slideIntoContainer(AnimatedContentTransitionScope.SlideDirection.End, slideSpec) },
        popExitTransition   = { fadeOut(fadeSpec) + slideOutOfContainer(AnimatedContentTransitionScope.SlideDirection.End, slideSpec) },
    ) {
        // ── Splash ─────────────────────────────────────────────────────
        composable(Screen.Splash.route) {
            // SplashScreen decides which of the three callbacks fires; each one removes Splash
            // from the back stack, so Back from Welcome, Home or Login leaves the graph instead of
            // replaying the splash.
            SplashScreen(
                onFinish = {
                    controller.navigate(Screen.Welcome.route) {
                        popUpTo(Screen.Splash.route) { inclusive = true }
                    }
                },
                onNavigateHome = {
                    controller.navigate(Screen.Home.route) {
                        popUpTo(Screen.Splash.route) { inclusive = true }
                    }
                },
                onNavigateLogin = {
                    controller.navigate(Screen.Login.route) {
                        popUpTo(Screen.Splash.route) { inclusive = true }
                    }
                }
            )
        }
        
        // ── Welcome Walkthrough ────────────────────────────────────────
        composable(Screen.Welcome.route) {
            // Sign-in state is read when the walkthrough completes, not when it is composed.
            // Because Splash was already popped and Welcome is popped here, Home or Login ends up
            // as the only entry on the stack.
            WelcomeWalkthroughScreen(
                fromSettings = false,
                onComplete = {
                    // Signed-in users go to Home, everyone else to Login.
                    val user = FirebaseAuth.getInstance().currentUser
                    val destination = if (user == null) Screen.Login.route else Screen.Home.route

                    controller.navigate(destination) {
                        popUpTo(Screen.Welcome.route) { inclusive = true }
                    }
                }
            )
        }
        
        // This replay is opened from Home and only pops back to whatever pushed it, leaving the
        // rest of the stack as it was.
        composable(Screen.WelcomeReplay.route) {
            WelcomeWalkthroughScreen(
                fromSettings = true,
                onComplete = { controller.popBackStack() }
            )
        }

        // ── Auth ───────────────────────────────────────────────────────
        composable(Screen.Login.route) {
            // Sign-up pushes step 1 without popping, so Login stays beneath the onboarding steps;
            // Back from step 1 returns to it, and step 6 relies on it being there as its pop
            // target.
            LoginScreen(
                authViewModel = authViewModel,
                onLoginSuccess = {
                    controller.navigate(Screen.Home.route) {
                        popUpTo(Screen.Login.route) { inclusive = true }
                    }
                },
                onNavigateToSignUp = {
                    controller.navigate(Screen.OnboardingStep1.route)
                }
            )
        }

        // ── Onboarding ─────────────────────────────────────────────────
        composable(Screen.OnboardingStep1.route) {
            // Each step pushes the next one without popping, so the stack grows to Login, Step1 …
            // Step6, and each onBack pops exactly one step, showing the previous screen with its
            // data still held in the shared view model.
            OnboardingStep1AccountScreen(
                viewModel = onboardingViewModel,
                onNext    = { controller.navigate(Screen.OnboardingStep2.route) },
                onBack    = { controller.popBackStack() }
            )
        }
        composable(Screen.OnboardingStep2.route) {
            OnboardingStep2BasicInfoScreen(
                viewModel = onboardingViewModel,
                onNavigateNext = { controller.navigate(Screen.OnboardingStep3.route) },
                onNavigateBack = { controller.popBackStack() }
            )
        }
        composable(Screen.OnboardingStep3.route) {
            OnboardingStep3AgeDobScreen(
                viewModel = onboardingViewModel,
                onNavigateNext = { controller.navigate(Screen.OnboardingStep4.route) },
                onNavigateBack = { controller.popBackStack() }
            )
        }
        composable(Screen.OnboardingStep4.route) {
            OnboardingStep4GenderScreen(
                viewModel = onboardingViewModel,
                onNavigateNext = { controller.navigate(Screen.OnboardingStep5.route) },
                onNavigateBack = { controller.popBackStack() }
            )
        }
        composable(Screen.OnboardingStep5.route) {
            OnboardingStep5StatsScreen(
                viewModel = onboardingViewModel,
                onNext    = { controller.navigate(Screen.OnboardingStep6.route) },
                onBack    = { controller.popBackStack() }
            )
        }
        composable(Screen.OnboardingStep6.route) {
            OnboardingStep6GoalScreen(
                viewModel  = onboardingViewModel,
                onFinish   = {
                    // New user → go to Home
                    controller.navigate(Screen.Home.route) {
                        // Inclusive pop to Login clears it and all six onboarding steps, so Back
                        // from Home never reopens the sign-in or sign-up forms.
                        popUpTo(Screen.Login.route) { inclusive = true }
                    }
                },
                onBack     = { controller.popBackStack() }
            )
        }

        // ── Home ───────────────────────────────────────────────────────
        composable(Screen.Home.route) {
            // Requested inside the destination, so it is scoped to Home's back-stack entry: it
            // survives while History, Settings or the calculator sit on top, and it is recreated
            // when Home is popped and later reached again, for example after logging out and back
            // in.
            val homeViewModel: HomeViewModel = viewModel()
            MainScaffoldScreen(
                homeViewModel         = homeViewModel,
                onNavigateToLogin     = {
                    controller.navigate(Screen.Login.route) {
                        // Home is normally the bottom entry here, so popping it inclusively leaves
                        // Login alone on the stack and Back from Login exits the graph.
                        popUpTo(Screen.Home.route) { inclusive = true }
                    }
                },
                onNavigateCalculator  = { controller.navigate(Screen.NutritionCalculator.route) },
                onNavigateHistory     = { controller.navigate(Screen.DailyHistory.route) },
                onNavigateWalkthrough = { controller.navigate(Screen.WelcomeReplay.route) },
                onNavigateSettings    = { controller.navigate(Screen.Settings.route) },
                openMealLog           = openMealLog,
                openUpdateDialog      = openUpdateDialog
            )
        }

        // ── Daily History ──────────────────────────────────────
        composable(Screen.DailyHistory.route) {
            // History receives no view model or data from this graph; it only needs a way back.
            DailyHistoryScreen(onBack = { controller.popBackStack() })
        }

        // ── Settings ───────────────────────────────────────────────────
        composable(Screen.Settings.route) {
            // Scoped to the Settings entry, so a fresh instance is made each time Settings is
            // opened from Home.
            val settingsViewModel: SettingsViewModel = viewModel()
            SettingsScreen(
                viewModel    = settingsViewModel,
                onNavigateBack = { controller.popBackStack() },
                onLoggedOut = {
                    controller.navigate(Screen.Login.route) {
                        // Settings sits above Home, so popping up to Home inclusively removes both
                        // Settings and Home before Login is pushed, leaving nothing behind Login.
                        popUpTo(Screen.Home.route) { inclusive = true }
                    }
                }
            )
        }

        // ── Nutrition Calculator ───────────────────────────────────────
        composable(Screen.NutritionCalculator.route) {
            // Saving a goal and pressing back both just pop to the screen below, which is Home on
            // the paths shown here.
            val nutritionViewModel: NutritionViewModel = viewModel()
            NutritionCalculatorScreen(
                viewModel      = nutritionViewModel,
                onNavigateBack = { controller.popBackStack() },
                onGoalSaved    = { controller.popBackStack() }
            )
        }
    }
}
