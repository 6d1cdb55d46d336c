/*
 * Describes the home screen as loading, a loaded dashboard, or an error message.
 */
package com.selvovel.fitbnr.viewmodel

sealed interface HomeUiState {
    data object Loading : HomeUiState
    data class Success(val dashboard: HomeDashboard) : HomeUiState
    data class Error(val message: String) : HomeUiState
}
