/*
 * Renders one compact row reporting progressive-overload status: a trend icon followed by a single
 * bold 11sp line of text. The icon colour and the wording both come from the same
 * OverloadComparison and are chosen by its isWeightPR flag, while isAr only picks Arabic or
 * English. The composable holds no state and reads nothing but its two arguments.
 */
package com.selvovel.fitbnr.ui.screens.main

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.TrendingUp
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.selvovel.fitbnr.data.util.OverloadComparison
import com.selvovel.fitbnr.ui.components.formatWeightClean
import com.selvovel.fitbnr.ui.theme.NeonCyan
import com.selvovel.fitbnr.ui.theme.NeonLime
import com.selvovel.fitbnr.ui.theme.TextPrimary

/**
 * Overload & target hint.
 * Shows the weight increase when the user beats their previous session,
 * otherwise the suggested target for this session.
 */
@Composable
fun OverloadHint(overload: OverloadComparison, isAr: Boolean) {
    Row(
        modifier = Modifier.padding(horizontal = 10.dp, vertical = 6.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The icon has no content description, so screen readers skip it; its lime tint marks a
        // weight PR and its cyan tint marks the target case, matching the two text branches below.
        Icon(
            imageVector = Icons.Default.TrendingUp,
            contentDescription = null,
            tint = if (overload.isWeightPR) NeonLime else NeonCyan,
            modifier = Modifier.size(16.dp)
        )
        Spacer(Modifier.width(6.dp))
        // The weight gain is rounded like every other weight shown, so 60.1 - 60.0 reads +0.1.
        Text(
            text = if (isAr) {
                // Only the delta goes through formatWeightClean; the previous and suggested
                // weights are inserted in their default string form.
                if (overload.isWeightPR) {
                    "🔥 زيادة في الحمل: +${formatWeightClean(overload.deltaWeightKg)} كغ مقارنة بآخر جلسة (${overload.previousWeightKg} كغ × ${overload.previousReps})"
                } else {
                    "🎯 الهدف التراكمي: ${overload.suggestedWeightKg} كغ × ${overload.suggestedReps} عدات (السابق: ${overload.previousWeightKg} كغ)"
                }
            } else {
                // The English strings use the same fields as the Arabic ones: a PR shows the delta
                // plus the last weight and reps, and otherwise the target weight, target reps and
                // last weight.
                if (overload.isWeightPR) {
                    "🔥 Overload: +${formatWeightClean(overload.deltaWeightKg)}kg vs last session (${overload.previousWeightKg}kg × ${overload.previousReps})"
                } else {
                    "🎯 Target: ${overload.suggestedWeightKg}kg × ${overload.suggestedReps} reps (Last: ${overload.previousWeightKg}kg)"
                }
            },
            color = TextPrimary,
            fontSize = 11.sp,
            fontWeight = FontWeight.Bold
        )
    }
}
