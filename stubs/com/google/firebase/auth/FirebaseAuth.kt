// Stand-in for Firebase Authentication, a sign-in service that can't be had here: email and
// password accounts kept in memory for this process. An unknown email or a wrong password fails
// sign-in, an email already taken fails sign-up, and each new account gets its own uid.
package com.google.firebase.auth

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.util.UUID

class FirebaseUser internal constructor(val uid: String, val email: String?, val displayName: String?)

class AuthResult internal constructor(val user: FirebaseUser?)

class FirebaseAuth private constructor() {
    private val accounts = mutableMapOf<String, Pair<String, FirebaseUser>>()

    @Volatile
    var currentUser: FirebaseUser? = null
        private set

    fun signInWithEmailAndPassword(email: String, password: String): Task<AuthResult> = synchronized(accounts) {
        val account = accounts[email.trim().lowercase()]
        when {
            account == null -> Tasks.forException(Exception("No account exists for this email."))
            account.first != password -> Tasks.forException(Exception("The password is incorrect."))
            else -> signedIn(account.second)
        }
    }

    fun createUserWithEmailAndPassword(email: String, password: String): Task<AuthResult> = synchronized(accounts) {
        val key = email.trim().lowercase()
        if (key in accounts) return Tasks.forException(Exception("An account already uses this email."))
        val user = FirebaseUser(UUID.randomUUID().toString(), email.trim(), null)
        accounts[key] = password to user
        signedIn(user)
    }

    fun signOut() {
        currentUser = null
    }

    private fun signedIn(user: FirebaseUser): Task<AuthResult> {
        currentUser = user
        return Tasks.forResult(AuthResult(user))
    }

    companion object {
        private val shared by lazy { FirebaseAuth() }
        @JvmStatic fun getInstance(): FirebaseAuth = shared
    }
}
