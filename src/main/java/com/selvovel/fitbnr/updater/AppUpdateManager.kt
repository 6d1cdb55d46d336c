package com.selvovel.fitbnr.updater

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.provider.Settings
import androidx.core.content.FileProvider
import com.selvovel.fitbnr.notification.NotificationHelper
import java.io.File
import java.io.FileOutputStream
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import org.json.JSONObject

class AppUpdateManager(
    private val context: Context,
    private val scope: CoroutineScope = CoroutineScope(Dispatchers.Main + Job())
) {
    private val prefs: SharedPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    private val _updateState = MutableStateFlow<UpdateState>(UpdateState.Idle)
    val updateState: StateFlow<UpdateState> = _updateState.asStateFlow()

    private var downloadJob: Job? = null

    companion object {
        const val DEFAULT_VERSION_ENDPOINT = "https://updates.example/api/version"
        /**
         * Setting in ota_update_prefs: the update server's base URL, which then stands in for
         * https://updates.example in the version endpoint and the browser download.
         */
        const val KEY_UPDATE_SERVER_URL = "update_server_url"
        private const val PREFS_NAME = "ota_update_prefs"
        private const val KEY_LAST_NOTIFIED_VERSION = "last_notified_version_code"
        private const val KEY_DISMISSED_VERSION = "dismissed_version_code"
        private const val CONNECT_TIMEOUT_MS = 10000
        private const val READ_TIMEOUT_MS = 25000
        private const val BUFFER_SIZE = 8192
    }

    /**
     * Fetches the remote JSON version metadata, compares it with the local version code,
     * and determines if an OTA update should be presented to the user.
     */
    fun checkForUpdates(
        endpointUrl: String = onUpdateServer(DEFAULT_VERSION_ENDPOINT),
        currentVersionCode: Int = 17,
        forcePrompt: Boolean = false
    ) {
        if (_updateState.value is UpdateState.Checking || _updateState.value is UpdateState.Downloading) {
            return
        }

        _updateState.value = UpdateState.Checking

        scope.launch {
            try {
                val remoteInfo = fetchVersionMetadata(endpointUrl)
                if (remoteInfo == null) {
                    _updateState.value = UpdateState.Error("Invalid response from update server")
                    return@launch
                }

                if (remoteInfo.versionCode <= currentVersionCode) {
                    // App is up to date! Clean up old cached APK files if any.
                    cleanOldApks(currentVersionCode)
                    _updateState.value = UpdateState.UpToDate(currentVersionCode)
                    return@launch
                }

                // Check if user already dismissed this specific version prompt
                val dismissedVersion = prefs.getInt(KEY_DISMISSED_VERSION, -1)
                if (!forcePrompt && !remoteInfo.isMandatory && dismissedVersion >= remoteInfo.versionCode) {
                    _updateState.value = UpdateState.Idle
                    return@launch
                }

                // Check if this new version APK is already downloaded in cache to skip re-download
                val expectedApkFile = getDestinationApkFile(remoteInfo.versionCode)
                if (expectedApkFile.exists() && expectedApkFile.length() > 100000L) { // Basic verify size
                    if (remoteInfo.fileSizeBytes == 0L || expectedApkFile.length() == remoteInfo.fileSizeBytes) {
                        _updateState.value = UpdateState.ReadyToInstall(remoteInfo, expectedApkFile)
                        
                        // Show alert notification
                        val lastNotified = prefs.getInt(KEY_LAST_NOTIFIED_VERSION, -1)
                        if (lastNotified < remoteInfo.versionCode) {
                            NotificationHelper.showUpdateReadyNotification(context, remoteInfo.versionName)
                            prefs.edit().putInt(KEY_LAST_NOTIFIED_VERSION, remoteInfo.versionCode).apply()
                        }
                        return@launch
                    }
                }

                // Update is available, but APK hasn't been downloaded yet.
                _updateState.value = UpdateState.UpdateAvailable(remoteInfo)

                // Notify only once per version
                val lastNotified = prefs.getInt(KEY_LAST_NOTIFIED_VERSION, -1)
                if (lastNotified < remoteInfo.versionCode) {
                    NotificationHelper.showUpdateAvailableNotification(
                        context,
                        remoteInfo.versionName,
                        remoteInfo.releaseNotes
                    )
                    prefs.edit().putInt(KEY_LAST_NOTIFIED_VERSION, remoteInfo.versionCode).apply()
                }

            } catch (e: Exception) {
                if (e is CancellationException) {
                    throw e
                }
                _updateState.value = UpdateState.Error(e.localizedMessage ?: "Unable to connect to update server")
            }
        }
    }

    /**
     * Downloads the APK file asynchronously into local app cache with active percentage progress.
     */
    fun startDownload(info: AppVersionInfo) {
        if (_updateState.value is UpdateState.Downloading) {
            return
        }

        downloadJob?.cancel()
        downloadJob = scope.launch {
            _updateState.value = UpdateState.Downloading(info, 0, 0L, info.fileSizeBytes)
            try {
                val file = withContext(Dispatchers.IO) {
                    downloadApkFile(info) { downloaded, total ->
                        val percent = if (total > 0) ((downloaded * 100) / total).toInt() else 0
                        // Progress only replaces a Downloading state, so it never undoes a cancel.
                        _updateState.update { state ->
                            if (state !is UpdateState.Downloading) state else UpdateState.Downloading(
                                info = info,
                                progressPercent = percent.coerceIn(0, 100),
                                downloadedBytes = downloaded,
                                totalBytes = total
                            )
                        }
                    }
                }

                // Once download is successful, transition to Ready state
                _updateState.value = UpdateState.ReadyToInstall(info, file)
                NotificationHelper.showUpdateReadyNotification(context, info.versionName)

            } catch (e: Exception) {
                if (e is CancellationException) {
                    // Reset state back to update available so user can resume later, unless
                    // cancelDownload has already set its own state
                    if (_updateState.value is UpdateState.Downloading) _updateState.value = UpdateState.UpdateAvailable(info)
                } else {
                    _updateState.value = UpdateState.Error("Download failed: ${e.localizedMessage ?: "Unknown network error"}")
                }
            }
        }
    }

    /**
     * Cancels active running APK downloads.
     */
    fun cancelDownload() {
        downloadJob?.cancel()
        downloadJob = null
        _updateState.value = UpdateState.Idle
    }

    /**
     * Clears the current update prompt and records its version as dismissed.
     */
    fun dismiss() {
        val currentState = _updateState.value
        if (currentState is UpdateState.UpdateAvailable) {
            prefs.edit().putInt(KEY_DISMISSED_VERSION, currentState.info.versionCode).apply()
        } else if (currentState is UpdateState.ReadyToInstall) {
            prefs.edit().putInt(KEY_DISMISSED_VERSION, currentState.info.versionCode).apply()
        }
        _updateState.value = UpdateState.Idle
    }

    /**
     * Launches the cached APK in the package installer via FileProvider,
     * granting read access on the content URI to every matching installer.
     */
    fun installUpdate(file: File): Boolean {
        try {
            if (!file.exists() || file.length() == 0L) {
                _updateState.value = UpdateState.Error("APK file not found on disk")
                return false
            }

            // 1. Check if "Install Unknown Apps" permission is granted
            val canInstall = runCatching {
                context.packageManager.canRequestPackageInstalls()
            }.getOrDefault(false)

            if (!canInstall) {
                // Open the unknown-sources settings, falling back to the security settings
                val settingsLaunched = runCatching {
                    val settingsIntent = Intent(
                        Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
                        Uri.parse("package:${context.packageName}")
                    ).apply {
                        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    }
                    context.startActivity(settingsIntent)
                    true
                }.isSuccess || runCatching {
                    // Fallback to general security settings if manage unknown apps is not supported/found
                    val securityIntent = Intent(Settings.ACTION_SECURITY_SETTINGS).apply {
                        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    }
                    context.startActivity(securityIntent)
                    true
                }.getOrDefault(false)

                if (settingsLaunched) {
                    _updateState.value = UpdateState.Error("يرجى تفعيل إذن تثبيت التطبيقات غير المعروفة لـ FitBNR ثم المحاولة مرة أخرى.", true)
                    return false
                }
            }

            // 2. Content URI generation
            val authority = "${context.packageName}.provider"
            val uri: Uri = FileProvider.getUriForFile(context, authority, file)

            // 3. Launch intent (ACTION_VIEW with FLAG_GRANT_READ_URI_PERMISSION)
            val intent = Intent(Intent.ACTION_VIEW).apply {
                setDataAndType(uri, "application/vnd.android.package-archive")
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }

            // 4. Explicitly grant read access to every activity that can handle the intent
            val resolveInfos = runCatching {
                context.packageManager.queryIntentActivities(intent, 0)
            }.getOrNull() ?: emptyList()

            for (resolveInfo in resolveInfos) {
                val packageName = resolveInfo.activityInfo.packageName
                runCatching {
                    context.grantUriPermission(
                        packageName,
                        uri,
                        Intent.FLAG_GRANT_READ_URI_PERMISSION
                    )
                }
            }

            // 5. Launch Installer App
            context.startActivity(intent)
            return true
        } catch (e: Throwable) {
            // Catch-all safety net against SecurityException, URI issues, and Provider exceptions
            _updateState.value = UpdateState.Error(
                "تعذر فتح مثبت الحزم تلقائياً: ${e.localizedMessage ?: "حدث خطأ"}. يمكنك تحميل التحديث مباشرة من المتصفح.",
                true
            )
            return false
        }
    }

    /**
     * Opens the APK download URL in the system default browser.
     */
    fun openBrowserDownload(urlStr: String = "https://updates.example/downloads/FitBNR-latest.apk") {
        runCatching {
            val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse(onUpdateServer(urlStr))).apply {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(browserIntent)
        }
    }

    private fun onUpdateServer(url: String): String =
        prefs.getString(KEY_UPDATE_SERVER_URL, null)?.let { url.replace("https://updates.example", it.trimEnd('/')) } ?: url

    // --- Internal HTTP Networking Implementations ---

    private suspend fun fetchVersionMetadata(urlStr: String): AppVersionInfo? = withContext(Dispatchers.IO) {
        val connection = URL(urlStr).openConnection() as HttpURLConnection
        connection.requestMethod = "GET"
        connection.connectTimeout = CONNECT_TIMEOUT_MS
        connection.readTimeout = READ_TIMEOUT_MS
        connection.setRequestProperty("Accept", "application/json")
        connection.setRequestProperty("User-Agent", "FitBNR-Android/1.9.2")

        return@withContext try {
            val responseCode = connection.responseCode
            if (responseCode != HttpURLConnection.HTTP_OK) {
                return@withContext null
            }

            val jsonStr = connection.inputStream.bufferedReader().use { it.readText() }
            val root = JSONObject(jsonStr)

            val versionCode = root.optInt("versionCode", 0)
            val versionName = root.optString("versionName", "v$versionCode")
            val apkUrl = root.optString("apkUrl", "")
            val releaseNotes = root.optString("releaseNotes", "Performance improvements & bug fixes.")
            val minSupported = root.optInt("minSupportedVersion", 1)
            val mandatory = root.optBoolean("mandatory", false)
            val fileSizeBytes = root.optLong("fileSizeBytes", 0L)

            if (versionCode <= 0 || apkUrl.isEmpty()) {
                null
            } else {
                AppVersionInfo(
                    versionCode = versionCode,
                    versionName = versionName,
                    apkUrl = apkUrl,
                    releaseNotes = releaseNotes,
                    minSupportedVersion = minSupported,
                    isMandatory = mandatory,
                    fileSizeBytes = fileSizeBytes
                )
            }
        } finally {
            connection.disconnect()
        }
    }

    private suspend fun downloadApkFile(
        info: AppVersionInfo,
        onProgress: (downloaded: Long, total: Long) -> Unit
    ): File = withContext(Dispatchers.IO) {
        val destinationFile = getDestinationApkFile(info.versionCode)
        if (destinationFile.exists()) {
            destinationFile.delete()
        }

        // Ensure parent cache folder exists
        destinationFile.parentFile?.mkdirs()

        // Download into a temporary partial file first
        val partialFile = File(destinationFile.parentFile, "${destinationFile.name}.download")
        if (partialFile.exists()) {
            partialFile.delete()
        }

        val connection = URL(info.apkUrl).openConnection() as HttpURLConnection
        connection.requestMethod = "GET"
        connection.connectTimeout = CONNECT_TIMEOUT_MS
        connection.readTimeout = READ_TIMEOUT_MS
        connection.instanceFollowRedirects = true
        connection.setRequestProperty("User-Agent", "FitBNR-Android/1.9.2")

        try {
            val responseCode = connection.responseCode
            if (responseCode !in 200..299) {
                throw IllegalStateException("Server returned HTTP $responseCode")
            }

            val totalBytes = connection.contentLengthLong.let {
                if (it > 0) it else info.fileSizeBytes
            }

            var downloadedBytes = 0L
            var lastReportedTime = 0L

            connection.inputStream.use { input ->
                FileOutputStream(partialFile).use { output ->
                    val buffer = ByteArray(BUFFER_SIZE)
                    var bytesRead: Int

                    while (input.read(buffer).also { bytesRead = it } != -1) {
                        // A cancelled download stops here instead of reading to the end.
                        ensureActive()
                        output.write(buffer, 0, bytesRead)
                        downloadedBytes += bytesRead

                        val currentTime = System.currentTimeMillis()
                        // Report progress at most every 100ms, and once when complete
                        if (currentTime - lastReportedTime > 100 || downloadedBytes == totalBytes) {
                            onProgress(downloadedBytes, totalBytes)
                            lastReportedTime = currentTime
                        }
                    }

                    output.flush()
                }
            }

            // Move the finished download into place
            if (!partialFile.renameTo(destinationFile)) {
                // Fall back to copying if the rename fails
                partialFile.copyTo(destinationFile, overwrite = true)
                partialFile.delete()
            }

            return@withContext destinationFile
        } finally {
            connection.disconnect()
        }
    }

    private fun getDestinationApkFile(versionCode: Int): File {
        val cacheFolder = File(context.cacheDir, "updates")
        cacheFolder.mkdirs()
        return File(cacheFolder, "FitBNR-v$versionCode.apk")
    }

    /**
     * Clears old APK installers cached that are older or equal to the current running build.
     */
    private fun cleanOldApks(currentVersionCode: Int) {
        try {
            val cacheFolder = File(context.cacheDir, "updates")
            if (cacheFolder.exists()) {
                cacheFolder.listFiles()?.forEach { file ->
                    if (file.name.startsWith("FitBNR-v") && file.name.endsWith(".apk")) {
                        val vCodeStr = file.name.removePrefix("FitBNR-v").removeSuffix(".apk")
                        val vCode = vCodeStr.toIntOrNull()
                        if (vCode != null && vCode <= currentVersionCode) {
                            file.delete()
                        }
                    }
                }
            }
        } catch (_: Exception) {
            // Ignore clean-up exceptions
        }
    }
}
