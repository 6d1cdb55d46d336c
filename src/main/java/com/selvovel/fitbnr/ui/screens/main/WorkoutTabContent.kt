package com.selvovel.fitbnr.ui.screens.main

import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.core.content.ContextCompat
import com.selvovel.fitbnr.data.model.AiCustomProgram
import com.selvovel.fitbnr.data.model.FitnessGoal
import com.selvovel.fitbnr.data.model.UserProfile
import com.selvovel.fitbnr.data.model.WorkoutExerciseLog
import com.selvovel.fitbnr.data.model.WorkoutRoutine
import com.selvovel.fitbnr.data.model.WorkoutRoutineExercise
import com.selvovel.fitbnr.data.model.WorkoutSessionLog
import com.selvovel.fitbnr.data.model.WorkoutSet
import com.selvovel.fitbnr.data.repository.WorkoutRoutineRepository
import com.selvovel.fitbnr.localization.AppLanguage
import com.selvovel.fitbnr.localization.AppStrings
import com.selvovel.fitbnr.localization.LocalAppLanguage
import com.selvovel.fitbnr.notification.NotificationPermissionDialog
import com.selvovel.fitbnr.ui.components.AnatomicalBodyMapCard
import com.selvovel.fitbnr.ui.components.ExerciseCatalogItem
import com.selvovel.fitbnr.ui.components.ExerciseIllustrationBox
import com.selvovel.fitbnr.ui.components.WorkoutStoryCardDialog
import com.selvovel.fitbnr.ui.components.formatWeightClean
import com.selvovel.fitbnr.ui.components.generateProgramAfterDelay
import com.selvovel.fitbnr.ui.screens.home.TabCard
import com.selvovel.fitbnr.ui.theme.DarkBorder
import com.selvovel.fitbnr.ui.theme.DarkSurface
import com.selvovel.fitbnr.ui.theme.NeonCyan
import com.selvovel.fitbnr.ui.theme.NeonLime
import com.selvovel.fitbnr.ui.theme.NeonLimeGlow
import com.selvovel.fitbnr.ui.theme.TextOnAccent
import com.selvovel.fitbnr.ui.theme.TextPrimary
import com.selvovel.fitbnr.ui.theme.TextSecondary
import com.selvovel.fitbnr.viewmodel.HomeDashboard
import com.selvovel.fitbnr.viewmodel.HomeViewModel
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.launch

/** The exercise catalog: each exercise of the built-in routines once, by asset key. */
internal val EXERCISE_CATALOG: List<ExerciseCatalogItem> by lazy {
    WorkoutRoutineRepository.BUILT_IN_ROUTINES.flatMap { it.exercises }.distinctBy { it.assetKey }.map {
        ExerciseCatalogItem(
            nameEn = it.exerciseName,
            nameAr = it.exerciseNameAr,
            category = it.category,
            iconName = it.assetKey,
            equipmentEn = it.exerciseName.substringAfter("· ", "Bodyweight"),
            equipmentAr = it.exerciseNameAr.substringAfter("· ", "وزن الجسم"),
            defaultWeightKg = it.defaultWeightKg
        )
    }
}

/**
 * The WORKOUT tab: AI programs, the athlete's routines, the exercise catalog and the selected
 * day's logged exercises and sessions.
 */
