/*
 * Hosts the signed-in home screen: it collects HomeViewModel's uiState and updateState and shows a
 * loading view, an error view with a retry button, or the tab scaffold. Tab choice and the
 * meal-log and update request flags are kept in rememberSaveable state. The two launch flags and
 * the tab callbacks only set these flags. Effects and child tabs consume them. A lifecycle
 * observer refreshes the day on resume, with a forced profile reload after the profile editors.
 * DayNavigator is the shared date bar that the day-based tabs place above their content.
 */
package com.selvovel.fitbnr.ui.screens.main

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowForward
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.NavigationBarItemDefaults
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import com.selvovel.fitbnr.localization.AppLanguage
import com.selvovel.fitbnr.localization.AppStrings
import com.selvovel.fitbnr.localization.LocalAppLanguage
import com.selvovel.fitbnr.ui.screens.home.CheckAppUpdatesAction
import com.selvovel.fitbnr.ui.screens.home.HomeTabContent
import com.selvovel.fitbnr.ui.theme.DarkBackground
import com.selvovel.fitbnr.ui.theme.DarkSurface
import com.selvovel.fitbnr.ui.theme.ErrorRed
import com.selvovel.fitbnr.ui.theme.NeonCyan
import com.selvovel.fitbnr.ui.theme.NeonLime
import com.selvovel.fitbnr.ui.theme.NeonLimeGlow
import com.selvovel.fitbnr.ui.theme.TextOnAccent
import com.selvovel.fitbnr.ui.theme.TextPrimary
import com.selvovel.fitbnr.ui.theme.TextSecondary
import com.selvovel.fitbnr.updater.UpdateState
import com.selvovel.fitbnr.viewmodel.HomeDashboard
import com.selvovel.fitbnr.viewmodel.HomeUiState
import com.selvovel.fitbnr.viewmodel.HomeViewModel

/**
 * The signed-in home: loading and error states, then the five tabs over a bottom bar. The two
 * launch flags open the meal log or the update dialog.
 */
