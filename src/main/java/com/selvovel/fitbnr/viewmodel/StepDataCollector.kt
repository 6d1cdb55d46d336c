/*
 * Receives each step reading from a flow, shows it on today's dashboard and writes it to the daily
 * log for the signed-in user, using the state and repositories of the HomeViewModel passed in.
 */
package com.selvovel.fitbnr.viewmodel

import com.selvovel.fitbnr.notification.NotificationHelper
import com.selvovel.fitbnr.sensor.StepData

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

/** Streaming sensor data into UI + DB **/
class StepDataCollector(private val viewModel: HomeViewModel) : FlowCollector<StepData> {
    override suspend fun emit(data: StepData) {
        // Loading and Error states pass through unchanged.
        viewModel._uiState.update { current ->
            when (current) {
                // Only today's view shows live steps; a past day keeps its stored steps.
                is HomeUiState.Success -> if (!current.dashboard.isToday) current else current.copy(
                    dashboard = current.dashboard.copy(todayStepData = data)
                )
                else -> current
            }
        }

        // Without a signed-in user, the reading is shown but not stored.
        val userId = viewModel.authRepository.currentUserId ?: return
        // A zero count is never written, so it cannot overwrite stored steps.
        if (data.stepsToday > 0) {
            val todayStr = NotificationHelper.todayString()
            viewModel.dailyLogRepository.updateSteps(
                userId, todayStr,
                data.stepsToday, data.caloriesBurned
            )
        }
    }
}
