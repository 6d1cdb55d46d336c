/*
 * Converts a live workout session to a JSON string and back: program id and name, start time, and
 * a nested list of exercises, each with its own list of sets. toJson writes every field under
 * fixed keys, and fromJson reads those same keys back. fromJson returns null for blank text, a
 * missing or non-positive start time, or any parse error. Missing sub-fields are filled with
 * defaults or fresh random ids.
 */
package com.selvovel.fitbnr.data.model

import java.util.UUID
import org.json.JSONArray
import org.json.JSONObject

data class LiveSessionState(
    val programId: String,
    val programName: String,
    val startTimeMillis: Long,
    val exercises: List<LiveExerciseItem>
) {
    /**
     * The key names written here must match the ones fromJson reads, or the values fall back to
     * defaults on reload.
     */
    fun toJson(): String {
        val root = JSONObject()
        root.put("programId", programId)
        root.put("programName", programName)
        root.put("startTimeMillis", startTimeMillis)
        val exArr = JSONArray()
        exercises.forEach { exercise ->
            val exObj = JSONObject()
            exObj.put("uid", exercise.uid)
            exObj.put("name", exercise.name)
            exObj.put("assetKey", exercise.assetKey)
            exObj.put("category", exercise.category)
            exObj.put("isExpanded", exercise.isExpanded)
            val setsArr = JSONArray()
            exercise.sets.forEach { set ->
                val setObj = JSONObject()
                setObj.put("uid", set.uid)
                setObj.put("weightText", set.weightText)
                setObj.put("repsText", set.repsText)
                setObj.put("isCompleted", set.isCompleted)
                setsArr.put(setObj)
            }
            exObj.put("sets", setsArr)
            exArr.put(exObj)
        }
        root.put("exercises", exArr)
        return root.toString()
    }

    companion object {
        /**
         * runCatching turns malformed JSON, or a non-object element hit by getJSONObject, into
         * null through getOrNull; the early return statements leave fromJson directly with null.
         */
        fun fromJson(raw: String): LiveSessionState? = runCatching {
            if (raw.isBlank()) return null
            val root = JSONObject(raw)
            val startTime = root.optLong("startTimeMillis", 0L)
            // optLong yields 0 when the key is absent, so input like {"exercises":[]} is rejected
            // as no session.
            if (startTime <= 0L) return null
            // A missing exercises array gives an empty list instead of a failure.
            val exArr = root.optJSONArray("exercises") ?: JSONArray()
            val exercises = buildList {
                for (i in 0 until exArr.length()) {
                    val exObj = exArr.getJSONObject(i)
                    val setsArr = exObj.optJSONArray("sets") ?: JSONArray()
                    val sets = buildList {
                        for (j in 0 until setsArr.length()) {
                            val setObj = setsArr.getJSONObject(j)
                            // A blank or absent uid gets a new random UUID, so repeated loads of
                            // the same text produce different ids; the "0" and "10" defaults apply
                            // only when the key is missing.
                            add(
                                LiveSetRow(
                                    uid = setObj.optString("uid").ifBlank { UUID.randomUUID().toString() },
                                    weightText = setObj.optString("weightText", "0"),
                                    repsText = setObj.optString("repsText", "10"),
                                    isCompleted = setObj.optBoolean("isCompleted", false)
                                )
                            )
                        }
                    }
                    // If isExpanded is absent, only the first exercise (i == 0) comes back
                    // expanded.
                    add(
                        LiveExerciseItem(
                            uid = exObj.optString("uid").ifBlank { UUID.randomUUID().toString() },
                            name = exObj.optString("name"),
                            assetKey = exObj.optString("assetKey"),
                            category = exObj.optString("category"),
                            isExpanded = exObj.optBoolean("isExpanded", i == 0),
                            sets = sets
                        )
                    )
                }
            }
            // programId and programName become empty strings when absent.
            LiveSessionState(
                programId = root.optString("programId"),
                programName = root.optString("programName"),
                startTimeMillis = startTime,
                exercises = exercises
            )
        }.getOrNull()
    }
}
