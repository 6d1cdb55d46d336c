/*
 * Content-type function that ignores its item and always returns null.
 */
package com.selvovel.fitbnr.ui.screens.main

internal object WorkoutHubNullContentType : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
