/*
 * Collects onboarding events from a flow and shows each snackbar event's message on the given host
 * state.
 */
package com.selvovel.fitbnr.ui.screens.auth

import androidx.compose.material3.SnackbarHostState
import com.selvovel.fitbnr.viewmodel.OnboardingEvent
import kotlinx.coroutines.flow.FlowCollector

internal class OnboardingSnackbarCollector(
    private val snackbarHostState: SnackbarHostState
) : FlowCollector<OnboardingEvent> {
    override suspend fun emit(event: OnboardingEvent) {
        when (event) {
            is OnboardingEvent.ShowSnackbar -> {
                // Because showSnackbar suspends until the snackbar is dismissed, the flow waits
                // here, so messages appear one after another.
                snackbarHostState.showSnackbar(event.message)
            }
        }
    }
}
