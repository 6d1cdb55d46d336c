/*
 * Supplies every user-facing text of the app in English or Arabic, one function per label, grouped
 * by screen: navigation, home trackers, nutrition, analytics, profile, settings, feedback,
 * updates, notifications, photo analysis and workouts. Nearly every function takes an AppLanguage
 * and returns the Arabic literal when it equals AppLanguage.ARABIC; any other value falls through
 * to the English literal. The few builders that take extra arguments put them into the sentence
 * with string templates, so numbers and names come out inside localized text. No function reads or
 * writes shared state, so calls can be made in any order and repeated.
 */
package com.selvovel.fitbnr.localization

/**
 * A stateless singleton. It has no fields and no caches, so each call depends only on its
 * arguments, and the same inputs give the same string. Adding a language with this pattern means
 * changing each if/else here; the else branches are English, so any new enum value shows English
 * until handled.
 */
object AppStrings {

    // =====================================================================================
    // NAVIGATION TABS & MAIN TITLES
    // =====================================================================================
    fun tabHome(lang: AppLanguage): String = if (lang == AppLanguage.ARABIC) "الرئيسية" else "Home"
    /**
     * The tab labels are single short words. They are separate from the longer screen titles
     * further down, such as workoutTitle and analyticsTitle, so changing one does not change the
     * other.
     */
    fun tabWorkouts(lang: AppLanguage): String = if (lang == AppLanguage.ARABIC) "التمارين" else "Workouts"
    /**
     * Despite its name, this returns the weight label for the tab. The wider performance title for
     * the same screen comes from analyticsTitle.
     */
    fun tabAnalytics(lang: AppLanguage): String = if (lang == AppLanguage.ARABIC) "الوزن" else "Weight"
    /**
     * tabProfile returns the account wording, while tabProfileSection below returns the profile
     * wording. These are two distinct labels, so pick the function by the text wanted, not by its
     * name.
     */
    fun tabProfile(lang: AppLanguage): String = if (lang == AppLanguage.ARABIC) "حسابي" else "Account"
    fun tabProfileSection(lang: AppLanguage): String = if (lang == AppLanguage.ARABIC) "الملف الرياضي" else "Profile"
    fun tabNutrition(lang: AppLanguage): String = if (lang == AppLanguage.ARABIC) "التغذية" else "Nutrition"
    fun tabSettings(lang: AppLanguage): String = if (lang == AppLanguage.ARABIC) "الإعدادات" else "Settings"

    // =====================================================================================
    // HEADER BADGES
    // =====================================================================================
    fun activeBadge(lang: AppLanguage): String = if (lang == AppLanguage.ARABIC) "نشط" else "ACTIVE"
    /**
     * The badge texts are uppercase in English and carry no case in Arabic, since Arabic script
     * has no letter case.
     */
    fun betaBadge(lang: AppLanguage): String = if (lang == AppLanguage.ARABIC) "تجريبي" else "BETA"
    fun feedbackPill(lang: AppLanguage): String = if (lang == AppLanguage.ARABIC) "ملاحظات" else "FEEDBACK"
    /**
     * Retry, cancel, close, save and loading are generic action texts that are not tied to one
     * screen. Editing them affects every place that calls them.
     */
    fun retry(lang: AppLanguage): String = if (lang == AppLanguage.ARABIC) "إعادة المحاولة" else "Retry"
    fun cancel(lang: AppLanguage): String = if (lang == AppLanguage.ARABIC) "إلغاء" else "Cancel"
    fun close(lang: AppLanguage): String = if (lang == AppLanguage.ARABIC) "إغلاق" else "Close"
    fun save(lang: AppLanguage): String = if (lang == AppLanguage.ARABIC) "حفظ" else "Save"
    fun loading(lang: AppLanguage): String = if (lang == AppLanguage.ARABIC) "جاري التحميل..." else "Loading..."

    // =====================================================================================
    // HOME SCREEN TEXTS
    // =====================================================================================
    fun loadingAthlete(lang: AppLanguage): String = if (lang == AppLanguage.ARABIC) "جاري تحميل الملف الرياضي..." else "Loading Athlete Profile..."
    /**
     * Both branches end with a comma, so text placed right after it on the screen reads as one
     * phrase. defaultAthleteName below gives a generic word for that follow-on text.
     */
    fun dailyPerformance(lang: AppLanguage): String = if (lang == AppLanguage.ARABIC) "الأداء اليومي،" else "Daily Performance,"
    fun defaultAthleteName(lang: AppLanguage): String = if (lang == AppLanguage.ARABIC) "رياضي" else "Athlete"

    fun stepTrackerTitle(lang: AppLanguage): String = if (lang == AppLanguage.ARABIC) "عداد الخطوات اليومي" else "DAILY STEP TRACKER"
    /**
     * The unit and goal label carry no number. stepsGoal ends in a colon, and the count has to be
     * joined to it by the caller.
     */
    fun stepsUnit(lang: AppLanguage): String = if (lang == AppLanguage.ARABIC) "خطوة" else "steps"
    fun stepsGoal(lang: AppLanguage): String = if (lang == AppLanguage.ARABIC) "الهدف:" else "Goal:"
    fun activeCalorieBurn(lang: AppLanguage): String = if (lang == AppLanguage.ARABIC) "حرق السعرات النشط" else "Active Burn"
    fun distanceWalked(lang: AppLanguage): String = if (lang == AppLanguage.ARABIC) "المسافة المقطوعة" else "Distance"
    /**
     * The English text names the hardware sensor explicitly; the Arabic text is shorter. The two
     * branches are not word-for-word matches.
     */
    fun enableStepSensor(lang: AppLanguage): String = if (lang == AppLanguage.ARABIC) "تفعيل مستشعر الخطوات" else "Enable Hardware Step Sensor"

