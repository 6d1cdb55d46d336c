/*
 * Builds a feedback record from caller input, the signed-in Firebase user and device build fields,
 * then writes it to a Firestore collection under a fresh random UUID. submitFeedback runs on the
 * IO dispatcher, suspends until the write finishes and returns the outcome as a Result instead of
 * throwing. The Firebase instances can be passed in and default to the app-wide ones; nothing is
 * kept between calls.
 */
package com.selvovel.fitbnr.data.repository

import android.os.Build
import android.util.Log
import com.selvovel.fitbnr.data.model.FeedbackEntry
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.tasks.await
import kotlinx.coroutines.withContext
import java.util.UUID

/**
 * Posts user feedback, alongside device and app metadata,
 * to the 'app_feedback' Firestore collection.
 */
class FeedbackRepository(
    private val firestore: FirebaseFirestore = FirebaseFirestore.getInstance(),
    private val auth: FirebaseAuth = FirebaseAuth.getInstance()
) {
    companion object {
        private const val TAG = "FeedbackRepository"
        /**
         * Public, unlike TAG, so the collection name can be read from outside the class.
         */
        const val COLLECTION_FEEDBACK = "app_feedback"
    }

    /**
     * Submits feedback together with device diagnostics (manufacturer, model, Android version)
     * and the app version to Firestore.
     */
    suspend fun submitFeedback(
        category: String,
        rating: Int,
        subject: String,
        message: String,
        customEmail: String = "",
        customName: String = ""
    ): Result<Unit> = withContext(Dispatchers.IO) {
        // Exceptions from auth, building the entry or the awaited Firestore task are all caught
        // and returned as Result.failure.
        try {
            val user = auth.currentUser
            val feedbackId = UUID.randomUUID().toString()
            
            // A blank custom value (empty or only spaces) falls back to the user's profile, then
            // to a fixed default; for example, "  " with no user gives the default.
            val email = customEmail.ifBlank { user?.email ?: "anonymous@app.example" }
            val name = customName.ifBlank { user?.displayName ?: "Athlete Tester" }
            
            val deviceInfo = "${Build.MANUFACTURER} ${Build.MODEL} (Android ${Build.VERSION.RELEASE}, API ${Build.VERSION.SDK_INT})"
            val appVersion = "1.9.2 (code 17)"
            
            // The rating is clamped to 1..5, so 0 is stored as 1 and 9 as 5.
            val feedback = FeedbackEntry(
                id = feedbackId,
                userId = user?.uid ?: "unauthenticated",
                userName = name,
                userEmail = email,
                category = category,
                rating = rating.coerceIn(1, 5),
                subject = subject.trim(),
                message = message.trim(),
                deviceInfo = deviceInfo,
                appVersion = appVersion,
                timestamp = System.currentTimeMillis(),
                status = "new"
            )
            
            // The same UUID serves as the document ID and the entry's id, and set overwrites any
            // existing document rather than merging.
            firestore.collection(COLLECTION_FEEDBACK)
                .document(feedbackId)
                .set(feedback.toMap())
                .await()
            
            Log.i(TAG, "Feedback submitted successfully with ID: $feedbackId")
            Result.success(Unit)
        } catch (e: Exception) {
            Log.e(TAG, "Failed to submit feedback: ${e.message}", e)
            Result.failure(e)
        }
    }
}
