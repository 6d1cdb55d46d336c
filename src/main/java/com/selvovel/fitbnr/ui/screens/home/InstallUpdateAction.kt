package com.selvovel.fitbnr.ui.screens.home

import com.selvovel.fitbnr.viewmodel.HomeViewModel
import java.io.File

/** Installs the given update file through HomeViewModel. */
internal class InstallUpdateAction(
    private val viewModel: HomeViewModel,
) : (File) -> Unit {
    /**
     * The file is passed on as given; no existence check happens here.
     */
    override fun invoke(file: File) {
        viewModel.installUpdate(file)
    }
}
