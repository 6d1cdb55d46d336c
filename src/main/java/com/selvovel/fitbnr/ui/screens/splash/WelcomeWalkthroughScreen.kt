/*
 * Shows a swipeable, bilingual feature tour and records that it has been seen when the user leaves
 * it. The screen picks English or Arabic text for every label from the current app language. A
 * language chip in the top bar switches between the two languages. A pager shows one slide per
 * entry from rememberWalkthroughSlides, and a row of dots tracks the current page. The bottom
 * button moves one page forward, except on the last page, where it finishes the tour. Skip, Close
 * and the last-page button all end the tour through finishTour.
 */
package com.selvovel.fitbnr.ui.screens.splash

import android.content.Context
import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.TrendingUp
import androidx.compose.material.icons.filled.Accessibility
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.FitnessCenter
import androidx.compose.material.icons.filled.Restaurant
import androidx.compose.material.icons.filled.Share
import androidx.compose.material.icons.filled.Translate
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.selvovel.fitbnr.localization.AppLanguage
import com.selvovel.fitbnr.localization.LanguageManager
import com.selvovel.fitbnr.localization.LocalAppLanguage
import com.selvovel.fitbnr.ui.components.FitPrimaryButton
import com.selvovel.fitbnr.ui.theme.DarkBackground
import com.selvovel.fitbnr.ui.theme.DarkBorder
import com.selvovel.fitbnr.ui.theme.DarkSurface
import com.selvovel.fitbnr.ui.theme.DarkSurfaceElevated
import com.selvovel.fitbnr.ui.theme.NeonCyan
import com.selvovel.fitbnr.ui.theme.NeonLime
import com.selvovel.fitbnr.ui.theme.NeonOrange
import com.selvovel.fitbnr.ui.theme.NeonPurple
import com.selvovel.fitbnr.ui.theme.TextPrimary
import com.selvovel.fitbnr.ui.theme.TextSecondary
import kotlinx.coroutines.launch

/**
 * Full-screen walkthrough. When fromSettings is true, only the wording of the top-right button and
 * the last-page button changes to Close and Back to Settings; the behaviour stays the same. Every
 * exit calls finishTour, which runs onComplete after marking the tour as seen. The screen never
 * navigates by itself, so the caller decides where to go in onComplete.
 */
