/*
 * Adapts HomeViewModel.installUpdate into a (File) -> Unit function that hands the given file to
 * the view model.
 */
package com.selvovel.fitbnr.ui.screens.main

import com.selvovel.fitbnr.viewmodel.HomeViewModel
import java.io.File

private class HomeInstallUpdateReference(
    private val receiver: HomeViewModel
) : (File) -> Unit {
    override fun invoke(file: File) = receiver.installUpdate(file)
}
