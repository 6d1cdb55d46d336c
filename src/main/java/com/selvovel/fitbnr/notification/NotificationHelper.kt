/*
 * Posts the app's water, creatine, meal, test and update notifications, and keeps reminder
 * settings, the daily water total, cached nutrition totals and the creatine log in one
 * SharedPreferences file. The setters store a flag or target, then enqueue or cancel a unique
 * periodic WorkManager job; the meal setter also starts or stops the alarm chain in
 * SmartNotificationReceiver. Each show function reads the language from LanguageManager, builds
 * any PendingIntent it needs and passes everything to the private show, which returns silently
 * without the POST_NOTIFICATIONS permission. createChannels has to run before any show call so
 * that the channel ids exist. Days are stored as yyyy-MM-dd strings from one shared formatter, and
 * both the water total and the creatine log depend on that format.
 */
package com.selvovel.fitbnr.notification

import android.Manifest
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.media.AudioAttributes
import android.net.Uri
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager
import com.selvovel.fitbnr.MainActivity
import com.selvovel.fitbnr.R
import com.selvovel.fitbnr.data.model.DailyNutritionState
import com.selvovel.fitbnr.data.model.NutritionGoal
import com.selvovel.fitbnr.localization.AppStrings
import com.selvovel.fitbnr.localization.LanguageManager
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlin.math.roundToInt

/**
 * Kept as a singleton holding no mutable fields; all state lives in the preferences file named by
 * PREFS, so every process component sees the same values.
 */
object NotificationHelper {

    /**
     * Public so workers and receivers can open the same file; every read and write in this object
     * goes through it.
     */
    const val PREFS = "reminder_preferences"

    // ─── Per-type notification channels (independent control) ────────────────
    const val WATER_CHANNEL_ID = "water_reminders_v2"
    /**
     * A channel's sound and importance cannot be changed after it is created, so new settings only
     * take effect under a new id; the version suffix is part of the id.
     */
    const val MEAL_CHANNEL_ID = "meal_reminders_v1"
    const val CREATINE_CHANNEL_ID = "creatine_reminders_v2"
    const val UPDATE_CHANNEL_ID = "app_updates_v1"
    const val TEST_CHANNEL_ID = "test_notifications_v2"

    // ─── SharedPreferences keys ──────────────────────────────────────────────
    const val WATER_ENABLED = "water_enabled"
    /**
     * WATER_CONSUMED_ML is only meaningful when WATER_DATE equals today; readers treat any other
     * date as zero consumed.
     */
    const val WATER_TARGET_ML = "water_target_ml"
    const val WATER_CONSUMED_ML = "water_consumed_ml"
    const val WATER_DATE = "water_date"
    private const val MEAL_ENABLED = "meal_enabled"
    private const val MEAL_CALORIE_TARGET = "meal_calorie_target"
    private const val MEAL_PROTEIN_TARGET = "meal_protein_target"
    private const val MEAL_CARBS_TARGET = "meal_carbs_target"
    // Daily nutrition cache
    private const val MEAL_CALORIES = "meal_calories"
    private const val MEAL_PROTEIN = "meal_protein"
    private const val MEAL_CARBS = "meal_carbs"
    private const val MEAL_FATS = "meal_fats"
    const val CREATINE_ENABLED = "creatine_enabled"
    /**
     * Written as "today is in the date set" by setCreatineForDate and cleared by
     * resetCreatineLock, but isCreatineLocked reads the date set instead of this flag.
     */
    const val CREATINE_LOCKED = "creatine_locked_for_active_day"
    /**
     * Creatine dates live in two stores, this comma-separated string and the string set under
     * CREATINE_DATES; creatineDates returns their union, and setCreatineForDate rewrites both.
     */
    private const val CREATINE_DATES_CSV = "creatine_dates_csv"
    /**
     * Holds today's date after the user unchecks today, and an empty string after they check it
     * again.
     */
    private const val CREATINE_UNCHECKED_DATE = "creatine_unchecked_date"
    const val CREATINE_DATES = "creatine_dates"

    // ─── Intent extras ───────────────────────────────────────────────────────
    const val EXTRA_AMOUNT_ML = "extra_amount_ml"