@Composable
internal fun WorkoutTabContent(dashboard: HomeDashboard, homeViewModel: HomeViewModel) {
    val lang = LocalAppLanguage.current
    val isAr = lang == AppLanguage.ARABIC
    var editing by remember { mutableStateOf<WorkoutRoutine?>(null) }
    var showGenerator by remember { mutableStateOf(false) }
    var formGuide by remember { mutableStateOf<ExerciseCatalogItem?>(null) }
    var quickLog by remember { mutableStateOf<ExerciseCatalogItem?>(null) }
    var story by remember { mutableStateOf<WorkoutSessionLog?>(null) }
    var query by rememberSaveable { mutableStateOf("") }

    val context = LocalContext.current
    val activeSession by homeViewModel.activeWorkoutSession.collectAsState()
    // Before a session starts without the notification permission, the live notification is
    // explained and the permission asked for; the session starts whatever the answer.
    var explainRoutine by remember { mutableStateOf<WorkoutRoutine?>(null) }
    var permissionRoutine by remember { mutableStateOf<WorkoutRoutine?>(null) }
    val startNow: (WorkoutRoutine) -> Unit = { StartWorkoutRoutineSessionRef(homeViewModel).invoke(it, isAr) }
    val permissionLauncher = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) {
        permissionRoutine?.let(startNow)
        permissionRoutine = null
    }
    val startRoutine: (WorkoutRoutine) -> Unit = { routine ->
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
            ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED
        ) explainRoutine = routine else startNow(routine)
    }
    explainRoutine?.let { routine ->
        NotificationPermissionDialog(
            isArabic = isAr,
            onConfirm = {
                explainRoutine = null
                permissionRoutine = routine
                permissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
            },
            onDismiss = {
                explainRoutine = null
                startNow(routine)
            }
        )
    }
    activeSession?.let {
        LiveWorkoutSession(it, dashboard, homeViewModel)
        return
    }
    val routines = dashboard.workoutRoutines
    val aiDays = dashboard.aiProgram?.days?.map { it.routine }.orEmpty()
    val catalog = EXERCISE_CATALOG.filter {
        query.isBlank() || it.nameEn.contains(query.trim(), ignoreCase = true) || it.nameAr.contains(query.trim())
    }
    val workouts = dashboard.selectedDayLog?.workouts.orEmpty()
    val sessions = dashboard.selectedDayLog?.workoutSessions.orEmpty()
    val timeFmt = remember { SimpleDateFormat("HH:mm", Locale.US) }

    LazyColumn(
        modifier = Modifier.fillMaxSize().padding(horizontal = 18.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        item {
            Column(modifier = Modifier.padding(top = 12.dp)) {
                Text(AppStrings.workoutTitle(lang), color = TextPrimary, style = MaterialTheme.typography.headlineSmall)
                Text(AppStrings.workoutSubtitle(lang), color = TextSecondary, style = MaterialTheme.typography.bodyMedium)
                DayNavigator(dashboard, homeViewModel)
            }
        }
        item {
            TabCard(AppStrings.aiWorkoutGeneratorTitle(lang)) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    ComposableSingletonsWorkoutTabContentKt.autoAwesomeIconBox()
                    Spacer(Modifier.width(12.dp))
                    Text(AppStrings.aiWorkoutGeneratorSubtitle(lang), color = TextSecondary, style = MaterialTheme.typography.bodySmall)
                }
                Button(
                    onClick = { showGenerator = true },
                    colors = ButtonDefaults.buttonColors(containerColor = NeonCyan, contentColor = TextOnAccent)
                ) { Text(AppStrings.generateAiRoutineButton(lang), fontWeight = FontWeight.Bold) }
            }
        }
        dashboard.aiProgram?.let { program ->
            item {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    ComposableSingletonsWorkoutTabContentKt.boltIconBox()
                    Text(if (isAr) program.titleAr else program.title, color = TextPrimary, fontWeight = FontWeight.Bold, modifier = Modifier.weight(1f))
                    ComposableSingletonsWorkoutTabContentKt.aiSplitLabel()
                }
            }
            val compact = ProgramSplitCompactItem(aiDays, isAr, startRoutine)
            items(
                aiDays.size,
                key = ProgramSplitCompactKey({ "ai_" + it.id }, aiDays),
                contentType = ProgramSplitCompactContentType(ProgramSplitDefaultContentType, aiDays)
            ) { index -> compact(this, index) }
        }
        item { AnatomicalBodyMapCard(gender = dashboard.profile.gender, historyLogs = dashboard.statsHistory, showDetails = true) }
        item {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(if (isAr) "برامجي" else "My Programs", color = TextPrimary, fontWeight = FontWeight.Bold, modifier = Modifier.weight(1f))
                TextButton(onClick = { editing = WorkoutRoutine(title = "", badgeCode = "") }) {
                    ComposableSingletonsWorkoutTabContentKt.editNoteIcon()
                    Text(if (isAr) "برنامج جديد" else "New Routine", color = NeonLime)
                }
            }
        }
        val routineItem = ProgramSplitItem(routines, isAr, startRoutine, { editing = it }, DeleteWorkoutRoutineRef(homeViewModel)::invoke)
        items(
            routines.size,
            key = ProgramSplitKey({ it.id }, routines),
            contentType = ProgramSplitContentType(ProgramSplitDefaultContentType, routines)
        ) { index -> routineItem(this, index) }

        item(content = ComposableSingletonsWorkoutTabContentKt.spacer12)
        item {
            Column {
                Text(if (isAr) "مكتبة التمارين" else "Exercise Catalog", color = TextPrimary, fontWeight = FontWeight.Bold)
                OutlinedTextField(
                    value = query,
                    onValueChange = { query = it },
                    modifier = Modifier.fillMaxWidth(),
                    label = { Text(if (isAr) "ابحث عن تمرين" else "Search exercises") },
                    leadingIcon = ComposableSingletonsWorkoutTabContentKt.searchIcon,
                    trailingIcon = if (query.isEmpty()) null else {
                        { IconButton(onClick = { query = "" }, content = ComposableSingletonsWorkoutTabContentKt.closeIconMuted) }
                    },
                    singleLine = true
                )
            }
        }
        val catalogItem = CatalogItem(catalog, isAr, { formGuide = it }, { quickLog = it })
        items(
            catalog.size,
            key = CatalogKey({ "ex_" + it.iconName }, catalog),
            contentType = CatalogContentType(CatalogDefaultKey, catalog)
        ) { index -> catalogItem(this, index) }

        item(content = ComposableSingletonsWorkoutTabContentKt.spacer24)
        item {
            Text(if (isAr) "تمارين اليوم" else "Day's Workouts", color = TextPrimary, fontWeight = FontWeight.Bold)
            if (workouts.isEmpty() && sessions.isEmpty()) Text(AppStrings.noWorkoutsToday(lang), color = TextSecondary)
        }
        val sessionItem = WorkoutHubSessionItem(sessions, timeFmt, { story = it }, HomeDeleteWorkoutSessionReference(homeViewModel), isAr)
        items(
            sessions.size,
            key = WorkoutHubSessionKey({ "s_" + (it as WorkoutSessionLog).id }, sessions),
            contentType = WorkoutHubSessionContentType(WorkoutHubNullContentType, sessions)
        ) { index -> sessionItem(this, index) }
        val workoutItem = WorkoutHubExerciseItem(workouts, isAr, HomeDeleteWorkoutReference(homeViewModel))
        items(
            workouts.size,
            key = WorkoutHubExerciseKey({ "w_" + (it as WorkoutExerciseLog).id }, workouts),
            contentType = WorkoutHubExerciseContentType(WorkoutHubNullContentType, workouts)
        ) { index -> workoutItem(this, index) }
        item(content = ComposableSingletonsWorkoutTabContentKt.bottomSpacer76)
    }

    editing?.let { routine ->
        RoutineEditorDialog(routine, isAr, onDismiss = { editing = null }) {
            SaveWorkoutRoutineRef(homeViewModel).invoke(it)
            editing = null
        }
    }
    if (showGenerator) {
        AiProgramGeneratorDialog(dashboard.profile, isAr, onDismiss = { showGenerator = false }) {
            SaveAiCustomProgramRef(homeViewModel).invoke(it)
            showGenerator = false
        }
    }
    formGuide?.let { FormGuideDialog(it, isAr) { formGuide = null } }
    quickLog?.let { entry ->
        QuickLogDialog(entry, isAr, onDismiss = { quickLog = null }) {
            HomeLogWorkoutReference(homeViewModel)(it)
            quickLog = null
        }
    }
    story?.let {
        WorkoutStoryCardDialog(
            session = it,
            athleteName = dashboard.profile.fullName.ifBlank { AppStrings.defaultAthleteName(lang) },
            bodyWeightKg = dashboard.profile.weightKg,
            isAr = isAr
        ) { story = null }
    }
}

