package com.selvovel.fitbnr

import android.content.Context
import android.content.Intent
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import androidx.core.content.FileProvider
import androidx.lifecycle.ViewModelProvider
import androidx.work.impl.WorkManagerImpl
import androidx.test.core.app.ApplicationProvider
import com.google.firebase.auth.FirebaseAuth
import com.selvovel.fitbnr.data.model.ActivityLevel
import com.selvovel.fitbnr.data.model.FitnessGoal
import com.selvovel.fitbnr.data.model.UserProfile
import com.selvovel.fitbnr.data.repository.UserRepository
import com.selvovel.fitbnr.data.util.NutritionCalculator
import com.selvovel.fitbnr.localization.AppLanguage
import com.selvovel.fitbnr.localization.LanguageManager
import com.selvovel.fitbnr.ui.screens.splash.WelcomeTourPrefs
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.tasks.await
import android.os.Looper
import org.robolectric.Shadows.shadowOf
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone
import java.util.UUID

/** Test helpers: the device state before MainActivity starts, then the start itself. */
object AppTestSupport {
    val context: Context get() = ApplicationProvider.getApplicationContext()

    /**
     * English UI, and the walkthrough already seen unless [walkthroughSeen] is false. WorkManager,
     * the view-model factory and FileProvider's paths are process-wide and would keep an earlier
     * test's application, so they start anew.
     */
    fun prepareDevice(walkthroughSeen: Boolean = true) {
        listOf("sDefaultInstance", "sDelegatedInstance").forEach {
            WorkManagerImpl::class.java.getDeclaredField(it).apply { isAccessible = true }.set(null, null)
        }
        ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("_instance").apply { isAccessible = true }.set(null, null)
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
        FirebaseAuth.getInstance().signOut()
        LanguageManager.setLanguage(context, AppLanguage.ENGLISH)
        if (walkthroughSeen) WelcomeTourPrefs.markWelcomeSeen(context)
    }

    /** A new account, signed in, with a saved profile as onboarding would leave it. */
    fun signedInAthlete(firstName: String = "Sam", gender: String = "Male", weightKg: Double = 80.0): UserProfile = runBlocking {
        prepareDevice()
        val email = "${UUID.randomUUID()}@fitbnr.test"
        val user = FirebaseAuth.getInstance().createUserWithEmailAndPassword(email, "secret123").await().user!!
        val profile = UserProfile(
            uid = user.uid, email = email, firstName = firstName, lastName = "Tester", age = 30, gender = gender,
            heightCm = 180, weightKg = weightKg, preferredLanguage = "en",
            nutritionGoal = NutritionCalculator.calculateNutritionGoal(weightKg, 180, 30, gender, ActivityLevel.MODERATELY_ACTIVE, FitnessGoal.MAINTAIN)
        )
        UserRepository().saveUserProfile(profile).getOrThrow()
        profile
    }

    /** Runs the main looper until [condition] holds, for work that also goes through other threads. */
    fun idleUntil(timeoutMs: Long = 10_000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (!condition()) {
            shadowOf(Looper.getMainLooper()).idle()
            check(System.currentTimeMillis() < end) { "Condition not met in $timeoutMs ms" }
            Thread.sleep(20)
        }
    }

    /** Sets the default time zone so that the local time is [hour] o'clock now. */
    fun useLocalHour(hour: Int) {
        var offset = hour - Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY)
        if (offset > 14) offset -= 24
        if (offset < -12) offset += 24
        TimeZone.setDefault(TimeZone.getTimeZone(String.format(Locale.US, "GMT%+03d:00", offset)))
    }

    fun currentUid(): String = FirebaseAuth.getInstance().currentUser!!.uid

    fun launch(intent: Intent = Intent(context, MainActivity::class.java)): ActivityScenario<MainActivity> =
        ActivityScenario.launch(intent)

    /** The node with this text, scrolled into view when it sits in a scrolling container. */
    fun ComposeTestRule.node(text: String): SemanticsNodeInteraction =
        onNodeWithText(text).also { node -> runCatching { node.performScrollTo() } }

    fun ComposeTestRule.click(text: String) = node(text).performClick()

    /** The node with this text inside a dialog window. */
    fun ComposeTestRule.inDialog(text: String): SemanticsNodeInteraction =
        onNode(hasText(text) and hasAnyAncestor(isDialog())).also { node -> runCatching { node.performScrollTo() } }

    /** Scrolls the screen's lazy list until the node matching [matcher] is composed and shown. */
    fun ComposeTestRule.scrollListTo(matcher: SemanticsMatcher) = onNode(hasScrollToNodeAction()).performScrollToNode(matcher)

    fun ComposeTestRule.type(label: String, text: String) = node(label).performTextInput(text)

    fun ComposeTestRule.waitForText(text: String, timeoutMs: Long = 10_000) =
        waitUntil(timeoutMs) { onAllNodes(hasText(text, substring = true)).fetchSemanticsNodes().isNotEmpty() }
}
