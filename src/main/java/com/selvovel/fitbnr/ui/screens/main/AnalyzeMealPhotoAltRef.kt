/*
 * Binds HomeViewModel.analyzeMealPhoto as a three-argument callback: a bitmap, a description
 * string and a result handler taking two nullable values.
 */
package com.selvovel.fitbnr.ui.screens.main

import android.graphics.Bitmap
import com.selvovel.fitbnr.data.util.AiAnalysisResult
import com.selvovel.fitbnr.viewmodel.HomeViewModel
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Base-class arguments are the arity 3, the bound receiver, the owning class, the method name and
 * a JVM descriptor that must list the same three parameter types.
 */
@Suppress("INCONSISTENT_TYPE_PARAMETER_VALUES")
internal class AnalyzeMealPhotoAltRef(
    receiver: Any?
) : FunctionReferenceImpl(
    3,
    receiver,
    HomeViewModel::class.java,
    "analyzeMealPhoto",
    "analyzeMealPhoto(Landroid/graphics/Bitmap;Ljava/lang/String;Lkotlin/jvm/functions/Function2;)V",
    0
), (Bitmap, String, (AiAnalysisResult?, String?) -> Unit) -> Unit {
    /**
     * All three arguments pass through unchanged, so analyzeMealPhoto alone decides when onResult
     * runs and with which values.
     */
    override fun invoke(bitmap: Bitmap, userDescription: String, onResult: (AiAnalysisResult?, String?) -> Unit) {
        (this.receiver as HomeViewModel).analyzeMealPhoto(bitmap, userDescription, onResult)
    }
}
