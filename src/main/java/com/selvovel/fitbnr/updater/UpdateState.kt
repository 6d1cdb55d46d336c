package com.selvovel.fitbnr.updater

import java.io.File

/** Where the in-app update stands; the update dialog follows it. */
sealed interface UpdateState {
    data object Idle : UpdateState
    data object Checking : UpdateState
    data class UpToDate(val versionCode: Int) : UpdateState
    data class UpdateAvailable(val info: AppVersionInfo) : UpdateState
    data class Downloading(
        val info: AppVersionInfo,
        val progressPercent: Int,
        val downloadedBytes: Long,
        val totalBytes: Long
    ) : UpdateState
    data class ReadyToInstall(val info: AppVersionInfo, val apkFile: File) : UpdateState
    /** showBrowserFallback offers downloading the release in the browser instead. */
    data class Error(val message: String, val showBrowserFallback: Boolean = false) : UpdateState
}
