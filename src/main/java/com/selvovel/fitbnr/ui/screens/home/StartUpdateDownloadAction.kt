/*
 * Exposes update downloading as an (AppVersionInfo) -> Unit value, so callers invoke it like a
 * lambda.
 */
package com.selvovel.fitbnr.ui.screens.home

import com.selvovel.fitbnr.updater.AppVersionInfo
import com.selvovel.fitbnr.viewmodel.HomeViewModel

/** Starts downloading the given update through HomeViewModel. */
internal class StartUpdateDownloadAction(
    private val viewModel: HomeViewModel,
) : (AppVersionInfo) -> Unit {
    override fun invoke(info: AppVersionInfo) {
        // Hands the version info straight on without checking it.
        viewModel.startUpdateDownload(info)
    }
}
