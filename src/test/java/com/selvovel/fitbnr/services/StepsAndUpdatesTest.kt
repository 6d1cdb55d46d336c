/*
 * Exercises step tracking and the in-app updater against Robolectric shadows. The step tests
 * register a sensor in the shadow SensorManager and grant ACTIVITY_RECOGNITION. They then push raw
 * SensorEvents to the registered listeners and read the resulting step data from HomeViewModel or
 * a fresh StepCounterManager. The update tests build a release folder, serve it through a local
 * UpdateServer whose base URL is stored in "ota_update_prefs", and drive AppUpdateManager through
 * checking, downloading, cancelling and installing while polling its updateState. The server field
 * is shared, so stopServer shuts down whichever server managerFor started.
 */
package com.selvovel.fitbnr.services

import android.Manifest
import android.app.Application
import android.content.Intent
import android.hardware.Sensor
import android.hardware.SensorManager
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.selvovel.fitbnr.AppTestSupport
import com.selvovel.fitbnr.data.repository.DailyLogRepository
import com.selvovel.fitbnr.notification.NotificationHelper
import com.selvovel.fitbnr.sensor.StepCounterManager
import com.selvovel.fitbnr.updateserver.UpdateServer
import com.selvovel.fitbnr.updater.AppUpdateManager
import com.selvovel.fitbnr.updater.UpdateState
import com.selvovel.fitbnr.viewmodel.HomeUiState
import com.selvovel.fitbnr.viewmodel.HomeViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSensor
import org.robolectric.shadows.SensorEventBuilder
import java.io.File
import java.util.Collections
import kotlin.random.Random

/** The step sensor into the day log, and the in-app update against the stand-in update server. */
@RunWith(RobolectricTestRunner::class)
class StepsAndUpdatesTest {
    /**
     * Supplies the release folders and removes them after each test.
     */
    @get:Rule val folder = TemporaryFolder()
    private val app: Application = ApplicationProvider.getApplicationContext()
    /**
     * Set only by managerFor; it stays null in the step tests, where stopServer then does nothing.
     */
    private var server: UpdateServer? = null

    @After fun stopServer() { server?.stop() }

    @Test
    fun stepCounterEventsBecomeStepsCaloriesDistanceAndTheDayLog() {
        val sensors = app.getSystemService(SensorManager::class.java)
        // The counter is registered before HomeViewModel is built; the wait below then expects the
        // view model to report isListening.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER))
        shadowOf(app).grantPermissions(Manifest.permission.ACTIVITY_RECOGNITION)
        val athlete = AppTestSupport.signedInAthlete(weightKg = 84.0)
        val home = HomeViewModel(app)
        // Both conditions matter: the shadow only delivers events to listeners already registered,
        // and the dashboard assertion further down needs the Success state.
        AppTestSupport.idleUntil { home.stepData.value.isListening && home.uiState.value is HomeUiState.Success }

        val counter = sensors.getDefaultSensor(Sensor.TYPE_STEP_COUNTER)
        // The first reading sets the baseline and the second is 1000 higher, so 13000 − 12000
        // gives 1000 steps today.
        listOf(12_000f, 13_000f).forEach { raw ->
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(counter, floatArrayOf(raw)).build())
        }
        val steps = home.stepData.value
        assertEquals(1000, steps.stepsToday)
        // For 84 kg and 1000 steps the expected values are exactly 48.0 kcal and 0.76 km, with
        // zero tolerance.
        assertEquals(48.0, steps.caloriesBurned, 0.0)
        assertEquals(0.76, steps.distanceKm, 0.0)
        AppTestSupport.idleUntil {
            runBlocking { DailyLogRepository().getDailyLog(athlete.uid, NotificationHelper.todayString()).getOrNull() }?.steps == 1000
        }
        // The count must also reach the dashboard in uiState, not only stepData.
        assertEquals(1000, ((home.uiState.value as HomeUiState.Success).dashboard.todayStepData.stepsToday))

