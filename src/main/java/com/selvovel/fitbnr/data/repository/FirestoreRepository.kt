package com.selvovel.fitbnr.data.repository

import android.content.Context
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import kotlinx.coroutines.tasks.await

/**
 * Raw access to the signed-in user's users/{uid} document.
 */
class FirestoreRepository(
    context: Context,
    private val firestore: FirebaseFirestore = FirebaseFirestore.getInstance()
) {
    /** The document's fields, or null when signed out or when the document does not exist. */
    suspend fun getUserData(): Map<String, Any?>? {
        val uid = FirebaseAuth.getInstance().currentUser?.uid ?: return null
        return firestore.collection("users").document(uid).get().await().data
    }
}
