/*
 * Runs a recurring meal check driven by AlarmManager. Each alarm broadcast, or an intent with no
 * action, compares today's saved nutrition totals with the meal goal. When the user is clearly
 * short of that goal, it posts a localized notification with a canned meal suggestion, then arms
 * the next alarm. After a reboot the alarm is re-armed only if the reminder is enabled. schedule
 * and cancel build the same PendingIntent, with the same component, action and request code, so
 * cancel removes the alarm that schedule set.
 */
package com.selvovel.fitbnr.notification

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log
import com.selvovel.fitbnr.localization.AppLanguage
import com.selvovel.fitbnr.localization.AppStrings
import com.selvovel.fitbnr.localization.LanguageManager
import java.util.Calendar

class SmartNotificationReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent?) {
        // A null action is treated like the alarm action, so an explicit intent with no action
        // runs a check and reschedules. The next alarm is set after every check, whether or not a
        // notification was posted.
        when (intent?.action) {
            null,
            ACTION_SMART_MEAL_REMINDER -> {
                executeMealCheck(context)
                schedule(context)
            }

            // AlarmManager alarms are cleared when the device reboots, so the chain has to be
            // restarted here.
            Intent.ACTION_BOOT_COMPLETED -> {
                if (NotificationHelper.mealReminderEnabled(context)) {
                    schedule(context)
                }
            }
        }
    }

    private fun executeMealCheck(context: Context) {
        val hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY)

        // Enforce active hours: 8 AM to 10 PM
        if (hour !in 8..21) return

        if (!NotificationHelper.mealReminderEnabled(context)) return

        val state = NotificationHelper.savedNutritionState(context)
        val goal = NotificationHelper.mealGoal(context)

        // Overshooting a goal counts as nothing left. For example, a 2000 kcal target with 2300
        // eaten gives 0, not -300.
        val remainingKcal = (goal.targetCalories - state.calories).coerceAtLeast(0)
        val remainingProtein = (goal.proteinGrams - state.proteinGrams).coerceAtLeast(0)
        val remainingCarbs = (goal.carbsGrams - state.carbsGrams).coerceAtLeast(0)
        val remainingFats = (goal.fatsGrams - state.fatsGrams).coerceAtLeast(0)

        // Only notify if the user is meaningfully behind their goals (beyond trivial leftovers)
        if (remainingKcal > 50 || remainingProtein > 5) {
            val lang = LanguageManager.getLanguage(context)
            val smartSuggestion = generateSmartMealSuggestion(
                remainingKcal = remainingKcal,
                remainingProtein = remainingProtein,
                remainingCarbs = remainingCarbs,
                remainingFats = remainingFats,
                lang = lang
            )

            val title = AppStrings.notifMealTitle(lang)
            val body = AppStrings.notifMealBody(
                lang, remainingProtein, remainingKcal, smartSuggestion
            )

            NotificationHelper.showSmartMealNotification(context, title, body)
        }
    }

    companion object {
        const val ACTION_SMART_MEAL_REMINDER = "com.selvovel.fitbnr.action.SMART_MEAL_REMINDER"
        private const val REQUEST_CODE_ALARM = 8001
        private const val DEFAULT_INTERVAL_HOURS = 3

        fun schedule(context: Context, intervalHours: Int = DEFAULT_INTERVAL_HOURS) {
            // If the alarm service is unavailable, nothing is scheduled and no error is raised.
            val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as? AlarmManager ?: return
            val intent = Intent(context, SmartNotificationReceiver::class.java).apply {
                action = ACTION_SMART_MEAL_REMINDER
            }
            // A fixed request code and action mean there is only one alarm slot. Scheduling again
            // replaces the pending alarm instead of adding a second one.
            val pendingIntent = PendingIntent.getBroadcast(
                context,
                REQUEST_CODE_ALARM,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )

            val calendar = Calendar.getInstance()
            val currentHour = calendar.get(Calendar.HOUR_OF_DAY)

            // Before 9:00 the alarm goes to 9:00 today, and from 21:00 on it goes to 9:00
            // tomorrow. Otherwise it is now plus the interval. For example, 19:30 with 3 hours
            // gives 22:30. That run falls outside the 8..21 check window, so it skips the check
            // and only reschedules to 9:00 the next day.
            if (currentHour < 9) {
                calendar.set(Calendar.HOUR_OF_DAY, 9)
                calendar.set(Calendar.MINUTE, 0)
                calendar.set(Calendar.SECOND, 0)
            } else if (currentHour >= 21) {
                calendar.add(Calendar.DAY_OF_YEAR, 1)
                calendar.set(Calendar.HOUR_OF_DAY, 9)
                calendar.set(Calendar.MINUTE, 0)
                calendar.set(Calendar.SECOND, 0)
            } else {
                calendar.add(Calendar.HOUR_OF_DAY, intervalHours)
            }

            try {
                // This alarm is inexact and may still fire during Doze, so delivery can drift. If
                // the system refuses the alarm, it is only logged and no further alarm is set by
                // this call.
                alarmManager.setAndAllowWhileIdle(
                    AlarmManager.RTC_WAKEUP,
                    calendar.timeInMillis,
                    pendingIntent
                )
            } catch (e: SecurityException) {
                Log.w("SmartReminder", "Unable to schedule exact alarm: ${e.message}")
            }
        }

        fun cancel(context: Context) {
            val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as? AlarmManager ?: return
            val intent = Intent(context, SmartNotificationReceiver::class.java).apply {
                action = ACTION_SMART_MEAL_REMINDER
            }
            val pendingIntent = PendingIntent.getBroadcast(
                context,
                REQUEST_CODE_ALARM,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
            alarmManager.cancel(pendingIntent)
        }

        /**
         * Suggests a meal based on the remaining daily targets.
         */
        fun generateSmartMealSuggestion(
            remainingKcal: Int,
            remainingProtein: Int,
            remainingCarbs: Int,
            remainingFats: Int,
            lang: AppLanguage = AppLanguage.ARABIC
        ): String {
            // Every language other than ARABIC gets the English text.
            val isAr = lang == AppLanguage.ARABIC

            if (remainingKcal <= 100 && remainingProtein <= 8) {
                return if (isAr) {
                    "أحسنت! أكملت أهدافك الغذائية لليوم. استمر في شرب الماء!"
                } else {
                    "Daily targets completed! You're fully on track today. Stay hydrated!"
                }
            }

            // The first matching branch wins, so the order sets the priority. Protein bands come
            // first, and carbs only choose between meals within a band. Below 20 g protein, the
            // remaining kcal picks eggs or a shake. For example, 30 g protein and 60 g carbs left
            // selects the chicken-and-rice branch.
            return when {
                // High protein and carbs left
                remainingProtein >= 40 && remainingCarbs >= 50 -> {
                    if (isAr) "تناول 180غ صدر دجاج مشوي + 200غ أرز بسمتي مع خضار سوتيه (~540 سعرة، 46غ بروتين)"
                    else "Eat 180g Grilled Chicken Breast + 200g Jasmine Rice & Steamed Broccoli (~540 kcal, 46g Protein)"
                }
                remainingProtein >= 40 -> {
                    if (isAr) "تناول 200غ لحم بقري صافي أو فيليه سلمون + سلطة خضراء مع أفوكادو (~480 سعرة، 45غ بروتين)"
                    else "Eat 200g Lean Beef Steak or Salmon Fillet + Avocado Green Salad (~480 kcal, 45g Protein)"
                }
                remainingProtein in 20..39 && remainingCarbs >= 40 -> {
                    if (isAr) "تناول 150غ صدر دجاج + 150غ أرز أو مقارون مع ملعقة زيت زيتون (~480 سعرة، 38غ بروتين)"
                    else "Eat 150g Chicken Breast + 200g Rice & Olive Oil to complete your goal (~480 kcal, 38g Protein)"
                }
                remainingProtein in 20..39 -> {
                    if (isAr) "تناول علبة تونة مصفاة أو 4 بيضات مسلوقة مع شريحة توست أسمر (~320 سعرة، 30غ بروتين)"
                    else "Eat 200g 0% Greek Yogurt + 1 Scoop Whey Protein + Handful of Berries (~310 kcal, 38g Protein)"
                }
                remainingKcal > 350 -> {
                    if (isAr) "3 بيضات مخفوقة + 2 شريحة خبز قمح كامل (~380 سعرة، 22غ بروتين، 28غ كارب)"
                    else "3 Scrambled Whole Eggs + 2 slices Whole Wheat Toast (~380 kcal, 22g Protein, 28g Carbs)"
                }
                else -> {
                    if (isAr) "مخفوق بروتين واي (سكوب واحد) + حبة موز متوسطة (~250 سعرة، 25غ بروتين، 28غ كارب)"
                    else "Protein Shake (1 scoop whey) + 1 Medium Banana (~250 kcal, 25g Protein, 28g Carbs)"
                }
            }
        }
    }
}