        // A device restart starts the counter again from zero, and manual steps stay counted.
        val send = { raw: Float -> shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(counter, floatArrayOf(raw)).build()) }
        // A reading of 500 is below the last reading of 13000, and the expected total treats it as
        // a fresh counter: 1000 + 500 = 1500.
        send(500f)
        assertEquals(1500, home.stepData.value.stepsToday)
        // Manual steps add on top: 1500 + 200 = 1700, and the next reading of 600 adds 600 − 500 =
        // 100, giving 1800.
        home.addManualSteps(200)
        send(600f)
        assertEquals(1800, home.stepData.value.stepsToday)
    }

    @Test
    fun stepDetectorStepsSurviveARestartOfTheApp() {
        val sensors = app.getSystemService(SensorManager::class.java)
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_STEP_DETECTOR))
        shadowOf(app).grantPermissions(Manifest.permission.ACTIVITY_RECOGNITION)
        // This instance listens to the detector, and each event carrying 1 is counted as one step.
        StepCounterManager(app).startTracking(70.0)
        val detector = sensors.getDefaultSensor(Sensor.TYPE_STEP_DETECTOR)
        repeat(3) { shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(detector, floatArrayOf(1f)).build()) }
        // A second instance, built after the events, is expected to read 3, so the count is kept
        // outside the instance that received them.
        assertEquals(3, StepCounterManager(app).stepData.value.stepsToday)
    }

    /** A release folder for the stand-in server, its APK filled with [apkBytes] random bytes. */
    private fun release(versionCode: Int?, apkBytes: Int = 150_000): File = folder.newFolder().also { dir ->
        File(dir, "FitBNR-v${versionCode ?: 0}.apk").writeBytes(Random.nextBytes(apkBytes))
        // With a null version, the APK is named FitBNR-v0.apk and no version.properties is
        // written, which is the case serverErrorIsReported relies on.
        if (versionCode != null) {
            // Version names follow 1.9.(code − 15), so code 18 gives 1.9.3 and code 17 gives
            // 1.9.2.
            File(dir, "version.properties").writeText("versionCode=$versionCode\nversionName=1.9.${versionCode - 15}\nreleaseNotes=Faster sync\n")
        }
    }

    /**
     * Starts the server and commits its base URL synchronously before AppUpdateManager is built,
     * so the manager's checks go to this server; the server is kept in the field for stopServer.
     */
    private fun managerFor(dir: File): AppUpdateManager {
        server = UpdateServer(dir).start()
        app.getSharedPreferences("ota_update_prefs", 0).edit().putString(AppUpdateManager.KEY_UPDATE_SERVER_URL, server!!.baseUrl).commit()
        return AppUpdateManager(app)
    }

    @Test
    fun newerVersionIsDownloadedWithProgressAndHandedToTheInstaller() {
        AppTestSupport.prepareDevice()
        val apk = release(18)
        val manager = managerFor(apk)
        // Synchronized because the collector can add states from whatever thread emits while the
        // test thread reads the list.
        val seen = Collections.synchronizedList(mutableListOf<UpdateState>())
        // The Unconfined collector records each state as it is emitted, so a Downloading state can
        // still be checked after the flow has moved on to ReadyToInstall.
        CoroutineScope(Dispatchers.Unconfined).launch { manager.updateState.collect { seen += it } }

        manager.checkForUpdates()
        AppTestSupport.idleUntil { manager.updateState.value is UpdateState.UpdateAvailable }
        val info = (manager.updateState.value as UpdateState.UpdateAvailable).info
        assertEquals(18, info.versionCode)
        // fileSizeBytes must match the 150,000 random bytes written by release.
        assertEquals(150_000L, info.fileSizeBytes)

        manager.startDownload(info)
        AppTestSupport.idleUntil { manager.updateState.value is UpdateState.ReadyToInstall }
        val file = (manager.updateState.value as UpdateState.ReadyToInstall).apkFile
        // The downloaded file must be byte-for-byte the APK being served.
        assertTrue(File(apk, "FitBNR-v18.apk").readBytes().contentEquals(file.readBytes()))
        assertTrue(seen.any { it is UpdateState.Downloading && it.progressPercent == 100 && it.totalBytes == 150_000L })

        // Package installs are allowed first; installUpdate is then expected to return true and
        // start an ACTION_VIEW activity for the APK through the app's content provider.
        shadowOf(app.packageManager).setCanRequestPackageInstalls(true)
        assertTrue(manager.installUpdate(file))
        val installer = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, installer.action)
        assertEquals("content://com.selvovel.fitbnr.provider/updates/FitBNR-v18.apk", installer.data.toString())
        assertEquals("application/vnd.android.package-archive", installer.type)
    }

    @Test
    fun cancelledDownloadStopsAndStaysCancelled() {
        AppTestSupport.prepareDevice()
        // 20,000,000 bytes keep the download running long enough for the cancel to arrive midway.
        val manager = managerFor(release(18, apkBytes = 20_000_000))
        manager.checkForUpdates()
        AppTestSupport.idleUntil { manager.updateState.value is UpdateState.UpdateAvailable }
        var cancelled = false
        CoroutineScope(Dispatchers.Unconfined).launch {
            manager.updateState.collect {
                // Cancels once, at the first Downloading state with bytes received; the flag stops
                // repeat calls on later emissions.
                if (it is UpdateState.Downloading && it.downloadedBytes > 0 && !cancelled) { cancelled = true; manager.cancelDownload() }
            }
        }
        manager.startDownload((manager.updateState.value as UpdateState.UpdateAvailable).info)
        AppTestSupport.idleUntil { cancelled }
        // About one second of main-looper idling lets any late progress updates arrive before the
        // test asserts that the state stayed Idle.
        repeat(50) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) }
        assertEquals(UpdateState.Idle, manager.updateState.value)
        // The partial APK under cacheDir/updates must not remain after a cancel.
        assertFalse(File(app.cacheDir, "updates/FitBNR-v18.apk").exists())
    }

    @Test
    fun sameVersionIsUpToDate() {
        AppTestSupport.prepareDevice()
        val manager = managerFor(release(17))
        manager.checkForUpdates()
        AppTestSupport.idleUntil { manager.updateState.value is UpdateState.UpToDate }
        // A served version equal to the installed build 17 gives UpToDate carrying 17.
        assertEquals(UpdateState.UpToDate(17), manager.updateState.value)
    }

    @Test
    fun serverErrorIsReported() {
        AppTestSupport.prepareDevice()
        val manager = managerFor(release(null))
        manager.checkForUpdates()
        AppTestSupport.idleUntil { manager.updateState.value is UpdateState.Error }
        // With no version.properties served, the check ends in Error with this exact message.
        assertEquals(UpdateState.Error("Invalid response from update server"), manager.updateState.value)
    }
}
