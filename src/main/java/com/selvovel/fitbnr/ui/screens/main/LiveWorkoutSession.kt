/*
 * Renders a running workout session from an immutable LiveSessionState snapshot. Each edit builds
 * a copied state and passes it to the view model's update call. The elapsed clock and the rest
 * countdown come from view-model flows, so each tick recomposes the header and the banner. Local
 * remembered holders decide which dialog is open: exercise details, replacement, 1RM estimate,
 * form guide, finish, or discard confirmation. Several of these holders are handed into the
 * per-exercise item content so that the cards can open the dialogs. Finishing turns the completed
 * sets into a WorkoutSessionLog, logs it, then discards the active session.
 */
package com.selvovel.fitbnr.ui.screens.main

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TimePicker
import androidx.compose.material3.rememberTimePickerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.selvovel.fitbnr.data.model.DailyLog
import com.selvovel.fitbnr.data.model.LiveExerciseItem
import com.selvovel.fitbnr.data.model.LiveSessionState
import com.selvovel.fitbnr.data.model.LiveSetRow
import com.selvovel.fitbnr.data.model.WorkoutExerciseLog
import com.selvovel.fitbnr.data.model.WorkoutSessionLog
import com.selvovel.fitbnr.data.model.WorkoutSet
import com.selvovel.fitbnr.data.util.ProgressiveOverloadManager
import com.selvovel.fitbnr.localization.AppLanguage
import com.selvovel.fitbnr.localization.AppStrings
import com.selvovel.fitbnr.localization.LocalAppLanguage
import com.selvovel.fitbnr.ui.components.ExerciseCatalogItem
import com.selvovel.fitbnr.ui.components.ExerciseDetailTab
import com.selvovel.fitbnr.ui.components.ExerciseIllustrationBox
import com.selvovel.fitbnr.ui.components.HistoricalExerciseSession
import com.selvovel.fitbnr.ui.components.HistorySessionItem
import com.selvovel.fitbnr.ui.components.OneRepMaxItemContent
import com.selvovel.fitbnr.ui.components.TimeEditTarget
import com.selvovel.fitbnr.ui.components.formatWeightClean
import com.selvovel.fitbnr.ui.theme.DarkSurface
import com.selvovel.fitbnr.ui.theme.ErrorRed
import com.selvovel.fitbnr.ui.theme.NeonCyan
import com.selvovel.fitbnr.ui.theme.NeonLime
import com.selvovel.fitbnr.ui.theme.TextOnAccent
import com.selvovel.fitbnr.ui.theme.TextPrimary
import com.selvovel.fitbnr.ui.theme.TextSecondary
import com.selvovel.fitbnr.viewmodel.HomeDashboard
import com.selvovel.fitbnr.viewmodel.HomeViewModel
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.UUID
import kotlin.jvm.internal.Ref

/**
 * The live session of the WORKOUT tab: elapsed time, the rest banner, one card per exercise with
 * its sets, and finishing or discarding. Every edit goes through updateActiveWorkoutSession.
 */
