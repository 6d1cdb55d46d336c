/*
 * Builds the NUTRITION tab, which shows the selected day's eaten totals against the profile goal
 * and lists each meal with a delete button. Three entry paths below all feed the same logMeal
 * action: text lookup, meal photo analysis, and manual entry. The staple builder feeds it too,
 * with a portion valued from NutritionAiParser's food table. The lookup and photo cards keep their
 * results in MutableState holders that helper loaders fill. EditableFoodItems lets the user change
 * item grams, and mealOf sums the edited items into the meal that is logged.
 */
package com.selvovel.fitbnr.ui.screens.main

import android.graphics.Bitmap
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.core.content.FileProvider
import com.selvovel.fitbnr.data.model.MealMacros
import com.selvovel.fitbnr.data.repository.CommunityFoodRepository
import com.selvovel.fitbnr.data.util.AiAnalysisResult
import com.selvovel.fitbnr.data.util.AiAnalyzedFoodItem
import com.selvovel.fitbnr.data.util.NutritionAiParser
import com.selvovel.fitbnr.localization.AppLanguage
import com.selvovel.fitbnr.localization.AppStrings
import com.selvovel.fitbnr.localization.LocalAppLanguage
import com.selvovel.fitbnr.ui.components.MealLogMode
import com.selvovel.fitbnr.ui.components.StapleType
import com.selvovel.fitbnr.ui.components.loadCapturedCameraImage
import com.selvovel.fitbnr.ui.components.loadGalleryImage
import com.selvovel.fitbnr.ui.screens.home.ComposableSingletonsHomeScreen
import com.selvovel.fitbnr.ui.screens.home.LogMealAction
import com.selvovel.fitbnr.ui.screens.home.TabCard
import com.selvovel.fitbnr.ui.theme.ErrorRed
import com.selvovel.fitbnr.ui.theme.NeonCyan
import com.selvovel.fitbnr.ui.theme.NeonLime
import com.selvovel.fitbnr.ui.theme.NeonOrange
import com.selvovel.fitbnr.ui.theme.TextOnAccent
import com.selvovel.fitbnr.ui.theme.TextPrimary
import com.selvovel.fitbnr.ui.theme.TextSecondary
import com.selvovel.fitbnr.viewmodel.HomeDashboard
import com.selvovel.fitbnr.viewmodel.HomeViewModel
import java.io.File
import kotlin.math.roundToInt
import kotlinx.coroutines.launch

/**
 * The NUTRITION tab: the selected day's meals against the goal, the meal log (food lookup by
 * text, meal photo, manual entry) and the staple food builder.
 */