/** A routine: badge, title and exercise count, Start, and edit and delete when given. */
@Composable
internal fun ProgramSplitCard(
    routine: WorkoutRoutine,
    isAr: Boolean,
    onStart: () -> Unit,
    onEdit: (() -> Unit)?,
    onDelete: (() -> Unit)?
) {
    val accent = Color(routine.accentHex)
    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(18.dp),
        color = DarkSurface,
        border = BorderStroke(1.dp, accent.copy(alpha = 0.5f))
    ) {
        Row(modifier = Modifier.padding(14.dp), verticalAlignment = Alignment.CenterVertically) {
            Box(
                modifier = Modifier.size(44.dp).background(accent.copy(alpha = 0.18f), RoundedCornerShape(12.dp)),
                contentAlignment = Alignment.Center
            ) { Text(routine.badgeCode, color = accent, fontWeight = FontWeight.Black) }
            Spacer(Modifier.width(12.dp))
            Column(modifier = Modifier.weight(1f)) {
                Text(if (isAr) routine.titleAr.ifBlank { routine.title } else routine.title, color = TextPrimary, fontWeight = FontWeight.Bold)
                Text("${routine.exercises.size} ${if (isAr) "تمارين" else "exercises"}", color = TextSecondary, style = MaterialTheme.typography.bodySmall)
            }
            onEdit?.let {
                IconButton(onClick = it, modifier = Modifier.semantics { contentDescription = "Edit ${routine.title}" }, content = ComposableSingletonsWorkoutTabContentKt.editIcon)
            }
            onDelete?.let {
                IconButton(onClick = it, modifier = Modifier.semantics { contentDescription = "Delete ${routine.title}" }, content = ComposableSingletonsWorkoutTabContentKt.deleteIconRed)
            }
            Button(
                onClick = onStart,
                modifier = Modifier.semantics { contentDescription = "Start ${routine.title}" },
                colors = ButtonDefaults.buttonColors(containerColor = accent, contentColor = TextOnAccent)
            ) { Text(if (isAr) "ابدأ" else "START", fontWeight = FontWeight.Bold) }
        }
    }
}

