package com.selvovel.fitbnr.sensor

import android.Manifest
import android.content.Context
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.os.Build
import androidx.core.content.ContextCompat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlin.math.roundToInt

class StepCounterManager(private val context: Context) : SensorEventListener {

    companion object {
        private const val PREFS_NAME = "step_counter_prefs"
        private const val KEY_START_OFFSET = "step_start_offset"
        private const val KEY_ACCUMULATED_STEPS = "step_accumulated"
        private const val KEY_STEP_GOAL = "step_goal"
        private const val KEY_DATE = "step_date"
        private const val KEY_LAST_RAW_VALUE = "step_last_raw"

        private const val DEFAULT_GOAL = 10_000
        /** Baseline body weight used in kcal formula when no user weight is known (kg). */
        private const val BASELINE_WEIGHT_KG = 70.0
        /** Base kcal per step for a ~70 kg person. Adjusted linearly with user weight. */
        private const val BASE_CALORIES_PER_STEP = 0.04
        /** Average stride length in metres. */
        private const val STRIDE_LENGTH_METERS = 0.762
    }

    private val prefs: SharedPreferences =
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    private val sensorManager = context.getSystemService(Context.SENSOR_SERVICE) as? SensorManager
    private val stepCounterSensor: Sensor? = sensorManager?.getDefaultSensor(Sensor.TYPE_STEP_COUNTER)
    private val stepDetectorSensor: Sensor? = sensorManager?.getDefaultSensor(Sensor.TYPE_STEP_DETECTOR)

    /**
     * Locale.US keeps the date key in the same format whatever the device language is. The day
     * boundary follows the device's default time zone.
     */
    private val dateFormatter = SimpleDateFormat("yyyy-MM-dd", Locale.US)

    /** User body weight in kg, used for calorie formula. */
    private var currentWeightKg: Double = BASELINE_WEIGHT_KG