@Composable
internal fun LiveWorkoutSession(session: LiveSessionState, dashboard: HomeDashboard, homeViewModel: HomeViewModel) {
    val lang = LocalAppLanguage.current
    val isAr = lang == AppLanguage.ARABIC
    // These three flows are collected here, so every timer tick recomposes this screen with fresh
    // values.
    val elapsed by homeViewModel.workoutElapsedSeconds.collectAsState()
    val restLeft by homeViewModel.workoutRestSecondsLeft.collectAsState()
    val restActive by homeViewModel.isWorkoutRestActive.collectAsState()
    // Function references bound to the view model, passed into the exercise cards so that they can
    // update the session and start rest without holding the view model.
    val onUpdateSession: (LiveSessionState) -> Unit = UpdateActiveWorkoutSessionRef(homeViewModel)::invoke
    val onStartRestTimer: (Int) -> Unit = StartWorkoutRestTimerRef(homeViewModel)::invoke
    // These are raw MutableState holders rather than delegated vars because they are passed into
    // ExerciseItemContent. The cards set them, and the dialogs below read them. estimatorExercise
    // carries an exercise name with a (weight, reps) pair.
    val detailExerciseName = remember { mutableStateOf<String?>(null) }
    val replaceExerciseIdx = remember { mutableStateOf<Int?>(null) }
    val estimatorExercise = remember { mutableStateOf<Pair<String, Pair<Double, Int>>?>(null) }
    var formGuideKey by remember { mutableStateOf<String?>(null) }
    var finishing by remember { mutableStateOf(false) }
    var confirmDiscard by remember { mutableStateOf(false) }

    // The next set is the first one not completed, in exercise order; -1 when all are done.
    val nextExIdx = Ref.IntRef().apply { element = -1 }
    // Mutable int holders so the pointer computed here can be handed to the item content as one
    // object.
    val nextSetIdx = Ref.IntRef().apply { element = -1 }
    session.exercises.forEachIndexed { exIdx, exercise ->
        val setIdx = exercise.sets.indexOfFirst { !it.isCompleted }
        // Only the first exercise with an incomplete set is taken. For example, if exercise 0 is
        // fully done and exercise 1 has sets [done, open], the pointer becomes (1, 1) and later
        // exercises are ignored.
        if (nextExIdx.element < 0 && setIdx >= 0) {
            nextExIdx.element = exIdx
            nextSetIdx.element = setIdx
        }
    }
    // The selected day's log as it is now, in place of the copy loaded with the dashboard, so a
    // session saved earlier today already counts.
    val history = listOfNotNull(dashboard.selectedDayLog) + dashboard.statsHistory.filter { it.dateString != dashboard.selectedDate }
    // The same index list sizes the lazy items and feeds their content-type lambda, so both stay
    // in step with session.exercises.
    val indices = session.exercises.indices.toList()
    // Returns a per-index item renderer that captures the session, the callbacks, the dialog
    // holders, the history and the next-set pointer.
    val exerciseItem = ExerciseItemContent(
        indices, session, onUpdateSession, detailExerciseName, isAr, { formGuideKey = it },
        replaceExerciseIdx, estimatorExercise, history, nextExIdx, nextSetIdx, onStartRestTimer
    )

    // Items run in order: header, the rest banner (only while rest is active), one card per
    // exercise, the finish and discard row, then a bottom spacer.
    LazyColumn(modifier = Modifier.fillMaxSize().padding(horizontal = 18.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
        item {
            Row(modifier = Modifier.padding(top = 8.dp), verticalAlignment = Alignment.CenterVertically) {
                // The back icon only asks for discard confirmation; it does not leave the session
                // directly.
                IconButton(onClick = { confirmDiscard = true }, content = ComposableSingletonsWorkoutTabContentKt.backIcon)
                Column(modifier = Modifier.weight(1f)) {
                    Text(session.programName, color = TextPrimary, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleMedium)
                    Text(clock(elapsed), color = NeonLime, fontSize = 22.sp, fontWeight = FontWeight.Black)
                }
            }
        }
        // The banner item exists only while rest is active, so the later items shift up when it
        // ends.
        if (restActive) {
            item {
                Surface(shape = RoundedCornerShape(14.dp), color = NeonCyan.copy(alpha = 0.15f), border = BorderStroke(1.dp, NeonCyan)) {
                    Row(modifier = Modifier.fillMaxWidth().padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
                        Text("${AppStrings.restTimer(lang)}: ${clock(restLeft)}", color = NeonCyan, fontWeight = FontWeight.Bold, modifier = Modifier.weight(1f))
                        TextButton(onClick = CancelWorkoutRestTimerRef(homeViewModel)::invoke) { Text(AppStrings.cancel(lang), color = TextPrimary) }
                    }
                }
            }
        }
        // One lazy item per exercise, each drawn by the shared renderer with its index.
        items(indices.size, contentType = ItemContentTypeLambda(NullItemKey, indices)) { index -> exerciseItem(this, index) }
        item {
            Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                // Opens the finish dialog; nothing is saved until that dialog's save.
                Button(
                    onClick = { finishing = true },
                    modifier = Modifier.weight(1f),
                    colors = ButtonDefaults.buttonColors(containerColor = NeonLime, contentColor = TextOnAccent)
                ) { Text(if (isAr) "إنهاء التمرين" else "FINISH WORKOUT", fontWeight = FontWeight.Bold) }
                OutlinedButton(onClick = { confirmDiscard = true }) { Text(if (isAr) "إلغاء" else "Discard", color = ErrorRed) }
            }
        }
        // Trailing spacer so the last buttons are not covered at the bottom of the screen.
        item(content = ComposableSingletonsWorkoutTabContentKt.bottomSpacer76Second)
    }

    // The exercise is looked up by name. If none matches, the dialog gets an empty asset key and
    // category and shows records by name only.
    detailExerciseName.value?.let { name ->
        val exercise = session.exercises.firstOrNull { it.name == name }
        ExerciseDetailsDialog(name, exercise?.assetKey.orEmpty(), exercise?.category.orEmpty(), history, isAr) { detailExerciseName.value = null }
    }
    replaceExerciseIdx.value?.let { index ->
        ReplaceExerciseDialog(isAr, onDismiss = { replaceExerciseIdx.value = null }) { entry ->
            val old = session.exercises.getOrNull(index)
            // If the index no longer exists in the list, nothing is replaced, but the dialog still
            // closes.
            if (old != null) {
                // The new exercise keeps the old set count, with a minimum of 1, and every row
                // restarts at the catalog's default weight and 10 reps. For example, 3 old sets
                // give 3 fresh rows, and 0 old sets give 1.
                val replaced = LiveExerciseItem(
                    name = if (isAr) entry.nameAr else entry.nameEn,
                    assetKey = entry.iconName,
                    category = entry.category,
                    sets = List(old.sets.size.coerceAtLeast(1)) { LiveSetRow(weightText = formatWeightClean(entry.defaultWeightKg), repsText = "10") }
                )
                // Copies the list and swaps only that one position, so the order and the other
                // exercises stay the same.
                onUpdateSession(session.copy(exercises = session.exercises.toMutableList().also { it[index] = replaced }))
            }
            replaceExerciseIdx.value = null
        }
    }
    // Destructures the holder into the name plus the best weight and reps that seed the estimator.
    estimatorExercise.value?.let { (name, best) -> OneRepMaxDialog(name, best.first, best.second, isAr) { estimatorExercise.value = null } }
    // The catalog is searched by icon name, English name or Arabic name. Otherwise a catalog item
    // is built from the session exercise whose asset key, or name when the key is blank, equals
    // the key.
    formGuideKey?.let { key ->
        val entry = EXERCISE_CATALOG.firstOrNull { it.iconName == key || it.nameEn == key || it.nameAr == key }
            ?: session.exercises.first { it.assetKey.ifBlank { it.name } == key }.let {
                ExerciseCatalogItem(nameEn = it.name, nameAr = it.name, category = it.category, iconName = it.assetKey.ifBlank { it.name })
            }
        FormGuideDialog(entry, isAr) { formGuideKey = null }
    }
    if (finishing) {
        // Logging comes before discarding, so the finished session is recorded before the active
        // one is cleared; then the dialog closes.
        FinishSessionDialog(session, isAr, onDismiss = { finishing = false }) { log ->
            LogWorkoutSessionRef(homeViewModel).invoke(log)
            DiscardActiveWorkoutSessionRef(homeViewModel).invoke()
            finishing = false
        }
    }
    // Confirming clears the active session without logging any set.
    if (confirmDiscard) {
        AlertDialog(
            onDismissRequest = { confirmDiscard = false },
            title = { Text(if (isAr) "إلغاء التمرين؟" else "Discard workout?", color = TextPrimary) },
            text = { Text(if (isAr) "لن يتم حفظ أي جولة من هذه الجلسة." else "No set of this session will be saved.", color = TextSecondary) },
            confirmButton = {
                TextButton(onClick = {
                    confirmDiscard = false
                    DiscardActiveWorkoutSessionRef(homeViewModel).invoke()
                }) { Text(if (isAr) "نعم، ألغِ" else "Yes, discard", color = ErrorRed) }
            },
            dismissButton = { TextButton(onClick = { confirmDiscard = false }) { Text(AppStrings.cancel(lang), color = NeonLime) } },
            containerColor = DarkSurface
        )
    }
}

