/*
 * Binds a logged session to the share callback; invoking it passes the whole session object.
 */
package com.selvovel.fitbnr.ui.screens.main

import com.selvovel.fitbnr.data.model.WorkoutSessionLog

internal class ShareStoryAction(
    private val onShareStory: (WorkoutSessionLog) -> Unit,
    private val session: WorkoutSessionLog,
) : () -> Unit {
    override fun invoke() {
        onShareStory(session)
    }
}
