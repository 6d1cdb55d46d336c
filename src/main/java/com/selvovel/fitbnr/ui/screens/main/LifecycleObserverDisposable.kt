/*
 * Serves as the cleanup result of a Compose DisposableEffect: when the effect leaves composition,
 * dispose detaches the held observer from the owner's lifecycle.
 */
package com.selvovel.fitbnr.ui.screens.main

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

class LifecycleObserverDisposable(
    private val lifecycleOwner: LifecycleOwner,
    private val observer: LifecycleEventObserver
) : DisposableEffectResult {
    override fun dispose() {
        lifecycleOwner.lifecycle.removeObserver(observer)
    }
}
