package com.selvovel.fitbnr.ui.screens.settings

import com.selvovel.fitbnr.data.model.UserProfile
import com.selvovel.fitbnr.viewmodel.SettingsViewModel

/**
 * Forwards a saved [UserProfile] into the settings view model.
 */
internal class SettingsProfileSaver(
    private val viewModel: SettingsViewModel
) : (UserProfile) -> Unit {
    /**
     * Implementing the function type lets this be passed wherever a profile-save callback is
     * expected.
     */
    override fun invoke(profile: UserProfile) {
        viewModel.saveProfile(profile)
    }
}