    fun waterTrackerTitle(lang: AppLanguage): String = if (lang == AppLanguage.ARABIC) "متتبع شرب الماء" else "WATER TRACKER"
    /**
     * waterUnit returns only the unit. The two button labels below contain their amounts as
     * literal text.
     */
    fun waterUnit(lang: AppLanguage): String = if (lang == AppLanguage.ARABIC) "مل" else "ml"
    /**
     * The 250 and 500 here are plain text. Nothing in this object ties them to the amount a button
     * actually logs, so changing an increment means editing this label too.
     */
    fun add250ml(lang: AppLanguage): String = if (lang == AppLanguage.ARABIC) "+250 مل" else "+250ml"
    fun add500ml(lang: AppLanguage): String = if (lang == AppLanguage.ARABIC) "+500 مل" else "+500ml"

    fun creatineTitle(lang: AppLanguage): String = if (lang == AppLanguage.ARABIC) "تشبع الكرياتين" else "CREATINE SATURATION"
    /**
     * The 5g dose is written into creatineDose, creatineTapToLog, creatineReminderSubtitle and
     * notifCreatineBody. All four literals have to be kept in step by hand.
     */
    fun creatineDose(lang: AppLanguage): String = if (lang == AppLanguage.ARABIC) "جرعة 5غ اليومية" else "5g Daily Dose"
    fun creatineTaken(lang: AppLanguage): String = if (lang == AppLanguage.ARABIC) "تم أخذ الجرعة اليوم ✓" else "Taken Today ✓"
    fun creatineTapToLog(lang: AppLanguage): String = if (lang == AppLanguage.ARABIC) "اضغط لتسجيل جرعة 5غ" else "Tap to log 5g dose"

    fun dailyCaloriesTitle(lang: AppLanguage): String = if (lang == AppLanguage.ARABIC) "توزيع السعرات والماكروز اليومية" else "DAILY CALORIES & MACROS"
    /**
     * These are bare lowercase words with no numbers. The calorie figures they describe are placed
     * next to them by whoever renders the card.
     */
    fun remainingKcal(lang: AppLanguage): String = if (lang == AppLanguage.ARABIC) "متبقي" else "remaining"
    fun targetKcal(lang: AppLanguage): String = if (lang == AppLanguage.ARABIC) "الهدف" else "target"
    fun proteinLabel(lang: AppLanguage): String = if (lang == AppLanguage.ARABIC) "بروتين" else "Protein"
    fun carbsLabel(lang: AppLanguage): String = if (lang == AppLanguage.ARABIC) "كاربوهيدرات" else "Carbs"
    /**
     * The Arabic fat label adds a qualifier that the English text lacks.
     */
    fun fatsLabel(lang: AppLanguage): String = if (lang == AppLanguage.ARABIC) "دهون صحية" else "Fats"

    fun endDayButton(lang: AppLanguage): String = if (lang == AppLanguage.ARABIC) "إنهاء اليوم وحفظ السجل" else "END DAY & ARCHIVE"
    fun endDayConfirmTitle(lang: AppLanguage): String = if (lang == AppLanguage.ARABIC) "إنهاء اليوم النشط؟" else "End Active Day?"
    /**
     * Only the text of the confirmation is here. Archiving the meals, steps and water and
     * resetting the day is not done by this object.
     */
    fun endDayConfirmText(lang: AppLanguage): String = if (lang == AppLanguage.ARABIC) "سيتم أرشفة وجباتك، خطواتك، واستهلاك الماء في سجل التاريخ وبدء يوم جديد بأهداف مصفرة." else "This will archive your logged meals, steps, and water into history and reset daily metrics for tomorrow."
    fun endDayConfirmButton(lang: AppLanguage): String = if (lang == AppLanguage.ARABIC) "نعم، أنهِ اليوم" else "Yes, End Day"
    fun viewDailyHistory(lang: AppLanguage): String = if (lang == AppLanguage.ARABIC) "عرض سجل الأيام السابقة" else "View Daily History"

    // =====================================================================================
    // NUTRITION / MEAL TAB TEXTS
    // =====================================================================================
    fun nutritionHeaderTitle(lang: AppLanguage): String = if (lang == AppLanguage.ARABIC) "التغذية الذكية والوجبات" else "Smart Nutrition & Meals"
    fun nutritionHeaderSubtitle(lang: AppLanguage): String = if (lang == AppLanguage.ARABIC) "حلل وجباتك بالذكاء الاصطناعي أو سجل الأطعمة الأساسية بدقة وبسرعة" else "Analyze meals with multi-model AI or log staple foods with exact portions"

    /**
     * The example portions in the hint are literal text inside both branches. They are not parsed
     * or checked here.
     */
    fun searchFoodHint(lang: AppLanguage): String = if (lang == AppLanguage.ARABIC) "اكتب اسم الوجبة أو المكونات (مثال: 3 بيضات مع 150غ أرز وصدر دجاج)" else "Describe food or ingredients (e.g., 3 whole eggs with 150g rice and chicken)"
    fun analyzeAiButton(lang: AppLanguage): String = if (lang == AppLanguage.ARABIC) "تحليل بالذكاء الاصطناعي" else "ANALYZE WITH AI"
    fun analyzingAi(lang: AppLanguage): String = if (lang == AppLanguage.ARABIC) "جاري التحليل والتدقيق..." else "Analyzing with AI..."
    fun manualEntryButton(lang: AppLanguage): String = if (lang == AppLanguage.ARABIC) "إدخال يدوي دقيق" else "EXACT MANUAL ENTRY"

