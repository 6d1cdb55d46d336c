/*
 * Shows a centred title and spinner on a dark background while a one-time effect waits briefly and
 * then calls exactly one of the three navigation callbacks. The walkthrough check comes before the
 * sign-in check, so a signed-in user who has not yet seen the walkthrough still goes to onFinish.
 */
package com.selvovel.fitbnr.ui.screens.splash

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.google.firebase.auth.FirebaseAuth
import com.selvovel.fitbnr.ui.theme.DarkBackground
import com.selvovel.fitbnr.ui.theme.NeonLime
import androidx.compose.foundation.background
import kotlinx.coroutines.delay

/**
 * Brand screen shown at start: the walkthrough comes first until it has been seen, then Home for a
 * signed-in user and Login for everyone else.
 */
@Composable
fun SplashScreen(
    onFinish: () -> Unit,
    onNavigateHome: () -> Unit,
    onNavigateLogin: () -> Unit
) {
    val context = LocalContext.current
    // Keyed on Unit, the effect starts once when the screen enters composition and recomposition
    // does not restart it. If the screen leaves composition before the 600 ms delay ends, the
    // coroutine is cancelled and no callback runs.
    LaunchedEffect(Unit) {
        delay(600)
        when {
            !WelcomeTourPrefs.hasSeenWelcome(context) -> onFinish()
            FirebaseAuth.getInstance().currentUser != null -> onNavigateHome()
            else -> onNavigateLogin()
        }
    }
    Column(
        modifier = Modifier.fillMaxSize().background(DarkBackground),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text("FitBNR", color = NeonLime, fontSize = 44.sp, fontWeight = FontWeight.Black)
        CircularProgressIndicator(color = NeonLime)
    }
}