/**
 * Under one hour it shows m:ss, for example 125 gives "2:05". From 3600 seconds on it shows
 * h:mm:ss, for example 3725 gives "1:02:05". Locale.US keeps ASCII digits.
 */
private fun clock(seconds: Int): String = if (seconds >= 3600) {
    String.format(Locale.US, "%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60)
} else {
    String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60)
}

/** Form tips and the records of past sessions of one exercise. */
@Composable
private fun ExerciseDetailsDialog(name: String, assetKey: String, category: String, logs: List<DailyLog>, isAr: Boolean, onDismiss: () -> Unit) {
    // Remembered, so the chosen tab survives recomposition while the dialog is open.
    var tab by remember { mutableStateOf(ExerciseDetailTab.INSTRUCTIONS) }
    // Gathers records from every log, both exercises inside saved sessions (stamped with the
    // session's end time) and standalone workouts (stamped with their own timestamp).
    val records = logs.flatMap { log ->
        log.workoutSessions.flatMap { s -> s.exercises.map { HistoricalExerciseSession(log.dateString, s.endTimeMillis, it) } } +
            log.workouts.map { HistoricalExerciseSession(log.dateString, it.timestamp, it) }
    }.filter {
        // A record matches by exercise name, or by asset key when one is given, so an entry stored
        // under a different name still counts if its key matches.
        it.exerciseLog.exerciseName == name || (assetKey.isNotBlank() && it.exerciseLog.assetKey == assetKey)
    }.sortedByDescending { it.timestamp }
    // The highest 1RM across all matching records, 0.0 when there are none, is passed to each row
    // for comparison.
    val best1Rm = records.maxOfOrNull { it.best1Rm } ?: 0.0
    // Matched by icon name only; a null entry hides the equipment, the tip and the suggested
    // weight.
    val entry = EXERCISE_CATALOG.firstOrNull { it.iconName == assetKey }
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(name, color = TextPrimary) },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                // The selected index is the enum ordinal, so the Tab order here must match the
                // order of ExerciseDetailTab.
                TabRow(selectedTabIndex = tab.ordinal, containerColor = DarkSurface) {
                    Tab(selected = tab == ExerciseDetailTab.INSTRUCTIONS, onClick = { tab = ExerciseDetailTab.INSTRUCTIONS }) {
                        Text(if (isAr) "الأداء" else "INSTRUCTIONS", modifier = Modifier.padding(8.dp))
                    }
                    Tab(selected = tab == ExerciseDetailTab.RECORDS, onClick = { tab = ExerciseDetailTab.RECORDS }) {
                        Text(if (isAr) "السجل" else "RECORDS", modifier = Modifier.padding(8.dp))
                    }
                }
                when (tab) {
                    ExerciseDetailTab.INSTRUCTIONS -> Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
                        // Falls back to the exercise name when there is no asset key.
                        ExerciseIllustrationBox(iconName = assetKey.ifBlank { name }, category = category, size = 96.dp)
                        Text(category, color = NeonCyan)
                        entry?.let {
                            Text(if (isAr) it.equipmentAr else it.equipmentEn, color = TextSecondary)
                            (if (isAr) it.formTipAr else it.formTipEn).takeIf { tip -> tip.isNotBlank() }?.let { tip -> Text(tip, color = TextPrimary) }
                            Text("${if (isAr) "الوزن المقترح" else "Suggested weight"}: ${formatWeightClean(it.defaultWeightKg)} kg", color = TextSecondary)
                        }
                    }
                    // An empty record list shows a message instead of an empty list.
                    ExerciseDetailTab.RECORDS -> if (records.isEmpty()) {
                        Text(if (isAr) "لا توجد جلسات سابقة" else "No past sessions yet", color = TextSecondary)
                    } else {
                        // The height cap gives the lazy list a bounded height inside the dialog's
                        // content.
                        LazyColumn(modifier = Modifier.heightIn(max = 360.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                            items(records.size) { index -> HistorySessionItem(records, index, best1Rm, isAr) }
                        }
                    }
                }
            }
        },
        confirmButton = { TextButton(onClick = onDismiss) { Text(AppStrings.close(if (isAr) AppLanguage.ARABIC else AppLanguage.ENGLISH), color = NeonLime) } },
        containerColor = DarkSurface
    )
}

