/*
 * Binds a logged session to a delete callback; invoking it forwards just the session's id, not the
 * object.
 */
package com.selvovel.fitbnr.ui.screens.main

import com.selvovel.fitbnr.data.model.WorkoutSessionLog

internal class DeleteSessionAction(
    private val onDeleteSession: (String) -> Unit,
    private val session: WorkoutSessionLog,
) : () -> Unit {
    override fun invoke() {
        onDeleteSession(session.id)
    }
}
