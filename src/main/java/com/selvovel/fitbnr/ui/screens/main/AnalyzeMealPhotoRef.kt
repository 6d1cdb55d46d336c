/*
 * Binds HomeViewModel.analyzeMealPhoto as a (Bitmap, String, callback) -> Unit value, naming the
 * same method and descriptor as AnalyzeMealPhotoAltRef.
 */
package com.selvovel.fitbnr.ui.screens.main

import android.graphics.Bitmap
import com.selvovel.fitbnr.data.util.AiAnalysisResult
import com.selvovel.fitbnr.viewmodel.HomeViewModel
import kotlin.jvm.internal.FunctionReferenceImpl

@Suppress("INCONSISTENT_TYPE_PARAMETER_VALUES")
internal class AnalyzeMealPhotoRef(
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
     * This differs from AnalyzeMealPhotoAltRef only in the parameter name. The string still goes
     * to analyzeMealPhoto in second position, after the bitmap.
     */
    override fun invoke(bitmap: Bitmap, text: String, onResult: (AiAnalysisResult?, String?) -> Unit) {
        (this.receiver as HomeViewModel).analyzeMealPhoto(bitmap, text, onResult)
    }
}
