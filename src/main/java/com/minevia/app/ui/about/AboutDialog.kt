/*
 * Shows the about dialog: the app name from string resources, a short Spanish description of the
 * game, the installed version and two links to the legal texts. It keeps no state of its own. The
 * two links only call the caller's callbacks. Closing, by the button or by a tap outside the
 * dialog, always goes through onDismiss.
 */
package com.minevia.app.ui.about

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.minevia.app.R
import com.minevia.app.ui.theme.accentGold
import com.minevia.app.ui.theme.darkSurface
import com.minevia.app.ui.theme.goldPrimary
import com.minevia.app.ui.theme.textMuted
import com.minevia.app.ui.theme.textWhite

@Composable
fun AboutDialog(
    onDismiss: () -> Unit,
    onNavigateToPrivacy: () -> Unit,
    onNavigateToTerms: () -> Unit
) {
    val context = LocalContext.current
    // Read from the running package on every recomposition. versionName is nullable, so a package
    // without one shows the word null after "Versión".
    val version = context.packageManager.getPackageInfo(context.packageName, 0).versionName
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(stringResource(R.string.app_name), color = accentGold, fontWeight = FontWeight.Black) },
        text = {
            Column {
                Text(
                    "El dominó clásico de doble seis: partidas contra la CPU de 2 o 4 jugadores, en parejas, " +
                        "torneos de diez rivales, salas en línea y un ranking mundial.",
                    color = textWhite,
                    fontSize = 14.sp
                )
                Spacer(modifier = Modifier.height(8.dp))
                Text("Versión $version", color = textMuted, fontSize = 12.sp)
                // These links do not dismiss the dialog themselves. Whether it closes before the
                // legal screen opens is left to the callbacks the caller passes in.
                TextButton(onClick = onNavigateToPrivacy) { Text("Política de Privacidad", color = goldPrimary) }
                TextButton(onClick = onNavigateToTerms) { Text("Términos y Condiciones", color = goldPrimary) }
            }
        },
        confirmButton = {
            TextButton(onClick = onDismiss) { Text("Cerrar", color = textMuted) }
        },
        containerColor = darkSurface
    )
}