    fun loggedMealsTitle(lang: AppLanguage): String = if (lang == AppLanguage.ARABIC) "الوجبات المسجلة اليوم" else "Today's Logged Meals"
    /**
     * The empty-state sentence refers to the AI analyzer and the staple builders. If either
     * feature is renamed, this wording has to change with it.
     */
    fun noMealsLoggedYet(lang: AppLanguage): String = if (lang == AppLanguage.ARABIC) "لم تسجل أي وجبة بعد اليوم. استخدم المساعد الذكي أو الأطعمة الأساسية أدناه." else "No meals logged yet today. Use the AI analyzer or quick staple builders below."

    fun staplesSectionTitle(lang: AppLanguage): String = if (lang == AppLanguage.ARABIC) "الوجبات السريعة الأساسية" else "Quick Staple Food Builder"
    fun staplesSectionSubtitle(lang: AppLanguage): String = if (lang == AppLanguage.ARABIC) "سجل البيض بعدد الحبات، والأرز والمعكرونة وصدر الدجاج بالوزن الدقيق فوراً" else "Instantly log eggs by count, and rice, pasta, or chicken breast by exact weight"

    /**
     * Each staple food has a title and subtitle pair. The egg texts are about counts, while rice,
     * pasta and chicken are about gram weights, in line with eggCountLabel and weightInGramsLabel
     * below.
     */
    fun eggTitle(lang: AppLanguage): String = if (lang == AppLanguage.ARABIC) "بيض مسلوق / مقلي" else "Whole Eggs"
    fun eggSubtitle(lang: AppLanguage): String = if (lang == AppLanguage.ARABIC) "حدد عدد الحبات" else "Select egg count"

    fun riceTitle(lang: AppLanguage): String = if (lang == AppLanguage.ARABIC) "أرز (أبيض / بسمتي)" else "Rice (White / Basmati)"
    fun riceSubtitle(lang: AppLanguage): String = if (lang == AppLanguage.ARABIC) "حدد الوزن بالغرام" else "Set weight in grams"

    fun pastaTitle(lang: AppLanguage): String = if (lang == AppLanguage.ARABIC) "معكرونة" else "Pasta"
    fun pastaSubtitle(lang: AppLanguage): String = if (lang == AppLanguage.ARABIC) "وزن قبل الطهي أو بعده" else "Raw or cooked weight"

    fun chickenTitle(lang: AppLanguage): String = if (lang == AppLanguage.ARABIC) "صدر دجاج" else "Chicken Breast"
    fun chickenSubtitle(lang: AppLanguage): String = if (lang == AppLanguage.ARABIC) "حدد الوزن الصافي" else "Net weight in grams"

    fun tunaTitle(lang: AppLanguage): String = if (lang == AppLanguage.ARABIC) "تونة بالماء" else "Canned Tuna in Water"
    /**
     * The can size and drained weight are written directly into both strings. Any nutrition math
     * that depends on those weights lives elsewhere.
     */
    fun tunaSubtitle(lang: AppLanguage): String = if (lang == AppLanguage.ARABIC) "علبة 160غ (112غ مصفاة)" else "160g can (112g drained)"

    fun oatsTitle(lang: AppLanguage): String = if (lang == AppLanguage.ARABIC) "شوفان" else "Rolled Oats"
    fun oatsSubtitle(lang: AppLanguage): String = if (lang == AppLanguage.ARABIC) "وجبة طاقة بطيئة الامتصاص" else "High-energy complex carb"

    /**
     * The labels end with a colon, and the value entry follows them. eggUnit is a plural word, so
     * the English reads "eggs" even for a count of one.
     */
    fun eggCountLabel(lang: AppLanguage): String = if (lang == AppLanguage.ARABIC) "عدد البيض:" else "Number of Eggs:"
    fun eggUnit(lang: AppLanguage): String = if (lang == AppLanguage.ARABIC) "حبة" else "eggs"
    /**
     * The gram symbol is kept in Latin letters inside the Arabic label too.
     */
    fun weightInGramsLabel(lang: AppLanguage): String = if (lang == AppLanguage.ARABIC) "الوزن بالغرام (g):" else "Weight in Grams (g):"

    /**
     * A two-way choice of preparation state. Both labels include a short note in brackets or
     * parentheses.
     */
    fun rawState(lang: AppLanguage): String = if (lang == AppLanguage.ARABIC) "قبل الطهي (نيء)" else "Raw (unprepared)"
    fun cookedState(lang: AppLanguage): String = if (lang == AppLanguage.ARABIC) "بعد الطهي (جاهز)" else "Cooked"

    fun logStapleMeal(lang: AppLanguage): String = if (lang == AppLanguage.ARABIC) "تسجيل هذه الوجبة الآن" else "Log This Meal Now"

    // =====================================================================================
    // ANALYTICS TAB TEXTS
    // =====================================================================================
    fun analyticsTitle(lang: AppLanguage): String = if (lang == AppLanguage.ARABIC) "التحليلات ومستوى التقدم" else "Performance & Analytics"
    fun analyticsSubtitle(lang: AppLanguage): String = if (lang == AppLanguage.ARABIC) "متابعة الوزن، حرق السعرات، وتوازن الماكروز" else "Track body weight, calorie burns, and macro balance"

