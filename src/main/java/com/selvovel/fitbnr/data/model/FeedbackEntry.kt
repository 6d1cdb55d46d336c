/*
 * Holds one user feedback submission. Every field has a default, so any can be omitted. The
 * timestamp is taken when the object is built. Status starts as "new", category as "Suggestion"
 * and rating as 5.
 */
package com.selvovel.fitbnr.data.model

data class FeedbackEntry(
    val id: String = "",
    val userId: String = "",
    val userName: String = "",
    val userEmail: String = "",
    val category: String = "Suggestion",
    val rating: Int = 5,
    val subject: String = "",
    val message: String = "",
    val deviceInfo: String = "",
    val appVersion: String = "",
    val timestamp: Long = System.currentTimeMillis(),
    val status: String = "new"
) {
    /**
     * Each key is spelled exactly like its property, so renaming a property without changing its
     * key string leaves the map out of step.
     */
    fun toMap(): Map<String, Any> {
        return mapOf(
            "id" to id,
            "userId" to userId,
            "userName" to userName,
            "userEmail" to userEmail,
            "category" to category,
            "rating" to rating,
            "subject" to subject,
            "message" to message,
            "deviceInfo" to deviceInfo,
            "appVersion" to appVersion,
            "timestamp" to timestamp,
            "status" to status
        )
    }
}