/** A catalog entry: illustration, names and category, with its form guide and a quick log. */
@Composable
internal fun CatalogExerciseListCard(entry: ExerciseCatalogItem, isAr: Boolean, onOpenFormGuide: () -> Unit, onQuickLog: () -> Unit) {
    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(16.dp),
        color = DarkSurface,
        border = BorderStroke(1.dp, DarkBorder)
    ) {
        Row(modifier = Modifier.padding(10.dp), verticalAlignment = Alignment.CenterVertically) {
            ExerciseIllustrationBox(iconName = entry.iconName, category = entry.category, size = 52.dp, onClick = onOpenFormGuide)
            Spacer(Modifier.width(10.dp))
            Column(modifier = Modifier.weight(1f)) {
                Text(if (isAr) entry.nameAr else entry.nameEn, color = TextPrimary, fontWeight = FontWeight.SemiBold)
                Text("${entry.category} • ${if (isAr) entry.equipmentAr else entry.equipmentEn}", color = TextSecondary, style = MaterialTheme.typography.bodySmall)
            }
            TextButton(onClick = onOpenFormGuide, modifier = Modifier.semantics { contentDescription = "Form guide ${entry.nameEn}" }) {
                Text(if (isAr) "الأداء" else "Guide", color = NeonCyan)
            }
            TextButton(onClick = onQuickLog, modifier = Modifier.semantics { contentDescription = "Quick log ${entry.nameEn}" }) {
                Text(if (isAr) "تسجيل" else "Log", color = NeonLime)
            }
        }
    }
}

