/*
 * Declares BodyOrientation with exactly two constants, FRONT and BACK.
 */
package com.selvovel.fitbnr.ui.components

enum class BodyOrientation {
    FRONT,
    BACK
}
