/*
 * Draws the privacy policy and the terms as fixed Spanish text through one shared layout. Each
 * public screen passes a title and an ordered list of paragraphs to LegalScreen, which renders a
 * header with a back arrow above a scrolling column of those paragraphs. Nothing is loaded or
 * stored, and the back arrow only calls onBack.
 */
package com.minevia.app.ui.legal

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.minevia.app.ui.theme.accentGold
import com.minevia.app.ui.theme.darkBackground
import com.minevia.app.ui.theme.goldPrimary
import com.minevia.app.ui.theme.textWhite

/**
 * Paragraph order here is the reading order on screen, and each added entry becomes one more block
 * with the same 12dp spacing.
 */
@Composable
fun PrivacyPolicyScreen(onBack: () -> Unit) {
    LegalScreen(
        title = "Política de Privacidad",
        paragraphs = listOf(
            "En tu dispositivo guardamos tu perfil: identificador, nombre, correo si tienes cuenta, avatar, biografía, puntos, victorias, derrotas, la sesión y el progreso de cada torneo. Se borran al cerrar sesión.",
            "En nuestro servidor guardamos tu cuenta (nombre, correo, contraseña protegida, avatar y biografía) y tus estadísticas, que forman el ranking Top 100 visible para todos los jugadores.",
            "Si entras con Google, recibimos tu correo, tu nombre y la dirección de tu foto solo para crear o abrir tu cuenta.",
            "En las salas en línea, tu nombre, tus jugadas, mensajes y reacciones se envían a los jugadores de la sala y no se guardan al terminar.",
            "No vendemos tus datos."
        ),
        onBack = onBack
    )
}

/**
 * This screen uses the same layout as the privacy policy; only the title and paragraph list
 * differ.
 */
@Composable
fun TermsAndConditionsScreen(onBack: () -> Unit) {
    LegalScreen(
        title = "Términos y Condiciones",
        paragraphs = listOf(
            "Al usar la aplicación aceptas estas reglas. El juego es gratuito y puede mostrar anuncios.",
            "Elige un nombre, una biografía y mensajes respetuosos: podemos cambiar o borrar los que ofendan a otros jugadores.",
            "Está prohibido hacer trampa, automatizar partidas o aprovechar fallos para sumar puntos; los puntos obtenidos así pueden anularse.",
            "Eres responsable de tu cuenta y tu contraseña. Una cuenta de invitado vive en este dispositivo y se pierde al cerrar sesión.",
            "El servicio en línea puede interrumpirse por mantenimiento; las partidas contra la CPU siguen disponibles sin conexión."
        ),
        onBack = onBack
    )
}

/**
 * Only the inner column scrolls, so the title row stays fixed while long text moves beneath it.
 * The outer 16dp padding frames both.
 */
@Composable
private fun LegalScreen(title: String, paragraphs: List<String>, onBack: () -> Unit) {
    Column(modifier = Modifier.fillMaxSize().background(darkBackground).padding(16.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            IconButton(onClick = onBack) {
                // contentDescription gives screen readers a label for this icon-only back button.
                Icon(Icons.Default.ArrowBack, contentDescription = "Volver", tint = goldPrimary)
            }
            Text(title, color = accentGold, fontSize = 20.sp, fontWeight = FontWeight.Black)
        }
        Column(
            modifier = Modifier.verticalScroll(rememberScrollState()).padding(top = 8.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            // Each paragraph is a separate Text with a 20sp line height on 14sp type. An empty
            // list leaves only the header.
            paragraphs.forEach { Text(it, color = textWhite, fontSize = 14.sp, lineHeight = 20.sp) }
        }
    }
}