@Composable
internal fun NutritionTabContent(
    dashboard: HomeDashboard,
    homeViewModel: HomeViewModel,
    mealLogRequested: Boolean,
    onMealLogShown: () -> Unit
) {
    val lang = LocalAppLanguage.current
    val isAr = lang == AppLanguage.ARABIC
    // Saveable across recreation, but the parent drops it when another tab is selected. Nothing
    // here sets it back to false, so the log stays open while the tab is shown.
    var showMealLog by rememberSaveable { mutableStateOf(false) }
    // Keyed on the parent's flag. Opening the log and calling onMealLogShown clears that flag, so
    // the next request is a fresh change that re-runs this effect.
    LaunchedEffect(mealLogRequested) {
        if (mealLogRequested) {
            showMealLog = true
            onMealLogShown()
        }
    }
    // Remembered per view model, so recomposition reuses the same action objects. The actions are
    // rebuilt only for a different HomeViewModel.
    val logMeal = remember(homeViewModel) { LogMealAction(homeViewModel) }
    val deleteMeal = remember(homeViewModel) { HomeDeleteMealReference(homeViewModel) }
    val eaten = dashboard.nutritionState
    // The goal may be null. Every target below then shows as 0.
    val goal = dashboard.profile.nutritionGoal

    Column(
        modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(horizontal = 18.dp, vertical = 12.dp),
        verticalArrangement = Arrangement.spacedBy(14.dp)
    ) {
        Text(AppStrings.nutritionHeaderTitle(lang), color = TextPrimary, style = MaterialTheme.typography.headlineSmall)
        Text(AppStrings.nutritionHeaderSubtitle(lang), color = TextSecondary, style = MaterialTheme.typography.bodyMedium)
        DayNavigator(dashboard, homeViewModel)

        TabCard(AppStrings.loggedMealsTitle(lang)) {
            // For example, 1200 kcal eaten with no goal shows "1200 / 0 kcal".
            Text("${eaten.calories} / ${goal?.targetCalories ?: 0} kcal", color = NeonLime, fontWeight = FontWeight.Bold)
            Text(
                "${AppStrings.proteinLabel(lang)} ${eaten.proteinGrams}/${goal?.proteinGrams ?: 0}g • " +
                    "${AppStrings.carbsLabel(lang)} ${eaten.carbsGrams}/${goal?.carbsGrams ?: 0}g • " +
                    "${AppStrings.fatsLabel(lang)} ${eaten.fatsGrams}/${goal?.fatsGrams ?: 0}g",
                color = TextSecondary, style = MaterialTheme.typography.bodySmall
            )
            // On an empty list only this line shows, because the forEach below draws nothing.
            if (eaten.meals.isEmpty()) Text(AppStrings.noMealsLoggedYet(lang), color = TextSecondary)
            eaten.meals.forEach { meal ->
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Column(modifier = Modifier.weight(1f)) {
                        Text(meal.label, color = TextPrimary, fontWeight = FontWeight.SemiBold)
                        // A late meal gets a LATE suffix and orange text. Other meals use
                        // secondary colour with no suffix.
                        Text(
                            "${meal.calories} kcal • P ${meal.proteinGrams}g • C ${meal.carbsGrams}g • F ${meal.fatsGrams}g" +
                                if (meal.isLate) (if (isAr) " • متأخرة" else " • LATE") else "",
                            color = if (meal.isLate) NeonOrange else TextSecondary, style = MaterialTheme.typography.bodySmall
                        )
                    }
                    // Deletes by meal id. The list redraws from the next dashboard the view model
                    // emits.
                    IconButton(onClick = { deleteMeal(meal.id) }, content = ComposableSingletonsMainScaffoldScreenKt.deleteIcon)
                }
            }
        }

        // While the log is closed, a button opens it. Once open, the button is gone.
        if (showMealLog) {
            MealLog(homeViewModel, isAr, logMeal)
        } else {
            Button(
                onClick = { showMealLog = true },
                modifier = Modifier.fillMaxWidth(),
                colors = ButtonDefaults.buttonColors(containerColor = NeonLime, contentColor = TextOnAccent),
                content = ComposableSingletonsHomeScreen.logMealButtonContent
            )
        }
        // The staple builder is always shown, whether or not the log is open, and logs through the
        // same action.
        StapleBuilder(lang, logMeal)
        Spacer(Modifier.height(12.dp))
    }
}

@Composable
private fun MealLog(homeViewModel: HomeViewModel, isAr: Boolean, logMeal: (MealMacros) -> Unit) {
    // Rebuilds the language from the flag, so any non-Arabic app language reads AppStrings in
    // English.
    val lang = if (isAr) AppLanguage.ARABIC else AppLanguage.ENGLISH
    // AI_SCAN is the default. The chosen mode survives recreation.
    var mode by rememberSaveable { mutableStateOf(MealLogMode.AI_SCAN) }
    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        ChoiceChip(mode == MealLogMode.AI_SCAN, if (isAr) "تحليل ذكي" else "AI SCAN") { mode = MealLogMode.AI_SCAN }
        ChoiceChip(mode == MealLogMode.MANUAL_ENTRY, AppStrings.manualEntryButton(lang)) { mode = MealLogMode.MANUAL_ENTRY }
    }
    when (mode) {
        // AI mode stacks two independent cards, and each keeps its own state and result.
        MealLogMode.AI_SCAN -> {
            FoodLookup(isAr, logMeal)
            MealPhotoAnalyzer(homeViewModel, isAr, logMeal)
        }
        MealLogMode.MANUAL_ENTRY -> ManualEntry(isAr, logMeal)
    }
}

/** A meal describing [items], with their summed calories and macros. */
private fun mealOf(label: String, items: List<AiAnalyzedFoodItem>) = MealMacros(
    calories = items.sumOf { it.calories },
    proteinGrams = items.sumOf { it.proteinGrams },
    carbsGrams = items.sumOf { it.carbsGrams },
    fatsGrams = items.sumOf { it.fatsGrams },
    label = label
)