/** A saved session: name, time span, duration, volume and exercises, with share and delete. */
@Composable
internal fun WorkoutSessionDetails(
    log: WorkoutSessionLog,
    timeFmt: SimpleDateFormat,
    volume: Int,
    onShareStory: (WorkoutSessionLog) -> Unit,
    onDeleteSession: (String) -> Unit,
    isAr: Boolean
) {
    Column(modifier = Modifier.padding(14.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(log.programName, color = TextPrimary, fontWeight = FontWeight.Bold, modifier = Modifier.weight(1f))
            TextButton(onClick = ShareStoryAction(onShareStory, log)) {
                ComposableSingletonsWorkoutTabContentKt.shareIcon()
                Text(if (isAr) "مشاركة" else "Share", color = NeonLime)
            }
            IconButton(
                onClick = DeleteSessionAction(onDeleteSession, log),
                modifier = Modifier.semantics { contentDescription = "Delete session" },
                content = ComposableSingletonsWorkoutTabContentKt.deleteIconMuted
            )
        }
        Text(
            "${timeFmt.format(Date(log.startTimeMillis))} – ${timeFmt.format(Date(log.endTimeMillis))} • " +
                "${log.durationSeconds / 60} min • ${if (isAr) "الحجم" else "Volume"} $volume kg",
            color = NeonCyan, style = MaterialTheme.typography.bodySmall
        )
        log.exercises.forEach { exercise ->
            Text(
                "${exercise.exerciseName}: " + exercise.sets.joinToString(", ") { "${formatWeightClean(it.weightKg)}×${it.reps}" },
                color = TextSecondary, style = MaterialTheme.typography.bodySmall
            )
        }
    }
}

/** A filter chip in the app's lime selection colours; the tabs' one-of-several choices. */
@Composable
internal fun ChoiceChip(selected: Boolean, label: String, onClick: () -> Unit) {
    FilterChip(
        selected = selected,
        onClick = onClick,
        label = { Text(label) },
        colors = FilterChipDefaults.filterChipColors(selectedContainerColor = NeonLimeGlow, selectedLabelColor = NeonLime, labelColor = TextSecondary)
    )
}

@Composable
private fun NumberField(label: String, value: String, decimal: Boolean = false, modifier: Modifier = Modifier, onChange: (String) -> Unit) {
    OutlinedTextField(
        value = value,
        onValueChange = { text -> onChange(text.replace(',', '.').filter { it.isDigit() || (decimal && it == '.') }.take(5)) },
        modifier = modifier,
        label = { Text(label) },
        keyboardOptions = KeyboardOptions(keyboardType = if (decimal) KeyboardType.Decimal else KeyboardType.Number),
        singleLine = true
    )
}

