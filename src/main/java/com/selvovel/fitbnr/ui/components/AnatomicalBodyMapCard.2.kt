package com.selvovel.fitbnr.ui.components

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.animateContentSize
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Accessibility
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.ArrowForward
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.selvovel.fitbnr.ui.theme.DarkSurface
import com.selvovel.fitbnr.ui.theme.DarkSurfaceElevated
import com.selvovel.fitbnr.ui.theme.NeonBlue
import com.selvovel.fitbnr.ui.theme.NeonCyan
import com.selvovel.fitbnr.ui.theme.TextPrimary
import com.selvovel.fitbnr.ui.theme.TextSecondary
import kotlin.math.min

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AnatomicalBodyMapCard(
    recovery: com.selvovel.fitbnr.data.util.MuscleGroupRecovery?,
    trainedMuscleGroups: Set<String> = emptySet(),
    modifier: Modifier = Modifier,
    isFemale: Boolean = false,
) {
    // Only the exact code "ar" switches the labels to Arabic. Every other language value falls
    // back to English.
    val isArabic = LocalAppLanguage.current == "ar"
    // Both values use plain remember, so they reset to FRONT and no selection whenever this card
    // leaves the composition or the activity is recreated.
    var orientation by remember { mutableStateOf(BodyOrientation.FRONT) }
    var selectedMuscle by remember { mutableStateOf<String?>(null) }

    // Derived region mapping so it only recalculates when trainedMuscleGroups changes
    val regionMap = remember(trainedMuscleGroups) {
        // remember compares its key with equals, so a new Set with the same contents does not
        // rebuild the region map.
        DefaultRegions(trainedMuscleGroups)
    }

    // animateContentSize animates the card's height as the details panel expands and collapses
    // below the body frame.
    Card(
        modifier = modifier
            .fillMaxWidth()
            .animateContentSize(),
        shape = RoundedCornerShape(24.dp),
        colors = CardDefaults.cardColors(containerColor = DarkSurface),
        border = BorderStroke(1.dp, TextSecondary.copy(alpha = 0.12f)),
        elevation = CardDefaults.cardElevation(defaultElevation = 6.dp)
    ) {
        Column(modifier = Modifier.padding(18.dp)) {
            // 1. Header Title & Interactive Front/Back Toggle Tabs
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // weight(1f) gives the title column the leftover width, so the Front/Back toggle
                // keeps its natural size and long Arabic titles wrap instead of pushing it off the
                // card.
                Column(modifier = Modifier.weight(1f)) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Surface(
                            modifier = Modifier.size(34.dp),
                            shape = CircleShape,
                            color = NeonCyan.copy(alpha = 0.15f),
                            border = BorderStroke(1.dp, NeonCyan.copy(alpha = 0.35f))
                        ) {
                            Icon(
                                imageVector = Icons.Default.Accessibility,
                                contentDescription = "Anatomy Map Icon",
                                tint = NeonCyan,
                                modifier = Modifier.padding(7.dp)
                            )
                        }
                        // The 10 dp gap separates the 34 dp icon badge from the title text.
                        Spacer(modifier = Modifier.width(10.dp))
                        Text(
                            text = if (isArabic) "المجسم التشريحي التفاعلي" else "Anatomical Muscle Map",
                            color = TextPrimary,
                            fontSize = 15.sp,
                            fontWeight = FontWeight.ExtraBold
                        )
                    }
                    Spacer(modifier = Modifier.height(2.dp))
                    // The subtitle names the body type from isFemale in both languages, so it
                    // always agrees with the silhouette that is drawn.
                    Text(
                        text = if (isArabic) "خريطة تشريحية (${if (isFemale) "أنثى" else "ذكر"}) • انقر على أي عضلة لفحص استشفائها" else "Anatomical Body (${if (isFemale) "Female" else "Male"}) • Tap any muscle to inspect",
                        color = TextSecondary,
                        fontSize = 11.sp
                    )
                }
                
                // Front / Back Segmented Control
                Row(
                    modifier = Modifier
                        .clip(RoundedCornerShape(10.dp))
                        .background(DarkSurfaceElevated)
                        .padding(2.dp),
                    horizontalArrangement = Arrangement.spacedBy(2.dp)
                ) {
                    // This flag drives both the fill of the tab and the tint of its icon and
                    // label, so the selected tab reads as white on NeonBlue.
                    val isFrontSelected = orientation == BodyOrientation.FRONT
                    Surface(
                        modifier = Modifier.clickable {
                            // Switching sides drops the selection, because the selected muscle may
                            // have no shape on the new side. Chest, for example, only exists on
                            // the front.
                            orientation = BodyOrientation.FRONT
                            selectedMuscle = null
                        },
                        shape = RoundedCornerShape(8.dp),
                        color = if (isFrontSelected) NeonBlue else Color.Transparent
                    ) {
                        Row(
                            modifier = Modifier.padding(horizontal = 10.dp, vertical = 5.dp),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            Icon(
                                Icons.Default.ArrowForward,
                                contentDescription = "Front icon",
                                tint = if (isFrontSelected) Color.White else TextSecondary,
                                modifier = Modifier.size(14.dp).rotate(-45f)
                            )
                            Spacer(Modifier.width(4.dp))
                            Text(
                                text = if (isArabic) "منظر أمامي" else "Front",
                                color = if (isFrontSelected) Color.White else TextSecondary,
                                fontSize = 11.sp,
                                fontWeight = FontWeight.Bold
                            )
                        }
                    }

                    // As with the front tab, only the tab that matches the current orientation is
                    // filled.
                    val isBackSelected = orientation == BodyOrientation.BACK
                    Surface(
                        modifier = Modifier.clickable {
                            // Same reasoning as the front tab: a back-only muscle such as Glutes
                            // would be left selected with nothing on screen to show it.
                            orientation = BodyOrientation.BACK
                            selectedMuscle = null
                        },
                        shape = RoundedCornerShape(8.dp),
                        color = if (isBackSelected) NeonBlue else Color.Transparent
                    ) {
                        Row(
                            modifier = Modifier.padding(horizontal = 10.dp, vertical = 5.dp),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            Icon(
                                Icons.Default.ArrowBack,
                                contentDescription = "Back icon",
                                tint = if (isBackSelected) Color.White else TextSecondary,
                                modifier = Modifier.size(14.dp).rotate(135f)
                            )
                            Spacer(Modifier.width(4.dp))
                            Text(
                                text = if (isArabic) "منظر خلفي" else "Back",
                                color = if (isBackSelected) Color.White else TextSecondary,
                                fontSize = 11.sp,
                                fontWeight = FontWeight.Bold
                            )
                        }
                    }
                }
            }

            Spacer(Modifier.height(14.dp))

            // 2. Anatomical Drafting Frame holding the DrawScope-rendered Body Silhouette
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(350.dp)
                    .clip(RoundedCornerShape(18.dp))
                    .background(
                        Brush.verticalGradient(
                            listOf(
                                Color(0xFF0D141F),
                                Color(0xFF090D14)
                            )
                        )
                    )
                    .border(1.dp, Color(0xFF1E293B), RoundedCornerShape(18.dp)),
                contentAlignment = Alignment.Center
            ) {
                // orientation and selectedMuscle are left out of the keys. The lambda reads them
                // through their state holders at draw time, so changing them still redraws without
                // rebuilding the callback.
                val drawBodyMapCallback = remember<DrawScope.() -> Unit>(isFemale, regionMap) {
                    {
                        drawBodyMap(isFemale, regionMap, orientation, selectedMuscle, this)
                    }
                }
                Canvas(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(horizontal = 8.dp, vertical = 12.dp)
                        .pointerInput(orientation, isFemale) {
                            // Keys are tested in this order and the first hit wins. Where ellipses
                            // overlap, such as Abdominals and Obliques, the earlier name takes the
                            // tap.
                            val muscleSpots = listOf(
                                "Chest", "Shoulders", "Triceps", "Biceps", "Erectors",
                                "Abdominals", "Obliques", "Forearms",
                                "Quadriceps", "Glutes", "Hamstrings", "Calves"
                            )

                            // size is read inside the tap handler, so each tap uses the area's
                            // current pixel size even after a resize.
                            detectTapGestures { offset ->
                                // Inverse scale mapping coordinates (640x850 scaled)
                                val cW = 640f
                                val cH = 850f
                                // The smaller of the two ratios keeps the 640x850 layout's aspect
                                // ratio, and 0.90 leaves a 10% margin. For a 300x400 px area,
                                // min(0.469, 0.471) × 0.9 ≈ 0.422, so the layout spans about
                                // 270x359 px.
                                val scale = min(

                                    size.width / cW,
                                    size.height / cH

                                ) * 0.90f

                                // These offsets centre the scaled layout in the area. With the
                                // numbers above, xOff = (300 − 270) / 2 = 15 and yOff ≈ (400 −
                                // 359) / 2 ≈ 21.
                                val xOff = (size.width - cW * scale) / 2f
                                val yOff = (size.height - cH * scale) / 2f

                                fun getP(x: Float, y: Float): Offset {
                                    return Offset(xOff + (cW + x) * scale, yOff + (cH + y) * scale)
                                }
                                // Sizes are only scaled and never offset, because widths and
                                // heights have no origin.
                                fun getR(w: Float, h: Float): Size {
                                    return Size(w * scale, h * scale)
                                }

                                val isFront = orientation == BodyOrientation.FRONT

                                fun checkHit(x: Float, y: Float, w: Float, h: Float): Boolean {
                                    val pos = getP(x, y)
                                    val siz = getR(w, h)
                                    return offset.x in pos.x..(pos.x + siz.width) &&
                                            offset.y in pos.y..(pos.y + siz.height)
                                }

                                // The ellipse is taken from its top-left corner and size through
                                // the same mapping as the rest of the layout, and its centre is
                                // then recovered in screen pixels. This keeps the hit test in px,
                                // the same space as the tap offset.
                                fun checkEllipseHit(cx: Float, cy: Float, rx: Float, ry: Float): Boolean {
                                    val origin = getP(cx - rx, cy - ry)
                                    val siz = getR(2f * rx, 2f * ry)
                                    val hCx = origin.x + siz.width / 2f
                                    val hCy = origin.y + siz.height / 2f

                                    val dx = offset.x - hCx
                                    val dy = offset.y - hCy
                                    val normalizedDistance = (dx * dx) / (siz.width * siz.width) +
                                            (dy * dy) / (siz.height * siz.height)
                                    return normalizedDistance <= 1.2f // 20% margin error query zone
                                }

                                for (key in muscleSpots) {
                                    // Each body type and side has its own table. Names with no
                                    // ellipse for a view fall to false, so a muscle drawn on one
                                    // side only, like Chest on the front, cannot be hit on the
                                    // other.
                                    val hits = if (isFemale) {
                                        if (isFront) {
                                            when (key) {
                                                "Chest" -> checkEllipseHit(415f, 135f, 58f, 52f)
                                                "Shoulders" -> checkEllipseHit(390f, 95f, 24f, 18f) || checkEllipseHit(465f, 95f, 24f, 18f)
                                                "Biceps" -> checkEllipseHit(350f, 160f, 24f, 48f) || checkEllipseHit(520f, 160f, 24f, 48f)
                                                "Forearms" -> checkEllipseHit(342f, 250f, 20f, 38f) || checkEllipseHit(528f, 250f, 20f, 38f)
                                                "Abdominals" -> checkEllipseHit(415f, 220f, 32f, 52f)
                                                "Obliques" -> checkEllipseHit(375f, 215f, 18f, 45f) || checkEllipseHit(455f, 215f, 18f, 45f)
                                                "Quadriceps" -> checkEllipseHit(370f, 345f, 36f, 88f) || checkEllipseHit(460f, 345f, 36f, 88f)
                                                "Calves" -> checkEllipseHit(372f, 465f, 22f, 54f) || checkEllipseHit(458f, 465f, 22f, 54f)
                                                else -> false
                                            }
                                        } else {
                                            // The back view has no Chest, Biceps, Abdominals,
                                            // Obliques or Quadriceps entries, so those names are
                                            // never selected from the back.
                                            when (key) {
                                                "Shoulders" -> checkEllipseHit(390f, 95f, 22f, 18f) || checkEllipseHit(465f, 95f, 22f, 18f)
                                                "Triceps" -> checkEllipseHit(350f, 150f, 22f, 45f) || checkEllipseHit(520f, 150f, 22f, 45f)
                                                "Forearms" -> checkEllipseHit(342f, 250f, 20f, 38f) || checkEllipseHit(528f, 250f, 20f, 38f)
                                                "Erectors" -> checkEllipseHit(415f, 180f, 22f, 58f)
                                                "Glutes" -> checkEllipseHit(375f, 260f, 42f, 38f) || checkEllipseHit(455f, 260f, 42f, 38f)
                                                "Hamstrings" -> checkEllipseHit(370f, 355f, 36f, 85f) || checkEllipseHit(460f, 355f, 36f, 85f)
                                                "Calves" -> checkEllipseHit(372f, 465f, 22f, 54f) || checkEllipseHit(458f, 465f, 22f, 54f)
                                                else -> false
                                            }
                                        }
                                    } else {
                                        if (isFront) {
                                            // The male front table uses wider chest, abdominal and
                                            // quadriceps ellipses and shifts the arm and shoulder
                                            // centres outward compared with the female table.
                                            when (key) {
                                                "Chest" -> checkEllipseHit(415f, 135f, 64f, 54f)
                                                    "Shoulders" -> checkEllipseHit(385f, 95f, 24f, 18f) || checkEllipseHit(470f, 95f, 24f, 18f)
                                                "Biceps" -> checkEllipseHit(345f, 160f, 24f, 48f) || checkEllipseHit(525f, 160f, 24f, 48f)
                                                "Forearms" -> checkEllipseHit(337f, 250f, 20f, 38f) || checkEllipseHit(533f, 250f, 20f, 38f)
                                                "Abdominals" -> checkEllipseHit(415f, 225f, 38f, 58f)
                                                "Obliques" -> checkEllipseHit(375f, 220f, 18f, 48f) || checkEllipseHit(455f, 220f, 18f, 48f)
                                                "Quadriceps" -> checkEllipseHit(370f, 350f, 38f, 94f) || checkEllipseHit(460f, 350f, 38f, 94f)
                                                "Calves" -> checkEllipseHit(372f, 470f, 22f, 54f) || checkEllipseHit(458f, 470f, 22f, 54f)
                                                else -> false
                                            }
                                        } else {
                                            when (key) {
                                                "Shoulders" -> checkEllipseHit(385f, 95f, 24f, 18f) || checkEllipseHit(470f, 95f, 24f, 18f)
                                                "Triceps" -> checkEllipseHit(345f, 150f, 24f, 48f) || checkEllipseHit(525f, 150f, 24f, 48f)
                                                "Forearms" -> checkEllipseHit(337f, 250f, 20f, 38f) || checkEllipseHit(533f, 250f, 20f, 38f)
                                                "Erectors" -> checkEllipseHit(415f, 190f, 26f, 62f)
                                                "Glutes" -> checkEllipseHit(375f, 265f, 44f, 42f) || checkEllipseHit(455f, 265f, 44f, 42f)
                                                "Hamstrings" -> checkEllipseHit(370f, 355f, 38f, 90f) || checkEllipseHit(460f, 355f, 38f, 90f)
                                                "Calves" -> checkEllipseHit(372f, 470f, 22f, 54f) || checkEllipseHit(458f, 470f, 22f, 54f)
                                                else -> false
                                            }
                                        }
                                    }

                                    if (hits) {
                                        // Tapping the muscle that is already selected clears the
                                        // selection, so one tap target both opens and closes the
                                        // inspection.
                                        selectedMuscle = if (selectedMuscle == key) null else key
                                        // Returning here stops the clear below from running, and
                                        // it also stops later keys from overriding the first
                                        // match.
                                        return@detectTapGestures
                                    }
                                }

                                // If no target tapped, clear selection
                                selectedMuscle = null
                            }
                        },
                    onDraw = drawBodyMapCallback
                )

                // Floating tag labels in the top corners of the frame
                Surface(
                    modifier = Modifier
                        .align(Alignment.TopStart)
                        .padding(10.dp),
                    shape = RoundedCornerShape(8.dp),
                    color = Color.Black.copy(alpha = 0.6f),
                    border = BorderStroke(1.dp, Color(0xFF1E293B))
                ) {
                    Text(
                        text = topStartTag(isArabic),
                        color = TextSecondary,
                        fontSize = 10.sp,
                        modifier = Modifier.padding(horizontal = 8.dp, vertical = 3.dp),
                        fontWeight = FontWeight.Bold
                    )
                }

                Surface(
                    modifier = Modifier
                        .align(Alignment.TopEnd)
                        .padding(10.dp),
                    shape = RoundedCornerShape(8.dp),
                    color = Color.Black.copy(alpha = 0.6f),
                    border = BorderStroke(1.dp, Color(0xFF1E293B))
                ) {
                    Text(
                        text = topEndTag(isArabic),
                        color = TextSecondary,
                        fontSize = 10.sp,
                        modifier = Modifier.padding(horizontal = 8.dp, vertical = 3.dp),
                        fontWeight = FontWeight.Bold
                    )
                }

            }

            Spacer(Modifier.height(12.dp))

            // 3. Inspected Action Details Panel
            AnimatedVisibility(
                visible = recovery != null,
                enter = fadeIn() + expandVertically(),
                exit = fadeOut() + shrinkVertically()
            ) {
                // AnimatedVisibility keeps this content composed while it animates out, so
                // recovery can already be null here during the exit. recoveryDetails is handed the
                // nullable value as it stands.
                recoveryDetails(recovery, isArabic)
            }

        }
    }
}
