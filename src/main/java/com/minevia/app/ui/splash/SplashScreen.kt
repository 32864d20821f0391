/*
 * Draws a splash screen where a logo drops in from above, then straightens from a tilt, and
 * finally a title and tagline fade in, after which the caller's callback runs. Three Animatable
 * values hold the animation state and are read while composing, so each frame of any animation
 * recomposes the modifiers that use them. A single coroutine runs the steps one after another. The
 * file also draws a small tile that shows two numbers split by a gold bar.
 */
package com.minevia.app.ui.splash

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.minevia.app.R
import com.minevia.app.ui.theme.accentGold
import com.minevia.app.ui.theme.darkBackground
import com.minevia.app.ui.theme.textMuted

import kotlinx.coroutines.delay

@Composable
fun SplashScreen(onAnimationFinished: () -> Unit) {
    // Starts 300 units above its resting point. The offset modifier reads this value as dp, so 0
    // is the centred position.
    val dropAnim = remember { Animatable(-300f) }
    // Starts tilted 35 degrees counter-clockwise and ends upright at 0.
    val rotateAnim = remember { Animatable(-35f) }
    val alphaAnim = remember { Animatable(0f) }

    // Keyed on Unit, so the sequence runs once each time the screen enters composition, not on
    // every recomposition. If the screen leaves composition first, the coroutine is cancelled and
    // the callback never runs.
    LaunchedEffect(Unit) {
        // Each animateTo suspends until it ends, so the timing is sequential: 900 ms drop, then
        // 600 ms rotation, then 700 ms fade, then a 1200 ms hold. The callback therefore fires
        // about 3400 ms after start.
        dropAnim.animateTo(targetValue = 0f, animationSpec = tween(900, easing = FastOutSlowInEasing))
        rotateAnim.animateTo(targetValue = 0f, animationSpec = tween(600, easing = FastOutSlowInEasing))
        alphaAnim.animateTo(targetValue = 1f, animationSpec = tween(700))
        delay(1200)
        onAnimationFinished()
    }

    Box(
        modifier = Modifier.fillMaxSize().background(darkBackground),
        contentAlignment = Alignment.Center
    ) {
        // Holds the logo, the title and the tagline as a centred vertical stack.
        Column(verticalArrangement = Arrangement.Center, horizontalAlignment = Alignment.CenterHorizontally) {
            // Animated real logo image
            Box(
                modifier = Modifier
                    .offset(y = dropAnim.value.dp)
                    .rotate(rotateAnim.value)
                    .size(130.dp)
                    .shadow(24.dp, RoundedCornerShape(28.dp))
                    .clip(RoundedCornerShape(28.dp))
                    .border(2.dp, accentGold.copy(alpha = 0.8f), RoundedCornerShape(28.dp))
            ) {
                // Fills the 130 dp box, so the clip and border above give it rounded corners.
                Image(
                    painter = painterResource(id = R.drawable.app_logo),
                    contentDescription = "Logo Dominó Maestro",
                    modifier = Modifier.fillMaxSize()
                )
            }

            Spacer(modifier = Modifier.height(28.dp))
            // The title and the tagline read the same alphaAnim value, so both fade in together,
            // and only after the drop and rotation finish.
            Text(
                "DOMINÓ MAESTRO", color = accentGold, fontSize = 32.sp, fontWeight = FontWeight.Black,
                fontFamily = FontFamily.Serif, letterSpacing = 3.sp, modifier = Modifier.alpha(alphaAnim.value)
            )
            Spacer(modifier = Modifier.height(8.dp))
            Text(
                "El clásico juego de mesa, ahora legendario", color = textMuted,
                fontSize = 14.sp, fontWeight = FontWeight.Medium, modifier = Modifier.alpha(alphaAnim.value)
            )
        }
    }
}

// Miniatura de una ficha de dominó con sus dos valores
@Composable
fun DominoTilePreview(top: Int, bottom: Int) {
    // Fixed at 65 by 130 dp. The padding comes after the background, so the 6 dp inset stays
    // inside the light face, leaving 53 dp of inner width.
    Box(
        modifier = Modifier.size(65.dp, 130.dp).shadow(12.dp, RoundedCornerShape(10.dp)).clip(RoundedCornerShape(10.dp)).background(Color(0xFFFAF8F5)).padding(6.dp),
        contentAlignment = Alignment.TopStart
    ) {
        // SpaceBetween pushes the two number boxes to the top and bottom edges and leaves the
        // divider in between.
        Column(modifier = Modifier.fillMaxSize(), verticalArrangement = Arrangement.SpaceBetween, horizontalAlignment = Alignment.CenterHorizontally) {
            Box(modifier = Modifier.size(45.dp), contentAlignment = Alignment.Center) {
                // The value is shown as digits rather than pips, so any Int, including negative or
                // large values, prints as it is.
                Text("$top", color = Color(0xFF1A1A1A), fontSize = 24.sp, fontWeight = FontWeight.Bold)
            }
            // At 50 dp wide, the bar fits within the 53 dp inner width.
            Box(modifier = Modifier.size(50.dp, 2.dp).background(Color(0xFFD4AF37)))
            Box(modifier = Modifier.size(45.dp), contentAlignment = Alignment.Center) {
                Text("$bottom", color = Color(0xFF1A1A1A), fontSize = 24.sp, fontWeight = FontWeight.Bold)
            }
        }
    }
}
