package com.selvovel.fitbnr.data.repository

import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser

/**
 * The signed-in FirebaseAuth user for the view models; every value is null when signed out.
 */
class AuthRepository(
    private val auth: FirebaseAuth = FirebaseAuth.getInstance()
) {
    // The property's getter would share the JVM name getCurrentUserId with the function below.
    @get:JvmName("currentUserIdValue")
    val currentUserId: String?
        get() = auth.currentUser?.uid

    fun getCurrentUserId(): String? = currentUserId

    fun getCurrentUser(): FirebaseUser? = auth.currentUser

    fun signOut() = auth.signOut()
}
