/*
 * Resolves a free-text food entry to calories and macros, first from a shared Firestore collection
 * and then from AiNutritionManager. The trimmed text is normalized and hashed into a document id,
 * so every spelling that normalizes to the same text shares one document. A stored document counts
 * as a hit only if its calories or protein are positive; a miss, a blank key or a failed read all
 * fall through to the AI. AI results and manual entries are written back under the same id without
 * waiting. Reads and writes depend on normalize and hashKey staying unchanged, or existing
 * documents can no longer be found.
 */
package com.selvovel.fitbnr.data.repository

import android.util.Log
import com.selvovel.fitbnr.data.model.MealMacros
import com.selvovel.fitbnr.data.util.AiAnalyzedFoodItem
import com.selvovel.fitbnr.data.util.AiNutritionManager
import com.google.firebase.firestore.FieldValue
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.SetOptions
import java.security.MessageDigest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.tasks.await

/**
 * CommunityFoodRepository — Hierarchical First-Pass Nutrition Lookup System.
 *
 * Lookup Priority Pipeline:
 * 1. COMMUNITY CACHE (Firestore): Queries shared 'global_food_database' collection using normalized query.
 *    - On match: Retrieve saved calories/macros, increment usageCount, and return immediately.
 * 2. AI ASSESSMENT: If the database lookup misses, invoke the AI nutrition pipeline.
 *    - On successful AI assessment: Save assessed values back to the community database.
 */
