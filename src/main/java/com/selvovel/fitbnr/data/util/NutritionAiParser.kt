/*
 * Estimates calories and macronutrients from a free-text meal written in English, French or
 * Arabic, using a fixed table of foods with per-100g values. parseWeighed lowercases the text,
 * turns Arabic quantity words into digits, and splits it on commas, plus signs, newlines and
 * spaced conjunctions. It maps each piece to at most one food by its longest contained alias.
 * extractGrams turns the number and unit around that alias into grams, and the food's per-100g
 * values are scaled by grams/100 into running totals. The totals are rounded, the calorie figure
 * is checked against a 4/4/9 macro estimate, and a label is built from the matched foods.
 */
package com.selvovel.fitbnr.data.util

import com.selvovel.fitbnr.data.model.MealMacros
import java.util.Locale
import kotlin.math.abs
import kotlin.math.roundToInt

/**
 * Multilingual AI Meal Parser
 * Supports English, French, and Arabic food names
 */
object NutritionAiParser {

    /**
     * One food in the table. defaultGrams is the weight of one serving or unit, used when the
     * quantity is a count or missing. unitName "g" marks a food weighed in grams, so extractGrams
     * reads small bare numbers for it differently. Foods with unitName "egg", "piece" or "scoop"
     * are labelled by count in parseWeighed.
     */
    data class FoodItem(
        val aliases: List<String>,
        val caloriesPer100g: Double,
        val proteinPer100g: Double,
        val carbsPer100g: Double,
        val fatsPer100g: Double,
        val defaultGrams: Double = 100.0,
        val unitName: String = "g"
    )