/** Text lookup: the shared food cache first, then the offline estimate, with editable grams. */
@Composable
private fun FoodLookup(isAr: Boolean, logMeal: (MealMacros) -> Unit) {
    val lang = if (isAr) AppLanguage.ARABIC else AppLanguage.ENGLISH
    // Created once per composition of this card. ManualEntry creates its own separate instance.
    val repository = remember { CommunityFoodRepository() }
    val scope = rememberCoroutineScope()
    // Plain remember: the query, the result and the edits are lost when this card leaves
    // composition, for example on a tab or mode switch.
    val searchInput = remember { mutableStateOf("") }
    val searchResult = remember { mutableStateOf<MealMacros?>(null) }
    val editableItems = remember { mutableStateOf<List<AiAnalyzedFoodItem>>(emptyList()) }
    val sourceLabel = remember { mutableStateOf<String?>(null) }
    val isCacheHit = remember { mutableStateOf(false) }
    val errorMessage = remember { mutableStateOf("") }
    val isSearching = remember { mutableStateOf(false) }

    TabCard(AppStrings.searchFoodHint(lang)) {
        OutlinedTextField(
            value = searchInput.value,
            onValueChange = { searchInput.value = it },
            modifier = Modifier.fillMaxWidth(),
            label = { Text(if (isAr) "صف الطعام" else "Describe food") }
        )
        // The error is cleared and searching is set before the coroutine starts, so the button
        // disables at once and a double tap cannot start a second lookup.
        Button(
            onClick = {
                errorMessage.value = ""
                isSearching.value = true
                scope.launch {
                    // The state holders themselves are passed, so the lookup writes its outcome
                    // into them. Nothing in this card sets isSearching back to false.
                    resolveNutritionFood(repository, searchInput, searchResult, editableItems, sourceLabel, isCacheHit, isAr, errorMessage, isSearching)
                }
            },
            enabled = !isSearching.value,
            colors = ButtonDefaults.buttonColors(containerColor = NeonCyan, contentColor = TextOnAccent)
        ) { Text(if (isSearching.value) AppStrings.analyzingAi(lang) else AppStrings.analyzeAiButton(lang)) }
        // An empty string means no error, so an empty error message is never shown.
        if (errorMessage.value.isNotEmpty()) Text(errorMessage.value, color = ErrorRed)
        // The result block appears only while searchResult holds a value. The source line falls
        // back to an empty label and adds the cache note only on a cache hit.
        searchResult.value?.let { result ->
            Text(
                (sourceLabel.value ?: "") + if (isCacheHit.value) (if (isAr) " • من قاعدة الأطعمة المشتركة" else " • from the shared food cache") else "",
                color = NeonCyan, style = MaterialTheme.typography.bodySmall
            )
            // The edits change editableItems, not searchResult. The logged meal is built from the
            // edited list.
            EditableFoodItems(editableItems, isAr)
            // Logs the result's label with the summed edited items, then clears the result, the
            // items and the query. The source label and cache flag are left as they are, but
            // hidden while the result is null.
            Button(
                onClick = {
                    logMeal(mealOf(result.label, editableItems.value))
                    searchResult.value = null
                    editableItems.value = emptyList()
                    searchInput.value = ""
                },
                colors = ButtonDefaults.buttonColors(containerColor = NeonLime, contentColor = TextOnAccent)
            ) { Text(AppStrings.logAnalyzedMeal(lang)) }
        }
    }
}

/** Each analysed food with its grams, which the user can correct before logging. */
@Composable
private fun EditableFoodItems(items: MutableState<List<AiAnalyzedFoodItem>>, isAr: Boolean) {
    // One row per item, keyed by position. Each grams edit replaces the whole list, which
    // recomposes every row.
    items.value.forEach { item ->
        Row(verticalAlignment = Alignment.CenterVertically) {
            Column(modifier = Modifier.weight(1f)) {
                Text(item.name, color = TextPrimary)
                Text("${item.calories} kcal • P ${item.proteinGrams}g • C ${item.carbsGrams}g • F ${item.fatsGrams}g", color = TextSecondary, style = MaterialTheme.typography.bodySmall)
            }
            OutlinedTextField(
                value = item.grams.toString(),
                onValueChange = { text ->
                    val grams = text.filter { it.isDigit() }.take(4).toIntOrNull() ?: 0
                    items.value = items.value.map { if (it.id == item.id) it.copy(grams = grams) else it }
                },
                modifier = Modifier.width(96.dp),
                label = { Text(if (isAr) "غرام" else "grams") },
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                singleLine = true
            )
        }
    }
    // Recomputed from the current list on each recomposition. The empty label is unused because
    // only the numbers are shown.
    val meal = mealOf("", items.value)
    Text(
        "${if (isAr) "المجموع" else "Total"}: ${meal.calories} kcal • P ${meal.proteinGrams}g • C ${meal.carbsGrams}g • F ${meal.fatsGrams}g",
        color = NeonLime, fontWeight = FontWeight.Bold
    )
}

