package com.selvovel.fitbnr.updater

/**
 * One release as the update server describes it. fileSizeBytes is 0 when the server gives none.
 */
data class AppVersionInfo(
    val versionCode: Int,
    val versionName: String,
    val apkUrl: String,
    val releaseNotes: String,
    val minSupportedVersion: Int,
    val isMandatory: Boolean,
    val fileSizeBytes: Long
)