class CommunityFoodRepository(
    private val firestore: FirebaseFirestore = FirebaseFirestore.getInstance()
) {

    /**
     * Resolves nutrition profile for a natural language food entry.
     */
    suspend fun resolveFood(foodQuery: String): Result<FoodSearchResult> = withContext(Dispatchers.IO) {
        val trimmedQuery = foodQuery.trim()
        // A blank query fails here, before any Firestore or AI call.
        if (trimmedQuery.isBlank()) {
            return@withContext Result.failure(IllegalArgumentException("Food query cannot be empty"))
        }

        // Normalize key (e.g. "2 Eggs & Toast" -> "2 eggs toast")
        val normalizedKey = normalize(trimmedQuery)
        // Punctuation-only input such as "!!!" normalizes to blank; the lookup and the save are
        // then skipped and the query goes straight to the AI.
        val docId = hashKey(normalizedKey)

        // 1. Attempt community database lookup
        if (normalizedKey.isNotBlank()) {
            try {
                // The call suspends until the read completes, and any exception it throws is
                // caught below, so a Firestore failure becomes a miss.
                val snapshot = firestore.collection(COLLECTION_GLOBAL_FOOD)
                    .document(docId)
                    .get()
                    .await()

                if (snapshot.exists()) {
                    // A missing field reads as 0, and the stored Long is narrowed to Int.
                    val calories = snapshot.getLong("calories")?.toInt() ?: 0
                    val protein = snapshot.getLong("proteinGrams")?.toInt() ?: 0
                    val carbs = snapshot.getLong("carbsGrams")?.toInt() ?: 0
                    val fats = snapshot.getLong("fatsGrams")?.toInt() ?: 0
                    val summary = snapshot.getString("summary") ?: trimmedQuery

                    // A document with zero calories and zero protein counts as a miss; the AI
                    // result then overwrites it through the merge write. For example, calories 0
                    // and protein 5 is still a hit.
                    if (calories > 0 || protein > 0) {
                        // Increment usage count
                        firestore.collection(COLLECTION_GLOBAL_FOOD)
                            .document(docId)
                            .update("usageCount", FieldValue.increment(1))

                        // The usageCount update above is not awaited, and its outcome is ignored,
                        // so the hit returns without waiting for it.
                        Log.d(TAG, "Cache HIT in $COLLECTION_GLOBAL_FOOD for '$trimmedQuery'")

                        val mealMacros = MealMacros(
                            calories = calories,
                            proteinGrams = protein,
                            carbsGrams = carbs,
                            fatsGrams = fats,
                            label = summary
                        )

                        // The stored values are meal totals. They are returned as one 100 g item
                        // with those totals as per-100g values, so the item adds up to the same
                        // numbers as the macros.
                        return@withContext Result.success(
                            FoodSearchResult(
                                macros = mealMacros,
                                source = "Community Verified Database",
                                isFromDatabase = true,
                                items = listOf(
                                    AiAnalyzedFoodItem(
                                        name = summary,
                                        grams = 100,
                                        caloriesPer100g = calories.toDouble(),
                                        proteinPer100g = protein.toDouble(),
                                        carbsPer100g = carbs.toDouble(),
                                        fatsPer100g = fats.toDouble()
                                    )
                                )
                            )
                        )
                    }
                }
            } catch (e: Exception) {
                // Only a warning is logged, and control continues to the AI step.
                Log.w(TAG, "Failed to query Firestore cache: ${e.message}")
                // Proceed to fallback AI assessment
            }
        }

        // 2. Database miss: Perform AI nutrition extraction
        AiNutritionManager.parse(trimmedQuery).fold(
            onSuccess = { aiResult ->
                val mealMacros = aiResult.mealMacros
                
                // Save assessed values back to shared community collection
                if (normalizedKey.isNotBlank() && mealMacros.calories > 0) {
                    // The save is fire-and-forget and runs only for a non-blank key with positive
                    // calories. An AI failure is passed back unchanged and nothing is written.
                    saveToCommunityDatabase(
                        docId = docId,
                        originalQuery = trimmedQuery,
                        normalizedKey = normalizedKey,
                        macros = mealMacros,
                        source = aiResult.provider
                    )
                }

                Result.success(
                    FoodSearchResult(
                        macros = mealMacros,
                        source = aiResult.provider,
                        isFromDatabase = false,
                        items = if (aiResult.items.isNotEmpty()) aiResult.items else listOf(
                            AiAnalyzedFoodItem(
                                name = mealMacros.label,
                                grams = 100,
                                caloriesPer100g = mealMacros.calories.toDouble(),
                                proteinPer100g = mealMacros.proteinGrams.toDouble(),
                                carbsPer100g = mealMacros.carbsGrams.toDouble(),
                                fatsPer100g = mealMacros.fatsGrams.toDouble()
                            )
                        )
                    )
                )
            },
            onFailure = { error ->
                Result.failure(error)
            }
        )
    }

    /**
     * Saves manual food entry values to the community cache.
     */
    fun saveManualFood(macros: MealMacros) {
        // Entries are keyed by their label. A label "Oats, Milk" and a later query "oats milk"
        // normalize alike, so that query hits this entry.
        if (macros.label.isBlank() || macros.calories <= 0) return
        val normalized = normalize(macros.label)
        if (normalized.isNotBlank()) {
            val docId = hashKey(normalized)
            saveToCommunityDatabase(docId, macros.label, normalized, macros, "User Verified Entry")
        }
    }

    private fun saveToCommunityDatabase(
        docId: String,
        originalQuery: String,
        normalizedKey: String,
        macros: MealMacros,
        source: String
    ) {
        // This test matches the hit test in resolveFood, so nothing is stored that a reader would
        // treat as a miss.
        if (macros.calories <= 0 && macros.proteinGrams <= 0) return

        // With merge, an existing document keeps any fields not listed here, usageCount goes up
        // by one (a new document starts at 1) and every other listed field is replaced.
        val doc = hashMapOf(
            "id" to docId,
            "originalQuery" to originalQuery,
            "normalizedKey" to normalizedKey,
            "calories" to macros.calories,
            "proteinGrams" to macros.proteinGrams,
            "carbsGrams" to macros.carbsGrams,
            "fatsGrams" to macros.fatsGrams,
            "summary" to macros.label,
            "source" to source,
            "usageCount" to FieldValue.increment(1),
            "updatedAt" to System.currentTimeMillis()
        )

        // The listeners only log, and the caller never learns the outcome. updatedAt comes from
        // the device clock.
        firestore.collection(COLLECTION_GLOBAL_FOOD)
            .document(docId)
            .set(doc, SetOptions.merge())
            .addOnSuccessListener {
                Log.d(TAG, "Successfully learned & saved new food '$originalQuery' to $COLLECTION_GLOBAL_FOOD")
            }
            .addOnFailureListener { e ->
                Log.w(TAG, "Could not persist to $COLLECTION_GLOBAL_FOOD: ${e.message}")
            }
    }

    /**
     * For example, "Chicken, Rice!" becomes "chicken rice". \p{L} keeps letters from any script,
     * including accented ones.
     */
    private fun normalize(query: String): String {
        // Lowercase, remove excess punctuation & whitespace
        return query.lowercase()
            .replace(Regex("[^\\p{L}\\p{Nd}\\s]"), " ") // keep letters, digits, spaces
            .replace(Regex("\\s+"), " ")
            .trim()
    }

    /**
     * The UTF-8 bytes are digested and each of the 16 bytes is written as two lowercase hex
     * digits, giving a 32-character document id.
     */
    private fun hashKey(input: String): String {
        val md = MessageDigest.getInstance("MD5")
        val digest = md.digest(input.toByteArray())
        // %02x formats a negative byte as its unsigned value, so every byte yields exactly two
        // characters.
        return digest.joinToString("") { "%02x".format(it) }
    }

    companion object {
        private const val TAG = "CommunityFoodRepo"
        /**
         * All callers read and write this single collection, so one user's saved entry is what
         * another user's matching query returns.
         */
        const val COLLECTION_GLOBAL_FOOD = "global_food_database"
    }
}
