/*
 * Turns a user profile into a complete multi-day gym program with per-user starting loads, set
 * counts and rep targets. generateCompleteProgram first derives scaling inputs from the profile
 * and arguments: a clamped body-weight factor, a gender factor, a level factor and a rep range
 * taken from the goal. It then resolves the split name and runs one branch of a when expression.
 * Each branch feeds fixed base loads through the local helpers exercise and scaleKg, groups the
 * results into WorkoutRoutine objects, wraps each in a numbered AiProgramDay and returns an
 * AiCustomProgram. generatePersonalizedRoutine calls it with the PPL split and repackages its
 * first day as an AiWorkoutPlan.
 */
package com.selvovel.fitbnr.data.util

import com.selvovel.fitbnr.data.model.AiCustomProgram
import com.selvovel.fitbnr.data.model.AiProgramDay
import com.selvovel.fitbnr.data.model.FitnessGoal
import com.selvovel.fitbnr.data.model.UserProfile
import com.selvovel.fitbnr.data.model.WorkoutRoutine
import com.selvovel.fitbnr.data.model.WorkoutRoutineExercise
import java.util.UUID
import kotlin.math.roundToInt

/**
 * The object declares no fields, so the two functions share no state and can be called in any
 * order. Each call builds a new program, and because every exercise gets a random UUID, two calls
 * with the same inputs never return equal ids.
 */
object AiWorkoutManager {