/** Meal photo from the camera or the gallery, analysed together with its description. */
@Composable
private fun MealPhotoAnalyzer(homeViewModel: HomeViewModel, isAr: Boolean, logMeal: (MealMacros) -> Unit) {
    val lang = if (isAr) AppLanguage.ARABIC else AppLanguage.ENGLISH
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val errorMessage = remember { mutableStateOf<String?>(null) }
    val analysisResult = remember { mutableStateOf<AiAnalysisResult?>(null) }
    val editableItems = remember { mutableStateOf<List<AiAnalyzedFoodItem>>(emptyList()) }
    val selectedBitmap = remember { mutableStateOf<Bitmap?>(null) }
    var description by remember { mutableStateOf("") }
    var isAnalyzing by remember { mutableStateOf(false) }
    // One fixed file in the cache directory. Each capture overwrites the previous photo.
    val captureFile = remember { File(File(context.cacheDir, "meal_photos"), "meal_capture.jpg") }
    // TakePicture reports whether the image was saved. Only then is the file decoded and the
    // preview and result state updated.
    val camera = rememberLauncherForActivityResult(ActivityResultContracts.TakePicture()) { saved ->
        if (saved) scope.launch { loadCapturedCameraImage(captureFile, context, isAr, errorMessage, analysisResult, editableItems, selectedBitmap) }
    }
    // GetContent gives a null uri when the user cancels, which leaves the current photo as is.
    val gallery = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        if (uri != null) scope.launch { loadGalleryImage(context, uri, isAr, errorMessage, analysisResult, editableItems, selectedBitmap) }
    }

    TabCard(AppStrings.aiPhotoTitle(lang)) {
        Text(AppStrings.aiPhotoSubtitle(lang), color = TextSecondary, style = MaterialTheme.typography.bodySmall)
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // The folder is created before the URI is built so the camera app can write into it.
            // The authority must match a FileProvider declared for this package.
            OutlinedButton(onClick = {
                captureFile.parentFile?.mkdirs()
                camera.launch(FileProvider.getUriForFile(context, "${context.packageName}.provider", captureFile))
            }) { Text(if (isAr) "الكاميرا" else "Camera", color = NeonCyan) }
            OutlinedButton(onClick = { gallery.launch("image/*") }) {
                Text(if (selectedBitmap.value == null) AppStrings.pickPhoto(lang) else AppStrings.changePhoto(lang), color = NeonCyan)
            }
        }
        // The preview follows selectedBitmap, so logging a meal, which clears the bitmap, also
        // removes the image.
        selectedBitmap.value?.let { Image(it.asImageBitmap(), contentDescription = AppStrings.aiPhotoTitle(lang), modifier = Modifier.fillMaxWidth().height(160.dp)) }
        OutlinedTextField(
            value = description,
            onValueChange = { description = it },
            modifier = Modifier.fillMaxWidth(),
            label = { Text(AppStrings.photoDescriptionHint(lang)) }
        )
        // Without a photo nothing happens; the button is disabled then anyway. An empty
        // description is still sent.
        Button(
            onClick = {
                val bitmap = selectedBitmap.value ?: return@Button
                isAnalyzing = true
                errorMessage.value = null
                AnalyzeMealPhotoRef(homeViewModel).invoke(bitmap, description) { result, error ->
                    isAnalyzing = false
                    analysisResult.value = result
                    editableItems.value = result?.items.orEmpty()
                    errorMessage.value = error
                }
            },
            enabled = selectedBitmap.value != null && !isAnalyzing,
            colors = ButtonDefaults.buttonColors(containerColor = NeonCyan, contentColor = TextOnAccent)
        ) { Text(if (isAnalyzing) AppStrings.analyzingPhoto(lang) else AppStrings.analyzePhotoCta(lang)) }
        errorMessage.value?.let { Text(it, color = ErrorRed) }
        // The provider name tops the result, and the editable items follow it.
        analysisResult.value?.let { result ->
            Text(result.provider, color = NeonCyan, style = MaterialTheme.typography.bodySmall)
            EditableFoodItems(editableItems, isAr)
            // Logs with the analysis label and the edited items, then resets the whole card,
            // including the photo and the description.
            Button(
                onClick = {
                    logMeal(mealOf(result.mealMacros.label, editableItems.value))
                    analysisResult.value = null
                    editableItems.value = emptyList()
                    selectedBitmap.value = null
                    description = ""
                },
                colors = ButtonDefaults.buttonColors(containerColor = NeonLime, contentColor = TextOnAccent)
            ) { Text(AppStrings.logAnalyzedMeal(lang)) }
        }
    }
}