/** Weight and reps in; the estimated 1RM and its training percentages out. */
@Composable
private fun OneRepMaxDialog(name: String, weightKg: Double, reps: Int, isAr: Boolean, onDismiss: () -> Unit) {
    // Remembered without keys, so both fields are seeded once from the arguments and then keep the
    // user's edits.
    var weightText by remember { mutableStateOf(formatWeightClean(weightKg)) }
    var repsText by remember { mutableStateOf(reps.toString()) }
    // Recomputed on every edit. Unparsable text counts as 0 weight or 0 reps.
    val oneRm = ProgressiveOverloadManager.calculate1RM(weightText.toDoubleOrNull() ?: 0.0, repsText.toIntOrNull() ?: 0)
    val rows = ProgressiveOverloadManager.get1RmPercentages(oneRm)
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text("1RM • $name", color = TextPrimary) },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    OutlinedTextField(
                        value = weightText,
                        onValueChange = { weightText = it.replace(',', '.').filter { c -> c.isDigit() || c == '.' }.take(6) },
                        modifier = Modifier.weight(1f),
                        label = { Text("kg") },
                        singleLine = true
                    )
                    OutlinedTextField(
                        value = repsText,
                        onValueChange = { repsText = it.filter { c -> c.isDigit() }.take(2) },
                        modifier = Modifier.weight(1f),
                        label = { Text(if (isAr) "تكرارات" else "reps") },
                        singleLine = true
                    )
                }
                Text("e1RM: ${formatWeightClean(oneRm)} kg", color = NeonLime, fontWeight = FontWeight.Black, fontSize = 20.sp)
                // Returns a per-index renderer for the percentage rows, invoked once for each lazy
                // item.
                val rowContent = OneRepMaxItemContent(rows, isAr)
                LazyColumn(modifier = Modifier.heightIn(max = 320.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
                    items(rows.size) { index -> rowContent.invoke(this, index) }
                }
            }
        },
        confirmButton = { TextButton(onClick = onDismiss) { Text(AppStrings.close(if (isAr) AppLanguage.ARABIC else AppLanguage.ENGLISH), color = NeonLime) } },
        containerColor = DarkSurface
    )
}

