/*
 * Draws the body of a profile status card inside a caller's Column, choosing its heading, heading
 * colour and description from user.isGuest. Guests also get a full-width sign-in button that calls
 * onOpenAuth and takes its label from authButtonContent. Signed-in users get no button.
 */
package com.minevia.app.ui.profile

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.minevia.app.data.model.UserProfile
import com.minevia.app.ui.theme.accentGold
import com.minevia.app.ui.theme.goldPrimary
import com.minevia.app.ui.theme.textWhite

// Account status card: guest or verified account, with a sign-in button for guests.
@Composable
fun ColumnScope.ProfileCardContent(
    user: UserProfile,
    onOpenAuth: () -> Unit,
    authButtonContent: @Composable RowScope.() -> Unit,
) {
    Column(modifier = Modifier.padding(14.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(
                text = if (user.isGuest) "🎮 MODO INVITADO ALEATORIO" else "⭐ CUENTA OFICIAL VERIFICADA",
                color = if (user.isGuest) accentGold else Color(0xFF81C784),
                fontSize = 12.sp,
                fontWeight = FontWeight.Bold,
                letterSpacing = 0.5.sp,
            )
        }
        Spacer(modifier = Modifier.height(6.dp))
        // For a signed-in user the email is appended in parentheses only when it is non-null and
        // not blank. For example, username user1 with a null email gives "Sesión iniciada como
        // user1. Tu progreso..." with no parentheses.
        val description = if (user.isGuest) {
            "Tu nombre actual fue asignado de forma aleatoria. Tus puntos y victorias se guardan en este dispositivo. Crea una cuenta con contraseña o entra con Google para proteger tu posición en el Top 100 mundial."
        } else {
            "Sesión iniciada como " + user.username +
                (if (!user.email.isNullOrBlank()) " (" + user.email + ")" else "") +
                ". Tu progreso y estadísticas están sincronizados de forma permanente."
        }
        // The description is drawn at 85% of textWhite's opacity, so it is dimmer than full
        // textWhite.
        Text(
            text = description,
            color = textWhite.copy(alpha = 0.85f),
            fontSize = 12.sp,
            lineHeight = 16.sp,
        )
        // The spacer and the button sit inside the same check, so a signed-in card ends right
        // after the description with no trailing gap.
        if (user.isGuest) {
            Spacer(modifier = Modifier.height(10.dp))
            // Height is fixed at 40 dp, and the width fills the space left inside the Column's 14
            // dp padding.
            Button(
                onClick = onOpenAuth,
                modifier = Modifier.fillMaxWidth().height(40.dp),
                shape = RoundedCornerShape(10.dp),
                colors = ButtonDefaults.buttonColors(containerColor = goldPrimary),
                content = authButtonContent,
            )
        }
    }
}