    /**
     * Aliases are matched by substring against lowercased input, so short ones also occur inside
     * longer ones. parseWeighed settles this by alias length, then by position in this list, and
     * the fallback scan walks the list in this order, so reordering entries can change results.
     * Example: "دجاج نيء" contains "دجاج" (4 characters, chicken breast) and "دجاج نيء" (8, raw
     * chicken), so raw chicken wins.
     */
    internal val FOOD_DATABASE = listOf(
        // ======================= PROTEINS =======================
        FoodItem(listOf("chicken breast", "grilled chicken", "صدر دجاج", "دجاج مشوي", "دجاج", "escalope"), 165.0, 31.0, 0.0, 3.6, 150.0),
        FoodItem(listOf("raw chicken", "صدر دجاج ني", "دجاج نيء"), 120.0, 22.5, 0.0, 2.5, 150.0),
        FoodItem(listOf("chicken thigh", "فخذ دجاج", "ورك دجاج"), 209.0, 26.0, 0.0, 10.9, 150.0),
        FoodItem(listOf("beef", "lean beef", "لحم بقر", "لحم مفروم", "كفتة", "steak", "ستيك"), 215.0, 26.0, 0.0, 11.5, 150.0),
        FoodItem(listOf("ground beef 90/10", "lean ground beef", "كفتة قليلة الدهن"), 176.0, 26.0, 0.0, 8.0, 150.0),
        FoodItem(listOf("tuna can", "tuna in water", "canned tuna", "علبة تونة", "تونة", "طونة", "طون"), 116.0, 26.0, 0.0, 1.0, 120.0),
        FoodItem(listOf("tuna in oil", "تونة بالزيت"), 186.0, 27.0, 0.0, 9.0, 120.0),
        FoodItem(listOf("salmon", "salmone", "سلمون", "سمك سلمون"), 208.0, 20.0, 0.0, 13.0, 150.0),
        FoodItem(listOf("white fish", "tilapia", "سمك أبيض", "سمك", "سردين", "sardine"), 128.0, 21.0, 0.0, 4.5, 150.0),
        FoodItem(listOf("egg", "eggs", "boiled egg", "بيض", "بيضة", "بيض مسلوق", "oeuf"), 143.0, 12.6, 0.8, 9.5, 55.0, "egg"),
        FoodItem(listOf("egg white", "بياض بيض", "بياض البيض"), 52.0, 11.0, 0.7, 0.2, 35.0, "egg white"),
        FoodItem(listOf("whey protein", "protein powder", "واي بروتين", "بروتين بودرة", "سكوب بروتين"), 380.0, 80.0, 6.0, 4.0, 30.0, "scoop"),

        // ======================= CARBOHYDRATES =======================
        FoodItem(listOf("cooked white rice", "cooked rice", "rice", "رز مطبوخ", "أرز مطبوخ", "أرز", "رز", "riz"), 130.0, 2.7, 28.0, 0.3, 200.0),
        FoodItem(listOf("raw white rice", "رز ني", "أرز غير مطبوخ"), 365.0, 7.1, 80.0, 0.7, 100.0),
        FoodItem(listOf("brown rice", "أرز بني", "رز أسمر"), 123.0, 2.7, 25.6, 1.0, 200.0),
        FoodItem(listOf("cooked pasta", "pasta", "معكرونة مطبوخة", "مكرونة", "معكرونة", "سباغيتي", "spaghetti"), 158.0, 5.8, 30.9, 0.9, 180.0),
        FoodItem(listOf("raw pasta", "مكرونة نية"), 371.0, 13.0, 75.0, 1.5, 100.0),
        FoodItem(listOf("couscous", "كسكس", "كسكسي"), 112.0, 3.8, 23.2, 0.2, 200.0),
        FoodItem(listOf("oats", "oatmeal", "شوفان", "رقائق الشوفان", "flocons d'avoine"), 389.0, 16.9, 66.3, 6.9, 60.0),
        FoodItem(listOf("cooked potato", "boiled potato", "بطاطس مسلوقة", "بطاطا مسلوقة", "بطاطس", "بطاطا"), 87.0, 1.9, 20.1, 0.1, 200.0),
        FoodItem(listOf("sweet potato", "بطاطا حلوة", "بطاطس حلوة"), 86.0, 1.6, 20.1, 0.1, 200.0),
        FoodItem(listOf("french fries", "بطاطس مقلية", "بطاطا مقلية", "frites"), 312.0, 3.4, 41.0, 15.0, 150.0),
        FoodItem(listOf("white bread", "bread", "خبز أبيض", "خبز", "باغيت", "pain"), 265.0, 9.0, 49.0, 3.2, 80.0, "slice"),
        FoodItem(listOf("whole wheat bread", "خبز كامل", "خبز أسمر", "pain complet"), 247.0, 13.0, 41.0, 3.4, 80.0, "slice"),
        FoodItem(listOf("tortilla wrap", "خبز تورتيلا", "تورتيلا"), 295.0, 7.5, 50.0, 6.5, 60.0, "wrap"),

        // ======================= LEGUMES =======================
        FoodItem(listOf("lentils", "cooked lentils", "عدس", "عدس مطبوخ", "lentilles"), 116.0, 9.0, 20.0, 0.4, 200.0),
        FoodItem(listOf("chickpeas", "حمص", "حمص مسلوق", "pois chiches"), 164.0, 8.9, 27.4, 2.6, 150.0),
        FoodItem(listOf("beans", "white beans", "فاصوليا", "لوبيا", "haricots"), 139.0, 9.7, 25.1, 0.5, 150.0),

        // ======================= HEALTHY FATS & NUTS =======================
        FoodItem(listOf("olive oil", "زيت زيتون", "زيت الزيتون", "huile d'olive"), 884.0, 0.0, 0.0, 100.0, 14.0, "tbsp"),
        FoodItem(listOf("peanut butter", "زبدة الفول السوداني", "beurre de cacahuète"), 588.0, 25.0, 20.0, 50.0, 32.0, "tbsp"),
        FoodItem(listOf("almonds", "لوز", "amandes"), 579.0, 21.2, 21.6, 49.9, 30.0),
        FoodItem(listOf("walnuts", "عين جمل", "جوز", "noix"), 654.0, 15.2, 13.7, 65.2, 30.0),
        FoodItem(listOf("avocado", "أفوكادو", "افوكادو", "avocat"), 160.0, 2.0, 8.5, 14.7, 100.0),
        FoodItem(listOf("butter", "زبدة", "beurre"), 717.0, 0.9, 0.1, 81.1, 15.0, "tbsp"),

        // ======================= DAIRY =======================
        FoodItem(listOf("whole milk", "حليب كامل الدسم", "حليب", "لبن", "lait"), 61.0, 3.2, 4.8, 3.3, 240.0, "cup"),
        FoodItem(listOf("skim milk", "حليب خالي الدسم", "حليب قليل الدسم"), 35.0, 3.4, 4.9, 0.2, 240.0, "cup"),
        FoodItem(listOf("greek yogurt", "زبادي يوناني", "ياغورت يوناني", "yaourt grec"), 73.0, 10.0, 4.0, 1.9, 150.0),
        FoodItem(listOf("cheddar cheese", "جبن شيدر", "جبنة"), 402.0, 25.0, 1.3, 33.0, 40.0),
        FoodItem(listOf("mozzarella", "موزاريلا", "جبن موزاريلا"), 280.0, 22.0, 2.2, 22.0, 50.0),
        FoodItem(listOf("cottage cheese", "جبن قريش", "جبنة قريش"), 98.0, 11.0, 3.4, 4.3, 150.0),

        // ======================= FRUITS =======================
        FoodItem(listOf("banana", "موز", "موزة", "banane"), 89.0, 1.1, 22.8, 0.3, 118.0, "piece"),
        FoodItem(listOf("apple", "تفاح", "تفاحة", "pomme"), 52.0, 0.3, 13.8, 0.2, 180.0, "piece"),
        FoodItem(listOf("orange", "برتقال", "برتقالة", "orange"), 47.0, 0.9, 11.8, 0.1, 140.0, "piece"),
        FoodItem(listOf("dates", "تمر", "تمرات", "دقلة", "dattes"), 282.0, 2.5, 75.0, 0.4, 40.0, "dates"),
        FoodItem(listOf("honey", "عسل", "عسل طبيعي", "miel"), 304.0, 0.3, 82.4, 0.0, 20.0, "tbsp"),
        FoodItem(listOf("strawberries", "فراولة", "fraise"), 32.0, 0.7, 7.7, 0.3, 150.0),

        // ======================= VEGETABLES =======================
        FoodItem(listOf("broccoli", "بروكلي", "brocoli"), 34.0, 2.8, 6.6, 0.4, 150.0),
        FoodItem(listOf("salad", "green salad", "سلطة", "سلطة خضراء"), 20.0, 1.2, 3.5, 0.2, 150.0),
        FoodItem(listOf("tomato", "طماطم", "tomate"), 18.0, 0.9, 3.9, 0.2, 100.0),
        FoodItem(listOf("cucumber", "خيار", "concombre"), 15.0, 0.7, 3.6, 0.1, 100.0)
    )

