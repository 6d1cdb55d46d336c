/*
 * Adapts HomeViewModel.startUpdateDownload into an (AppVersionInfo) -> Unit function, so a caller
 * can start a download for whichever version it holds.
 */
package com.selvovel.fitbnr.ui.screens.main

import com.selvovel.fitbnr.updater.AppVersionInfo
import com.selvovel.fitbnr.viewmodel.HomeViewModel

private class HomeStartUpdateDownloadReference(
    private val receiver: HomeViewModel
) : (AppVersionInfo) -> Unit {
    override fun invoke(update: AppVersionInfo) = receiver.startUpdateDownload(update)
}