    /**
     * Generate a comprehensive multi-day professional workout program.
     * Supports: AUTO (gender default), PPL (Push/Pull/Legs 3 days),
     * UPPER_LOWER (4 days), HYBRID_5DAY (5 days PPL + Upper/Lower),
     * FULL_BODY (3 days full body), and GLUTE_SCULPT (4 days specialized for female glute/tone).
     * Any other split type falls back to PPL.
     *
     * @param profile UserProfile (gender, weight, nutrition goal)
     * @param splitType String ("AUTO", "PPL", "UPPER_LOWER", "HYBRID_5DAY", "FULL_BODY", "GLUTE_SCULPT")
     * @param goalOverride FitnessGoal (optional, overrides profile's nutrition goal)
     * @param level String ("Beginner", "Intermediate", "Advanced")
     * @param equipment String (currently not used)
     */
    fun generateCompleteProgram(
        profile: UserProfile,
        splitType: String = "PPL",
        goalOverride: FitnessGoal? = null,
        level: String = "Intermediate",
        equipment: String = "Gym"
    ): AiCustomProgram {
        // The comparison ignores case, so "female" and "FEMALE" both match. Any other value,
        // including an empty string, is treated as non-female: it gets the full 1.0 gender factor
        // and resolves AUTO to PPL.
        val isFemale = profile.gender.equals("Female", ignoreCase = true)
        // Goal precedence runs in this order: an explicit goalOverride, then the profile's stored
        // goal string parsed into the enum, then GAIN_MUSCLE. The chain reaches GAIN_MUSCLE when
        // nutritionGoal or its fitnessGoal is null, or when parsing throws.
        val goal = goalOverride ?: runCatching {
            // Enum valueOf needs the exact constant name, so a lowercase or unknown string throws
            // IllegalArgumentException. runCatching catches it and getOrNull turns it into null,
            // which the elvis fallback then maps to GAIN_MUSCLE.
            profile.nutritionGoal?.fitnessGoal?.let { FitnessGoal.valueOf(it) }
        }.getOrNull() ?: FitnessGoal.GAIN_MUSCLE

        // Clamping keeps the load math bounded for zero, negative or extreme weights. For example,
        // 30 kg becomes 40 kg and 200 kg becomes 160 kg before the ratio on the next line is
        // taken.
        val w = profile.weightKg.coerceIn(40.0, 160.0)
        // Loads scale linearly against a 75 kg reference, and a second clamp narrows the range
        // further. A 40 kg floor weight gives 0.533, which is raised to 0.65, and 160 kg gives
        // 2.133, which is capped at 1.45. In effect only weights between 48.75 and 108.75 kg
        // change the factor. For example, 60 kg gives 0.8 and 90 kg gives 1.2.
        val bodyFactor = (w / 75.0).coerceIn(0.65, 1.45)

        // Scale working loads based on level
        val isBeginner = level.equals("Beginner", ignoreCase = true)
        // Level matching ignores case. Any string other than Beginner or Advanced, including
        // Intermediate, a typo or an empty string, leaves both flags false and lands on the 1.0
        // factor below.
        val isAdvanced = level.equals("Advanced", ignoreCase = true)
        // This factor only scales weight. Beginners are also handled separately in exercise(),
        // which trims their set count, so the two beginner adjustments apply together.
        val levelVolumeFactor = when {
            isBeginner -> 0.70  // Lighter loads for beginners
            isAdvanced -> 1.25  // 25% heavier loads for advanced lifters
            else -> 1.0
        }

        // This is the female factor for exercises that are not flagged as lower body. scaleKg
        // replaces it with 0.75 for female lower-body work, while male users get 1.0 for every
        // exercise.
        val genderBaseFactor = if (isFemale) 0.60 else 1.0
        // The goal only changes the rep pair. LOSE_WEIGHT gets 10 to 12 and every other goal gets
        // 8 to 10. Exercises that pass repsMin or repsMax pick up the change, but exercises with
        // literal rep counts such as 6, 12, 15 or the plank's 45 ignore the goal entirely.
        val (repsMin, repsMax) = when {
            goal == FitnessGoal.LOSE_WEIGHT -> Pair(10, 12)
            goal == FitnessGoal.GAIN_MUSCLE -> Pair(8, 10)
            else -> Pair(8, 10)
        }

        // Resolve AUTO splitType
        val resolvedSplit = if (splitType.equals("AUTO", ignoreCase = true)) {
            // AUTO picks the split from gender alone: GLUTE_SCULPT for female profiles and PPL for
            // everyone else. The level and the goal play no part in this choice.
            if (isFemale) "GLUTE_SCULPT" else "PPL"
        } else {
            // Kotlin's uppercase() uses the invariant root locale, so lowercase input such as
            // "upper_lower" still matches a branch. Any name that matches no branch, including
            // "PPL" itself, runs the else branch.
            splitType.uppercase()
        }

        // This local function captures isFemale, bodyFactor, genderBaseFactor and
        // levelVolumeFactor from the enclosing call, so it must stay after they are computed. It
        // multiplies four factors, which can be applied in any order. Example: a 60 kg female
        // beginner squatting with a 75.0 base gives 75 × 0.8 × 0.75 × 0.70 × 2.0 = 63, which
        // rounds to 63 and halves to 31.5 kg.
        fun scaleKg(baseKg: Double, isLowerBody: Boolean = false): Double {
            // The 0.75 factor applies only when both conditions hold. A female user's upper-body
            // exercise keeps 0.60, and a male user's lower-body exercise keeps 1.0.
            val genderFactor = if (isFemale && isLowerBody) 0.75 else genderBaseFactor
            val rawKg = baseKg * bodyFactor * genderFactor * levelVolumeFactor * 2.0
            // Because rawKg was doubled, rounding it to an integer and then halving snaps the load
            // to the nearest 0.5 kg. The floor means no weighted load is ever below 4.0 kg; a 0.0
            // base (a bodyweight move such as the plank) stays 0.0. Example: an 80 kg intermediate
            // male on a 10.0 kg lateral raise gives 10 × 1.0667 × 2.0 = 21.33, which rounds to 21
            // and halves to 10.5 kg.
            return if (baseKg == 0.0) 0.0 else (rawKg.roundToInt() / 2.0).coerceAtLeast(4.0)
        }

        // By default isLowerBody follows an exact, case-sensitive match on the "Legs" category.
        // Callers override it for the deadlift, which is filed under "Back" but passes isLowerBody
        // = true and so gets the female 0.75 factor. The beginner set trim subtracts one set but
        // never goes below 3: a 4-set exercise becomes 3, and a 3-set exercise stays 3.
        fun exercise(
            name: String,
            nameAr: String,
            slug: String,
            category: String,
            sets: Int,
            reps: Int,
            baseKg: Double,
            isLowerBody: Boolean = category == "Legs"
        ): WorkoutRoutineExercise {
            // Reduce sets count slightly for beginners
            val adjustedSets = if (isBeginner) (sets - 1).coerceAtLeast(3) else sets
            // A base of 0.0 marks a bodyweight move such as the plank, dips or pushups. scaleKg
            // returns 0.0 for these, so they skip the 4.0 kg floor that applies to every weighted
            // exercise.
            val lbKg = scaleKg(baseKg, isLowerBody)
            // A fresh random id per entry keeps repeated movements distinct. For example, the calf
            // raise appears on both lower days of UPPER_LOWER, and each appearance gets its own id
            // even though the name and asset key are the same.
            return WorkoutRoutineExercise(
                id = UUID.randomUUID().toString(),
                exerciseName = name,
                exerciseNameAr = nameAr,
                assetKey = slug,
                category = category,
                targetSets = adjustedSets,
                targetReps = reps,
                defaultWeightKg = lbKg
            )
        }

        // There are four named branches plus an else branch that serves PPL and every unknown
        // name. In each branch, dayNumber values are written by hand from 1 upward, and
        // daysPerWeek equals the number of entries in the days list. The returned splitType is a
        // literal, so callers see the resolved split rather than the raw argument.
        return when (resolvedSplit) {
            "UPPER_LOWER" -> {
                // ── Upper A (Chest / Back Power) ──
                val upperAExs = listOf(
                    exercise("Bench Press · Barbell", "بنش برس · بار مستوي", "bench_barbell", "Chest", 4, repsMin, 60.0),
                    exercise("Bent-Over Row · Barbell", "تجديف بالبار منحني للظهر", "barbell_row", "Back", 4, repsMin, 50.0),
                    exercise("Overhead Press · Barbell", "ضغط كتف أمامي · بار", "ohp_barbell", "Shoulders", 3, repsMin, 40.0),
                    exercise("Lat Pulldown · Cable", "سحب عالي واسع للظهر · كابل", "lat_pulldown", "Back", 3, repsMax, 50.0),
                    exercise("Bicep Curl · Dumbbell", "تبادل بايسبس بالدمبل", "bicep_curl_db", "Arms", 3, repsMax, 14.0),
                    exercise("Triceps Pushdown · Cable", "سحب ترايسبس بالكيبل حبل", "tricep_pushdown_cable", "Arms", 3, repsMax, 25.0)
                )
                // This branch and the PPL branch build each routine as a separate val before
                // wrapping it in a day. The other branches build the routine inline inside
                // AiProgramDay, and both forms produce the same structure. Every routine in the
                // file sets isCustom = true.
                val upperARoutine = WorkoutRoutine(
                    title = "Upper Power A",
                    titleAr = "الجزء العلوي (أ) • قوة وبناء",
                    badgeCode = "UA",
                    accentHex = 0xFF38BDF8,
                    isCustom = true,
                    exercises = upperAExs
                )
                // The day's number and its position in the days list at the end of the branch are
                // set separately. Reordering the list without renumbering would make the two
                // disagree.
                val dayUpperA1 = AiProgramDay(
                    dayNumber = 1,
                    dayNameEn = "Day 1: Upper Power A",
                    dayNameAr = "اليوم 1: الجزء العلوي قوة (صدر وظهر)",
                    focusMuscleEn = "Chest • Upper Back • Delts • Arms",
                    focusMuscleAr = "الصدر • الظهر • الأكتاف • الذراعين",
                    routine = upperARoutine
                )

                // ── Lower A (Quads / Hams Power) ──
                val lowerAExs = listOf(
                    exercise("Squat · Barbell", "سكوات خلفي بالبار", "barbell_squat", "Legs", 4, repsMin, 75.0, isLowerBody = true),
                    exercise("Romanian Deadlift · Barbell", "ديدليفت روماني (فخذ خلفي)", "romanian_deadlift", "Legs", 3, repsMin, 60.0, isLowerBody = true),
                    exercise("Leg Press · Machine", "دفع أرجل بالجهاز", "leg_press", "Legs", 3, repsMax, 100.0, isLowerBody = true),
                    exercise("Standing Calf Raise · Machine", "سمانة واقف بالجهاز", "calf_raise", "Legs", 4, 15, 50.0, isLowerBody = true),
                    exercise("Plank Hold", "بلانك لشد البطن والجذع", "plank", "Core", 3, 45, 0.0)
                )
                // The plank is filed under "Core" and has a 0.0 base, so it stays weightless
                // whatever the profile. The four leg movements pass isLowerBody = true, which
                // duplicates the category default for "Legs".
                val lowerARoutine = WorkoutRoutine(
                    title = "Lower Power A",
                    titleAr = "الجزء السفلي (أ) • قوة وسكوات",
                    badgeCode = "LA",
                    accentHex = 0xFFF59E0B,
                    isCustom = true,
                    exercises = lowerAExs
                )
                // This is the second day of the UPPER_LOWER program. It uses the same numbering
                // pattern as the other days in this branch.
                val dayLowerA2 = AiProgramDay(
                    dayNumber = 2,
                    dayNameEn = "Day 2: Lower Power A",
                    dayNameAr = "اليوم 2: الجزء السفلي قوة (سكوات وفخذ)",
                    focusMuscleEn = "Quads • Glutes • Hamstrings • Calves",
                    focusMuscleAr = "الفخذ الأمامي • الأرداف • الفخذ الخلفي • السمانة",
                    routine = lowerARoutine
                )

                // ── Upper B (Hypertrophy / Volume Upper) ──
                val upperBExs = listOf(
                    exercise("Incline Bench Press · Dumbbell", "بنش علوي · دامبل", "incline_bench_dumbbell", "Chest", 4, repsMax, 22.0),
                    exercise("Seated Cable Row", "سحب أرضي ضيق للظهر", "seated_cable_row", "Back", 4, repsMax, 45.0),
                    exercise("Lateral Raise · Dumbbell", "رفرفة جانبية للأكتاف", "lateral_raise", "Shoulders", 4, 12, 10.0),
                    exercise("Cable Crossover · Chest", "تقاطع كابل لعزل الصدر", "cable_crossover", "Chest", 3, 12, 15.0),
                    exercise("Hammer Curl · Dumbbell", "هامر كيرل للبايسبس والساعد", "hammer_curl_db", "Arms", 3, repsMax, 14.0),
                    exercise("Dips · Chest & Triceps", "متوازي للصدر والترايسبس", "chest_dips", "Arms", 3, 10, 0.0)
                )
                // The cable crossover and lateral raise use fixed rep counts of 12, so the goal
                // does not change them. The dips use a 0.0 base and always come out at 0.0 kg.
                val upperBRoutine = WorkoutRoutine(
                    title = "Upper Hypertrophy B",
                    titleAr = "الجزء العلوي (ب) • ضخامة وعزل",
                    badgeCode = "UB",
                    accentHex = 0xFF818CF8,
                    isCustom = true,
                    exercises = upperBExs
                )
                // Day three pairs with the Upper B routine built just above. Its focus text lists
                // the muscles that routine targets.
                val dayUpperB3 = AiProgramDay(
                    dayNumber = 3,
                    dayNameEn = "Day 3: Upper Hypertrophy B",
                    dayNameAr = "اليوم 3: الجزء العلوي ضخامة (عزل وتحديد)",
                    focusMuscleEn = "Upper Chest • Lats • Side Delts • Arms",
                    focusMuscleAr = "الصدر العلوي • المجنص • الكتف الجانبي • الذراعين",
                    routine = upperBRoutine
                )

                // ── Lower B (Hamstrings / Glutes Volume) ──
                val lowerBExs = listOf(
                    exercise("Deadlift · Barbell", "ديدليفت بالبار التقليدي", "deadlift", "Back", 3, 6, 80.0, isLowerBody = true),
                    exercise("Bulgarian Split Squat · Dumbbell", "سكوات بلغاري · دامبل", "bulgarian_squat", "Legs", 3, repsMax, 16.0, isLowerBody = true),
                    exercise("Leg Extension · Machine", "فخذ أمامي بالجهاز", "leg_extension", "Legs", 3, repsMax, 40.0, isLowerBody = true),
                    exercise("Lying Leg Curl · Machine", "مرجحة أرجل خلفية بالجهاز", "lying_leg_curl", "Legs", 3, repsMax, 35.0, isLowerBody = true),
                    exercise("Standing Calf Raise · Machine", "سمانة واقف بالجهاز", "calf_raise", "Legs", 4, 15, 50.0, isLowerBody = true)
                )
                // The deadlift shows why the explicit flag matters. For a 75 kg intermediate
                // female, the lower-body path gives 80 × 1.0 × 0.75 × 2.0 = 120, or 60.0 kg. Under
                // the upper-body 0.60 factor it would give 96, or 48.0 kg.
                val lowerBRoutine = WorkoutRoutine(
                    title = "Lower Hypertrophy B",
                    titleAr = "الجزء السفلي (ب) • ضخامة وتحديد",
                    badgeCode = "LB",
                    accentHex = 0xFFEC4899,
                    isCustom = true,
                    exercises = lowerBExs
                )
                // This day closes the four-day cycle. It is the last entry passed to the days list
                // below.
                val dayLowerB4 = AiProgramDay(
                    dayNumber = 4,
                    dayNameEn = "Day 4: Lower Hypertrophy B",
                    dayNameAr = "اليوم 4: الجزء السفلي ضخامة (سلسلة خلفية)",
                    focusMuscleEn = "Posterior Chain • Glutes • Hamstrings",
                    focusMuscleAr = "السلسلة الخلفية • الأرداف • الفخذ الخلفي",
                    routine = lowerBRoutine
                )

                // Every branch builds exactly three Arabic tips and three English tips. The two
                // lists are passed as separate fields rather than as pairs, so their counts must
                // be kept aligned by hand.
                val ulTipsAr = listOf(
                    "التزم بيوم راحة بين اليوم الثاني والثالث لتسمح للجهاز العصبي بالاستشفاء الكامل.",
                    "ركز على زيادة نصف كغ أو تكرار إضافي كل أسبوع لتحقيق الحمل الدوري التصاعدي (Progressive Overload).",
                    "خذ 90 ثانية راحة في التمارين المركبة الأساسية (بنش وسكوات وديدليفت) و 60 ثانية لتمارين العزل."
                )
                // The English counterpart of the tips above. It is passed as coachTipsEn.
                val ulTipsEn = listOf(
                    "Take a rest day between Day 2 and Day 3 for systemic CNS recovery.",
                    "Track progressive overload weekly: add +1 rep or +2.5kg once target sets are completed cleanly.",
                    "Rest 90 seconds on compound basics (Squats, Bench, Deadlift) and 60 seconds on accessory movements."
                )

                // As the last expression of the branch, this program becomes the value of the when
                // expression and therefore the function's result.
                AiCustomProgram(
                    title = "AI Upper / Lower 4-Day Split",
                    titleAr = "الذكاء الاصطناعي • نظام العلوي والسفلي (4 أيام)",
                    splitType = "UPPER_LOWER",
                    daysPerWeek = 4,
                    summaryAr = "نظام الـ Upper/Lower هو المعيار الذهبي لزيادة القوة والحجم العضلي. يوزع كثافة التدريب مرتين أسبوعياً لكل عضلة مع يومين راحة كاملين للاستشفاء.",
                    summaryEn = "The premier 4-day frequency split: trains each muscle group twice weekly with optimal volume, balanced recovery, and structured compound progression.",
                    coachTipsAr = ulTipsAr,
                    coachTipsEn = ulTipsEn,
                    days = listOf(dayUpperA1, dayLowerA2, dayUpperB3, dayLowerB4)
                )
            }

            "HYBRID_5DAY" -> {
                // ── Day 1: Push (Chest, Delts, Triceps) ──
                val pushExs = listOf(
                    exercise("Bench Press · Barbell", "بنش برس · بار مستوي", "bench_barbell", "Chest", 4, repsMin, 60.0),
                    exercise("Incline Bench Press · Dumbbell", "بنش علوي · دامبل", "incline_bench_dumbbell", "Chest", 3, repsMax, 22.0),
                    exercise("Overhead Press · Barbell", "ضغط كتف أمامي · بار", "ohp_barbell", "Shoulders", 3, repsMin, 40.0),
                    exercise("Lateral Raise · Dumbbell", "رفرفة جانبية للأكتاف", "lateral_raise", "Shoulders", 4, 12, 10.0),
                    exercise("Triceps Pushdown · Cable", "سحب ترايسبس بالكيبل حبل", "tricep_pushdown_cable", "Arms", 3, repsMax, 25.0)
                )
                // The hybrid days build their routines inline and use badge codes P1, P2, L1, U2
                // and L2. These differ from the PPL branch's PA, PL and LG even where the exercise
                // lists match.
                val dayPush1 = AiProgramDay(
                    dayNumber = 1,
                    dayNameEn = "Day 1: Push Power",
                    dayNameAr = "اليوم 1: دفع قوة (صدر وأكتاف وترايسبس)",
                    focusMuscleEn = "Chest • Shoulders • Triceps",
                    focusMuscleAr = "الصدر • الأكتاف • الترايسبس",
                    routine = WorkoutRoutine(title = "Push Power", titleAr = "دفع قوة • صدر وأكتاف وتراي", badgeCode = "P1", accentHex = 0xFF38BDF8, isCustom = true, exercises = pushExs)
                )

                // ── Day 2: Pull (Back, Rear Delts, Biceps) ──
                val pullExs = listOf(
                    exercise("Lat Pulldown (Wide Grip) · Cable", "سحب عالي واسع للظهر", "lat_pulldown", "Back", 4, repsMin, 50.0),
                    exercise("Seated Cable Row", "سحب أرضي ضيق للظهر", "seated_cable_row", "Back", 3, repsMax, 45.0),
                    exercise("Face Pull · Cable", "فيس بول للكتف الخلفي", "face_pull", "Shoulders", 3, 12, 20.0),
                    exercise("Bicep Curl · Dumbbell", "تبادل بايسبس بالدمبل", "bicep_curl_db", "Arms", 3, repsMax, 14.0),
                    exercise("Hammer Curl · Dumbbell", "هامر كيرل للبايسبس والساعد", "hammer_curl_db", "Arms", 3, repsMax, 14.0)
                )
                // The pull day repeats the PPL pull list exactly. Its lat pulldown has 4 sets, so
                // it is the one movement on this day that a beginner drops to 3 sets.
                val dayPull2 = AiProgramDay(
                    dayNumber = 2,
                    dayNameEn = "Day 2: Pull & Lats",
                    dayNameAr = "اليوم 2: سحب (ظهر وبايسبس وكتف خلفي)",
                    focusMuscleEn = "Back • Rear Delts • Biceps",
                    focusMuscleAr = "الظهر • الكتف الخلفي • البايسبس",
                    routine = WorkoutRoutine(title = "Pull & Lats", titleAr = "سحب • ظهر وبايسبس وكتف خلفي", badgeCode = "P2", accentHex = 0xFF1FD195, isCustom = true, exercises = pullExs)
                )

                // ── Day 3: Legs (Quads, Hams, Calves) ──
                val legsExs = listOf(
                    exercise("Squat · Barbell", "سكوات خلفي بالبار", "barbell_squat", "Legs", 4, repsMin, 75.0, isLowerBody = true),
                    exercise("Leg Press · Machine", "دفع أرجل بالجهاز", "leg_press", "Legs", 3, repsMax, 100.0, isLowerBody = true),
                    exercise("Lying Leg Curl · Machine", "مرجحة أرجل خلفية بالجهاز", "lying_leg_curl", "Legs", 3, repsMax, 35.0, isLowerBody = true),
                    exercise("Standing Calf Raise · Machine", "سمانة واقف بالجهاز", "calf_raise", "Legs", 4, 15, 50.0, isLowerBody = true),
                    exercise("Plank Hold", "بلانك لشد البطن والجذع", "plank", "Core", 3, 45, 0.0)
                )
                // Unlike the PPL legs list, this one leaves out the Romanian deadlift, which
                // appears on day 5 instead. The set counts are otherwise the same.
                val dayLegs3 = AiProgramDay(
                    dayNumber = 3,
                    dayNameEn = "Day 3: Legs & Core Power",
                    dayNameAr = "اليوم 3: أرجل وبطن قوة",
                    focusMuscleEn = "Quads • Hamstrings • Core",
                    focusMuscleAr = "الفخذ الأمامي • الفخذ الخلفي • البطن",
                    routine = WorkoutRoutine(title = "Legs & Core Power", titleAr = "أرجل وبطن قوة • سكوات ودفع", badgeCode = "L1", accentHex = 0xFFF59E0B, isCustom = true, exercises = legsExs)
                )

                // ── Day 4: Upper Sculpt (Chest, Back, Delts, Arms Hypertrophy) ──
                val upperSculptExs = listOf(
                    exercise("Incline Bench Press · Dumbbell", "بنش علوي · دامبل", "incline_bench_dumbbell", "Chest", 4, repsMax, 22.0),
                    exercise("Bent-Over Row · Barbell", "تجديف بالبار للظهر", "barbell_row", "Back", 3, repsMin, 50.0),
                    exercise("Lateral Raise · Dumbbell", "رفرفة جانبية للأكتاف", "lateral_raise", "Shoulders", 4, 12, 10.0),
                    exercise("Cable Crossover · Chest", "تقاطع كابل لعزل الصدر", "cable_crossover", "Chest", 3, 12, 15.0),
                    exercise("Bicep Curl · Dumbbell", "تبادل بايسبس بالدمبل", "bicep_curl_db", "Arms", 3, repsMax, 14.0),
                    exercise("Triceps Pushdown · Cable", "سحب ترايسبس بالكيبل", "tricep_pushdown_cable", "Arms", 3, repsMax, 25.0)
                )
                // Lateral raises, biceps curls and triceps pushdowns recur from days 1 and 2. Each
                // occurrence is a new entry with its own id and an identically scaled load.
                val dayUpper4 = AiProgramDay(
                    dayNumber = 4,
                    dayNameEn = "Day 4: Upper Sculpt & Arms",
                    dayNameAr = "اليوم 4: علوي ضخامة وتحديد عضلات الذراع",
                    focusMuscleEn = "Chest • Upper Back • Delts • Arms",
                    focusMuscleAr = "الصدر • أعلى الظهر • الأكتاف • الذراعين",
                    routine = WorkoutRoutine(title = "Upper Sculpt", titleAr = "علوي ضخامة • صدر وظهر وذراعين", badgeCode = "U2", accentHex = 0xFF818CF8, isCustom = true, exercises = upperSculptExs)
                )

                // ── Day 5: Lower Posterior (Hams, Glutes, Back Support) ──
                val lowerPostExs = listOf(
                    exercise("Deadlift · Barbell", "ديدليفت بالبار التقليدي", "deadlift", "Back", 3, 6, 80.0, isLowerBody = true),
                    exercise("Romanian Deadlift · Dumbbell", "ديدليفت روماني · دامبل", "romanian_deadlift", "Legs", 3, repsMin, 24.0, isLowerBody = true),
                    exercise("Bulgarian Split Squat · Dumbbell", "سكوات بلغاري · دامبل", "bulgarian_squat", "Legs", 3, repsMax, 16.0, isLowerBody = true),
                    exercise("Leg Extension · Machine", "فخذ أمامي بالجهاز", "leg_extension", "Legs", 3, repsMax, 40.0, isLowerBody = true),
                    exercise("Standing Calf Raise · Machine", "سمانة واقف بالجهاز", "calf_raise", "Legs", 4, 15, 50.0, isLowerBody = true)
                )
                // Example: a 90 kg advanced male on the 24.0 kg dumbbell Romanian deadlift gives
                // 24 × 1.2 × 1.0 × 1.25 × 2.0 = 72, which halves to 36.0 kg. His deadlift gives 80
                // × 1.2 × 1.25 × 2.0 = 240, or 120.0 kg.
                val dayLower5 = AiProgramDay(
                    dayNumber = 5,
                    dayNameEn = "Day 5: Lower Posterior & Posture",
                    dayNameAr = "اليوم 5: سفلي سلسلة خلفية وديدليفت",
                    focusMuscleEn = "Hamstrings • Glutes • Lower Back",
                    focusMuscleAr = "الفخذ الخلفي • الأرداف • أسفل الظهر",
                    routine = WorkoutRoutine(title = "Lower Posterior", titleAr = "سفلي • ديدليفت وفخذ خلفي وأرداف", badgeCode = "L2", accentHex = 0xFFEC4899, isCustom = true, exercises = lowerPostExs)
                )

                // These are the Arabic tips for the five-day program, three entries long like
                // every other tip list.
                val hybridTipsAr = listOf(
                    "برنامج 5 أيام يتطلب نوماً لا يقل عن 7.5 إلى 8 ساعات يومياً لتجديد مخازن الجليكوجين.",
                    "استهلك 2 غرام بروتين لكل كغ من وزن جسمك يومياً لتغذية عملية الاستشفاء العضلي.",
                    "اليومان المتبقيان (اليوم 6 و 7) راحة كاملة أو كارديو خفيف كالمشي 10,000 خطوة."
                )
                // The English counterpart of the hybrid tips, passed as coachTipsEn.
                val hybridTipsEn = listOf(
                    "5 training days require strict recovery: prioritize 7.5 to 8 hours of deep sleep.",
                    "Ensure daily protein intake matches ~2.0g per kg of bodyweight to support fast repair.",
                    "Dedicate Day 6 & 7 to active recovery: low-intensity walking or light mobility."
                )

                // daysPerWeek is set to 5 to match the five days passed in the list.
                AiCustomProgram(
                    title = "AI 5-Day Hybrid Split (PPL + Upper/Lower)",
                    titleAr = "الذكاء الاصطناعي • النظام الهجين 5 أيام (PPL + علوي/سفلي)",
                    splitType = "HYBRID_5DAY",
                    daysPerWeek = 5,
                    summaryAr = "البرنامج الهجين الأكثر تقدماً في كمال الأجسام: يدمج كثافة PPL مع شمولية Upper/Lower على مدار 5 أيام أسبوعياً لأعلى معدل بناء عضلات وقوة.",
                    summaryEn = "The ultimate high-performance bodybuilding split: combines PPL intensity with Upper/Lower frequency across 5 days for maximum hypertrophy and conditioning.",
                    coachTipsAr = hybridTipsAr,
                    coachTipsEn = hybridTipsEn,
                    days = listOf(dayPush1, dayPull2, dayLegs3, dayUpper4, dayLower5)
                )
            }

            "FULL_BODY" -> {
                // ── Day 1: Full Body A (Strength Focus) ──
                val fullAExs = listOf(
                    exercise("Squat · Barbell", "سكوات خلفي بالبار", "barbell_squat", "Legs", 3, repsMin, 70.0, isLowerBody = true),
                    exercise("Bench Press · Barbell", "بنش برس · بار مستوي", "bench_barbell", "Chest", 3, repsMin, 60.0),
                    exercise("Lat Pulldown · Cable", "سحب عالي للظهر · كابل", "lat_pulldown", "Back", 3, repsMax, 50.0),
                    exercise("Overhead Press · Barbell", "ضغط كتف أمامي · بار", "ohp_barbell", "Shoulders", 3, repsMin, 35.0),
                    exercise("Plank Hold", "بلانك لشد البطن والجذع", "plank", "Core", 3, 45, 0.0)
                )
                // Every exercise in the FULL_BODY branch uses 3 sets, so the beginner set trim
                // never changes anything here. Only the 0.70 load factor separates beginners in
                // this split. Some base loads are lower than in other splits, such as the squat at
                // 70.0 and the overhead press at 35.0.
                val dayFullBody1 = AiProgramDay(
                    dayNumber = 1,
                    dayNameEn = "Day 1: Full Body A",
                    dayNameAr = "اليوم 1: كامل الجسم (أ) • سكوات وبنش وسحب",
                    focusMuscleEn = "Chest • Back • Quads • Core",
                    focusMuscleAr = "الصدر • الظهر • الفخذ الأمامي • البطن",
                    routine = WorkoutRoutine(title = "Full Body A", titleAr = "كامل الجسم (أ) • أساسيات القوة", badgeCode = "F1", accentHex = 0xFF10B981, isCustom = true, exercises = fullAExs)
                )

                // ── Day 2: Full Body B (Posterior Chain Focus) ──
                val fullBExs = listOf(
                    exercise("Deadlift · Barbell", "ديدليفت بالبار التقليدي", "deadlift", "Back", 3, 6, 75.0, isLowerBody = true),
                    exercise("Incline Bench Press · Dumbbell", "بنش علوي · دامبل", "incline_bench_dumbbell", "Chest", 3, repsMax, 20.0),
                    exercise("Seated Cable Row", "سحب أرضي ضيق للظهر", "seated_cable_row", "Back", 3, repsMax, 45.0),
                    exercise("Lateral Raise · Dumbbell", "رفرفة جانبية للأكتاف", "lateral_raise", "Shoulders", 3, 12, 10.0),
                    exercise("Bicep Curl · Dumbbell", "تبادل بايسبس بالدمبل", "bicep_curl_db", "Arms", 3, repsMax, 12.0)
                )
                // The deadlift uses a 75.0 base here, compared with 80.0 in the split programs,
                // and keeps the lower-body flag despite its "Back" category.
                val dayFullBody2 = AiProgramDay(
                    dayNumber = 2,
                    dayNameEn = "Day 2: Full Body B",
                    dayNameAr = "اليوم 2: كامل الجسم (ب) • ديدليفت وأكتاف وبايسبس",
                    focusMuscleEn = "Hamstrings • Upper Chest • Lats • Arms",
                    focusMuscleAr = "الفخذ الخلفي • الصدر العلوي • الظهر • الذراعين",
                    routine = WorkoutRoutine(title = "Full Body B", titleAr = "كامل الجسم (ب) • سحب وسلسلة خلفية", badgeCode = "F2", accentHex = 0xFF06B6D4, isCustom = true, exercises = fullBExs)
                )

                // ── Day 3: Full Body C (Volume Hypertrophy Focus) ──
                val fullCExs = listOf(
                    exercise("Leg Press · Machine", "دفع أرجل بالجهاز", "leg_press", "Legs", 3, repsMax, 90.0, isLowerBody = true),
                    exercise("Dumbbell Bench Press", "بنش برس بالدمبل", "bench_dumbbell", "Chest", 3, repsMax, 22.0),
                    exercise("Bent-Over Row · Barbell", "تجديف بالبار للظهر", "barbell_row", "Back", 3, repsMin, 45.0),
                    exercise("Triceps Pushdown · Cable", "سحب ترايسبس بالكيبل", "tricep_pushdown_cable", "Arms", 3, repsMax, 25.0),
                    exercise("Standing Calf Raise · Machine", "سمانة واقف بالجهاز", "calf_raise", "Legs", 3, 15, 50.0, isLowerBody = true)
                )
                // The leg press uses a 90.0 base and the calf raise uses 3 sets instead of the 4
                // used elsewhere.
                val dayFullBody3 = AiProgramDay(
                    dayNumber = 3,
                    dayNameEn = "Day 3: Full Body C",
                    dayNameAr = "اليوم 3: كامل الجسم (ج) • دفع أرجل وترايسبس وسمانة",
                    focusMuscleEn = "Legs • Pecs • Delts • Arms",
                    focusMuscleAr = "الأرجل • الصدر • الأكتاف • الترايسبس",
                    routine = WorkoutRoutine(title = "Full Body C", titleAr = "كامل الجسم (ج) • كثافة وعزل", badgeCode = "F3", accentHex = 0xFFF59E0B, isCustom = true, exercises = fullCExs)
                )

                // These Arabic tips name a weekday schedule. The code itself does not assign
                // weekdays; the days carry only the numbers 1 to 3.
                val fbTipsAr = listOf(
                    "الجدول الأسبوعي المقترح: الإثنين (A)، الأربعاء (B)، الجمعة (C).",
                    "احرص على أداء تكرار أو اثنين قبل الفشل العضلي التام لتفادي الإرهاق العصبي التراكمي.",
                    "اهتم بتمارين الإحماء المسبق لكل مفصل لمدة 5 دقائق قبل البدء بأول جولة."
                )
                // The English counterpart of the full-body tips, passed as coachTipsEn.
                val fbTipsEn = listOf(
                    "Recommended weekly cadence: Monday (A), Wednesday (B), Friday (C).",
                    "Leave 1-2 reps in reserve (RIR 1-2) on compound lifts to avoid CNS burnout.",
                    "Perform 5 minutes of dynamic joint mobility before loading heavy working sets."
                )

                // daysPerWeek is set to 3 to match the three days passed in the list.
                AiCustomProgram(
                    title = "AI Full Body 3-Day Split",
                    titleAr = "الذكاء الاصطناعي • نظام الجسم كامل (3 أيام)",
                    splitType = "FULL_BODY",
                    daysPerWeek = 3,
                    summaryAr = "مثالي لمن لديه وقت محدد (3 أيام بالأسبوع): يحفز بناء العضلات بنمط التردد العالي مع 4 أيام راحة واستشفاء أسبوعياً.",
                    summaryEn = "Perfect for busy lifestyles: trains the entire body 3 days weekly with high neuromuscular stimulus and 4 full recovery days.",
                    coachTipsAr = fbTipsAr,
                    coachTipsEn = fbTipsEn,
                    days = listOf(dayFullBody1, dayFullBody2, dayFullBody3)
                )
            }

            "GLUTE_SCULPT" -> {
                // ── Day 1: Glute & Hamstring Hypertrophy (Lower Focus 1) ──
                val gluteLowerExs = listOf(
                    exercise("Hip Thrust / Glute Bridge · Barbell", "دفع الورك بالبار (هيب ثرست)", "glute_bridge", "Legs", 4, 10, 50.0, isLowerBody = true),
                    exercise("Romanian Deadlift · Barbell", "ديدليفت روماني (فخذ خلفي)", "romanian_deadlift", "Legs", 3, 10, 40.0, isLowerBody = true),
                    exercise("Bulgarian Split Squat · Dumbbell", "سكوات بلغاري · دامبل", "bulgarian_squat", "Legs", 3, 10, 14.0, isLowerBody = true),
                    exercise("Lying Leg Curl · Machine", "مرجحة أرجل خلفية بالجهاز", "lying_leg_curl", "Legs", 3, 12, 25.0, isLowerBody = true),
                    exercise("Plank Hold", "بلانك لشد البطن والجذع", "plank", "Core", 3, 45, 0.0)
                )
                // Every exercise in GLUTE_SCULPT has a literal rep count, so the goal and the reps
                // it selects have no effect on this split. The gender factors still apply, so a
                // male user who asks for this split explicitly gets full loads.
                val dayGlute1 = AiProgramDay(
                    dayNumber = 1,
                    dayNameEn = "Day 1: Glute Hypertrophy & Hamstrings",
                    dayNameAr = "اليوم 1: نحت الأرداف والفخذ الخلفي",
                    focusMuscleEn = "Glutes • Hamstrings • Lower Posterior",
                    focusMuscleAr = "الأرداف • الفخذ الخلفي • السلسلة الخلفية",
                    routine = WorkoutRoutine(title = "Glute Hypertrophy", titleAr = "نحت الأرداف والفخذ الخلفي", badgeCode = "G1", accentHex = 0xFFFF6090, isCustom = true, exercises = gluteLowerExs)
                )

                // ── Day 2: Upper Torso Tone & Posture (Upper Focus 1) ──
                val upperTonerExs = listOf(
                    exercise("Lat Pulldown · Cable", "سحب عالي واسع للظهر", "lat_pulldown", "Back", 4, 12, 35.0),
                    exercise("Overhead Press · Dumbbell", "ضغط كتف بالدمبل جالس", "ohp_barbell", "Shoulders", 3, 12, 10.0),
                    exercise("Lateral Raise · Dumbbell", "رفرفة جانبية للأكتاف", "lateral_raise", "Shoulders", 4, 12, 6.0),
                    exercise("Seated Cable Row", "سحب أرضي ضيق للظهر", "seated_cable_row", "Back", 3, 12, 30.0),
                    exercise("Triceps Pushdown · Cable", "سحب ترايسبس بالكيبل", "tricep_pushdown_cable", "Arms", 3, 12, 18.0)
                )
                // The dumbbell overhead press reuses the ohp_barbell asset key. The 6.0 lateral
                // raise shows the floor at work: a 60 kg intermediate female gives 6 × 0.8 × 0.60
                // × 2.0 = 5.76, which rounds to 6 and halves to 3.0, and the floor then raises it
                // to 4.0 kg.
                val dayUpper2 = AiProgramDay(
                    dayNumber = 2,
                    dayNameEn = "Day 2: Upper Tone & Posture",
                    dayNameAr = "اليوم 2: الجزء العلوي وشد القوام والظهر",
                    focusMuscleEn = "Upper Back • Shoulders • Triceps • Waist",
                    focusMuscleAr = "أعلى الظهر • الأكتاف • الترايسبس • الخصر",
                    routine = WorkoutRoutine(title = "Upper Tone & Posture", titleAr = "تناسق الجزء العلوي وشد القوام", badgeCode = "U1", accentHex = 0xFF38BDF8, isCustom = true, exercises = upperTonerExs)
                )

                // ── Day 3: Quad Emphasis & Light Legs (Lower Focus 2) ──
                val quadLowerExs = listOf(
                    exercise("Leg Press · Machine", "دفع أرجل بالجهاز", "leg_press", "Legs", 4, 10, 70.0, isLowerBody = true),
                    exercise("Bulgarian Split Squat · Dumbbell", "سكوات بلغاري · دامبل", "bulgarian_squat", "Legs", 3, 10, 14.0, isLowerBody = true),
                    exercise("Leg Extension · Machine", "فخذ أمامي بالجهاز", "leg_extension", "Legs", 3, 12, 30.0, isLowerBody = true),
                    exercise("Standing Calf Raise · Machine", "سمانة واقف بالجهاز", "calf_raise", "Legs", 3, 15, 35.0, isLowerBody = true),
                    exercise("Plank Hold", "بلانك لشد البطن والجذع", "plank", "Core", 3, 45, 0.0)
                )
                // In this quad-focused day, the Bulgarian split squat repeats from day 1 with the
                // same 14.0 base, so both days show the same load.
                val dayQuadDay3 = AiProgramDay(
                    dayNumber = 3,
                    dayNameEn = "Day 3: Quads, Glutes & Calves",
                    dayNameAr = "اليوم 3: الفخذ الأمامي وتناسق الساق",
                    focusMuscleEn = "Quads • Glutes • Calves",
                    focusMuscleAr = "الفخذ الأمامي • الأرداف • السمانة",
                    routine = WorkoutRoutine(title = "Quads & Glutes", titleAr = "الفخذ الأمامي وتناسق الساق والأرداف", badgeCode = "G2", accentHex = 0xFFF43F5E, isCustom = true, exercises = quadLowerExs)
                )

                // ── Day 4: Conditioning & Core Shredder (Functional Focus) ──
                val conditioningExs = listOf(
                    exercise("Walking Lunges · Dumbbell", "طعن أمامي بالدمبلز", "walking_lunges", "Legs", 3, 12, 12.0, isLowerBody = true),
                    exercise("Lat Pulldown · Cable", "سحب عالي للظهر", "lat_pulldown", "Back", 3, 12, 35.0),
                    exercise("Pushups", "تمرين الضغط للأرض", "pushup", "Chest", 3, 10, 0.0),
                    exercise("Face Pull · Cable", "فيس بول للكتف الخلفي", "face_pull", "Shoulders", 3, 15, 15.0),
                    exercise("Plank Hold", "بلانك لشد البطن", "plank", "Core", 3, 50, 0.0)
                )
                // The pushups and the plank use 0.0 bases and always stay at 0.0 kg. The plank
                // passes 50 as its reps value here, compared with 45 on the other days.
                val dayCond4 = AiProgramDay(
                    dayNumber = 4,
                    dayNameEn = "Day 4: Athletic Conditioning & Core",
                    dayNameAr = "اليوم 4: لياقة بدنية وشد البطن والجذع",
                    focusMuscleEn = "Conditioning • Core • Posterior",
                    focusMuscleAr = "اللياقة البدنية • الجذع • السلسلة الخلفية",
                    routine = WorkoutRoutine(title = "Conditioning & Core", titleAr = "لياقة بدنية وشد البطن والجذع", badgeCode = "AC", accentHex = 0xFF10B981, isCustom = true, exercises = conditioningExs)
                )

                // These Arabic tips use feminine verb forms, matching the split that AUTO picks
                // for female profiles.
                val gsTipsAr = listOf(
                    "توقفي ثانية واحدة في أعلى نقطة في تمرين Hip Thrust لعصر عضلات الأرداف بفاعلية تامة.",
                    "حافظي على استقامة الظهر التامة في الديدليفت الروماني مع دفع الحوض للخلف لإطالة الفخذ الخلفي.",
                    "مؤقت الراحة الموصى به: 60 إلى 75 ثانية بين الجولات للاستشفاء الأمثل."
                )
                // The English counterpart of the glute tips, passed as coachTipsEn.
                val gsTipsEn = listOf(
                    "Pause 1 full second at the top of Hip Thrusts to maximize peak glute contraction.",
                    "Keep your back flat and push hips backward during RDLs to safely load hamstrings.",
                    "Recommended rest interval: 60 to 75 seconds between sets."
                )

                // daysPerWeek is set to 4 to match the four days passed in the list.
                AiCustomProgram(
                    title = "AI Hourglass & Glute Sculpt (4-Day)",
                    titleAr = "الذكاء الاصطناعي • برنامج نحت الأرداف وتناسق القوام (4 أيام)",
                    splitType = "GLUTE_SCULPT",
                    daysPerWeek = 4,
                    summaryAr = "برنامج علمي مصمم للمرأة الرياضية: تركيز مكثف على السلسلة الخلفية والأرداف (Hip Thrust & RDL) مع تمارين السحب والأكتاف لتناسق الخصر والظهر الرياضي.",
                    summaryEn = "Scientifically designed for female athletic biomechanics: prioritizes glute and posterior chain hypertrophy while sculpting shoulders and back for an aesthetic hourglass ratio.",
                    coachTipsAr = gsTipsAr,
                    coachTipsEn = gsTipsEn,
                    days = listOf(dayGlute1, dayUpper2, dayQuadDay3, dayCond4)
                )
            }

            else -> {
                // PPL (also used for any unknown split type)
                // ── Day 1: Push (Chest / Front Delts / Triceps) ──
                val pushExs = listOf(
                    exercise("Bench Press · Barbell", "بنش برس · بار مستوي", "bench_barbell", "Chest", 4, repsMin, 60.0),
                    exercise("Incline Bench Press · Dumbbell", "بنش علوي · دامبل", "incline_bench_dumbbell", "Chest", 3, repsMax, 22.0),
                    exercise("Overhead Press · Barbell", "ضغط كتف أمامي · بار", "ohp_barbell", "Shoulders", 3, repsMin, 40.0),
                    exercise("Lateral Raise · Dumbbell", "رفرفة جانبية للأكتاف", "lateral_raise", "Shoulders", 4, 12, 10.0),
                    exercise("Triceps Pushdown · Cable", "سحب ترايسبس بالكيبل حبل", "tricep_pushdown_cable", "Arms", 3, repsMax, 25.0)
                )
                // This routine carries the same five exercises as the hybrid push day. Only the
                // badge code and the day text differ.
                val pushRoutine = WorkoutRoutine(
                    title = "Push Power",
                    titleAr = "دفع قوة • صدر وأكتاف وتراي",
                    badgeCode = "PA",
                    accentHex = 0xFF38BDF8,
                    isCustom = true,
                    exercises = pushExs
                )
                // In this split, day 1 is the entry that generatePersonalizedRoutine pulls out as
                // its single routine.
                val dayPush1 = AiProgramDay(
                    dayNumber = 1,
                    dayNameEn = "Day 1: Push Power",
                    dayNameAr = "اليوم 1: دفع قوة (صدر • أكتاف • ترايسبس)",
                    focusMuscleEn = "Chest • Anterior Delts • Triceps",
                    focusMuscleAr = "عضلات الصدر • الكتف الأمامي • الترايسبس",
                    routine = pushRoutine
                )

                // ── Day 2: Pull (Back / Biceps / Posterior Delts) ──
                val pullExs = listOf(
                    exercise("Lat Pulldown (Wide Grip) · Cable", "سحب عالي واسع للظهر", "lat_pulldown", "Back", 4, repsMin, 50.0),
                    exercise("Seated Cable Row", "سحب أرضي ضيق للظهر", "seated_cable_row", "Back", 3, repsMax, 45.0),
                    exercise("Face Pull · Cable", "فيس بول للكتف الخلفي", "face_pull", "Shoulders", 3, 12, 20.0),
                    exercise("Bicep Curl · Dumbbell", "تبادل بايسبس بالدمبل", "bicep_curl_db", "Arms", 3, repsMax, 14.0),
                    exercise("Hammer Curl · Dumbbell", "هامر كيرل للبايسبس والساعد", "hammer_curl_db", "Arms", 3, repsMax, 14.0)
                )
                // The routine title "Pull & V-Taper" matches the day name below. This differs from
                // the hybrid branch, which titles the same list "Pull & Lats".
                val pullRoutine = WorkoutRoutine(
                    title = "Pull & V-Taper",
                    titleAr = "سحب • ظهر وبايسبس وكتف خلفي",
                    badgeCode = "PL",
                    accentHex = 0xFF1FD195,
                    isCustom = true,
                    exercises = pullExs
                )
                // This is the second of the three PPL days.
                val dayPull2 = AiProgramDay(
                    dayNumber = 2,
                    dayNameEn = "Day 2: Pull & V-Taper",
                    dayNameAr = "اليوم 2: سحب (ظهر • بايسبس • كتف خلفي)",
                    focusMuscleEn = "Lats • Rhomboids • Rear Delts • Biceps",
                    focusMuscleAr = "المجنص • منتصف الظهر • الكتف الخلفي • البايسبس",
                    routine = pullRoutine
                )

                // ── Day 3: Legs (Quads / Hamstrings / Calves / Core) ──
                val legsExs = listOf(
                    exercise("Squat · Barbell", "سكوات خلفي بالبار", "barbell_squat", "Legs", 4, repsMin, 75.0, isLowerBody = true),
                    exercise("Romanian Deadlift · Dumbbell", "ديدليفت روماني (فخذ خلفي)", "romanian_deadlift", "Legs", 3, repsMin, 24.0, isLowerBody = true),
                    exercise("Leg Press · Machine", "دفع أرجل بالجهاز", "leg_press", "Legs", 3, repsMax, 100.0, isLowerBody = true),
                    exercise("Lying Leg Curl · Machine", "مرجحة أرجل خلفية بالجهاز", "lying_leg_curl", "Legs", 3, repsMax, 35.0, isLowerBody = true),
                    exercise("Standing Calf Raise · Machine", "سمانة واقف بالجهاز", "calf_raise", "Legs", 4, 15, 50.0, isLowerBody = true),
                    exercise("Plank Hold", "بلانك لشد البطن والجذع", "plank", "Core", 3, 45, 0.0)
                )
                // The legs day is the only PPL day with six exercises. Example: a 75 kg male
                // beginner squatting with the 75.0 base gives 75 × 1.0 × 1.0 × 0.70 × 2.0 = 105,
                // which halves to 52.5 kg, and his 4 prescribed sets drop to 3.
                val legsRoutine = WorkoutRoutine(
                    title = "Legs & Core Power",
                    titleAr = "أرجل وبطن قوة • سكوات ودفع",
                    badgeCode = "LG",
                    accentHex = 0xFFF59E0B,
                    isCustom = true,
                    exercises = legsExs
                )
                // Day three ends the PPL cycle.
                val dayLegs3 = AiProgramDay(
                    dayNumber = 3,
                    dayNameEn = "Day 3: Legs & Core Power",
                    dayNameAr = "اليوم 3: أرجل وبطن قوة (سكوات وسلسلة خلفية)",
                    focusMuscleEn = "Quads • Glutes • Hamstrings • Calves • Abs",
                    focusMuscleAr = "الفخذ الأمامي • الأرداف • الفخذ الخلفي • السمانة • الجذع",
                    routine = legsRoutine
                )

                // Each Arabic tip opens by naming its day, so the list order follows push, pull
                // and legs.
                val pplTipsAr = listOf(
                    "في يوم الدفع (Push): لا تقفل مفصل الكوع بالكامل في أعلى نقطة في البنش برس للحفاظ على التوتر العضلي.",
                    "في يوم السحب (Pull): ابدأ الحركة بسحب لوحي الكتف للخلف والأسفل قبل ثني الذراعين لاستهداف المجنص.",
                    "في يوم الأرجل (Legs): انزل بالسكوات لعمق موازٍ للأرض مع الحفاظ على الركبتين باتجاه أصابع القدمين."
                )
                // The English tips follow the same push, pull and legs order as the Arabic list.
                val pplTipsEn = listOf(
                    "On Push Day: Avoid locking elbows aggressively at the top of presses to keep continuous tension on the pecs.",
                    "On Pull Day: Initiate every rowing movement by depressing and retracting shoulder blades.",
                    "On Legs Day: Squat to parallel depth while tracking knees in line with your toes."
                )

                // The result is labelled "PPL" even when an unrecognized split name led here, so
                // the returned splitType can differ from the argument.
                AiCustomProgram(
                    title = "AI Classic Push / Pull / Legs (PPL)",
                    titleAr = "الذكاء الاصطناعي • نظام الدفع والسحب والأرجل (PPL)",
                    splitType = "PPL",
                    daysPerWeek = 3,
                    summaryAr = "نظام PPL هو النظام الأكثر شعبية وتأثيراً في العالم: يعزل عضلات الدفع عن السحب عن الأرجل، مما يمنح كل عضلة 72 ساعة استشفاء مثالية.",
                    summaryEn = "The gold standard Push/Pull/Legs split: separates pressing, pulling, and lower-body mechanics, providing each muscle group 72 hours of complete recovery.",
                    coachTipsAr = pplTipsAr,
                    coachTipsEn = pplTipsEn,
                    days = listOf(dayPush1, dayPull2, dayLegs3)
                )
            }
        }
    }

