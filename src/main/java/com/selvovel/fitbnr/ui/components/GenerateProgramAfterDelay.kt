/*
 * Waits 600 ms, then builds a program with AiWorkoutManager from the profile and the current
 * split, goal and level values, and writes the result into the caller's Compose states.
 */
package com.selvovel.fitbnr.ui.components

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.selvovel.fitbnr.data.model.AiCustomProgram
import com.selvovel.fitbnr.data.model.FitnessGoal
import com.selvovel.fitbnr.data.model.UserProfile
import com.selvovel.fitbnr.data.util.AiWorkoutManager
import kotlinx.coroutines.delay

internal suspend fun generateProgramAfterDelay(
    profile: UserProfile,
    selectedSplit: MutableState<String>,
    selectedGoal: MutableState<FitnessGoal>,
    selectedLevel: MutableState<String>,
    generatedProgram: MutableState<AiCustomProgram?>,
    previewDayIndex: MutableIntState,
    isGenerating: MutableState<Boolean>
) {
    // delay suspends without blocking; if the caller's coroutine is cancelled here, generation
    // never runs and isGenerating stays true.
    delay(600)
    val program = AiWorkoutManager.generateCompleteProgram(
        profile,
        selectedSplit.value,
        selectedGoal.value,
        selectedLevel.value
    )
    generatedProgram.value = program
    previewDayIndex.intValue = 0
    // Set last, so observers see generation end only after the new program and the day index of 0
    // are in place.
    isGenerating.value = false
}
