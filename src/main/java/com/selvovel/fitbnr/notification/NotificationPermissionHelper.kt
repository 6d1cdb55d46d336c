/*
 * Shows a modal notification-permission explainer as a dark card with an icon, a title, a body
 * message and two buttons. isArabic picks the language of every string and permissionDisabled
 * picks the mode. The mode sets both the body message and the primary button's label and callback.
 * The secondary button and any dismiss request both call onDismiss. No callback here hides the
 * dialog by itself: it stays on screen for as long as the caller keeps composing it.
 */
package com.selvovel.fitbnr.notification

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.NotificationsActive
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.selvovel.fitbnr.ui.theme.DarkSurface as darkSurface
import com.selvovel.fitbnr.ui.theme.DarkSurfaceElevated as darkSurfaceElevated
import com.selvovel.fitbnr.ui.theme.NeonLime as neonLime
import com.selvovel.fitbnr.ui.theme.TextDark as textDark
import com.selvovel.fitbnr.ui.theme.TextPrimary as textPrimary
import com.selvovel.fitbnr.ui.theme.TextSecondary as textSecondary

/**
 * Modal dialog explaining the purpose of the notification permission.
 *
 * Used in two contexts:
 * 1. Permission not yet denied — user chooses "Enable Now" ([onConfirm]) or "Later" ([onDismiss])
 * 2. Permission disabled — user chooses "Open Settings" ([onOpenSettings]) or "Later" ([onDismiss])
 */
@Composable
fun NotificationPermissionDialog(
    isArabic: Boolean,
    onConfirm: () -> Unit,
    onDismiss: () -> Unit,
    permissionDisabled: Boolean = false,
    onOpenSettings: () -> Unit = {}
) {
    // Custom width instead of the platform default dialog width
    Dialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(usePlatformDefaultWidth = false)
    ) {
        // With the platform default width turned off, this Surface sets the card width itself: 92%
        // of the dialog window, so a 400dp window gives a card about 368dp wide. The 1dp border is
        // the accent colour at 45% alpha.
        Surface(
            modifier = Modifier
                .fillMaxWidth(0.92f)
                .padding(vertical = 20.dp),
            shape = RoundedCornerShape(26.dp),
            color = darkSurface,
            border = BorderStroke(1.dp, neonLime.copy(alpha = 0.45f))
        ) {
            // The 22dp inner padding insets every child from the card edge, and all children are
            // centred horizontally.
            Column(
                modifier = Modifier.fillMaxWidth().padding(22.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // Notification icon in an accent circle
                Surface(
                    modifier = Modifier.size(54.dp),
                    shape = CircleShape,
                    color = neonLime.copy(alpha = 0.15f),
                    border = BorderStroke(1.dp, neonLime.copy(alpha = 0.35f))
                ) {
                    // The content description is null because the icon only decorates and the
                    // title below carries the meaning. The 14dp padding inside the 54dp circle
                    // leaves a 26dp icon (54 − 2 × 14).
                    Icon(
                        imageVector = Icons.Default.NotificationsActive,
                        contentDescription = null,
                        tint = neonLime,
                        modifier = Modifier.padding(14.dp)
                    )
                }

                Spacer(Modifier.height(16.dp))

                // The title stays the same in both modes and changes only with the language.
                Text(
                    text = if (isArabic) "تنبيهات التمرين والراحة المباشرة" else "Workout & Rest Notifications",
                    textAlign = TextAlign.Center,
                    style = MaterialTheme.typography.titleMedium.copy(
                        color = textPrimary,
                        fontWeight = FontWeight.Black
                    )
                )

                Spacer(Modifier.height(8.dp))

                // Language is checked first and mode second, which gives four messages. They must
                // match the label branches and the click branch of the primary button further
                // down.
                val bodyMessage = when {
                    isArabic -> {
                        if (permissionDisabled) {
                            "تم إيقاف إذن الإشعارات سابقاً. يُرجى تفعيلها من إعدادات النظام لتتمكن من متابعة مؤقت الراحة والجولات من شاشة القفل وشريط التنبيهات أثناء استخدام تطبيقات أخرى."
                        } else {
                            "يتيح لك FitBNR متابعة تقدم تمرينك، مؤقت الراحة بين الجولات، والعدة القادمة مباشرة من شريط الإشعارات وقفل الشاشة، حتى عندما تخرج من التطبيق لتراسل أصدقاءك أو تشغل الموسيقى."
                        }
                    }
                    else -> {
                        // The English branch mirrors the Arabic one: the disabled mode sends the
                        // user to system settings, and the other mode explains the lock-screen and
                        // notification-bar tracking.
                        if (permissionDisabled) {
                            "Notification permission was disabled. Please enable it in system settings to track live rest timers and sets on your lock screen and notification bar while multitasking."
                        } else {
                            "FitBNR lets you track active session time, set rest timers, and your next exercise directly in the notification bar and lock screen while you chat or listen to music."
                        }
                    }
                }

                // Centred 13sp text with an 18sp line height keeps the long, wrapping messages
                // readable in the narrow card.
                Text(
                    text = bodyMessage,
                    color = textSecondary,
                    fontSize = 13.sp,
                    textAlign = TextAlign.Center,
                    lineHeight = 18.sp
                )

                Spacer(Modifier.height(22.dp))

                // The two weights split the width left after the 10dp gap in a 1 : 1.3 ratio. In a
                // 300dp row, 290dp remains, so the secondary button gets about 126dp and the
                // primary about 164dp.
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(10.dp),
                    verticalAlignment = Alignment.Top
                ) {
                    // This button calls the same onDismiss as a back press or an outside tap, so
                    // the caller cannot tell them apart.
                    Button(
                        onClick = onDismiss,
                        modifier = Modifier
                            .weight(1f)
                            .height(48.dp),
                        shape = RoundedCornerShape(14.dp),
                        colors = ButtonDefaults.buttonColors(
                            containerColor = darkSurfaceElevated,
                            contentColor = textPrimary
                        )
                    ) {
                        Text(
                            text = if (isArabic) "لاحقاً" else "Later",
                            fontSize = 13.sp,
                            fontWeight = FontWeight.Bold
                        )
                    }

                    // The branch runs at click time, so onConfirm is never called while
                    // permissionDisabled is true. The default onOpenSettings is empty, so in that
                    // mode the button does something only if the caller passed a lambda.
                    Button(
                        onClick = { if (permissionDisabled) onOpenSettings() else onConfirm() },
                        modifier = Modifier
                            .weight(1.3f)
                            .height(48.dp),
                        shape = RoundedCornerShape(14.dp),
                        colors = ButtonDefaults.buttonColors(
                            containerColor = neonLime,
                            contentColor = textDark
                        )
                    ) {
                        Text(
                            text = when {
                                // This combined case must come before the plain isArabic case.
                                // Otherwise an Arabic user in disabled mode would see the enable
                                // label while the click opens settings.
                                isArabic && permissionDisabled -> "فتح الإعدادات"
                                isArabic -> "تفعيل الآن"
                                permissionDisabled -> "Open Settings"
                                else -> "Enable Now"
                            },
                            fontSize = 13.sp,
                            fontWeight = FontWeight.ExtraBold
                        )
                    }
                }
            }
        }
    }
}
