package com.selvovel.fitbnr

import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import android.view.PixelCopy
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.core.app.ActivityScenario
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The README's start command, not a test (the normal test run leaves it out): Robolectric creates
 * FitBnrApplication and launches MainActivity as Android would, with the stand-ins from stubs/.
 * After the app settles, what the screen shows goes to target/start-app/: screen.txt with its
 * visible texts and screen.png when native graphics can render it.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    @get:Rule val compose = createEmptyComposeRule()

    @Test
    fun start() {
        // Lets Compose's window capture go through Robolectric's hardware rendering.
        System.setProperty("robolectric.pixelCopyRenderMode", "hardware")
        val out = File("target/start-app").apply { mkdirs() }
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            // Let the splash screen route on and the first screen settle.
            val settleUntil = System.currentTimeMillis() + (System.getProperty("fitbnr.settleMs")?.toLong() ?: 3_000L)
            while (System.currentTimeMillis() < settleUntil) {
                compose.mainClock.advanceTimeBy(100)
                Thread.sleep(50)
            }
            compose.waitForIdle()
            val texts = compose.onAllNodes(isRoot()).fetchSemanticsNodes().flatMap { root ->
                generateSequence(listOf(root)) { level -> level.flatMap { it.children }.ifEmpty { null } }.flatten()
                    .mapNotNull { node -> node.config.getOrNull(SemanticsProperties.Text)?.joinToString(" ") }
            }
            File(out, "screen.txt").writeText(texts.joinToString("\n", postfix = "\n"))
            runCatching {
                scenario.onActivity { activity ->
                    val decor = activity.window.decorView
                    val bitmap = Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888)
                    PixelCopy.request(activity.window, bitmap, { result ->
                        check(result == PixelCopy.SUCCESS) { "PixelCopy result $result" }
                        File(out, "screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
                    }, Handler(Looper.getMainLooper()))
                }
                shadowOf(Looper.getMainLooper()).idle()
            }.onFailure { println("No screenshot: ${it.message}") }
            println("Screen written to ${out.absolutePath}:\n" + texts.joinToString("\n"))
        }
    }
}
