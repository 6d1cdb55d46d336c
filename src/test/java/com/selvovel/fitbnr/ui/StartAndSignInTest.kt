/*
 * Starts MainActivity from launch and follows its authentication screens to where each path lands.
 * Each test first sets up the device (prepareDevice or signedInAthlete), then launches, then fills
 * fields and presses buttons by their labels through the short type and click wrappers. Results
 * are also checked outside the UI, through FirebaseAuth's current user and the profile read back
 * with UserRepository. The in-memory FirebaseAuth keeps its accounts for the whole process and
 * fails a wrong password with the message the sign-in screen is expected to show.
 */
package com.selvovel.fitbnr.ui

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performTextClearance
import com.selvovel.fitbnr.AppTestSupport.click
import com.selvovel.fitbnr.AppTestSupport.type
import com.google.firebase.auth.FirebaseAuth
import com.selvovel.fitbnr.AppTestSupport
import com.selvovel.fitbnr.AppTestSupport.waitForText
import com.selvovel.fitbnr.data.model.FitnessGoal
import com.selvovel.fitbnr.data.repository.UserRepository
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.UUID

/** MainActivity from its start: walkthrough, sign-up, sign-in and the way to Home. */
@RunWith(RobolectricTestRunner::class)
class StartAndSignInTest {
    @get:Rule val compose = createEmptyComposeRule()

    /**
     * Shorthands, so each step reads as just a label and a value.
     */
    private fun type(label: String, text: String) = compose.type(label, text)
    private fun click(text: String) = compose.click(text)

    @Test
    fun signUpJourneyEndsOnHomeWithTheNewName() {
        // walkthroughSeen = false makes the app open on the walkthrough, which Skip then
        // dismisses.
        AppTestSupport.prepareDevice(walkthroughSeen = false)
        // A random address, because FirebaseAuth refuses an email that is already taken and its
        // accounts last for the whole process.
        val email = "${UUID.randomUUID()}@fitbnr.test"
        AppTestSupport.launch().use { scenario ->
            compose.waitForText("Skip")
            click("Skip")
            compose.waitForText("No account? Create one")
            click("No account? Create one")
            compose.waitForText("Create Your Account")
            type("Email", email)
            type("Password", "secret123")
            click("Continue")
            compose.waitForText("What's Your Name?")
            type("First Name", "Lina")
            type("Last Name", "Haddad")
            click("Continue")
            compose.waitForText("Age (Years)")
            type("Age (Years)", "28")
            click("Continue")
            compose.waitForText("Select Gender")
            click("Female")
            click("Continue")
            compose.waitForText("Body Stats")
            type("Height (cm)", "165")
            type("Weight (kg)", "58.5")
            click("Continue")
            compose.waitForText("What's Your Goal?")
            // The goal button shows the enum's title, while the saved profile records the enum
            // name LOSE_WEIGHT.
            click(FitnessGoal.LOSE_WEIGHT.title)
            click("Create Account & Start")
            // The new first name on screen marks the arrival on Home.
            compose.waitForText("Lina")

            val user = FirebaseAuth.getInstance().currentUser!!
            assertEquals(email, user.email)
            val profile = runBlocking { UserRepository().getUserProfile(user.uid).getOrThrow()!! }
            assertEquals("Female", profile.gender)
            // A delta of 0.0 requires the typed 58.5 to be stored exactly.
            assertEquals(58.5, profile.weightKg, 0.0)
            assertEquals("LOSE_WEIGHT", profile.nutritionGoal!!.fitnessGoal)
            // Back on Home leaves the app: sign-in and sign-up are no longer behind it.
            scenario.onActivity { activity ->
                activity.onBackPressedDispatcher.onBackPressed()
                assertTrue(activity.isFinishing)
            }
        }
    }

    @Test
    fun signInRefusesAWrongPasswordThenOpensHome() {
        // Creates the account and then signs out, so the app opens on sign-in with a known email;
        // the second attempt relies on secret123 being that account's password.
        val athlete = AppTestSupport.signedInAthlete(firstName = "Omar")
        FirebaseAuth.getInstance().signOut()
        AppTestSupport.launch().use {
            compose.waitForText("Welcome Back")
            type("Email", athlete.email)
            type("Password", "wrong-one")
            click("Sign In")
            // A mismatched password fails without setting a user, so currentUser stays null.
            compose.waitForText("The password is incorrect.")
            assertEquals(null, FirebaseAuth.getInstance().currentUser)
            // The field still holds wrong-one, and clearing it stops the correct password from
            // being appended to it.
            compose.onNodeWithText("Password").performTextClearance()
            type("Password", "secret123")
            click("Sign In")
            compose.waitForText("Omar")
            assertEquals(athlete.uid, FirebaseAuth.getInstance().currentUser?.uid)
        }
    }

    @Test
    fun stepTwoRefusesAnEmptyName() {
        // This path has no Skip step: the first screen already offers to create an account.
        AppTestSupport.prepareDevice()
        AppTestSupport.launch().use {
            compose.waitForText("No account? Create one")
            click("No account? Create one")
            compose.waitForText("Create Your Account")
            type("Email", "new-${UUID.randomUUID()}@fitbnr.test")
            type("Password", "secret123")
            click("Continue")
            compose.waitForText("What's Your Name?")
            // Continue with both name fields empty must show the error and keep this step open,
            // which the test checks by its title still being present.
            click("Continue")
            compose.waitForText("First name is required")
            assertTrue(compose.onAllNodesWithText("What's Your Name?").fetchSemanticsNodes().isNotEmpty())
        }
    }
}