    fun currentWeight(lang: AppLanguage): String = if (lang == AppLanguage.ARABIC) "الوزن المسجل حالياً" else "Current Body Weight"
    fun logNewWeight(lang: AppLanguage): String = if (lang == AppLanguage.ARABIC) "تسجيل وزن جديد" else "Log New Weight"
    /**
     * weightKgUnit is the bare unit. weightKg in the workouts section is a separate field label
     * that has the unit inside parentheses.
     */
    fun weightKgUnit(lang: AppLanguage): String = if (lang == AppLanguage.ARABIC) "كغ" else "kg"
    fun weeklyAverage(lang: AppLanguage): String = if (lang == AppLanguage.ARABIC) "المعدل الأسبوعي" else "Weekly Average"
    /**
     * In English this label says target compliance, while its name says macro compliance. Go by
     * the returned text.
     */
    fun macroCompliance(lang: AppLanguage): String = if (lang == AppLanguage.ARABIC) "الالتزام بالأهداف" else "Target Compliance"

    // =====================================================================================
    // PROFILE & ACCOUNT TEXTS
    // =====================================================================================
    fun profileTitle(lang: AppLanguage): String = if (lang == AppLanguage.ARABIC) "الملف الشخصي الرياضي" else "Athlete Profile"
    fun profileSubtitle(lang: AppLanguage): String = if (lang == AppLanguage.ARABIC) "بيانات الجسم والأهداف الحسابية" else "Body metrics and metabolic goals"
    /**
     * The BMR and TDEE acronyms stay in Latin letters inside the Arabic labels as well.
     */
    fun bmrLabel(lang: AppLanguage): String = if (lang == AppLanguage.ARABIC) "الأيض الأساسي (BMR)" else "Basal Metabolic Rate (BMR)"
    fun tdeeLabel(lang: AppLanguage): String = if (lang == AppLanguage.ARABIC) "إجمالي حرق الطاقة (TDEE)" else "Total Daily Energy (TDEE)"
    /**
     * Three goal labels: maintain, cut and bulk. Each English text adds a short synonym or note in
     * parentheses.
     */
    fun goalMaintain(lang: AppLanguage): String = if (lang == AppLanguage.ARABIC) "الحفاظ على الوزن" else "Maintenance"
    fun goalCut(lang: AppLanguage): String = if (lang == AppLanguage.ARABIC) "تنشيف وخسارة دهون" else "Fat Loss (Cut)"
    fun goalBulk(lang: AppLanguage): String = if (lang == AppLanguage.ARABIC) "تضخيم وبناء عضل" else "Muscle Gain (Bulk)"
    fun recalculateNutrition(lang: AppLanguage): String = if (lang == AppLanguage.ARABIC) "إعادة حساب السعرات والماكروز" else "Recalculate Nutrition Goals"
    fun logOutButton(lang: AppLanguage): String = if (lang == AppLanguage.ARABIC) "تسجيل الخروج" else "Log Out"

    // =====================================================================================
    // SETTINGS & LANGUAGE TOGGLE TEXTS
    // =====================================================================================
    fun settingsTitle(lang: AppLanguage): String = if (lang == AppLanguage.ARABIC) "الإعدادات والنظام" else "Settings & System"
    fun settingsSubtitle(lang: AppLanguage): String = if (lang == AppLanguage.ARABIC) "تغيير اللغة، التنبيهات، الملاحظات، والتحديثات" else "Configure language, reminders, feedback, and OTA updates"

    /**
     * Both branches contain both languages. Only the order changes, so the active language's
     * wording comes first.
     */
    fun languageSectionTitle(lang: AppLanguage): String = if (lang == AppLanguage.ARABIC) "لغة التطبيق / App Language" else "App Language / لغة التطبيق"
    fun languageSectionDesc(lang: AppLanguage): String = if (lang == AppLanguage.ARABIC) "التبديل بين العربية والإنجليزية" else "Switch between English and Arabic"
    /**
     * The lang argument is never read here or in englishName. Each returns one fixed bilingual
     * string whatever language is active, so each option keeps the same label.
     */
    fun arabicName(lang: AppLanguage): String = "العربية (Arabic)"
    fun englishName(lang: AppLanguage): String = "English (الإنجليزية)"

    fun otaUpdaterTitle(lang: AppLanguage): String = if (lang == AppLanguage.ARABIC) "نظام التحديثات الهوائية (OTA)" else "IN-APP OTA UPDATER"
    /**
     * versionName follows a literal "v" with no space, and versionCode sits in parentheses.
     * Neither value is checked or formatted, so whatever the caller passes appears verbatim.
     */
    fun otaVersionLabel(lang: AppLanguage, versionName: String, versionCode: Int): String {
        return if (lang == AppLanguage.ARABIC) "نسخة FitBNR v$versionName (بناء $versionCode)" else "FitBNR v$versionName (Build $versionCode)"
    }
    /**
     * The English badge names OTA, but the Arabic badge is a single word for "live". The two
     * branches are not exact equivalents.
     */
    fun liveOtaBadge(lang: AppLanguage): String = if (lang == AppLanguage.ARABIC) "مباشر" else "LIVE OTA"
    fun checkUpdatesButton(lang: AppLanguage): String = if (lang == AppLanguage.ARABIC) "فحص التحديثات الآن" else "CHECK FOR UPDATES"