/** Exact values typed in; the entry also teaches the shared food cache. */
@Composable
private fun ManualEntry(isAr: Boolean, logMeal: (MealMacros) -> Unit) {
    val lang = if (isAr) AppLanguage.ARABIC else AppLanguage.ENGLISH
    val repository = remember { CommunityFoodRepository() }
    var name by remember { mutableStateOf("") }
    // Four text fields in fixed order, matching the labels: calories, protein, carbs, fats.
    val numbers = remember { mutableStateOf(List(4) { "" }) }
    val labels = listOf(
        if (isAr) "السعرات" else "Calories",
        AppStrings.proteinLabel(lang) + " (g)",
        AppStrings.carbsLabel(lang) + " (g)",
        AppStrings.fatsLabel(lang) + " (g)"
    )
    TabCard(AppStrings.manualEntryButton(lang)) {
        OutlinedTextField(value = name, onValueChange = { name = it }, modifier = Modifier.fillMaxWidth(), label = { Text(if (isAr) "اسم الوجبة" else "Meal name") })
        labels.forEachIndexed { index, label ->
            OutlinedTextField(
                value = numbers.value[index],
                onValueChange = { text -> numbers.value = numbers.value.toMutableList().also { it[index] = text.filter { c -> c.isDigit() }.take(5) } },
                modifier = Modifier.fillMaxWidth(),
                label = { Text(label) },
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                singleLine = true
            )
        }
        Button(
            onClick = {
                val (kcal, protein, carbs, fats) = numbers.value.map { it.toIntOrNull() ?: 0 }
                val meal = MealMacros(kcal, protein, carbs, fats, name.trim().ifBlank { if (isAr) "وجبة" else "Meal" })
                logMeal(meal)
                repository.saveManualFood(meal)
                name = ""
                numbers.value = List(4) { "" }
            },
            enabled = numbers.value[0].isNotBlank(),
            colors = ButtonDefaults.buttonColors(containerColor = NeonLime, contentColor = TextOnAccent)
        ) { Text(AppStrings.save(lang)) }
    }
}

/** Staple foods by count or grams, valued from the offline food table. */
@Composable
private fun StapleBuilder(lang: AppLanguage, logMeal: (MealMacros) -> Unit) {
    var staple by rememberSaveable { mutableStateOf(StapleType.EGGS) }
    // Keyed on the staple, so choosing another staple resets the amount to its default. That is 2
    // for eggs, 1 can for tuna, and 150 g for the rest.
    var amountText by rememberSaveable(staple) { mutableStateOf(if (staple == StapleType.EGGS) "2" else if (staple == StapleType.TUNA) "1" else "150") }
    // Not keyed on the staple, so the raw or cooked choice carries over between rice and pasta. It
    // starts as cooked.
    var cooked by rememberSaveable { mutableStateOf(true) }
    // Eggs and tuna are counted in units; the others are weighed in grams.
    val byCount = staple == StapleType.EGGS || staple == StapleType.TUNA
    TabCard(AppStrings.staplesSectionTitle(lang)) {
        Text(AppStrings.staplesSectionSubtitle(lang), color = TextSecondary, style = MaterialTheme.typography.bodySmall)
        // The six staple types fill two rows of three chips.
        StapleType.entries.chunked(3).forEach { row ->
            Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                row.forEach { type -> ChoiceChip(staple == type, stapleTitle(type, lang)) { staple = type } }
            }
        }
        Text(stapleSubtitle(staple, lang), color = TextSecondary, style = MaterialTheme.typography.bodySmall)
        // The raw or cooked choice is offered only where the food table has both forms.
        if (staple == StapleType.RICE || staple == StapleType.PASTA) {
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                ChoiceChip(!cooked, AppStrings.rawState(lang)) { cooked = false }
                ChoiceChip(cooked, AppStrings.cookedState(lang)) { cooked = true }
            }
        }
        OutlinedTextField(
            value = amountText,
            onValueChange = { amountText = it.filter { c -> c.isDigit() }.take(4) },
            modifier = Modifier.fillMaxWidth(),
            label = { Text(if (staple == StapleType.EGGS) AppStrings.eggCountLabel(lang) else if (byCount) (if (lang == AppLanguage.ARABIC) "عدد العلب:" else "Number of Cans:") else AppStrings.weightInGramsLabel(lang)) },
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
            singleLine = true
        )
        // An empty or zero amount logs nothing. Any positive amount is valued and logged.
        Button(
            onClick = { amountText.toIntOrNull()?.takeIf { it > 0 }?.let { logMeal(stapleMeal(staple, it, cooked, lang)) } },
            colors = ButtonDefaults.buttonColors(containerColor = NeonLime, contentColor = TextOnAccent)
        ) { Text(AppStrings.logStapleMeal(lang)) }
    }
}

