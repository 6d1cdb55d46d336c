/*
 * Sends the feedback form's state through FeedbackRepository and writes the outcome back into the
 * Compose state holders that the dialog reads.
 */
package com.selvovel.fitbnr.ui.components

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.selvovel.fitbnr.data.repository.FeedbackRepository
import com.selvovel.fitbnr.localization.AppLanguage

internal suspend fun submitFeedbackFromDialog(
    categories: List<Pair<String, String>>,
    feedbackRepo: FeedbackRepository,
    userName: String,
    lang: AppLanguage,
    selectedCategoryIndex: MutableIntState,
    rating: MutableIntState,
    subject: MutableState<String>,
    message: MutableState<String>,
    contactInfo: MutableState<String>,
    isSubmitting: MutableState<Boolean>,
    isSubmitted: MutableState<Boolean>,
    errorMessage: MutableState<String>
) {
    // Sends the second element of the selected pair as the category. An out-of-range index throws
    // before anything is submitted.
    val category = categories[selectedCategoryIndex.intValue].second
    val finalSubject = subject.value.ifBlank { if (lang == AppLanguage.ARABIC) "ملاحظة عامة" else "General feedback" }

    val result = feedbackRepo.submitFeedback(
        category,
        rating.intValue,
        finalSubject,
        message.value,
        contactInfo.value,
        userName
    )
    // This is cleared before branching, so it resets after both success and failure.
    isSubmitting.value = false
    if (result.isSuccess) {
        isSubmitted.value = true
    } else {
        // Falls back to a connection message in the current language when the failure has no
        // localized message.
        errorMessage.value = result.exceptionOrNull()?.localizedMessage
            ?: if (lang == AppLanguage.ARABIC) "فشل الإرسال، تحقق من الاتصال بالإنترنت" else "Submission failed. Please check internet connection."
    }
}