    // ─── Water notification action broadcast ─────────────────────────────────
    const val ACTION_DRANK_WATER = "com.selvovel.fitbnr.action.DRANK_WATER"

    const val ACTION_LOG_MEAL = "com.selvovel.fitbnr.action.LOG_MEAL"
    const val EXTRA_OPEN_MEAL_LOG = "open_meal_log"
    const val EXTRA_OPEN_UPDATE = "open_update_dialog"
    /**
     * Used as both the notification id and the PendingIntent request code, so the ready
     * notification replaces the available one.
     */
    const val NOTIFICATION_ID_UPDATE = 105

    /**
     * Locale.US keeps the digits ASCII whatever the device language, so stored strings compare
     * equal across locale changes; the default time zone puts the day boundary at local midnight.
     */
    private val dayFormatter = SimpleDateFormat("yyyy-MM-dd", Locale.US)

    fun todayString(): String = dayFormatter.format(Date())

    /**
     * Calendar handles month and year rollover, so on the first of a month this returns the last
     * day of the previous month.
     */
    fun yesterdayString(): String {
        val cal = Calendar.getInstance()
        cal.add(Calendar.DAY_OF_YEAR, -1)
        return dayFormatter.format(cal.time)
    }

    /**
     * Calling this again with an existing id leaves that channel's sound and importance unchanged;
     * only name and description can be refreshed.
     */
    fun createChannels(context: Context) {
        val manager = context.getSystemService(NotificationManager::class.java)
        // Points at the bundled chime by resource id; show builds the same URI for the
        // notification itself.
        val soundUri = Uri.parse("android.resource://${context.packageName}/${R.raw.fitbnr_chime}")
        val audioAttributes = AudioAttributes.Builder()
            .setUsage(AudioAttributes.USAGE_NOTIFICATION)
            .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
            .build()

        // Every channel gets high importance, vibration and the chime, so heads-up behaviour is
        // the same across all types.
        listOf(
            Triple(WATER_CHANNEL_ID, "Water reminders", "Hydration targets and refill nudges"),
            Triple(CREATINE_CHANNEL_ID, "Creatine reminders", "Daily creatine adherence"),
            Triple(MEAL_CHANNEL_ID, "Nutrition reminders", "Remaining daily macro targets"),
            Triple(UPDATE_CHANNEL_ID, "App updates", "New FitBNR releases and OTA upgrades"),
            Triple(TEST_CHANNEL_ID, "Test notifications", "Sound and icon previews")
        ).forEach { (id, name, description) ->
            val channel = NotificationChannel(
                id, name, NotificationManager.IMPORTANCE_HIGH
            ).apply {
                this.description = description
                enableVibration(true)
                setSound(soundUri, audioAttributes)
            }
            manager.createNotificationChannel(channel)
        }
    }