    /**
     * Returns hard-coded sample meals whose numbers are written out here, not derived from
     * FOOD_DATABASE through parse.
     */
    fun presets(): List<MealMacros> {
        return listOf(
            MealMacros(520, 48, 55, 6, "200g Rice + 150g Grilled Chicken"),
            MealMacros(280, 20, 2, 20, "3 Whole Boiled Eggs"),
            MealMacros(220, 32, 2, 3, "Can of Tuna + Salad"),
            MealMacros(420, 30, 52, 9, "Oats + Whey Protein Scoop"),
            MealMacros(560, 42, 60, 14, "Beef Steak + Baked Potato")
        )
    }

    /**
     * Gives the same totals and label as parseWeighed, dropping the per-food grams list.
     */
    fun parse(input: String): MealMacros = parseWeighed(input).first

    /** [parse], with each recognised food and the grams it was weighed at, in the label's order. */
    internal fun parseWeighed(input: String): Pair<MealMacros, List<Pair<FoodItem, Double>>> {
        val cleaned = input.trim()
        // Whitespace-only input stops here with an all-zero meal and no foods.
        if (cleaned.isBlank()) return MealMacros(0, 0, 0, 0, "Empty meal") to emptyList()

        // Locale.ROOT keeps lowercasing independent of the device language. The replacements below
        // run in order, so "نصف" must stay before "نص", or it would become "0.5ف", and the words
        // for four before "ربع", which they contain.
        val lower = cleaned.lowercase(Locale.ROOT)
        
        // Replace written Arabic quantity words with digits
        val replaced = lower
            .replace("حبتين", "2")
            .replace("بيضتين", "2 بيض")
            .replace("علبتين", "2 علبة")
            .replace("ملعقتين", "2 ملعقة")
            .replace("كوبين", "2 كوب")
            .replace("نصف", "0.5")
            .replace("نص", "0.5")
            .replace("اربع", "4")
            .replace("أربع", "4")
            .replace("ربع", "0.25")
            .replace("ثلاث", "3")
            .replace("خمس", "5")

        // Split meal description by punctuation/multi-language conjunctions (and, و, مع, +, et)
        val segments = replaced.split(Regex("[,+\\n]|\\s+و\\s+|\\s+مع\\s+|\\s+and\\s+|\\s+et\\s+"))
            .map { it.trim() }
            .filter { it.isNotBlank() }
            
        // Blank pieces are filtered out, so input made only of separators, such as "+" or ",,",
        // leaves no segments; the whole normalised text is then scanned as one segment.
        val finalSegments = if (segments.isEmpty()) listOf(replaced) else segments

        // Totals stay fractional until the end, so rounding is done once rather than per food.
        var totalCalories = 0.0
        var totalProtein = 0.0
        var totalCarbs = 0.0
        var totalFats = 0.0
        
        // foodParts holds one label per matched food for the summary; weighed holds the same foods
        // with their grams and is returned to the caller.
        val foodParts = mutableListOf<String>()
        val weighed = mutableListOf<Pair<FoodItem, Double>>()

        // Each segment yields at most one food, so two foods written without a separator, such as
        // "rice chicken", count only the one with the longer alias.
        for (seg in finalSegments) {
            // The entry with the longest alias contained in the segment wins, so "egg white" is
            // not read as "egg"; on equal lengths the earlier entry in FOOD_DATABASE wins.
            val aliasMatches = FOOD_DATABASE.associateWith { longestAlias(it, seg) }
            // sortedByDescending is stable and unmatched foods sort as length 0, so the first food
            // here with a non-null match is the longest-alias winner.
            for (food in FOOD_DATABASE.sortedByDescending { aliasMatches[it]?.length ?: 0 }) {
                // Check if any alias is found in this segment
                val aliasMatch = aliasMatches[food]
                if (aliasMatch != null) {
                    // Found food. Let's extract grams.
                    val grams = extractGrams(seg, aliasMatch, food)
                    weighed += food to grams
                    // Example: 150g of chicken breast gives a ratio of 1.5, adding 247.5 kcal,
                    // 46.5g protein, 0g carbs and 5.4g fat.
                    val ratio = grams / 100.0
                    
                    totalCalories += food.caloriesPer100g * ratio
                    totalProtein += food.proteinPer100g * ratio
                    totalCarbs += food.carbsPer100g * ratio
                    totalFats += food.fatsPer100g * ratio
                    
                    // Format descriptor (e.g. "2 eggs", "150g chicken breast")
                    val desc = if (food.unitName == "egg" || food.unitName == "piece" || food.unitName == "scoop") {
                        // Example: "3 eggs" weighs 3 × 55 = 165g, and 165 / 55 rounds back to 3,
                        // giving "3 eggs of egg". For "0.25 banana" (29.5g), 29.5 / 118 rounds to
                        // 0 and the label shows 1, while the totals still use 29.5g.
                        val unitCount = (grams / food.defaultGrams).roundToInt().coerceAtLeast(1)
                        "$unitCount ${food.unitName}s of ${food.aliases.first()}"
                    } else {
                        "${grams.roundToInt()}g ${food.aliases.first()}"
                    }
                    foodParts.add(desc)
                    // Later foods in the sorted list are not checked for this segment.
                    break // Move to next segment after matching one food item in this segment
                }
            }
        }

        // Fallback: scan the whole text when no segment matched a food
        if (foodParts.isEmpty()) {
            // Unlike the segment loop, every food with an alias anywhere in the text is added.
            // Each uses the first alias found in list order rather than the longest, and its label
            // is always written in grams.
            for (food in FOOD_DATABASE) {
                val allMatch = food.aliases.firstOrNull { replaced.contains(it.lowercase(Locale.ROOT)) }
                if (allMatch != null) {
                    val grams = extractGrams(replaced, allMatch, food)
                    weighed += food to grams
                    val ratio = grams / 100.0
                    totalCalories += food.caloriesPer100g * ratio
                    totalProtein += food.proteinPer100g * ratio
                    totalCarbs += food.carbsPer100g * ratio
                    totalFats += food.fatsPer100g * ratio
                    foodParts.add("${grams.roundToInt()}g ${food.aliases.first()}")
                }
            }
        }

        // Macros are rounded to whole grams before the calorie check, which therefore works on the
        // rounded values.
        val finalP = totalProtein.roundToInt().coerceAtLeast(0)
        val finalC = totalCarbs.roundToInt().coerceAtLeast(0)
        val finalF = totalFats.roundToInt().coerceAtLeast(0)

        // Calories implied by the rounded macros: 4 kcal per gram of protein and carbs, 9 per gram
        // of fat.
        val macroCalories = finalP * 4 + finalC * 4 + finalF * 9
        // The table's calorie sum is kept only when it is positive and within 15% of the macro
        // estimate; otherwise the estimate is used, which also gives 0 when nothing matched.
        // Example: 150g chicken breast has 247.5 kcal against 47×4 + 5×9 = 233, a gap of 14.5
        // within 34.95, so 248 is kept. For 100g cucumber, 15 kcal is compared with 1×4 + 4×4 =
        // 20, a gap of 5 over 3, so 20 is used.
        val cal = if (totalCalories > 0 && abs(totalCalories - macroCalories) <= macroCalories * 0.15) {
            totalCalories.roundToInt()
        } else {
            macroCalories
        }

        val summary = if (foodParts.isNotEmpty()) {
            // Labels are joined in segment order, the same order as the weighed list.
            foodParts.joinToString(" + ")
        } else {
            // With no food matched, the label is the first 45 characters of the trimmed input in
            // its original case.
            cleaned.take(45)
        }

        return MealMacros(
            cal,
            finalP,
            finalC,
            finalF,
            summary
        ) to weighed
    }

