/*
 * Loads exercise images from app assets and keeps decoded bitmaps in a shared LRU cache.
 * resolveKey maps short icon names to asset basenames and passes any other key through trimmed and
 * lowercased. load resolves the key first and decodes exercises/<name>.webp only on a cache miss.
 */
package com.selvovel.fitbnr.ui.components

import android.content.Context
import android.graphics.BitmapFactory
import android.util.LruCache
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap

object ExerciseAssetCache {
    /**
     * Capacity is 64 entries, not bytes, since sizeOf is not overridden.
     */
    private val cache = LruCache<String, ImageBitmap>(64)

    /** Icon/asset key → asset basename (without folder or extension). */
    fun resolveKey(iconOrAssetKey: String): String = when (iconOrAssetKey.trim().lowercase()) {
        "bench" -> "bench_barbell"
        "incline" -> "incline_bench_dumbbell"
        "dips" -> "chest_dips"
        "squat" -> "barbell_squat"
        "legpress" -> "leg_press"
        "rdl" -> "romanian_deadlift"
        "calf" -> "calf_raise"
        "ohp" -> "ohp_barbell"
        "lateral" -> "lateral_raise"
        "facepull" -> "face_pull"
        "row" -> "barbell_row"
        "pullup" -> "pullups"
        "pulldown" -> "lat_pulldown"
        "curl" -> "barbell_curl"
        "hammer" -> "hammer_curl"
        "tricep" -> "tricep_pushdown"
        "skull" -> "skull_crusher"
        "cable" -> "cable_crossover"
        "core" -> "hanging_leg_raise"
        "cardio" -> "cardio_bike"
        else -> iconOrAssetKey.trim().lowercase()
    }

    /**
     * Blank keys, missing assets and undecodable files all return null and nothing is cached for
     * them, so later calls try the asset again.
     */
    fun load(context: Context, key: String): ImageBitmap? {
        val assetKey = resolveKey(key)
        if (assetKey.isBlank()) return null
        cache.get(assetKey)?.let { return it }
        return runCatching {
            context.assets.open("exercises/$assetKey.webp").use { stream ->
                BitmapFactory.decodeStream(stream)?.asImageBitmap()?.also { cache.put(assetKey, it) }
            }
        }.getOrNull()
    }
}