    fun testerFeedbackTitle(lang: AppLanguage): String = if (lang == AppLanguage.ARABIC) "ملاحظات واقتراحات المجربين" else "BETA TESTER FEEDBACK"
    fun testerFeedbackSubtitle(lang: AppLanguage): String = if (lang == AppLanguage.ARABIC) "أبلغ عن أخطاء، اقترح أفكاراً، أو قيّم دقة الذكاء الاصطناعي مباشرة للمطور" else "Report bugs, suggest features, or evaluate AI accuracy directly to the developer"
    /**
     * The button text is uppercase in English, like the other main action buttons in this object.
     */
    fun testerFeedbackButton(lang: AppLanguage): String = if (lang == AppLanguage.ARABIC) "إرسال ملاحظة أو اقتراح" else "SUBMIT FEEDBACK / SUGGESTION"

    fun remindersHeader(lang: AppLanguage): String = if (lang == AppLanguage.ARABIC) "إشعارات وتنبيهات النظام" else "Notification Reminders"
    fun waterReminderTitle(lang: AppLanguage): String = if (lang == AppLanguage.ARABIC) "تنبيه شرب الماء" else "Hydration Reminders"
    /**
     * The English subtitle states an hourly interval. The reminder schedule itself is not set by
     * this text.
     */
    fun waterReminderSubtitle(lang: AppLanguage): String = if (lang == AppLanguage.ARABIC) "تذكيرات دورية للحفاظ على توازن السوائل وترطيب الجسم" else "Hourly gentle nudges to maintain active fluid balance"

    fun creatineReminderTitle(lang: AppLanguage): String = if (lang == AppLanguage.ARABIC) "تنبيه الكرياتين اليومي" else "Daily Creatine Reminder"
    fun creatineReminderSubtitle(lang: AppLanguage): String = if (lang == AppLanguage.ARABIC) "الحفاظ على استمرارية جرعة 5غ اليومية لتشبع العضلات" else "Keep your 5g daily saturation streak intact"

    fun mealReminderTitle(lang: AppLanguage): String = if (lang == AppLanguage.ARABIC) "تنبيهات الوجبات الذكية" else "Smart AI Meal Reminders"
    /**
     * This is only descriptive text for the meal reminder toggle. The deficit analysis it mentions
     * is done outside this object, and its result reaches users through notifMealBody.
     */
    fun mealReminderSubtitle(lang: AppLanguage): String = if (lang == AppLanguage.ARABIC) "تحليل العجز خلال النهار واقتراح وجبات ذكية مناسبة" else "Daytime deficit analyzer with context-aware food suggestions"

    fun testNotificationPreview(lang: AppLanguage): String = if (lang == AppLanguage.ARABIC) "معاينة صوت وإشعار التطبيق" else "Preview Notification Sound & Icon"

    // =====================================================================================
    // FEEDBACK DIALOG FORM TEXTS
    // =====================================================================================
    fun feedbackDialogTitle(lang: AppLanguage): String = if (lang == AppLanguage.ARABIC) "إرسال ملاحظة للمطور" else "SUBMIT TESTER FEEDBACK"
    fun feedbackDialogSubtitle(lang: AppLanguage): String = if (lang == AppLanguage.ARABIC) "ملاحظات واقتراحات الطلاب والمجربين" else "Beta tester feedback & suggestions"

    fun feedbackCategoryHeader(lang: AppLanguage): String = if (lang == AppLanguage.ARABIC) "نوع الملاحظة:" else "Category:"
    /**
     * Four category labels: suggestion, bug, AI accuracy and general. Adding a category here does
     * not add it to the form's choice list by itself.
     */
    fun catSuggestion(lang: AppLanguage): String = if (lang == AppLanguage.ARABIC) "اقتراح ميزة" else "Feature Suggestion"
    fun catBug(lang: AppLanguage): String = if (lang == AppLanguage.ARABIC) "إبلاغ عن مشكلة" else "Bug Report"
    fun catAi(lang: AppLanguage): String = if (lang == AppLanguage.ARABIC) "دقة الذكاء الاصطناعي" else "AI Accuracy"
    fun catGeneral(lang: AppLanguage): String = if (lang == AppLanguage.ARABIC) "تقييم عام" else "General Review"

    fun feedbackRatingHeader(lang: AppLanguage): String = if (lang == AppLanguage.ARABIC) "التقييم العام للتطبيق:" else "Overall Rating:"
    fun feedbackSubjectLabel(lang: AppLanguage): String = if (lang == AppLanguage.ARABIC) "عنوان الملاحظة:" else "Subject:"
    fun feedbackSubjectPlaceholder(lang: AppLanguage): String = if (lang == AppLanguage.ARABIC) "اكتب عنواناً مختصراً" else "Brief summary of issue or idea"

    fun feedbackMessageLabel(lang: AppLanguage): String = if (lang == AppLanguage.ARABIC) "التفاصيل والملاحظات:" else "Detailed Description:"
    fun feedbackMessagePlaceholder(lang: AppLanguage): String = if (lang == AppLanguage.ARABIC) "اشرح المشكلة، الخطوة التي ظهر فيها الخطأ، أو الاقتراح بالتفصيل..." else "Explain the bug, steps to reproduce, or your feature idea in detail..."

    fun feedbackContactLabel(lang: AppLanguage): String = if (lang == AppLanguage.ARABIC) "البريد الإلكتروني للتواصل (اختياري):" else "Contact Email (optional):"
    /**
     * Both branches return the same sample address. An email placeholder stays in Latin characters
     * in either language.
     */
    fun feedbackContactPlaceholder(lang: AppLanguage): String = if (lang == AppLanguage.ARABIC) "name@example.com" else "name@example.com"