    /**
     * Builds a single-routine plan from the first day of the PPL program.
     */
    fun generatePersonalizedRoutine(
        profile: UserProfile,
        goalOverride: FitnessGoal? = null,
        focusSelection: String = "Auto",
        level: String = "Intermediate",
        equipment: String = "Gym"
    ): AiWorkoutPlan {
        // The split is fixed to "PPL", so an AUTO choice and the gender-based GLUTE_SCULPT choice
        // never apply on this path. Level and goal still shape the loads and reps.
        val fullProgram = generateCompleteProgram(profile, "PPL", goalOverride, level, equipment)
        // With the shown PPL branch, days always holds three entries, so this yields the push
        // routine. The fallback is a routine with only its titles set, and it covers an empty days
        // list.
        val firstRoutine = fullProgram.days.firstOrNull()?.routine ?: WorkoutRoutine(title = "AI Workout", titleAr = "تمرين مخصص بالذكاء الاصطناعي")
        // The arguments are passed by position, in the order routine, Arabic summary, English
        // summary, Arabic tips, English tips. Because the paired arguments share a type,
        // reordering AiWorkoutPlan's parameters would silently swap languages rather than fail to
        // compile.
        return AiWorkoutPlan(
            firstRoutine,
            fullProgram.summaryAr,
            fullProgram.summaryEn,
            fullProgram.coachTipsAr,
            fullProgram.coachTipsEn
        )
    }
}