/** Name, exercises from the catalog with sets, reps and weight, their order; saved as a custom routine. */
@Composable
private fun RoutineEditorDialog(initial: WorkoutRoutine, isAr: Boolean, onDismiss: () -> Unit, onSave: (WorkoutRoutine) -> Unit) {
    var title by remember { mutableStateOf(initial.title) }
    var exercises by remember { mutableStateOf(initial.exercises) }
    var picking by remember { mutableStateOf(false) }
    fun update(index: Int, change: (WorkoutRoutineExercise) -> WorkoutRoutineExercise) {
        exercises = exercises.toMutableList().also { it[index] = change(it[index]) }
    }
    fun move(from: Int, to: Int) {
        if (to in exercises.indices) exercises = exercises.toMutableList().also { it.add(to, it.removeAt(from)) }
    }
    Dialog(onDismissRequest = onDismiss) {
        Surface(shape = RoundedCornerShape(24.dp), color = DarkSurface) {
            Column(modifier = Modifier.padding(18.dp).verticalScroll(rememberScrollState()), verticalArrangement = Arrangement.spacedBy(10.dp)) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text(
                        if (initial.title.isBlank()) (if (isAr) "برنامج جديد" else "New Routine") else (if (isAr) "تعديل البرنامج" else "Edit Routine"),
                        color = TextPrimary, fontWeight = FontWeight.Bold, modifier = Modifier.weight(1f)
                    )
                    IconButton(onClick = onDismiss, content = ComposableSingletonsWorkoutTabContentKt.closeIconMutedSecond)
                }
                OutlinedTextField(value = title, onValueChange = { title = it }, modifier = Modifier.fillMaxWidth(), label = { Text(if (isAr) "اسم البرنامج" else "Routine name") })
                exercises.forEachIndexed { index, exercise ->
                    Column {
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            Text(if (isAr) exercise.exerciseNameAr.ifBlank { exercise.exerciseName } else exercise.exerciseName, color = TextPrimary, modifier = Modifier.weight(1f))
                            IconButton(onClick = { move(index, index - 1) }, modifier = Modifier.semantics { contentDescription = "Move up ${exercise.exerciseName}" }, content = ComposableSingletonsWorkoutTabContentKt.arrowUpIcon)
                            IconButton(onClick = { move(index, index + 1) }, modifier = Modifier.semantics { contentDescription = "Move down ${exercise.exerciseName}" }, content = ComposableSingletonsWorkoutTabContentKt.arrowDownIcon)
                            IconButton(
                                onClick = { exercises = exercises.filterIndexed { i, _ -> i != index } },
                                modifier = Modifier.semantics { contentDescription = "Remove ${exercise.exerciseName}" },
                                content = ComposableSingletonsWorkoutTabContentKt.deleteIconErrorRed
                            )
                        }
                        Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                            NumberField(if (isAr) "جولات" else "Sets", exercise.targetSets.toString(), modifier = Modifier.weight(1f)) { v -> update(index) { it.copy(targetSets = v.toIntOrNull() ?: 0) } }
                            NumberField(AppStrings.repsCount(if (isAr) AppLanguage.ARABIC else AppLanguage.ENGLISH), exercise.targetReps.toString(), modifier = Modifier.weight(1f)) { v -> update(index) { it.copy(targetReps = v.toIntOrNull() ?: 0) } }
                            WeightNumberField(exercise, Modifier.weight(1f)) { w -> update(index) { it.copy(defaultWeightKg = w) } }
                        }
                    }
                }
                OutlinedButton(onClick = { picking = !picking }) { Text(if (isAr) "+ إضافة تمرين" else "+ Add exercise", color = NeonCyan) }
                if (picking) {
                    EXERCISE_CATALOG.forEach { entry ->
                        Text(
                            if (isAr) entry.nameAr else entry.nameEn,
                            color = TextSecondary,
                            modifier = Modifier.fillMaxWidth().clickable {
                                exercises = exercises + WorkoutRoutineExercise(
                                    exerciseName = entry.nameEn, exerciseNameAr = entry.nameAr, assetKey = entry.iconName,
                                    category = entry.category, defaultWeightKg = entry.defaultWeightKg
                                )
                                picking = false
                            }.padding(vertical = 6.dp)
                        )
                    }
                }
                Button(
                    onClick = { onSave(initial.copy(title = title.trim(), exercises = exercises)) },
                    enabled = title.isNotBlank() && exercises.isNotEmpty(),
                    modifier = Modifier.fillMaxWidth(),
                    colors = ButtonDefaults.buttonColors(containerColor = NeonLime, contentColor = TextOnAccent)
                ) { Text(AppStrings.save(if (isAr) AppLanguage.ARABIC else AppLanguage.ENGLISH), fontWeight = FontWeight.Bold) }
            }
        }
    }
}

/** The weight field keeps its own text, so "22." can be typed on the way to "22.5". */
@Composable
private fun WeightNumberField(exercise: WorkoutRoutineExercise, modifier: Modifier, onWeight: (Double) -> Unit) {
    var text by remember(exercise.id) { mutableStateOf(formatWeightClean(exercise.defaultWeightKg)) }
    NumberField("kg", text, decimal = true, modifier = modifier) {
        text = it
        onWeight(it.toDoubleOrNull() ?: 0.0)
    }
}