    /**
     * Only the heading for the attached diagnostics is here. Which device details are gathered is
     * decided elsewhere.
     */
    fun feedbackDeviceDiagnostics(lang: AppLanguage): String = if (lang == AppLanguage.ARABIC) "معلومات الجهاز المرفقة تلقائياً" else "Attached Device Diagnostics"

    fun feedbackSendButton(lang: AppLanguage): String = if (lang == AppLanguage.ARABIC) "إرسال الملاحظة الآن" else "SUBMIT FEEDBACK NOW"
    fun feedbackSending(lang: AppLanguage): String = if (lang == AppLanguage.ARABIC) "جاري الإرسال..." else "Submitting..."

    fun feedbackSuccessTitle(lang: AppLanguage): String = if (lang == AppLanguage.ARABIC) "تم إرسال الملاحظة بنجاح" else "Feedback Submitted Successfully"
    /**
     * The English and Arabic success messages differ in wording. The Arabic one also mentions
     * future updates.
     */
    fun feedbackSuccessMessage(lang: AppLanguage): String = if (lang == AppLanguage.ARABIC) "شكراً لمساهمتك القيمة. تم تسجيل ملاحظتك وسيتم مراجعتها وتضمين التحسينات في التحديثات القادمة." else "Thank you! Your feedback has been safely recorded and will be reviewed by the development team."

    // =====================================================================================
    // OTA DOWNLOAD DIALOG TEXTS
    // =====================================================================================
    fun updateAvailableTitle(lang: AppLanguage): String = if (lang == AppLanguage.ARABIC) "تحديث جديد متوفر" else "New Update Available"
    /**
     * The dialog texts follow the download flow. updateAvailableTitle comes before a download
     * starts, updateDownloading while it runs, updateReadyTitle or updateInstallNow when it is
     * complete, and updateFailed on error.
     */
    fun updateReadyTitle(lang: AppLanguage): String = if (lang == AppLanguage.ARABIC) "التحديث جاهز للتثبيت" else "Update Ready to Install"
    fun updateWhatsNew(lang: AppLanguage): String = if (lang == AppLanguage.ARABIC) "ما الجديد في هذا التحديث:" else "What's New in this Release:"
    fun updateDownloadNow(lang: AppLanguage): String = if (lang == AppLanguage.ARABIC) "تنزيل وتثبيت التحديث" else "Download & Install"
    fun updateDownloading(lang: AppLanguage): String = if (lang == AppLanguage.ARABIC) "جاري تنزيل التحديث..." else "Downloading update..."
    fun updateInstallNow(lang: AppLanguage): String = if (lang == AppLanguage.ARABIC) "تثبيت التحديث الآن" else "Install Now"
    fun updateLater(lang: AppLanguage): String = if (lang == AppLanguage.ARABIC) "لاحقاً" else "Later"
    /**
     * updateLater has no text tied to failure. updateFailed is the only error wording for the
     * update dialog.
     */
    fun updateFailed(lang: AppLanguage): String = if (lang == AppLanguage.ARABIC) "فشل التحميل" else "Download Failed"

    // =====================================================================================
    // DYNAMIC NOTIFICATION BUILDERS
    // =====================================================================================

    // Hydration
    fun notifWaterTitle(lang: AppLanguage): String = if (lang == AppLanguage.ARABIC) "تذكير شرب الماء" else "Hydration Reminder"
    /**
     * remainingMl is inserted as given, with no clamping or formatting. For example, with English
     * and 750, the result is "750 ml remaining to hit your daily target." Zero or a negative value
     * would be shown exactly as passed.
     */
    fun notifWaterBody(lang: AppLanguage, remainingMl: Int): String {
        return if (lang == AppLanguage.ARABIC) {
            "متبقي $remainingMl مل للوصول لهدف الترطيب اليومي."
        } else {
            "$remainingMl ml remaining to hit your daily target."
        }
    }
    /**
     * The action label is a short imperative, kept separate from the body text, for the
     * notification's button.
     */
    fun notifWaterAction(lang: AppLanguage): String = if (lang == AppLanguage.ARABIC) "تسجيل شرب الماء" else "Log Water"

    // Creatine
    fun notifCreatineTitle(lang: AppLanguage): String = if (lang == AppLanguage.ARABIC) "تذكير جرعة الكرياتين" else "Creatine Dose Reminder"
    /**
     * Takes no dose argument, because the 5g amount is a literal in both branches.
     */
    fun notifCreatineBody(lang: AppLanguage): String {
        return if (lang == AppLanguage.ARABIC) {
            "تناول جرعتك اليومية (5غ) للحفاظ على تشبع وقوة العضلات."
        } else {
            "Take your 5g daily dose for optimal muscle performance."
        }
    }

    // Test Notification Preview
    fun notifTestTitle(lang: AppLanguage): String = if (lang == AppLanguage.ARABIC) "معاينة إشعارات FitBNR" else "FitBNR Notification Preview"
    /**
     * The English body mentions a custom chime and logo. Whether these play or show is up to the
     * notification code that uses this text.
     */
    fun notifTestBody(lang: AppLanguage): String = if (lang == AppLanguage.ARABIC) "نغمة الرنين والشعار الرياضي يعملان بنجاح." else "Your custom chime and logo are functioning properly."

