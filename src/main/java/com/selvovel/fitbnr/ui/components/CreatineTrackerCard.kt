/*
 * Renders a card showing whether the daily creatine dose has been logged, with a button that hands
 * the tap back to the caller. The card keeps no state of its own. isLogged comes from the caller,
 * and onLogCreatine is its only output, so the caller must update isLogged after a click for the
 * card to change. Each label picks Arabic or English text from the ambient app language, and
 * isLogged drives the border, the label text and the button colours together.
 */
package com.selvovel.fitbnr.ui.components

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.selvovel.fitbnr.localization.AppLanguage
import com.selvovel.fitbnr.localization.LocalAppLanguage
import com.selvovel.fitbnr.ui.theme.DarkBorder as darkBorder
import com.selvovel.fitbnr.ui.theme.GlassCardFill as glassCardFill
import com.selvovel.fitbnr.ui.theme.NeonLime as neonLime
import com.selvovel.fitbnr.ui.theme.TextDark as textDark
import com.selvovel.fitbnr.ui.theme.TextPrimary as textPrimary
import com.selvovel.fitbnr.ui.theme.TextSecondary as textSecondary

@Composable
fun CreatineTrackerCard(
    isLogged: Boolean,
    onLogCreatine: () -> Unit,
    modifier: Modifier = Modifier
) {
    // Reads the current language from the composition local, so the labels switch without being
    // passed a language parameter.
    val appLanguage = LocalAppLanguage.current
    // Any language other than ARABIC falls back to the English strings below.
    val isArabic = appLanguage == AppLanguage.ARABIC

    val cardShape = RoundedCornerShape(16.dp)
    // A lime border marks a logged dose; otherwise the card gets the neutral dark border.
    val borderClr = if (isLogged) neonLime else darkBorder

    Surface(
        modifier = modifier,
        shape = cardShape,
        color = glassCardFill,
        border = BorderStroke(1.dp, borderClr)
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(18.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.SpaceBetween
        ) {
            // Weight 1f gives the text column whatever width the button leaves, so long labels
            // wrap here instead of squeezing the button.
            Column(modifier = Modifier.weight(1f)) {
                Text(
                    text = if (isArabic) "تشبع الكرياتين" else "CREATINE SATURATION",
                    color = textSecondary,
                    fontSize = 11.sp,
                    fontWeight = FontWeight.ExtraBold,
                    letterSpacing = 0.5.sp
                )
                Spacer(modifier = Modifier.height(2.dp))
                Text(
                    text = if (isLogged) {
                        // The same callback both logs and undoes, and this text tells the user
                        // that tapping again reverses the log.
                        if (isArabic) "تم تسجيل الجرعة (اضغط للتراجع)" else "Creatine logged (Tap to undo)"
                    } else {
                        if (isArabic) "جرعة 5غ اليومية" else "Daily 5g Dose"
                    },
                    color = if (isLogged) neonLime else textPrimary,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Bold
                )
            }
            
            Spacer(modifier = Modifier.width(10.dp))
            
            // onLogCreatine is passed through unchanged, so the button itself never reads or
            // changes isLogged.
            Button(
                onClick = onLogCreatine,
                shape = RoundedCornerShape(10.dp),
                colors = ButtonDefaults.buttonColors(
                    containerColor = if (isLogged) neonLime.copy(alpha = 0.16f) else neonLime,
                    contentColor = if (isLogged) neonLime else textDark
                ),
                border = if (isLogged) BorderStroke(1.dp, neonLime.copy(alpha = 0.55f)) else null,
                contentPadding = PaddingValues(horizontal = 14.dp, vertical = 8.dp)
            ) {
                Text(
                    text = if (isLogged) {
                        if (isArabic) "تم التسجيل ↺" else "LOGGED ↺"
                    } else {
                        if (isArabic) "تسجيل 5غ" else "LOG 5g"
                    },
                    fontSize = 12.sp,
                    fontWeight = FontWeight.ExtraBold,
                    softWrap = false,
                    maxLines = 1
                )
            }
        }
    }
}
