package com.selvovel.fitbnr.viewmodel

import com.selvovel.fitbnr.data.model.AiCustomProgram
import com.selvovel.fitbnr.data.model.DailyLog
import com.selvovel.fitbnr.data.model.DailyNutritionState
import com.selvovel.fitbnr.data.model.UserProfile
import com.selvovel.fitbnr.data.model.WeightLog
import com.selvovel.fitbnr.data.model.WorkoutRoutine
import com.selvovel.fitbnr.sensor.StepData

/**
 * Everything the main screen shows for the selected day. selectedDayLog is null when nothing was
 * stored for that day.
 */
data class HomeDashboard(
    val profile: UserProfile,
    val weightHistory: List<WeightLog>,
    val waterConsumedMl: Int,
    val waterTargetMl: Int,
    val creatineDates: Set<String>,
    val isCreatineLoggedToday: Boolean,
    val nutritionState: DailyNutritionState,
    val todayStepData: StepData,
    val selectedDate: String,
    val selectedDayLog: DailyLog?,
    val isToday: Boolean,
    val workoutRoutines: List<WorkoutRoutine>,
    val aiProgram: AiCustomProgram?,
    val statsHistory: List<DailyLog>
)