    // Meal Nudge
    fun notifMealTitle(lang: AppLanguage): String = if (lang == AppLanguage.ARABIC) "تذكير الوجبات والمغذيات" else "Nutrition Target Reminder"
    /**
     * The two lines are split by "\n", and suggestion goes into the text unchanged. The caller
     * must pass a suggestion already in the matching language. Braces around proteinGrams keep the
     * following "g" out of the variable name. For example, English with 40, 600 and "tuna" gives
     * "You still need 40g Protein & 600 kcal today!" and then "Suggestion: tuna" on the next line.
     */
    fun notifMealBody(lang: AppLanguage, proteinGrams: Int, calories: Int, suggestion: String): String {
        return if (lang == AppLanguage.ARABIC) {
            "ما زلت بحاجة إلى ${proteinGrams}غ بروتين و $calories سعرة حرارية اليوم!\nاقتراح: $suggestion"
        } else {
            "You still need ${proteinGrams}g Protein & $calories kcal today!\nSuggestion: $suggestion"
        }
    }
    fun notifMealAction(lang: AppLanguage): String = if (lang == AppLanguage.ARABIC) "تسجيل وجبة" else "Log Meal"

    // OTA updater notifications
    fun notifUpdateAvailableTitle(lang: AppLanguage, versionName: String): String {
        // versionName goes directly after the app name and "v", just like in otaVersionLabel. A
        // new title is built for each version passed.
        return if (lang == AppLanguage.ARABIC) "تحديث جديد متوفر: FitBNR v$versionName" else "New Update Available: FitBNR v$versionName"
    }
    fun notifUpdateAvailableBody(lang: AppLanguage): String {
        // The Arabic body ends with a prompt to tap for update, which the English body does not
        // have.
        return if (lang == AppLanguage.ARABIC) {
            "يتوفر إصدار جديد يتضمن تحسينات ومزايا جديدة. اضغط للتحديث."
        } else {
            "A new version with performance improvements and features is available."
        }
    }
    /**
     * The update-available notification button reads as an update action. The ready notification
     * below reads as an install action.
     */
    fun notifUpdateAvailableAction(lang: AppLanguage): String = if (lang == AppLanguage.ARABIC) "تحديث الآن" else "Update Now"

    fun notifUpdateReadyTitle(lang: AppLanguage, versionName: String): String {
        // The Arabic title puts the version earlier in the sentence than the English title, so the
        // versionName position differs between the two branches.
        return if (lang == AppLanguage.ARABIC) "تحديث FitBNR v$versionName جاهز للتثبيت" else "FitBNR v$versionName Ready to Install"
    }
    fun notifUpdateReadyBody(lang: AppLanguage): String {
        // The body text describes a download that has already been verified. Any verification is
        // done outside this object, before this text is used.
        return if (lang == AppLanguage.ARABIC) {
            "تم تنزيل التحديث والتحقق منه. اضغط لإكمال التثبيت الآن."
        } else {
            "The update has been verified and downloaded. Tap to complete installation."
        }
    }
    /**
     * This returns the same English text as updateInstallNow but is a separate function. Editing
     * one does not change the other.
     */
    fun notifUpdateReadyAction(lang: AppLanguage): String = if (lang == AppLanguage.ARABIC) "تثبيت الآن" else "Install Now"

    // =====================================================================================
    // AI PHOTO ANALYZER OVERLAY TEXTS
    // =====================================================================================
    fun aiPhotoTitle(lang: AppLanguage): String = if (lang == AppLanguage.ARABIC) "تحليل الوجبة بالصورة والذكاء الاصطناعي" else "AI PHOTO MEAL ANALYZER"
    /**
     * Uses an expression body with a block-style if. Since each branch is a single string literal,
     * it gives the same kind of result as the one-line functions.
     */
    fun aiPhotoSubtitle(lang: AppLanguage): String = if (lang == AppLanguage.ARABIC) {
        "التقط صورة لطبقك مع وصف اختياري لمكونات دقيقة وحساب ماكروز متقدم"
    } else {
        "Capture a photo with optional text for precise portion & macro estimation"
    }
    /**
     * A pair of labels: one to pick a first photo, one to replace the photo already chosen. The
     * caller picks the label based on whether a photo exists.
     */
    fun pickPhoto(lang: AppLanguage): String = if (lang == AppLanguage.ARABIC) "اختيار صورة الطبق" else "Select Plate Photo"
    fun changePhoto(lang: AppLanguage): String = if (lang == AppLanguage.ARABIC) "تغيير الصورة" else "Change Photo"
    /**
     * The example in the hint is only text. The description the user types is optional, as
     * aiPhotoSubtitle says.
     */
    fun photoDescriptionHint(lang: AppLanguage): String = if (lang == AppLanguage.ARABIC) {
        "صف ما في الطبق (مثال: صدر دجاج 150غ مشوي مع أرز بسمتي وسلطة)"
    } else {
        "Describe what is on plate (e.g. 150g grilled chicken, rice, salad)"
    }
    fun analyzePhotoCta(lang: AppLanguage): String = if (lang == AppLanguage.ARABIC) "تحليل الوجبة بالذكاء الاصطناعي" else "ANALYZE PLATE WITH AI"
    fun analyzingPhoto(lang: AppLanguage): String = if (lang == AppLanguage.ARABIC) "جاري التحليل البصري والحساب..." else "Analyzing photo & estimating macros..."
    /**
     * The log button here is a separate function from logStapleMeal. The analyzed-meal button and
     * the staple-meal button can be worded differently.
     */
    fun logAnalyzedMeal(lang: AppLanguage): String = if (lang == AppLanguage.ARABIC) "تسجيل هذه الوجبة في سجل اليوم" else "LOG ANALYZED MEAL TO TODAY"