@Composable
fun MainScaffoldScreen(
    homeViewModel: HomeViewModel,
    onNavigateToLogin: () -> Unit,
    onNavigateCalculator: () -> Unit,
    onNavigateHistory: () -> Unit,
    onNavigateWalkthrough: () -> Unit,
    onNavigateSettings: () -> Unit,
    openMealLog: Boolean,
    openUpdateDialog: Boolean
) {
    val lang = LocalAppLanguage.current
    val uiState by homeViewModel.uiState.collectAsState()
    // Saveable, so the chosen tab survives configuration changes. It starts on HOME.
    var selectedTab by rememberSaveable { mutableStateOf(NavigationTab.HOME) }
    // Set here and cleared by NutritionTabContent through onMealLogShown. That handshake lets a
    // later request change the flag again.
    var mealLogRequested by rememberSaveable { mutableStateOf(false) }

    val updateState by homeViewModel.updateState.collectAsState()
    // Marks that the user, not the start-up check, asked for updates. Only then is an
    // UpdateState.Error shown.
    var updateRequested by rememberSaveable { mutableStateOf(false) }
    // The flag is set before the check runs, so an error the check produces already finds
    // updateRequested true.
    val checkUpdates = {
        updateRequested = true
        CheckAppUpdatesAction(homeViewModel)()
    }
    // Keyed on the flag, so the check runs when the screen first composes with openUpdateDialog
    // true, or when the flag turns true later. A false value does nothing.
    LaunchedEffect(openUpdateDialog) {
        if (openUpdateDialog) checkUpdates()
    }

    // Sets the same state as the home tab's onLogMeal: switch to NUTRITION and raise the request
    // that the tab turns into an open meal log.
    LaunchedEffect(openMealLog) {
        if (openMealLog) {
            selectedTab = NavigationTab.NUTRITION
            mealLogRequested = true
        }
    }

    // Back from the calculator or Settings, which change the profile, the profile loads anew.
    var reloadProfileOnResume by rememberSaveable { mutableStateOf(false) }
    // Wraps a navigation callback so the flag is set before leaving. The next ON_RESUME then
    // reloads the profile.
    val editProfile = { navigate: () -> Unit ->
        reloadProfileOnResume = true
        navigate()
    }
    // Back in the foreground on today, the day is emitted anew with the loaded profile, so water
    // logged from a notification shows, and on a new calendar day "today" moves on to the new date.
    val lifecycleOwner = LocalLifecycleOwner.current
    // Keyed on lifecycleOwner, so a new owner gets a fresh observer. The effect's result is built
    // from the same owner and observer.
    DisposableEffect(lifecycleOwner) {
        // Reads uiState.value when the event fires, not the composed state, so it sees the latest
        // dashboard even if this observer was created earlier.
        val observer = LifecycleEventObserver { _, event ->
            val dashboard = (homeViewModel.uiState.value as? HomeUiState.Success)?.dashboard
            // The forced reload wins over the plain refresh and runs even when a past day is
            // selected. Clearing the flag first limits it to the first resume after an edit.
            if (event == Lifecycle.Event.ON_RESUME && reloadProfileOnResume) {
                reloadProfileOnResume = false
                homeViewModel.refreshCurrentDay(forceReloadProfile = true)
            } else if (event == Lifecycle.Event.ON_RESUME && dashboard != null && dashboard.isToday) {
                homeViewModel.refreshCurrentDay()
            }
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        LifecycleObserverDisposable(lifecycleOwner, observer)
    }

    // Binding the state to a local val lets each branch smart-cast it. That isn't possible on the
    // delegated uiState property.
    when (val state = uiState) {
        is HomeUiState.Loading -> Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            CircularProgressIndicator(color = NeonLime)
            Spacer(Modifier.height(16.dp))
            Text(AppStrings.loadingAthlete(lang), color = TextSecondary)
        }

        is HomeUiState.Error -> Column(
            modifier = Modifier.fillMaxSize().padding(24.dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text(state.message, color = ErrorRed)
            Spacer(Modifier.height(16.dp))
            // Retry goes back through the reference built over homeViewModel. Its outcome arrives
            // through uiState like the first load.
            Button(
                onClick = LoadUserProfileRef(homeViewModel)::invoke,
                colors = ButtonDefaults.buttonColors(containerColor = NeonLime, contentColor = TextOnAccent)
            ) { Text(AppStrings.retry(lang), fontWeight = FontWeight.Bold) }
        }

        is HomeUiState.Success -> Scaffold(
            containerColor = DarkBackground,
            bottomBar = {
                NavigationBar(containerColor = DarkSurface) {
                    // One bar item per NavigationTab entry, in declaration order. The icon has no
                    // content description, so the label is what is announced.
                    NavigationTab.entries.forEach { tab ->
                        NavigationBarItem(
                            selected = selectedTab == tab,
                            onClick = { selectedTab = tab },
                            icon = { Icon(tab.icon, contentDescription = null) },
                            label = { Text(tab.title(lang)) },
                            colors = NavigationBarItemDefaults.colors(
                                selectedIconColor = NeonLime,
                                selectedTextColor = NeonLime,
                                indicatorColor = NeonLimeGlow,
                                unselectedIconColor = TextSecondary,
                                unselectedTextColor = TextSecondary
                            )
                        )
                    }
                }
            }
        ) { padding ->
            Box(modifier = Modifier.fillMaxSize().padding(padding).statusBarsPadding()) {
                // Only the selected tab's content is in composition. Switching tabs drops the
                // other tabs' remembered state.
                when (selectedTab) {
                    NavigationTab.HOME -> HomeTabContent(
                        dashboard = state.dashboard,
                        homeViewModel = homeViewModel,
                        onLogMeal = {
                            selectedTab = NavigationTab.NUTRITION
                            mealLogRequested = true
                        },
                        onNavigateHistory = onNavigateHistory,
                        onNavigateSettings = { editProfile(onNavigateSettings) }
                    )
                    // Workout and analytics tabs get only the dashboard and view model. They have
                    // no navigation callbacks.
                    NavigationTab.WORKOUT -> WorkoutTabContent(state.dashboard, homeViewModel)
                    NavigationTab.NUTRITION -> NutritionTabContent(
                        dashboard = state.dashboard,
                        homeViewModel = homeViewModel,
                        mealLogRequested = mealLogRequested,
                        onMealLogShown = { mealLogRequested = false }
                    )
                    NavigationTab.ANALYTICS -> AnalyticsTabContent(state.dashboard, homeViewModel)
                    // The calculator and Settings routes are wrapped by editProfile, while login
                    // and walkthrough are not. Only the first two trigger a profile reload on
                    // return.
                    NavigationTab.PROFILE -> ProfileTabContent(
                        dashboard = state.dashboard,
                        homeViewModel = homeViewModel,
                        onCheckUpdates = checkUpdates,
                        onNavigateToLogin = onNavigateToLogin,
                        onNavigateCalculator = { editProfile(onNavigateCalculator) },
                        onNavigateWalkthrough = onNavigateWalkthrough,
                        onNavigateSettings = { editProfile(onNavigateSettings) }
                    )
                }
            }
            // A release found at start is offered on any tab; a failure shows only after the user
            // asked for an update here.
            val update = updateState
            // An available, downloading or ready update shows on any tab. For example, a start-up
            // check that ends in Error with updateRequested false shows no dialog.
            if (update is UpdateState.UpdateAvailable || update is UpdateState.Downloading ||
                update is UpdateState.ReadyToInstall || (update is UpdateState.Error && updateRequested)
            ) {
                // Closing clears updateRequested, so a later error stays hidden until the user
                // checks again.
                UpdateDialog(update, homeViewModel, onClose = { updateRequested = false })
            }
        }
    }
}

/** Previous day, the selected date, next day and back to today; shared by the day-based tabs. */
@Composable
internal fun DayNavigator(dashboard: HomeDashboard, homeViewModel: HomeViewModel) {
    // Only Arabic selects the Arabic labels; every other language gets the English ones.
    val isAr = LocalAppLanguage.current == AppLanguage.ARABIC
    Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
        // Going back a day is always possible. Forward and back-to-today controls appear only on a
        // past day, so this bar never moves beyond today.
        IconButton(onClick = SelectPreviousDayRef(homeViewModel)::invoke, content = ComposableSingletonsMainScaffoldScreenKt.previousDayIcon)
        // Today shows a fixed word. Any other day shows the dashboard's selectedDate string as
        // given.
        Text(
            if (dashboard.isToday) (if (isAr) "اليوم" else "Today") else dashboard.selectedDate,
            color = TextPrimary,
            fontWeight = FontWeight.Bold,
            modifier = Modifier.weight(1f)
        )
        if (!dashboard.isToday) {
            TextButton(onClick = SelectTodayRef(homeViewModel)::invoke) { Text(if (isAr) "اليوم" else "Today", color = NeonLime) }
            IconButton(onClick = SelectNextDayRef(homeViewModel)::invoke) {
                Icon(Icons.AutoMirrored.Filled.ArrowForward, contentDescription = "Next Day", tint = NeonCyan)
            }
        }
    }
}