/** The catalog to pick the exercise that takes another one's place. */
@Composable
private fun ReplaceExerciseDialog(isAr: Boolean, onDismiss: () -> Unit, onPick: (ExerciseCatalogItem) -> Unit) {
    // Picking an entry only reports it through onPick; the caller decides what to replace and
    // closes the dialog.
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(if (isAr) "استبدال التمرين" else "Replace Exercise", color = TextPrimary) },
        text = {
            Column(modifier = Modifier.heightIn(max = 420.dp).verticalScroll(rememberScrollState())) {
                EXERCISE_CATALOG.forEach { entry ->
                    Text(
                        if (isAr) entry.nameAr else entry.nameEn,
                        color = TextSecondary,
                        modifier = Modifier.fillMaxWidth().clickable { onPick(entry) }.padding(vertical = 8.dp)
                    )
                }
            }
        },
        confirmButton = { TextButton(onClick = onDismiss) { Text(AppStrings.cancel(if (isAr) AppLanguage.ARABIC else AppLanguage.ENGLISH), color = NeonLime) } },
        containerColor = DarkSurface
    )
}

/** Start and end time, adjustable, then the completed sets saved as the session's log. */
@Composable
private fun FinishSessionDialog(session: LiveSessionState, isAr: Boolean, onDismiss: () -> Unit, onSave: (WorkoutSessionLog) -> Unit) {
    val lang = if (isAr) AppLanguage.ARABIC else AppLanguage.ENGLISH
    // start comes from the session and end is "now" when the dialog first appears. Both stay
    // remembered, so later edits stick.
    var start by remember { mutableLongStateOf(session.startTimeMillis) }
    var end by remember { mutableLongStateOf(System.currentTimeMillis()) }
    var editing by remember { mutableStateOf<TimeEditTarget?>(null) }
    // 24-hour HH:mm format in US locale, remembered so it is created only once.
    val timeFmt = remember { SimpleDateFormat("HH:mm", Locale.US) }
    // Only sets marked completed are kept, and unparsable text becomes 0. Exercises with no
    // completed set are dropped. Each exercise log is stamped with end, so editing end restamps
    // them all.
    val completed = session.exercises.mapNotNull { exercise ->
        val sets = exercise.sets.filter { it.isCompleted }.map {
            WorkoutSet(it.weightText.toDoubleOrNull() ?: 0.0, it.repsText.toIntOrNull() ?: 0, isCompleted = true)
        }
        if (sets.isEmpty()) null
        else WorkoutExerciseLog(exerciseName = exercise.name, exerciseCategory = exercise.category, assetKey = exercise.assetKey, sets = sets, timestamp = end)
    }
    // Save is enabled only with at least one completed set and end after start. Each save makes a
    // new random id, and the duration is (end − start) / 1000 seconds.
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(if (isAr) "إنهاء وحفظ التمرين" else "Finish & Save Workout", color = TextPrimary) },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                TextButton(onClick = { editing = TimeEditTarget.START }) { Text("${if (isAr) "البداية" else "Start"}: ${timeFmt.format(Date(start))}", color = NeonCyan) }
                TextButton(onClick = { editing = TimeEditTarget.END }) { Text("${if (isAr) "النهاية" else "End"}: ${timeFmt.format(Date(end))}", color = NeonCyan) }
                // Minutes are truncated and never negative: a start at 10:00:00 and end at
                // 10:45:30 show 45 min.
                Text(
                    "${completed.sumOf { it.sets.size }} ${if (isAr) "جولة مكتملة" else "completed sets"} • ${((end - start) / 60_000).coerceAtLeast(0)} min",
                    color = TextSecondary
                )
            }
        },
        confirmButton = {
            TextButton(
                onClick = {
                    onSave(
                        WorkoutSessionLog(
                            id = UUID.randomUUID().toString(),
                            programId = session.programId,
                            programName = session.programName,
                            startTimeMillis = start,
                            endTimeMillis = end,
                            durationSeconds = ((end - start) / 1000).toInt().coerceAtLeast(0),
                            exercises = completed
                        )
                    )
                },
                enabled = completed.isNotEmpty() && end > start
            ) { Text(AppStrings.save(lang), color = NeonLime) }
        },
        dismissButton = { TextButton(onClick = onDismiss) { Text(AppStrings.cancel(lang), color = TextSecondary) } },
        containerColor = DarkSurface
    )
    // The picker changes only the hour and minute of the chosen timestamp and keeps its date.
    // Setting end to 00:15 when start is 23:30 on the same day therefore puts end before start,
    // and save stays disabled.
    editing?.let { target ->
        val calendar = Calendar.getInstance().apply { timeInMillis = if (target == TimeEditTarget.START) start else end }
        // The picker state is created when this dialog enters composition, so each opening starts
        // from the chosen time.
        val picker = rememberTimePickerState(calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), is24Hour = true)
        AlertDialog(
            onDismissRequest = { editing = null },
            text = { TimePicker(state = picker) },
            confirmButton = {
                TextButton(onClick = {
                    calendar.set(Calendar.HOUR_OF_DAY, picker.hour)
                    calendar.set(Calendar.MINUTE, picker.minute)
                    if (target == TimeEditTarget.START) start = calendar.timeInMillis else end = calendar.timeInMillis
                    editing = null
                }) { Text(AppStrings.save(lang), color = NeonLime) }
            },
            dismissButton = { TextButton(onClick = { editing = null }) { Text(AppStrings.cancel(lang), color = TextSecondary) } },
            containerColor = DarkSurface
        )
    }
}