    // =====================================================================================
    // WORKOUTS TAB TEXTS
    // =====================================================================================
    fun workoutTitle(lang: AppLanguage): String = if (lang == AppLanguage.ARABIC) "استوديو التمارين الرياضية" else "GYM WORKOUT STUDIO"
    /**
     * The English subtitle lists sets, weights, reps and rest intervals. These match the labels
     * setNumberLabel, weightKg, repsCount and startRest further down.
     */
    fun workoutSubtitle(lang: AppLanguage): String = if (lang == AppLanguage.ARABIC) {
        "سجل تمارينك وجولاتك وأوزانك مع مؤقت راحة ذكي"
    } else {
        "Track your sets, weights, reps & smart rest intervals"
    }
    fun logWorkoutButton(lang: AppLanguage): String = if (lang == AppLanguage.ARABIC) "تسجيل تمرين جديد +" else "LOG EXERCISE +"

    /**
     * Six muscle-group labels. muscleCore covers both core and cardio in one label, in both
     * languages.
     */
    fun muscleChest(lang: AppLanguage): String = if (lang == AppLanguage.ARABIC) "صدر" else "Chest"
    fun muscleBack(lang: AppLanguage): String = if (lang == AppLanguage.ARABIC) "ظهر" else "Back"
    fun muscleLegs(lang: AppLanguage): String = if (lang == AppLanguage.ARABIC) "أرجل" else "Legs"
    fun muscleShoulders(lang: AppLanguage): String = if (lang == AppLanguage.ARABIC) "أكتاف" else "Shoulders"
    fun muscleArms(lang: AppLanguage): String = if (lang == AppLanguage.ARABIC) "ذراعين" else "Arms"
    fun muscleCore(lang: AppLanguage): String = if (lang == AppLanguage.ARABIC) "بطن وكارديو" else "Core & Cardio"

    fun restTimer(lang: AppLanguage): String = if (lang == AppLanguage.ARABIC) "مؤقت الراحة بين الجولات" else "Rest Interval Timer"
    /**
     * Braces around seconds in the English branch are needed because a trailing "s" would
     * otherwise become part of the variable name. For example, 90 gives "Rest 90s" in English. The
     * Arabic branch puts a space between the number and its unit letter.
     */
    fun startRest(lang: AppLanguage, seconds: Int): String = if (lang == AppLanguage.ARABIC) "راحة $seconds ث" else "Rest ${seconds}s"

    /**
     * num is shown exactly as passed, with no check. For example, 3 gives "Set 3" in English.
     * Starting the count from zero or one is up to the caller.
     */
    fun setNumberLabel(lang: AppLanguage, num: Int): String = if (lang == AppLanguage.ARABIC) "جولة $num" else "Set $num"
    fun weightKg(lang: AppLanguage): String = if (lang == AppLanguage.ARABIC) "الوزن (كغ)" else "Weight (kg)"
    fun repsCount(lang: AppLanguage): String = if (lang == AppLanguage.ARABIC) "التكرارات" else "Reps"
    fun addSet(lang: AppLanguage): String = if (lang == AppLanguage.ARABIC) "+ إضافة جولة" else "+ Add Set"
    fun saveWorkout(lang: AppLanguage): String = if (lang == AppLanguage.ARABIC) "حفظ التمرين في اليوم" else "Save Exercise"

    /**
     * The empty-state text refers to "this day" rather than today, so it also reads correctly for
     * a day other than the current one.
     */
    fun noWorkoutsToday(lang: AppLanguage): String = if (lang == AppLanguage.ARABIC) "لم يتم تسجيل أي تمرين في هذا اليوم بعد." else "No exercises logged for this day yet."

    // AI Workout Routine Generator
    fun aiWorkoutGeneratorTitle(lang: AppLanguage): String = if (lang == AppLanguage.ARABIC) "برنامج تدريبي مخصص بالذكاء الاصطناعي (AI)" else "AI Personalized Workout Routine"
    /**
     * Describes the routine generator. The gender, weight, goal and fitness inputs named in the
     * Arabic text are not passed to or used by this function.
     */
    fun aiWorkoutGeneratorSubtitle(lang: AppLanguage): String = if (lang == AppLanguage.ARABIC) {
        "تصميم برنامج رياضي علمي مدروس بدقة حسب جنسك، وزنك، أهدافك، ومستوى لياقتك"
    } else {
        "Scientifically tailored training split designed around your body composition and goals"
    }
    fun generateAiRoutineButton(lang: AppLanguage): String = if (lang == AppLanguage.ARABIC) "توليد البرنامج بالذكاء الاصطناعي" else "GENERATE AI ROUTINE"
    /**
     * The in-progress label for routine generation, used while the routine is being built.
     * analyzingAi and analyzingPhoto are the matching texts for meal analysis.
     */
    fun generatingAiRoutine(lang: AppLanguage): String = if (lang == AppLanguage.ARABIC) "جاري دراسة البيانات وإعداد البرنامج..." else "Designing Personalized Program..."
    fun saveToMyPrograms(lang: AppLanguage): String = if (lang == AppLanguage.ARABIC) "حفظ في برامجي الخاصة" else "Save to My Programs"
    /**
     * After a routine is generated, saveToMyPrograms and startThisWorkoutNow are the two follow-up
     * actions. Both are plain labels, and neither one triggers its action.
     */
    fun startThisWorkoutNow(lang: AppLanguage): String = if (lang == AppLanguage.ARABIC) "بدء التمرين الآن" else "Start Workout Now"
}