private val SPLITS = listOf(
    "AUTO" to "Auto", "PPL" to "Push/Pull/Legs", "UPPER_LOWER" to "Upper/Lower",
    "HYBRID_5DAY" to "Hybrid 5-Day", "FULL_BODY" to "Full Body", "GLUTE_SCULPT" to "Glute Sculpt"
)
private val LEVELS = listOf("Beginner", "Intermediate", "Advanced")

/** Split, goal and level in; a generated multi-day program out, previewed day by day and saved. */
@OptIn(ExperimentalLayoutApi::class)
@Composable
private fun AiProgramGeneratorDialog(profile: UserProfile, isAr: Boolean, onDismiss: () -> Unit, onSave: (AiCustomProgram) -> Unit) {
    val lang = if (isAr) AppLanguage.ARABIC else AppLanguage.ENGLISH
    val scope = rememberCoroutineScope()
    val selectedSplit = remember { mutableStateOf("AUTO") }
    val selectedGoal = remember {
        mutableStateOf(runCatching { FitnessGoal.valueOf(profile.nutritionGoal?.fitnessGoal ?: "") }.getOrDefault(FitnessGoal.GAIN_MUSCLE))
    }
    val selectedLevel = remember { mutableStateOf("Intermediate") }
    val generatedProgram = remember { mutableStateOf<AiCustomProgram?>(null) }
    val previewDayIndex = remember { mutableIntStateOf(0) }
    val isGenerating = remember { mutableStateOf(false) }
    Dialog(onDismissRequest = onDismiss) {
        Surface(shape = RoundedCornerShape(24.dp), color = DarkSurface) {
            Column(modifier = Modifier.padding(18.dp).verticalScroll(rememberScrollState()), verticalArrangement = Arrangement.spacedBy(10.dp)) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text(AppStrings.aiWorkoutGeneratorTitle(lang), color = TextPrimary, fontWeight = FontWeight.Bold, modifier = Modifier.weight(1f))
                    IconButton(onClick = onDismiss, content = ComposableSingletonsWorkoutTabContentKt.closeIconMuted)
                }
                FlowRow(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                    SPLITS.forEach { (code, name) -> ChoiceChip(selectedSplit.value == code, name) { selectedSplit.value = code } }
                }
                FlowRow(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                    FitnessGoal.entries.forEach { goal -> ChoiceChip(selectedGoal.value == goal, goal.localizedTitle(isAr)) { selectedGoal.value = goal } }
                }
                FlowRow(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                    LEVELS.forEach { level -> ChoiceChip(selectedLevel.value == level, level) { selectedLevel.value = level } }
                }
                Button(
                    onClick = {
                        isGenerating.value = true
                        scope.launch { generateProgramAfterDelay(profile, selectedSplit, selectedGoal, selectedLevel, generatedProgram, previewDayIndex, isGenerating) }
                    },
                    enabled = !isGenerating.value,
                    colors = ButtonDefaults.buttonColors(containerColor = NeonCyan, contentColor = TextOnAccent)
                ) { Text(if (isGenerating.value) AppStrings.generatingAiRoutine(lang) else AppStrings.generateAiRoutineButton(lang)) }
                generatedProgram.value?.let { program ->
                    Text(if (isAr) program.titleAr else program.title, color = NeonLime, fontWeight = FontWeight.Bold)
                    Text(if (isAr) program.summaryAr else program.summaryEn, color = TextSecondary, style = MaterialTheme.typography.bodySmall)
                    FlowRow(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                        program.days.forEachIndexed { index, day ->
                            ChoiceChip(previewDayIndex.intValue == index, "${day.dayNumber}") { previewDayIndex.intValue = index }
                        }
                    }
                    program.days.getOrNull(previewDayIndex.intValue)?.let { day ->
                        Text(if (isAr) day.dayNameAr else day.dayNameEn, color = TextPrimary, fontWeight = FontWeight.SemiBold)
                        Text(if (isAr) day.focusMuscleAr else day.focusMuscleEn, color = NeonCyan, style = MaterialTheme.typography.bodySmall)
                        day.routine.exercises.forEach {
                            Text(
                                "${if (isAr) it.exerciseNameAr else it.exerciseName}: ${it.targetSets}×${it.targetReps} @ ${formatWeightClean(it.defaultWeightKg)} kg",
                                color = TextSecondary, style = MaterialTheme.typography.bodySmall
                            )
                        }
                    }
                    Button(
                        onClick = { onSave(program) },
                        modifier = Modifier.fillMaxWidth(),
                        colors = ButtonDefaults.buttonColors(containerColor = NeonLime, contentColor = TextOnAccent)
                    ) { Text(AppStrings.saveToMyPrograms(lang), fontWeight = FontWeight.Bold) }
                }
            }
        }
    }
}

