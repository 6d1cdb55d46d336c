/*
 * Holds an AI-built training program with English and Arabic text, and converts it to and from a
 * JSON string. toJson nests each day's routine, and that routine's exercises, inside the day
 * object. It writes every key that fromJson reads back. fromJson walks the same nesting, fills
 * missing keys with defaults and skips entries it cannot use. It returns null instead of throwing,
 * and a round trip restores the written values except that every routine's isCustom comes back
 * true.
 */
package com.selvovel.fitbnr.data.model

import org.json.JSONArray
import org.json.JSONObject
import java.util.UUID

/**
 * The default id is a fresh random UUID and the default createdAt is the construction time, so
 * each program built from defaults gets its own id and timestamp.
 */
data class AiCustomProgram(
    val id: String = UUID.randomUUID().toString(),
    val title: String = "",
    val titleAr: String = "",
    val splitType: String = "PPL",
    val daysPerWeek: Int = 3,
    val summaryAr: String = "",
    val summaryEn: String = "",
    val coachTipsAr: List<String> = emptyList(),
    val coachTipsEn: List<String> = emptyList(),
    val days: List<AiProgramDay> = emptyList(),
    val createdAt: Long = System.currentTimeMillis()
) {
    /**
     * Builds the whole tree in one JSONObject and serializes it once at the end. Key names here
     * must match those read in fromJson, or that field silently falls back to its default on load.
     */
    fun toJson(): String {
        val obj = JSONObject().apply {
            put("id", id)
            put("title", title)
            put("titleAr", titleAr)
            put("splitType", splitType)
            put("daysPerWeek", daysPerWeek)
            put("summaryAr", summaryAr)
            put("summaryEn", summaryEn)
            put("createdAt", createdAt)
            // Tip lists become JSON arrays in list order, and an empty list writes an empty array
            // rather than leaving the key out.
            put("coachTipsAr", JSONArray().also { arr -> coachTipsAr.forEach { arr.put(it) } })
            put("coachTipsEn", JSONArray().also { arr -> coachTipsEn.forEach { arr.put(it) } })
            put("days", JSONArray().also { arr ->
                days.forEach { day ->
                    arr.put(JSONObject().apply {
                        put("dayNumber", day.dayNumber)
                        put("dayNameEn", day.dayNameEn)
                        put("dayNameAr", day.dayNameAr)
                        put("focusMuscleEn", day.focusMuscleEn)
                        put("focusMuscleAr", day.focusMuscleAr)
                        val r = day.routine
                        put("routine", JSONObject().apply {
                            put("id", r.id)
                            put("title", r.title)
                            put("titleAr", r.titleAr)
                            put("badgeCode", r.badgeCode)
                            put("accentHex", r.accentHex)
                            // This is written out, but fromJson ignores it and always sets true.
                            put("isCustom", r.isCustom)
                            put("createdAt", r.createdAt)
                            put("exercises", JSONArray().also { exArr ->
                                r.exercises.forEach { ex ->
                                    exArr.put(JSONObject().apply {
                                        put("id", ex.id)
                                        put("exerciseName", ex.exerciseName)
                                        put("exerciseNameAr", ex.exerciseNameAr)
                                        put("assetKey", ex.assetKey)
                                        put("category", ex.category)
                                        put("targetSets", ex.targetSets)
                                        put("targetReps", ex.targetReps)
                                        put("defaultWeightKg", ex.defaultWeightKg)
                                    })
                                }
                            })
                        })
                    })
                }
            })
        }
        return obj.toString()
    }

    companion object {
        /**
         * Returns null for blank input, unparseable JSON or any exception thrown while reading,
         * because runCatching catches the exception and getOrNull turns it into null.
         */
        fun fromJson(raw: String): AiCustomProgram? {
            return runCatching {
                // runCatching is inline, so this return leaves fromJson itself with null before
                // any parsing starts.
                if (raw.isBlank()) return null
                val obj = JSONObject(raw)
                // A missing tip array, for which optJSONArray returns null, becomes an empty list
                // instead of failing.
                fun JSONArray?.toStringList(): List<String> =
                    if (this == null) emptyList() else (0 until length()).map { getString(it) }

                // A missing days key gives a program with no days rather than null.
                val daysArr = obj.optJSONArray("days") ?: JSONArray()
                val days = (0 until daysArr.length()).mapNotNull { i ->
                    val dObj = daysArr.optJSONObject(i) ?: return@mapNotNull null
                    val rObj = dObj.optJSONObject("routine") ?: return@mapNotNull null
                    val exArr = rObj.optJSONArray("exercises") ?: JSONArray()
                    val exercises = (0 until exArr.length()).mapNotNull { j ->
                        val eObj = exArr.optJSONObject(j) ?: return@mapNotNull null
                        WorkoutRoutineExercise(
                            id = eObj.optString("id", UUID.randomUUID().toString()),
                            exerciseName = eObj.optString("exerciseName"),
                            exerciseNameAr = eObj.optString("exerciseNameAr"),
                            assetKey = eObj.optString("assetKey"),
                            category = eObj.optString("category", "Chest"),
                            targetSets = eObj.optInt("targetSets", 3),
                            targetReps = eObj.optInt("targetReps", 10),
                            defaultWeightKg = eObj.optDouble("defaultWeightKg", 20.0)
                        )
                    }
                    // Missing routine fields take defaults, and isCustom is forced to true
                    // whatever was stored.
                    val routine = WorkoutRoutine(
                        id = rObj.optString("id", UUID.randomUUID().toString()),
                        title = rObj.optString("title"),
                        titleAr = rObj.optString("titleAr"),
                        badgeCode = rObj.optString("badgeCode", "AI"),
                        accentHex = rObj.optLong("accentHex", 0xFF00F0FFL),
                        isCustom = true,
                        exercises = exercises,
                        createdAt = rObj.optLong("createdAt", System.currentTimeMillis())
                    )
                    AiProgramDay(
                        dayNumber = dObj.optInt("dayNumber", i + 1),
                        dayNameEn = dObj.optString("dayNameEn"),
                        dayNameAr = dObj.optString("dayNameAr"),
                        focusMuscleEn = dObj.optString("focusMuscleEn"),
                        focusMuscleAr = dObj.optString("focusMuscleAr"),
                        routine = routine
                    )
                }

                AiCustomProgram(
                    id = obj.optString("id", UUID.randomUUID().toString()),
                    title = obj.optString("title"),
                    titleAr = obj.optString("titleAr"),
                    splitType = obj.optString("splitType", "PPL"),
                    daysPerWeek = obj.optInt("daysPerWeek", days.size),
                    summaryAr = obj.optString("summaryAr"),
                    summaryEn = obj.optString("summaryEn"),
                    coachTipsAr = obj.optJSONArray("coachTipsAr").toStringList(),
                    coachTipsEn = obj.optJSONArray("coachTipsEn").toStringList(),
                    days = days,
                    createdAt = obj.optLong("createdAt", System.currentTimeMillis())
                )
            }.getOrNull()
        }
    }
}