    /**
     * The action button logs a clamped amount through reminderAmount: 600 ml remaining logs 250,
     * and 40 ml remaining logs 100.
     */
    fun showWaterReminder(context: Context, remainingMl: Int) {
        val language = LanguageManager.getLanguage(context)

        // Notification action — fires NotificationActionReceiver directly from the notification
        val logIntent = Intent(context, NotificationActionReceiver::class.java).apply {
            action = ACTION_DRANK_WATER
            putExtra(EXTRA_AMOUNT_ML, reminderAmount(remainingMl))
        }
        // Request code 101 is reused for every water reminder, and FLAG_UPDATE_CURRENT replaces
        // the extras, so the button always carries the latest amount.
        val logPending = PendingIntent.getBroadcast(
            context, 101, logIntent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        show(
            context,
            channelId = WATER_CHANNEL_ID,
            notificationId = 101,
            title = AppStrings.notifWaterTitle(language),
            text = AppStrings.notifWaterBody(language, remainingMl),
            actionTitle = AppStrings.notifWaterAction(language),
            action = logPending
        )
    }

    /**
     * No action button here; tapping the notification only opens MainActivity through the content
     * intent built in show.
     */
    fun showCreatineReminder(context: Context) {
        val language = LanguageManager.getLanguage(context)
        show(
            context,
            channelId = CREATINE_CHANNEL_ID,
            notificationId = 102,
            title = AppStrings.notifCreatineTitle(language),
            text = AppStrings.notifCreatineBody(language)
        )
    }

    /**
     * Uses its own channel and id 103, so a preview never replaces a real reminder.
     */
    fun showTestNotification(context: Context) {
        val language = LanguageManager.getLanguage(context)
        show(
            context,
            channelId = TEST_CHANNEL_ID,
            notificationId = 103,
            title = AppStrings.notifTestTitle(language),
            text = AppStrings.notifTestBody(language)
        )
    }

    // ─── Public API ─────────────────────────────────────────────────────────

    /**
     * Shows a nutrition reminder with the remaining daily targets and a meal suggestion.
     */
    fun showMealReminder(
        context: Context,
        state: DailyNutritionState,
        goal: NutritionGoal
    ) {
        // Each remaining value is floored at zero: a 2000 kcal target with 2300 eaten gives 0, not
        // -300.
        val language = LanguageManager.getLanguage(context)
        val remainingCalories = (goal.targetCalories - state.calories).coerceAtLeast(0)
        val remainingProtein = (goal.proteinGrams - state.proteinGrams).coerceAtLeast(0)
        val remainingCarbs = (goal.carbsGrams - state.carbsGrams).coerceAtLeast(0)
        val remainingFats = (goal.fatsGrams - state.fatsGrams).coerceAtLeast(0)

        // The suggestion is generated from the clamped remainders, so it never sees negative
        // values.
        val smartSuggestion = SmartNotificationReceiver.generateSmartMealSuggestion(
            remainingCalories, remainingProtein, remainingCarbs, remainingFats, language
        )

        showSmartMealNotification(
            context,
            title = AppStrings.notifMealTitle(language),
            message = AppStrings.notifMealBody(language, remainingProtein, remainingCalories, smartSuggestion)
        )
    }

    /**
     * Public so callers with their own title and message can post to the meal channel under the
     * same id 104.
     */
    fun showSmartMealNotification(context: Context, title: String, message: String) {
        val language = LanguageManager.getLanguage(context)

        // The action opens the app with the meal log open
        val openIntent = Intent(context, MainActivity::class.java).apply {
            putExtra(EXTRA_OPEN_MEAL_LOG, true)
            // CLEAR_TOP with SINGLE_TOP hands the intent to an existing MainActivity instead of
            // stacking a new one on top.
            flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
        }
        // Request code 104 does not clash with the 1104 that show uses for the tap intent of the
        // same notification.
        val openPending = PendingIntent.getActivity(
            context, 104, openIntent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        show(
            context,
            channelId = MEAL_CHANNEL_ID,
            notificationId = 104,
            title = title,
            text = message,
            actionTitle = AppStrings.notifMealAction(language),
            action = openPending
        )
    }

    // ─── In-app update notifications ────────────────────────────────────────

    fun showUpdateAvailableNotification(context: Context, versionName: String, releaseNotes: String) {
        val language = LanguageManager.getLanguage(context)
        val openIntent = Intent(context, MainActivity::class.java).apply {
            putExtra(EXTRA_OPEN_UPDATE, true)
            flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
        }
        val pendingIntent = PendingIntent.getActivity(
            context, NOTIFICATION_ID_UPDATE, openIntent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        // Shows the first non-blank line of the notes, so notes starting with two blank lines and
        // then "Fixes sync" show "Fixes sync"; blank notes fall back to the localized default.
        val bodyLine = if (releaseNotes.isNotBlank()) {
            releaseNotes.lines().firstOrNull { it.isNotBlank() }
                ?: AppStrings.notifUpdateAvailableBody(language)
        } else {
            AppStrings.notifUpdateAvailableBody(language)
        }
        show(
            context,
            channelId = UPDATE_CHANNEL_ID,
            notificationId = NOTIFICATION_ID_UPDATE,
            title = AppStrings.notifUpdateAvailableTitle(language, versionName),
            text = bodyLine,
            actionTitle = AppStrings.notifUpdateAvailableAction(language),
            action = pendingIntent
        )
    }

    /**
     * Shares NOTIFICATION_ID_UPDATE with the available notification, so it replaces that
     * notification and reuses its PendingIntent slot.
     */
    fun showUpdateReadyNotification(context: Context, versionName: String) {
        val language = LanguageManager.getLanguage(context)
        val openIntent = Intent(context, MainActivity::class.java).apply {
            putExtra(EXTRA_OPEN_UPDATE, true)
            flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
        }
        val pendingIntent = PendingIntent.getActivity(
            context, NOTIFICATION_ID_UPDATE, openIntent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        show(
            context,
            channelId = UPDATE_CHANNEL_ID,
            notificationId = NOTIFICATION_ID_UPDATE,
            title = AppStrings.notifUpdateReadyTitle(language, versionName),
            text = AppStrings.notifUpdateReadyBody(language),
            actionTitle = AppStrings.notifUpdateReadyAction(language),
            action = pendingIntent
        )
    }

    /**
     * A null goal returns before anything is written, so a call that disables the reminder with a
     * null goal cancels nothing either.
     */
    fun setMealReminder(context: Context, enabled: Boolean, goal: NutritionGoal?) {
        if (goal == null) return
        prefs(context).edit()
            .putBoolean(MEAL_ENABLED, enabled)
            .putInt(MEAL_CALORIE_TARGET, goal.targetCalories)
            .putInt(MEAL_PROTEIN_TARGET, goal.proteinGrams)
            .putInt(MEAL_CARBS_TARGET, goal.carbsGrams)
            .apply()

        if (enabled) {
            // Start the 3-hour alarm chain and the matching periodic worker.
            SmartNotificationReceiver.schedule(context, 3)
            // The UPDATE policy keeps an already scheduled job and replaces its spec instead of
            // starting a duplicate.
            WorkManager.getInstance(context).enqueueUniquePeriodicWork(
                "meal_reminders",
                ExistingPeriodicWorkPolicy.UPDATE,
                PeriodicWorkRequestBuilder<MealReminderWorker>(3, TimeUnit.HOURS).build()
            )
        } else {
            // Cancel the alarm chain and the periodic worker.
            SmartNotificationReceiver.cancel(context)
            WorkManager.getInstance(context).cancelUniqueWork("meal_reminders")
        }
    }

    /**
     * Stores the latest known calorie/macro totals for the current day.
     */
    fun saveNutritionState(context: Context, state: DailyNutritionState) {
        // apply writes asynchronously; the values can be read back from the in-memory preferences
        // at once.
        prefs(context).edit()
            .putInt(MEAL_CALORIES, state.calories)
            .putInt(MEAL_PROTEIN, state.proteinGrams)
            .putInt(MEAL_CARBS, state.carbsGrams)
            .putInt(MEAL_FATS, state.fatsGrams)
            .apply()
    }

    /**
     * Each field reads 0 when nothing has been saved yet.
     */
    fun savedNutritionState(context: Context): DailyNutritionState = DailyNutritionState(
        calories = prefs(context).getInt(MEAL_CALORIES, 0),
        proteinGrams = prefs(context).getInt(MEAL_PROTEIN, 0),
        carbsGrams = prefs(context).getInt(MEAL_CARBS, 0),
        fatsGrams = prefs(context).getInt(MEAL_FATS, 0)
    )

    fun mealReminderEnabled(context: Context): Boolean =
        prefs(context).getBoolean(MEAL_ENABLED, false)

    /**
     * Defaults of 2000 kcal, 140 g protein and 220 g carbs apply until setMealReminder stores a
     * goal; no fats value is passed here.
     */
    fun mealGoal(context: Context): NutritionGoal = NutritionGoal(
        targetCalories = prefs(context).getInt(MEAL_CALORIE_TARGET, 2000),
        proteinGrams = prefs(context).getInt(MEAL_PROTEIN_TARGET, 140),
        carbsGrams = prefs(context).getInt(MEAL_CARBS_TARGET, 220)
    )

    fun setWaterReminder(context: Context, enabled: Boolean, weightKg: Double) {
        // 35 ml per kg with a 1200 ml floor: 70 kg gives 2450 ml, and 30 kg gives 1050, which is
        // raised to 1200.
        val target = (weightKg * 35).roundToInt().coerceAtLeast(1200)
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
            .putBoolean(WATER_ENABLED, enabled)
            .putInt(WATER_TARGET_ML, target)
            .apply()

        val workManager = WorkManager.getInstance(context)
        if (enabled) {
            // Hourly water checks; UPDATE keeps an existing schedule instead of resetting it.
            workManager.enqueueUniquePeriodicWork(
                "water_reminders",
                ExistingPeriodicWorkPolicy.UPDATE,
                PeriodicWorkRequestBuilder<WaterReminderWorker>(1, TimeUnit.HOURS).build()
            )
        } else {
            workManager.cancelUniqueWork("water_reminders")
        }
    }

    fun setCreatineReminder(context: Context, enabled: Boolean) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
            .putBoolean(CREATINE_ENABLED, enabled)
            .apply()

        val workManager = WorkManager.getInstance(context)
        if (enabled) {
            // One creatine check every 24 hours under its own unique name.
            workManager.enqueueUniquePeriodicWork(
                "creatine_reminders",
                ExistingPeriodicWorkPolicy.UPDATE,
                PeriodicWorkRequestBuilder<CreatineReminderWorker>(24, TimeUnit.HOURS).build()
            )
        } else {
            workManager.cancelUniqueWork("creatine_reminders")
        }
    }

    /**
     * Returns 2500 ml until setWaterReminder has stored a weight-based target.
     */
    fun waterTargetMl(context: Context): Int =
        prefs(context).getInt(WATER_TARGET_ML, 2500)

    fun waterConsumedToday(context: Context): Int {
        val prefs = prefs(context)
        val today = todayString()
        // A stored total from an earlier day reads as 0, but nothing is written until addWater or
        // resetDailyWater runs.
        return if (prefs.getString(WATER_DATE, null) == today) {
            prefs.getInt(WATER_CONSUMED_ML, 0)
        } else {
            0
        }
    }

    /**
     * Starts from zero on a new day, so yesterday's total is dropped on the first log. Negative
     * amounts subtract and the result is floored at zero: 300 plus -500 stores 0.
     */
    fun addWater(context: Context, amountMl: Int): Int {
        val prefs = prefs(context)
        val today = todayString()
        val current = if (prefs.getString(WATER_DATE, null) == today) {
            prefs.getInt(WATER_CONSUMED_ML, 0)
        } else {
            0
        }
        val updated = (current + amountMl).coerceAtLeast(0)
        prefs.edit()
            .putString(WATER_DATE, today)
            .putInt(WATER_CONSUMED_ML, updated)
            .apply()
        return updated
    }

    /**
     * Stamps today's date with zero, so waterConsumedToday reads 0 even before the next addWater.
     */
    fun resetDailyWater(context: Context) {
        prefs(context).edit()
            .putString(WATER_DATE, todayString())
            .putInt(WATER_CONSUMED_ML, 0)
            .apply()
    }

    /**
     * Pieces of the comma-separated string are trimmed and empty ones dropped, so an empty string
     * adds nothing to the union.
     */
    fun creatineDates(context: Context): Set<String> {
        val prefs = prefs(context)
        val set = prefs.getStringSet(CREATINE_DATES, emptySet()) ?: emptySet()
        val csv = prefs.getString(CREATINE_DATES_CSV, "")
            ?.split(",")
            ?.map { it.trim() }
            ?.filter { it.isNotEmpty() }
            ?: emptyList()
        return (set + csv).toSet()
    }

    /**
     * The new set is written to both stores so that either one alone still holds the full log.
     */
    fun setCreatineForDate(context: Context, dateString: String, completed: Boolean): Set<String> {
        val today = todayString()
        val current = creatineDates(context).toMutableSet()
        if (completed) {
            current.add(dateString)
        } else {
            current.remove(dateString)
        }
        // HashSet makes a copy for putStringSet; sorting works chronologically because yyyy-MM-dd
        // strings order by date.
        val editor = prefs(context).edit()
            .putStringSet(CREATINE_DATES, HashSet(current))
            .putString(CREATINE_DATES_CSV, current.sorted().joinToString(","))
            .putBoolean(CREATINE_LOCKED, today in current)

        // The unchecked marker only changes when the edited date is today; edits to past days
        // leave it alone.
        if (dateString == today) {
            editor.putString(CREATINE_UNCHECKED_DATE, if (completed) "" else today)
        }

        // commit writes to disk before returning, unlike apply used elsewhere in this object.
        editor.commit()

        return current.toSet()
    }

    fun isCreatineCompletedForDate(context: Context, dateString: String): Boolean {
        return dateString in creatineDates(context)
    }

    fun wasCreatineExplicitlyUncheckedToday(context: Context): Boolean {
        return prefs(context).getString(CREATINE_UNCHECKED_DATE, "") == todayString()
    }

    /**
     * Flips today's state, so two calls in a row return the set to where it began.
     */
    fun toggleCreatineToday(context: Context): Set<String> {
        val today = todayString()
        val toggled = isCreatineCompletedForDate(context, today).not()
        return setCreatineForDate(context, today, toggled)
    }

    /**
     * Adding a date that is already present leaves the set unchanged.
     */
    fun logCreatineToday(context: Context): Set<String> {
        val today = todayString()
        return setCreatineForDate(context, today, completed = true)
    }

    /**
     * Derived from the date set, so it stays true after resetCreatineLock while today is still
     * logged.
     */
    fun isCreatineLocked(context: Context): Boolean {
        return isCreatineCompletedForDate(context, todayString())
    }

    /**
     * Clears only the flag; the date stores are untouched.
     */
    fun resetCreatineLock(context: Context) {
        prefs(context).edit().putBoolean(CREATINE_LOCKED, false).commit()
    }

    /**
     * Returns seven flags with the oldest day first: index 0 is six days ago and index 6 is today.
     * Each day is computed from a copy of one captured time, so every entry shares the same base.
     */
    fun lastSevenDayFlags(dates: Set<String>): List<Boolean> {
        val today = Calendar.getInstance()
        return (6 downTo 0).map { daysAgo ->
            val calendar = Calendar.getInstance().apply {
                timeInMillis = today.timeInMillis
                add(Calendar.DAY_OF_YEAR, -daysAgo)
            }
            dates.contains(dayFormatter.format(calendar.time))
        }
    }

    /**
     * Counts back from today and stops at the first missing day, so the result is 0 if today is
     * missing even when yesterday was logged; today, yesterday and three days ago give 2.
     */
    fun creatineStreak(dates: Set<String>): Int {
        var streak = 0
        val cursor = Calendar.getInstance()
        while (dates.contains(dayFormatter.format(cursor.time))) {
            streak += 1
            cursor.add(Calendar.DAY_OF_YEAR, -1)
        }
        return streak
    }

    private fun prefs(context: Context): SharedPreferences =
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    private fun show(
        context: Context,
        channelId: String,
        notificationId: Int,
        title: String,
        text: String,
        actionTitle: String? = null,
        action: PendingIntent? = null
    ) {
        // Without the permission the call returns without posting, and the caller is not told.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS)
            != PackageManager.PERMISSION_GRANTED
        ) {
            return
        }

        // The tap intent gets a request code of its own: sharing the action intent's code would
        // overwrite that intent's extras through FLAG_UPDATE_CURRENT.
        val openIntent = PendingIntent.getActivity(
            context,
            notificationId + 1000,
            Intent(context, MainActivity::class.java),
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        // On channel-based Android versions the channel's sound wins; the builder sound matters on
        // older versions.
        val soundUri = Uri.parse("android.resource://${context.packageName}/${R.raw.fitbnr_chime}")
        val builder = NotificationCompat.Builder(context, channelId)
            .setSmallIcon(R.drawable.ic_stat_fitbnr_logo)
            .setContentTitle(title)
            .setContentText(text)
            .setStyle(NotificationCompat.BigTextStyle().bigText(text))
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setSound(soundUri)
            .setAutoCancel(true)
            .setContentIntent(openIntent)

        // The button is added only when both the title and the PendingIntent are given.
        if (actionTitle != null && action != null) {
            builder.addAction(0, actionTitle, action)
        }

        // Ids 101 to 105 are fixed per type, so each new post replaces that type's previous
        // notification and at most one of each is shown.
        NotificationManagerCompat.from(context).notify(notificationId, builder.build())
    }

    // Amount logged by the water action, kept between 100 and 250 ml
    private fun reminderAmount(remainingMl: Int): Int =
        remainingMl.coerceAtMost(250).coerceAtLeast(100)
}