@Composable
internal fun FormGuideDialog(entry: ExerciseCatalogItem, isAr: Boolean, onDismiss: () -> Unit) {
    AlertDialog(
        onDismissRequest = onDismiss,
        icon = { ExerciseIllustrationBox(iconName = entry.iconName, category = entry.category, size = 96.dp) },
        title = { Text(if (isAr) entry.nameAr else entry.nameEn, color = TextPrimary) },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
                Text(if (isAr) entry.nameEn else entry.nameAr, color = TextSecondary)
                Text("${entry.category} • ${if (isAr) entry.equipmentAr else entry.equipmentEn}", color = NeonCyan)
                (if (isAr) entry.targetMusclesAr else entry.targetMusclesEn).takeIf { it.isNotBlank() }?.let { Text(it, color = TextSecondary) }
                (if (isAr) entry.formTipAr else entry.formTipEn).takeIf { it.isNotBlank() }?.let { Text(it, color = TextPrimary) }
                Text("${if (isAr) "الوزن المقترح" else "Suggested weight"}: ${formatWeightClean(entry.defaultWeightKg)} kg", color = TextSecondary)
            }
        },
        confirmButton = { TextButton(onClick = onDismiss) { Text(AppStrings.close(if (isAr) AppLanguage.ARABIC else AppLanguage.ENGLISH), color = NeonLime) } },
        containerColor = DarkSurface
    )
}

/** Sets, reps and weight for one catalog exercise, logged as done for the selected day. */
@Composable
private fun QuickLogDialog(entry: ExerciseCatalogItem, isAr: Boolean, onDismiss: () -> Unit, onLog: (WorkoutExerciseLog) -> Unit) {
    val lang = if (isAr) AppLanguage.ARABIC else AppLanguage.ENGLISH
    var sets by remember { mutableStateOf("3") }
    var reps by remember { mutableStateOf("10") }
    var weight by remember { mutableStateOf(formatWeightClean(entry.defaultWeightKg)) }
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(if (isAr) entry.nameAr else entry.nameEn, color = TextPrimary) },
        text = {
            Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                NumberField(if (isAr) "جولات" else "Sets", sets, modifier = Modifier.weight(1f)) { sets = it }
                NumberField(AppStrings.repsCount(lang), reps, modifier = Modifier.weight(1f)) { reps = it }
                NumberField("kg", weight, decimal = true, modifier = Modifier.weight(1f)) { weight = it }
            }
        },
        confirmButton = {
            TextButton(
                onClick = {
                    val w = weight.toDoubleOrNull() ?: 0.0
                    val r = reps.toIntOrNull() ?: 0
                    onLog(
                        WorkoutExerciseLog(
                            exerciseName = if (isAr) entry.nameAr else entry.nameEn,
                            exerciseCategory = entry.category,
                            assetKey = entry.iconName,
                            sets = List((sets.toIntOrNull() ?: 0).coerceIn(1, 20)) { WorkoutSet(w, r, isCompleted = true) }
                        )
                    )
                },
                enabled = (reps.toIntOrNull() ?: 0) > 0
            ) { Text(AppStrings.saveWorkout(lang), color = NeonLime) }
        },
        dismissButton = { TextButton(onClick = onDismiss) { Text(AppStrings.cancel(lang), color = TextSecondary) } },
        containerColor = DarkSurface
    )
}