    /** The longest of the food's aliases contained in the text, or null. */
    private fun longestAlias(food: FoodItem, text: String): String? =
        food.aliases.filter { text.contains(it.lowercase(Locale.ROOT)) }.maxByOrNull { it.length }

    /**
     * Estimates the grams of one matched food by trying, in order, a number just before the alias,
     * then a number just after it, then any number in the text, and finally the food's
     * defaultGrams. The first step that matches returns, and each regex uses only its first match
     * in the text.
     */
    private fun extractGrams(text: String, aliasMatch: String, food: FoodItem): Double {
        // Look for leading grams/units before the alias (e.g. "200g rice", "2 خبز")
        val beforeRegex = Regex("([0-9]+(?:[.,][0-9]+)?)\\s*(g|غ|غرام|جرام|grams?|kg|كيلو)?\\s*(?:of|من)?\\s*" + Regex.escape(aliasMatch))
        
        // Look for trailing units after the alias (e.g. "rice 200g", "خبز 2")
        val afterRegex = Regex(Regex.escape(aliasMatch) + "\\s*(?:of|من)?\\s*([0-9]+(?:[.,][0-9]+)?)\\s*(g|غ|غرام|جرام|grams?|kg|كيلو|can|علبة|egg|بيضة|بيض|scoop|سكوب|piece|حبة)?")
        
        // value is reassigned in each step; 1.0 only backs up a number that fails to parse.
        var value = 1.0
        
        // 1. Try matching before the alias
        val beforeMatch = beforeRegex.find(text)
        if (beforeMatch != null) {
            // Commas become points, so "1,5" parses as 1.5.
            value = beforeMatch.groupValues[1].replace(',', '.').toDoubleOrNull() ?: 1.0
            // unitRaw is only the unit written between the number and the alias, so an alias
            // holding a "g" ("2 eggs", "3 oranges") still counts units.
            val unitRaw = beforeMatch.groupValues[2].lowercase(Locale.ROOT)
            
            // With no unit written, a gram food reads the number as grams unless it is under 15
            // and the food's serving is over 20g. For example, "200 rice" gives 200g and "10
            // almonds" gives 10 × 30 = 300g, but "20 almonds" gives 20g. "kg" is tested first
            // because it also contains "g".
            return if (unitRaw.contains("kg") || unitRaw.contains("كيلو")) {
                value * 1000.0
            } else if (unitRaw.contains("g") || unitRaw.contains("غ") || unitRaw.contains("جرام") || unitRaw.contains("غرام") ||
                (food.unitName == "g" && !(value < 15.0 && food.defaultGrams > 20.0))) {
                value
            } else {
                // Assume units if no grams unit specified; as after the alias, a bare number under 15
                // before a gram food whose serving is over 20g counts servings ("2 avocado")
                value * food.defaultGrams
            }
        }
        
        // 2. Try matching after alias
        val afterMatch = afterRegex.find(text)
        // Reached only when no number sits right before the alias. Counting units map to fixed
        // weights whatever the food, so "تونة 2 علبة" gives 2 × 120 = 240g.
        if (afterMatch != null) {
            value = afterMatch.groupValues[1].replace(',', '.').toDoubleOrNull() ?: 1.0
            // An unmatched unit group yields an empty string, which falls through every unit test.
            val unitRaw = afterMatch.groupValues.getOrNull(2)?.lowercase(Locale.ROOT) ?: ""
            
            return if (unitRaw.contains("kg") || unitRaw.contains("كيلو")) {
                value * 1000.0
            } else if (unitRaw.contains("g") || unitRaw.contains("غ") || unitRaw.contains("جرام") || unitRaw.contains("غرام")) {
                value
            } else if (unitRaw.contains("can") || unitRaw.contains("علبة")) {
                value * 120.0 // standard can size
            } else if (unitRaw.contains("egg") || unitRaw.contains("بيض")) {
                value * 55.0 // standard egg weight
            } else if (unitRaw.contains("scoop") || unitRaw.contains("سكوب")) {
                value * 30.0 // standard scoop weight
            } else {
                // With "piece", "حبة" or no unit, gram foods follow the same under-15 rule as
                // before the alias, and other foods count servings. For example, "banana 2" gives
                // 2 × 118 = 236g.
                if (food.unitName == "g" && !(value < 15.0 && food.defaultGrams > 20.0)) {
                    // Quantity such as "200" on text "rice 200" -> assume grams
                    value
                } else {
                    value * food.defaultGrams
                }
            }
        }
        
        // 3. Try matching anything at all in the segment (e.g. "200 rice")
        val plainNumRegex = Regex("([0-9]+(?:[.,][0-9]+)?)\\s*(g|غ|غرام|جرام|kg|كيلو)?")
        // Takes the first number anywhere in the text, even one not next to the alias; "2 big
        // banana" gives 2 × 118 = 236g. Without a unit, the cut-off here is 20 for every food:
        // larger numbers are grams, smaller ones count servings.
        val anyMatch = plainNumRegex.find(text)
        if (anyMatch != null) {
            value = anyMatch.groupValues[1].replace(',', '.').toDoubleOrNull() ?: 1.0
            // The text is not lowercased again here; both callers pass text that parseWeighed has
            // already lowercased.
            val unitRaw = anyMatch.groupValues.getOrNull(2) ?: ""
            return if (unitRaw.contains("kg") || unitRaw.contains("كيلو")) {
                value * 1000.0
            } else if (unitRaw.contains("g") || unitRaw.contains("غ") || unitRaw.contains("جرام") || unitRaw.contains("غرام") || value > 20.0) {
                value
            } else {
                value * food.defaultGrams
            }
        }
        
        // 4. Fallback to standard default grams (e.g. 1 boiled egg default 55g)
        return food.defaultGrams
    }
}