    fun hasActivityRecognitionPermission(): Boolean {
        // ACTIVITY_RECOGNITION is a runtime permission only from Android 10 (Q). On older versions
        // it is treated as granted.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.ACTIVITY_RECOGNITION
            ) == PackageManager.PERMISSION_GRANTED
        } else {
            true
        }
    }

    /**
     * This must stay below prefs, the sensors, dateFormatter and currentWeightKg. loadInitialState
     * reads them while the object is being built, and properties are initialised in declaration
     * order.
     */
    private val _stepData = MutableStateFlow(loadInitialState())
    val stepData: StateFlow<StepData> = _stepData.asStateFlow()

    // ── Lifecycle ──

    /**
     * Start step tracking.
     * Accepts the user's current body weight for accurate calorie calculation.
     * If weight is unknown, pass 0.0 to fall back to the 70 kg baseline.
     */
    fun startTracking(weightKg: Double = currentWeightKg) {
        if (weightKg > 0.0) {
            currentWeightKg = weightKg
        } else {
            currentWeightKg = BASELINE_WEIGHT_KG
        }

        val hasPermission = hasActivityRecognitionPermission()
        _stepData.update { current ->
            current.copy(
                isSensorAvailable = stepCounterSensor != null || stepDetectorSensor != null,
                hasPermission = hasPermission
            )
        }

        // The availability and permission flags are published before this early return, so
        // observers can see why listening did not start.
        if (!hasPermission || sensorManager == null) return

        checkDayRollover()

        // Only one sensor is registered. The cumulative counter is preferred, and the detector
        // adds one step per event.
        val sensor = stepCounterSensor
        if (sensor != null) {
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI)
            _stepData.update { it.copy(isListening = true) }
        } else {
            val detector = stepDetectorSensor
            if (detector != null) {
                sensorManager.registerListener(this, detector, SensorManager.SENSOR_DELAY_UI)
                _stepData.update { it.copy(isListening = true) }
            }
        }
    }

    /**
     * Stop step tracking.
     */
    fun stopTracking() {
        sensorManager?.unregisterListener(this)
        _stepData.update { it.copy(isListening = false) }
    }

    /** Update user weight and recalculate metrics. */
    fun updateUserWeight(weightKg: Double) {
        if (weightKg <= 0.0) return
        currentWeightKg = weightKg
        recalculateMetrics(_stepData.value.stepsToday)
    }

    /** Set the daily step goal. */
    fun setStepGoal(goal: Int) {
        // The goal is stored already clamped to 1000–100000.
        val clamped = goal.coerceIn(1000, 100_000)
        prefs.edit().putInt(KEY_STEP_GOAL, clamped).apply()
        _stepData.update { it.copy(stepGoal = clamped) }
    }

    /** Reset daily step count. */
    fun resetDailySteps() {
        val today = dateFormatter.format(Date())
        // The last raw counter value becomes the new offset, so the next counter event counts from
        // zero. With no reading yet the offset stays unset, so the first reading is the baseline.
        val currentRaw = prefs.getFloat(KEY_LAST_RAW_VALUE, -1f)
        prefs.edit()
            .putString(KEY_DATE, today)
            .putFloat(KEY_START_OFFSET, currentRaw)
            .putInt(KEY_ACCUMULATED_STEPS, 0)
            .apply()
        recalculateMetrics(0)
    }

    /** Add steps manually to today's count (never below zero). */
    fun addManualSteps(steps: Int) {
        val current = _stepData.value.stepsToday
        val newTotal = (current + steps).coerceAtLeast(0)
        prefs.edit().putString(KEY_DATE, dateFormatter.format(Date())).putInt(KEY_ACCUMULATED_STEPS, newTotal).apply()
        recalculateMetrics(newTotal)
    }

    // ── SensorEventListener ──

    override fun onSensorChanged(event: SensorEvent?) {
        event ?: return

        // The rollover runs first so the detector branch adds to a count already zeroed for the
        // new day.
        checkDayRollover()

        when (event.sensor.type) {
            Sensor.TYPE_STEP_DETECTOR -> {
                val current = _stepData.value.stepsToday
                val newTotal = current + 1
                // The date is stored with the count, so a restart reloads today's steps and a new
                // day rolls over.
                prefs.edit().putString(KEY_DATE, dateFormatter.format(Date())).putInt(KEY_ACCUMULATED_STEPS, newTotal).apply()
                recalculateMetrics(newTotal)
            }

            Sensor.TYPE_STEP_COUNTER -> {
                val rawValue = event.values.firstOrNull() ?: return
                handleStepCounterEvent(rawValue)
            }
        }
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {
        // No-op for step sensors
    }

    // ── Internal Logic ──

    private fun handleStepCounterEvent(rawTotal: Float) {
        val today = dateFormatter.format(Date())
        val savedDate = prefs.getString(KEY_DATE, null)
        // -1 marks that no offset has been stored yet, so the first reading becomes the baseline
        // and adds no steps.
        var startOffset = prefs.getFloat(KEY_START_OFFSET, -1f)
        val lastRaw = prefs.getFloat(KEY_LAST_RAW_VALUE, 0f)

        val isNewDay = savedDate != today
        // TYPE_STEP_COUNTER reports a running total that only grows until the device restarts,
        // when it counts again from zero, so a value below the last stored one is such a restart.
        val isRebootReset = rawTotal < lastRaw
        // The first reading of a day (or ever) is the baseline. Each later reading adds how far the
        // counter moved since the last one to the stored count, which also holds manual steps: 12000
        // then 15230 adds 3230 steps, and after a restart all of the new raw value is added.
        val counted = if (isNewDay) 0 else prefs.getInt(KEY_ACCUMULATED_STEPS, 0)
        val moved = when {
            isNewDay || startOffset < 0f -> 0f
            isRebootReset -> rawTotal
            else -> rawTotal - lastRaw
        }
        if (isNewDay || startOffset < 0f) startOffset = rawTotal
        val stepsToday = (counted + moved.roundToInt()).coerceAtLeast(0)
        prefs.edit()
            .putString(KEY_DATE, today)
            .putFloat(KEY_START_OFFSET, startOffset)
            .putFloat(KEY_LAST_RAW_VALUE, rawTotal)
            .putInt(KEY_ACCUMULATED_STEPS, stepsToday)
            .apply()
        recalculateMetrics(stepsToday)
    }

    private fun recalculateMetrics(steps: Int) {
        // The weight factor is capped to 0.5–2.5. For 84 kg it is 1.2, so 1000 steps give 1000 *
        // 0.04 * 1.2 = 48.0 kcal.
        val weightFactor = (currentWeightKg / BASELINE_WEIGHT_KG).coerceIn(0.5, 2.5)
        val calories = steps * BASE_CALORIES_PER_STEP * weightFactor
        // For example, 3230 * 0.762 / 1000 = 2.461 km, which is stored as 2.46 below.
        val distance = steps * STRIDE_LENGTH_METERS / 1000.0
        // This uses integer division, so 3230 steps give 30 minutes.
        val activeMinutes = (steps / 105).coerceAtLeast(0)

        _stepData.update { current ->
            current.copy(
                stepsToday = steps,
                caloriesBurned = (calories * 10).roundToInt() / 10.0,
                distanceKm = (distance * 100).roundToInt() / 100.0,
                activeMinutes = activeMinutes
            )
        }
    }

    private fun checkDayRollover() {
        val today = dateFormatter.format(Date())
        val savedDate = prefs.getString(KEY_DATE, null)
        // A null date (first run) does not count as a new day. handleStepCounterEvent writes the
        // first date instead.
        if (savedDate != null && savedDate != today) {
            resetDailySteps()
        }
    }

    private fun loadInitialState(): StepData {
        val today = dateFormatter.format(Date())
        val savedDate = prefs.getString(KEY_DATE, null)
        val goal = prefs.getInt(KEY_STEP_GOAL, DEFAULT_GOAL)
        // The stored count is reused only if it was saved today. Otherwise the day starts at zero.
        val steps = if (savedDate == today) prefs.getInt(KEY_ACCUMULATED_STEPS, 0) else 0

        val weightFactor = (currentWeightKg / BASELINE_WEIGHT_KG).coerceIn(0.5, 2.5)
        val calories = steps * BASE_CALORIES_PER_STEP * weightFactor
        val distance = steps * STRIDE_LENGTH_METERS / 1000.0
        val activeMinutes = (steps / 105).coerceAtLeast(0)

        return StepData(
            stepsToday = steps,
            stepGoal = goal,
            caloriesBurned = (calories * 10).roundToInt() / 10.0,
            distanceKm = (distance * 100).roundToInt() / 100.0,
            activeMinutes = activeMinutes,
            isSensorAvailable = stepCounterSensor != null || stepDetectorSensor != null,
            isListening = false,
            hasPermission = hasActivityRecognitionPermission()
        )
    }
}