@Composable
fun WelcomeWalkthroughScreen(
    fromSettings: Boolean = false,
    onComplete: () -> Unit,
) {
    // The context is captured here during composition because the click lambdas that pass it to
    // LanguageManager and finishTour run outside composition, where LocalContext cannot be read.
    val context = LocalContext.current
    // The language comes from the composition local. When it changes, this screen recomposes with
    // the new text, and the pager keeps its current page.
    val language = LocalAppLanguage.current
    // Only ARABIC selects the Arabic strings. Any other AppLanguage value falls through to the
    // English strings everywhere on this screen.
    val isArabic = language == AppLanguage.ARABIC
    // Fixed list of five slides. Its order sets both the page order and the dot order.
    val slides = rememberWalkthroughSlides()
    // The page count is read through a lambda. With the five shown slides, the valid pages are 0
    // to 4.
    val pagerState = rememberPagerState(pageCount = { slides.size })
    // animateScrollToPage is a suspend function, and the button's onClick is a plain callback, so
    // the scroll is launched in this composition-scoped coroutine scope.
    val scope = rememberCoroutineScope()
    // Example: with five slides, lastIndex is 4, so this is true only while currentPage is 4. It
    // drives both the button label and whether the button finishes the tour or advances.
    val isLastPage = pagerState.currentPage == slides.lastIndex

    // The status-bar and navigation-bar insets are applied on the Scaffold itself, so the content
    // below never draws under the system bars.
    Scaffold(
        modifier = Modifier
            .fillMaxSize()
            .statusBarsPadding()
            .navigationBarsPadding(),
        containerColor = DarkBackground,
    ) { padding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
                .padding(horizontal = 20.dp, vertical = 14.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // Top bar. SpaceBetween pushes the language chip to the start edge and the Skip or
            // Close button to the end edge.
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The whole rounded chip is clickable, not just its text. It has no separate
                // button semantics beyond clickable.
                Surface(
                    modifier = Modifier.clickable {
                        // Always passes the opposite of the current language, so repeated taps
                        // alternate: Arabic switches to English, and anything else switches to
                        // Arabic.
                        LanguageManager.setLanguage(
                            context,
                            if (isArabic) AppLanguage.ENGLISH else AppLanguage.ARABIC,
                        )
                    },
                    shape = RoundedCornerShape(12.dp),
                    color = DarkSurface,
                    border = BorderStroke(1.dp, DarkBorder),
                ) {
                    Row(
                        modifier = Modifier.padding(horizontal = 12.dp, vertical = 8.dp),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        // Decorative icon with a null contentDescription. The text next to it
                        // carries the meaning.
                        Icon(
                            imageVector = Icons.Default.Translate,
                            contentDescription = null,
                            modifier = Modifier.size(16.dp),
                            tint = NeonCyan,
                        )
                        Spacer(Modifier.width(6.dp))
                        // The label names the language the tap will switch to, not the current
                        // one. For example, an Arabic screen shows "English".
                        Text(
                            text = if (isArabic) "English" else "العربية",
                            color = TextPrimary,
                            fontSize = 12.sp,
                            fontWeight = FontWeight.Bold,
                        )
                    }
                }
                // Skipping goes through the same finishTour path as completing the last page, so a
                // skipped tour is marked as seen too.
                TextButton(onClick = { finishTour(context, onComplete) }) {
                    // The wording depends on fromSettings: Close when the tour was opened from
                    // settings, Skip otherwise. Both end the tour the same way.
                    Text(
                        text = if (fromSettings) {
                            if (isArabic) "إغلاق" else "Close"
                        } else {
                            if (isArabic) "تخطي" else "Skip"
                        },
                        color = TextSecondary,
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Bold,
                    )
                }
            }

            // Small gap between the top bar and the slide card.
            Spacer(Modifier.height(10.dp))

            // weight(1f) makes the pager take all the height left over after the top bar, the dots
            // and the button. The card therefore grows or shrinks with the screen.
            HorizontalPager(
                state = pagerState,
                modifier = Modifier
                    .weight(1f)
                    .fillMaxWidth(),
            ) { page ->
                val slide = slides[page]
                // One rounded card per page. Its border uses the slide's accent at 45% alpha, so
                // each page is tinted by its own accent.
                Surface(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(vertical = 8.dp),
                    shape = RoundedCornerShape(26.dp),
                    color = DarkSurface,
                    border = BorderStroke(1.dp, slide.accent.copy(alpha = 0.45f)),
                ) {
                    // Content is centred both ways inside the card. Long text grows from the
                    // middle rather than from the top.
                    Column(
                        modifier = Modifier
                            .fillMaxSize()
                            .padding(22.dp),
                        horizontalAlignment = Alignment.CenterHorizontally,
                        verticalArrangement = Arrangement.Center,
                    ) {
                        // 92dp rounded badge. Its linear gradient runs from the accent at 28%
                        // alpha to DarkSurfaceElevated behind the slide icon.
                        Box(
                            modifier = Modifier
                                .size(92.dp)
                                .clip(RoundedCornerShape(28.dp))
                                .background(
                                    Brush.linearGradient(
                                        colors = listOf(
                                            slide.accent.copy(alpha = 0.28f),
                                            DarkSurfaceElevated,
                                        ),
                                    ),
                                ),
                            contentAlignment = Alignment.Center,
                        ) {
                            // The icon is tinted with the full-strength accent so it stands out
                            // against the faded gradient behind it.
                            Icon(
                                imageVector = slide.icon,
                                contentDescription = null,
                                modifier = Modifier.size(44.dp),
                                tint = slide.accent,
                            )
                        }

                        Spacer(Modifier.height(18.dp))

                        // Tag pill: the background is the accent at 14% alpha, and the text uses
                        // the full accent.
                        Surface(
                            shape = RoundedCornerShape(10.dp),
                            color = slide.accent.copy(alpha = 0.14f),
                        ) {
                            // The tag text is chosen per language like every other slide field.
                            // Letter spacing widens the uppercase English tags.
                            Text(
                                text = if (isArabic) slide.tagAr else slide.tagEn,
                                modifier = Modifier.padding(horizontal = 12.dp, vertical = 5.dp),
                                color = slide.accent,
                                fontSize = 11.sp,
                                fontWeight = FontWeight.ExtraBold,
                                letterSpacing = 0.7.sp,
                            )
                        }

                        Spacer(Modifier.height(14.dp))

                        // Title, centred, with a fixed 30sp line height so titles that wrap keep
                        // even spacing.
                        Text(
                            text = if (isArabic) slide.titleAr else slide.titleEn,
                            color = TextPrimary,
                            fontSize = 23.sp,
                            fontWeight = FontWeight.Black,
                            textAlign = TextAlign.Center,
                            lineHeight = 30.sp,
                        )

                        Spacer(Modifier.height(10.dp))

                        // Description in secondary colour and a smaller size, also centred.
                        Text(
                            text = if (isArabic) slide.descAr else slide.descEn,
                            color = TextSecondary,
                            fontSize = 13.5.sp,
                            textAlign = TextAlign.Center,
                            lineHeight = 20.sp,
                        )

                        Spacer(Modifier.height(20.dp))

                        // Full-width inner panel that holds the slide's checklist bullets.
                        Surface(
                            modifier = Modifier.fillMaxWidth(),
                            shape = RoundedCornerShape(16.dp),
                            color = DarkSurfaceElevated,
                        ) {
                            // spacedBy(10.dp) puts an even gap between bullet rows.
                            // Alignment.Start follows the layout direction, so the rows line up on
                            // the reading side in a right-to-left layout.
                            Column(
                                modifier = Modifier.padding(14.dp),
                                verticalArrangement = Arrangement.spacedBy(10.dp),
                                horizontalAlignment = Alignment.Start,
                            ) {
                                // Bullets are picked as a whole list by language. The shown slides
                                // have four, four, three, three and three bullets, with the same
                                // count in each language.
                                val bullets = if (isArabic) slide.bulletsAr else slide.bulletsEn
                                // One row per bullet, each with a check icon tinted by the slide's
                                // accent.
                                bullets.forEach { bullet ->
                                    Row(
                                        verticalAlignment = Alignment.CenterVertically,
                                        horizontalArrangement = Arrangement.Start,
                                    ) {
                                        Icon(
                                            imageVector = Icons.Default.CheckCircle,
                                            contentDescription = null,
                                            modifier = Modifier.size(16.dp),
                                            tint = slide.accent,
                                        )
                                        // Fixed gap between the check icon and the bullet text.
                                        Spacer(Modifier.width(10.dp))
                                        Text(
                                            text = bullet,
                                            color = TextPrimary,
                                            fontSize = 12.5.sp,
                                            fontWeight = FontWeight.SemiBold,
                                            lineHeight = 17.sp,
                                        )
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // Gap between the pager and the page indicator.
            Spacer(Modifier.height(14.dp))

            // Page indicator, centred, with one dot per slide in slide order.
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The animate-as-state calls sit inside a loop. This works because the slide list
                // has a fixed length and order, so each dot keeps its own animation state across
                // recompositions.
                slides.forEachIndexed { index, slide ->
                    val selected = index == pagerState.currentPage
                    // The selected dot animates from 8dp to 26dp wide, and the others shrink back
                    // to 8dp. The height stays at 8dp, so the selected dot becomes a pill.
                    val dotWidth by animateDpAsState(
                        targetValue = if (selected) 26.dp else 8.dp,
                        label = "dotW",
                    )
                    // The selected dot takes its own slide's accent colour, and the unselected
                    // dots fade to DarkBorder.
                    val dotColor by animateColorAsState(
                        targetValue = if (selected) slide.accent else DarkBorder,
                        label = "dotC",
                    )
                    // CircleShape on an 8dp-high box gives round dots at 8dp wide and capsule ends
                    // at 26dp wide.
                    Box(
                        modifier = Modifier
                            .padding(horizontal = 4.dp)
                            .height(8.dp)
                            .width(dotWidth)
                            .clip(CircleShape)
                            .background(dotColor),
                    )
                }
            }

            // Gap between the dots and the primary button.
            Spacer(Modifier.height(16.dp))

            // The order of the when branches matters. The fromSettings case must come before the
            // plain last-page case, or the Back to Settings label would never show. Example: page
            // 4 of 5 with fromSettings shows Back to Settings, page 4 without it shows Get
            // Started, and pages 0 to 3 show Next Feature.
            val buttonText = when {
                // This branch only changes the label. The tap still goes through finishTour like
                // any other last-page tap.
                isLastPage && fromSettings -> if (isArabic) "عودة للإعدادات" else "Back to Settings"
                isLastPage -> if (isArabic) "ابدأ رحلتك الآن" else "Get Started"
                else -> if (isArabic) "التالي" else "Next Feature"
            }
            // A single button both advances and finishes, and isLastPage picks which one happens
            // when it is tapped.
            FitPrimaryButton(
                text = buttonText,
                onClick = {
                    if (isLastPage) {
                        // On the last page, the button ends the tour exactly as Skip does.
                        finishTour(context, onComplete)
                    } else {
                        // Scrolling is animated and asynchronous, so isLastPage updates only once
                        // the pager reports the new current page.
                        scope.launch {
                            // The target is currentPage + 1. This branch runs only when the pager
                            // is not on the last page, so the target is at most lastIndex.
                            pagerState.animateScrollToPage(pagerState.currentPage + 1)
                        }
                    }
                },
            )
        }
    }
}

/**
 * Shared exit path for Skip, Close and the last-page button.
 */
private fun finishTour(context: Context, onComplete: () -> Unit) {
    // The seen flag is written through WelcomeTourPrefs before the callback runs. It is therefore
    // recorded even if onComplete navigates away and this screen leaves composition straight away.
    WelcomeTourPrefs.markWelcomeSeen(context)
    // Called last. Whatever happens next, such as navigating, is up to the caller.
    onComplete()
}

/**
 * Builds the five slides in display order. Each slide pairs an icon and an accent colour with
 * matching English and Arabic tag, title, description and bullet fields, and the screen reads one
 * side of each pair based on isArabic. NeonLime is the accent for both the second and the fifth
 * slide, so their dots and borders share a colour. Slide order here sets page order, dot order and
 * which slide counts as the last page.
 */
@Composable
private fun rememberWalkthroughSlides(): List<WalkthroughSlide> {
    return listOf(
        WalkthroughSlide(
            icon = Icons.Default.Accessibility,
            accent = NeonCyan,
            tagEn = "ANATOMICAL BODY MAP 2.0",
            tagAr = "المجسم التشريحي التفاعلي 2.0",
            titleEn = "Visual Muscle Recovery & Heatmap",
            titleAr = "مجسم تشريحي للجسم واستشفاء العضلات",
            descEn = "Interactive front & back anatomical model calibrated to your gender. Displays exact muscle recovery states based on strict scientific targeting with zero false positives.",
            descAr = "مجسم تشريحي تفاعلي للأمام والخلف مخصص للرجل أو المرأة، يعرض بدقة استشفاء العضلات بعد التمارين بدون أي احتساب خاطئ مع لمس أي عضلة لمعرفة تفاصيلها.",
            bulletsEn = listOf(
                "Front and Back full anatomical body views customized to athlete gender",
                "Color-coded recovery status (Fresh, Recovering, Fatigued)",
                "Strict anatomical exercise mapping (Chest, Back, Quads, Hamstrings, Arms)",
                "Interactive muscle touch for remaining recovery hours",
            ),
            bulletsAr = listOf(
                "عرض تشريحي كامل للجهة الأمامية والخلفية مخصص حسب جنس المتدرب",
                "مؤشرات لونية دقيقة للاستشفاء (جاهزة، في طور الاستشفاء، مجهدة)",
                "تحديد تشريحي دقيق جداً لكل تمرين دون تداخل بين العضلات",
                "إمكانية النقر على أي عضلة لمعرفة الساعات المتبقية لاكتمال الاستشفاء",
            ),
        ),
        WalkthroughSlide(
            icon = Icons.Default.FitnessCenter,
            accent = NeonLime,
            tagEn = "WORKOUT STUDIO & LIVE NOTIFICATION",
            tagAr = "إشعار التمرين وسجل الأرقام القياسية",
            titleEn = "Live Notification & Exercise Records",
            titleAr = "تتبع مباشر في الإشعارات وتاريخ التمارين",
            descEn = "Track your workout duration and rest countdown directly in Android notifications while multitasking. Tap any exercise to view instructions, personal records, and past logs.",
            descAr = "إشعار تفاعلي مباشر في شريط التنبيهات يظهر وقت التمرين وعد تنازلي للراحة، مع إمكانية النقر على أي تمرين لعرض شرح الأداء وتاريخ كل أوزانك السابقة وأفضل أرقامك.",
            bulletsEn = listOf(
                "Persistent live workout notification with timer & rest countdown",
                "Exercise Details modal: Form guides, targeted muscles, and best PRs",
                "Comprehensive past logs per exercise with dates and sets breakdown",
                "Redesigned sleek 3-dots menu and perfect responsive column layout",
            ),
            bulletsAr = listOf(
                "إشعار مباشر مثبت يعرض وقت التمرين ومؤقت الراحة التنازلي",
                "نافذة تفاصيل التمرين: شرح الأداء والعضلات المستهدفة والأرقام القياسية",
                "سجل تاريخي كامل لكل أوزانك وجولاتك السابقة في ذلك التمرين",
                "قائمة خيارات منبثقة بتصميم أنيق ومحاذاة مثالية لعواميد الجولات",
            ),
        ),
        WalkthroughSlide(
            icon = Icons.AutoMirrored.Filled.TrendingUp,
            accent = NeonOrange,
            tagEn = "PROGRESSIVE OVERLOAD & TIME",
            tagAr = "الحمل الدوري وتوقيت التمرين",
            titleEn = "Time Control & Smart Overload",
            titleAr = "تعديل الوقت وتتبع الحمل التصاعدي",
            descEn = "Full control over workout start/end times with auto or manual minute steppers, drag-free reordering, and automated progressive overload recommendations.",
            descAr = "إمكانية تعديل توقيت بداية ونهاية التمرين بالدقائق، إعادة ترتيب التمارين بمرونة، وحاسبة تلقائية للحمل الدوري التصاعدي لكسر ثبات الأوزان.",
            bulletsEn = listOf(
                "Manual & automatic start/end workout time adjustments",
                "Reorder and swap exercises dynamically during active sessions",
                "Smart progressive overload tracker highlighting PRs",
            ),
            bulletsAr = listOf(
                "تعديل وقت بداية ونهاية الجلسة التدريبية يدوياً أو تلقائياً",
                "إعادة ترتيب تمارين اليوم واستبدالها بحرية أثناء التمرين",
                "تتبع تلقائي للحمل التصاعدي مع تنبيه بالأرقام القياسية الجديدة",
            ),
        ),
        WalkthroughSlide(
            icon = Icons.Default.Restaurant,
            accent = NeonPurple,
            tagEn = "MULTI-AI NUTRITION",
            tagAr = "التغذية الذكية وتعديل الغرامات",
            titleEn = "Instant AI Meal Analysis & Editing",
            titleAr = "تحليل الوجبات بالذكاء الاصطناعي مع التعديل",
            descEn = "Analyze any plate or text description with multi-AI precision without visual blank spaces. Easily edit food weights and grams with live macro recalculation.",
            descAr = "تحليل الوجبات عبر الصورة أو الوصف النصي بذكاء اصطناعي دقيق وبدون أي فراغات فارغة، مع إمكانية تعديل غرامات الطعام فوراً وحساب الماكروز تلقائياً.",
            bulletsEn = listOf(
                "Compact UI layout with zero awkward empty spacing",
                "Editable gram steppers with instant calorie/macro updates",
                "Bilingual food naming and verified macro databases",
            ),
            bulletsAr = listOf(
                "واجهة مدمجة ومنسقة تماماً دون أي مساحات فارغة",
                "أزرار سريعة لتعديل وزن الطعام بالجرام مع تحديث السعرات لحظياً",
                "أسماء وجبات واضحة بالعربية والإنجليزية مع تفاصيل البروتين والكارب",
            ),
        ),
        WalkthroughSlide(
            icon = Icons.Default.Share,
            accent = NeonLime,
            tagEn = "1RM & STORY SHARING",
            tagAr = "حاسبة الـ 1RM وبطاقات الستوري",
            titleEn = "Clear 1RM Guide & HD Story Card",
            titleAr = "دليل الـ 1RM وبطاقات إنجاز احترافية",
            descEn = "Educational guide explaining One-Rep Max and training intensity brackets (Strength, Hypertrophy, Endurance), plus gorgeous 9:16 story cards generated directly to your gallery.",
            descAr = "دليل رياضي يشرح مفهوم أقصى وزن وتوزيع نسب القوة والتضخيم والتحمل، مع توليد بطاقات ستوري 9:16 بدقة عالية لمشاركتها مباشرة على وسائل التواصل.",
            bulletsEn = listOf(
                "Detailed 1RM scientific explanation and training intensity zones",
                "High-resolution 1080x1920 workout summary story PNG card",
                "One-tap social sharing to Instagram, WhatsApp, and Telegram",
            ),
            bulletsAr = listOf(
                "شرح علمي كامل لمفهوم 1RM ونطاقات التدريب (قوة، ضخامة، تحمل)",
                "توليد صورة ستوري عالية الدقة 1080x1920 تحتوي إنجازك اليومي",
                "مشاركة فورية كصورة إلى إنستغرام، واتساب، وتلغرام بضغطة زر",
            ),
        ),
    )
}
