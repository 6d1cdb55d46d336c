/*
 * Key function that ignores its item and always returns null.
 */
package com.selvovel.fitbnr.ui.screens.main

private object WorkoutHubNullKey : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