/**
 * The when has no else branch, so a new StapleType will not compile until it has a title here and
 * a subtitle below.
 */
private fun stapleTitle(type: StapleType, lang: AppLanguage) = when (type) {
    StapleType.EGGS -> AppStrings.eggTitle(lang)
    StapleType.RICE -> AppStrings.riceTitle(lang)
    StapleType.PASTA -> AppStrings.pastaTitle(lang)
    StapleType.CHICKEN -> AppStrings.chickenTitle(lang)
    StapleType.TUNA -> AppStrings.tunaTitle(lang)
    StapleType.OATS -> AppStrings.oatsTitle(lang)
}

private fun stapleSubtitle(type: StapleType, lang: AppLanguage) = when (type) {
    StapleType.EGGS -> AppStrings.eggSubtitle(lang)
    StapleType.RICE -> AppStrings.riceSubtitle(lang)
    StapleType.PASTA -> AppStrings.pastaSubtitle(lang)
    StapleType.CHICKEN -> AppStrings.chickenSubtitle(lang)
    StapleType.TUNA -> AppStrings.tunaSubtitle(lang)
    StapleType.OATS -> AppStrings.oatsSubtitle(lang)
}

/** A staple portion as a meal: eggs by count, tuna by 112 g drained cans, the rest by grams. */
private fun stapleMeal(type: StapleType, amount: Int, cooked: Boolean, lang: AppLanguage): MealMacros {
    // Each staple maps to the first alias of one food-table entry. Rice and pasta pick the raw or
    // cooked entry.
    val alias = when (type) {
        StapleType.EGGS -> "egg"
        StapleType.RICE -> if (cooked) "cooked white rice" else "raw white rice"
        StapleType.PASTA -> if (cooked) "cooked pasta" else "raw pasta"
        StapleType.CHICKEN -> "chicken breast"
        StapleType.TUNA -> "tuna can"
        StapleType.OATS -> "oats"
    }
    // first throws if no entry's first alias matches, so each alias here must stay the first alias
    // of some entry in FOOD_DATABASE.
    val food = NutritionAiParser.FOOD_DATABASE.first { it.aliases.first() == alias }
    // Eggs use the entry's defaultGrams per egg, and tuna uses 112 g per can. Other staples take
    // the amount as grams.
    val grams = when (type) {
        StapleType.EGGS -> amount * food.defaultGrams
        StapleType.TUNA -> amount * 112.0
        else -> amount.toDouble()
    }
    // Scales a per-100 g value to the portion and rounds it to the nearest whole number. For
    // example, if caloriesPer100g were 130, then 150 g gives 195.
    fun part(per100g: Double) = (per100g * grams / 100.0).roundToInt()
    // For example, 150 g cooked rice is labelled "150g", then the rice title, then the cooked word
    // in brackets.
    val label = when (type) {
        StapleType.EGGS -> "$amount ${AppStrings.eggUnit(lang)}"
        StapleType.TUNA -> "$amount × ${AppStrings.tunaTitle(lang)}"
        else -> "${amount}g ${stapleTitle(type, lang)}" +
            if (type == StapleType.RICE || type == StapleType.PASTA) " (${if (cooked) AppStrings.cookedState(lang) else AppStrings.rawState(lang)})" else ""
    }
    // The values go in the constructor order also used by ManualEntry: calories, protein, carbs,
    // fats, label.
    return MealMacros(part(food.caloriesPer100g), part(food.proteinPer100g), part(food.carbsPer100g), part(food.fatsPer100g), label)
}
