/*
 * Collects credentials in one dialog that switches between logging in and registering, or signs in
 * with the Google account already known to GoogleSignIn. Each path ends in submit. Submit clears
 * the error, disables the buttons, runs one ApiClient call in the composition's coroutine scope,
 * then hands the UserProfile to onLoginSuccess or shows the failure's message. Registration and
 * Google sign-in forward currentGuestId to the server; a plain login does not. All field values
 * live in remembered state, so they survive the mode toggle but are lost when the dialog leaves
 * composition.
 */
package com.minevia.app.ui.auth

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.minevia.app.auth.GoogleSignIn
import com.minevia.app.data.model.UserProfile
import com.minevia.app.network.ApiClient
import com.minevia.app.ui.theme.accentGold
import com.minevia.app.ui.theme.darkBackground
import com.minevia.app.ui.theme.darkSurface
import com.minevia.app.ui.theme.goldPrimary
import com.minevia.app.ui.theme.textMuted
import com.minevia.app.ui.theme.textWhite
import kotlinx.coroutines.launch

// Account dialog: log in, register (turning the current guest into the account) or use Google.
@Composable
fun AuthDialog(
    apiClient: ApiClient,
    currentGuestId: String?,
    currentGuestName: String?,
    onDismiss: () -> Unit,
    onLoginSuccess: (UserProfile) -> Unit
) {
    var isRegister by remember { mutableStateOf(false) }
    // The username starts as the guest's name, so a guest who registers keeps it unless they edit
    // it. A null name gives an empty field.
    var username by remember { mutableStateOf(currentGuestName ?: "") }
    var emailOrUsername by remember { mutableStateOf("") }
    var email by remember { mutableStateOf("") }
    var password by remember { mutableStateOf("") }
    // An empty string means no error. The red text under the fields is shown only when this is
    // non-empty.
    var errorMessage by remember { mutableStateOf("") }
    var isLoading by remember { mutableStateOf(false) }
    // Calls launched in this scope are cancelled when the dialog leaves composition, so a result
    // that arrives after dismissal is never delivered to the callbacks.
    val scope = rememberCoroutineScope()

    // Runs one server call with the buttons disabled; a failure shows the server's error.
    fun submit(call: suspend () -> Result<UserProfile>) {
        errorMessage = ""
        // This is set before the launch, so both the Google button and the confirm button stay
        // disabled for the whole server call.
        isLoading = true
        scope.launch {
            val result = call()
            isLoading = false
            // onSuccess returns the same Result, so onFailure can be chained onto it; only one of
            // the two branches runs. A failure without a message falls back to the generic
            // connection text.
            result.onSuccess(onLoginSuccess).onFailure { errorMessage = it.message ?: "Error de conexión" }
        }
    }

    fun submitCredentials() {
        // Only the fields visible in the current mode are checked; the other mode's fields are
        // ignored. Example: a login with a name and an empty password is rejected here without any
        // server call.
        val fields = if (isRegister) listOf(username, email, password) else listOf(emailOrUsername, password)
        when {
            fields.any { it.isBlank() } -> errorMessage = "Completa todos los campos"
            // isBlank also rejects input that is only whitespace. The password is sent exactly as
            // typed, while the name and email are trimmed.
            isRegister -> submit { apiClient.registerUser(username.trim(), email.trim(), password, guestId = currentGuestId) }
            else -> submit { apiClient.loginWithCredentials(emailOrUsername.trim(), password) }
        }
    }

    fun submitGoogle() {
        // The account is read at tap time. When it is null, no server call is made and the
        // unavailable message is shown instead.
        val account = GoogleSignIn.signedInAccount
        if (account == null) {
            errorMessage = "El inicio de sesión con Google no está disponible en este dispositivo"
        } else {
            submit { apiClient.loginWithGoogle(account.email, account.displayName, account.photoUrl, currentGuestId) }
        }
    }

    AlertDialog(
        onDismissRequest = onDismiss,
        title = {
            Text(
                text = if (isRegister) "Crear cuenta" else "Iniciar sesión",
                fontWeight = FontWeight.Bold,
                fontSize = 18.sp,
                color = accentGold
            )
        },
        text = {
            Column {
                if (isRegister) {
                    AuthField("Nombre de usuario", username) { username = it }
                    AuthField("Correo electrónico", email) { email = it }
                } else {
                    AuthField("Correo o usuario", emailOrUsername) { emailOrUsername = it }
                }
                // The password field is shown in both modes and shares one value, so toggling the
                // mode keeps what was typed.
                AuthField("Contraseña", password, isPassword = true) { password = it }
                if (errorMessage.isNotEmpty()) {
                    Spacer(modifier = Modifier.height(6.dp))
                    Text(errorMessage, color = Color(0xFFFF5252), fontSize = 13.sp)
                }
                Spacer(modifier = Modifier.height(10.dp))
                OutlinedButton(
                    onClick = ::submitGoogle,
                    enabled = !isLoading,
                    modifier = Modifier.fillMaxWidth(),
                    shape = RoundedCornerShape(10.dp)
                ) {
                    Text("Continuar con Google", color = textWhite)
                }
                // Toggling the mode clears any error but keeps every typed field, so a user can
                // switch modes without retyping.
                TextButton(
                    onClick = {
                        isRegister = !isRegister
                        errorMessage = ""
                    },
                    modifier = Modifier.fillMaxWidth()
                ) {
                    Text(
                        text = if (isRegister) "¿Ya tienes cuenta? Inicia sesión" else "¿No tienes cuenta? Regístrate",
                        color = goldPrimary,
                        fontSize = 13.sp
                    )
                }
            }
        },
        confirmButton = {
            Button(
                onClick = ::submitCredentials,
                enabled = !isLoading,
                shape = RoundedCornerShape(10.dp),
                colors = ButtonDefaults.buttonColors(containerColor = goldPrimary)
            ) {
                Text(if (isRegister) "Registrarme" else "Entrar", color = darkBackground, fontWeight = FontWeight.Bold)
            }
        },
        dismissButton = {
            TextButton(onClick = onDismiss) {
                Text("Cancelar", color = textMuted)
            }
        },
        shape = RoundedCornerShape(18.dp),
        containerColor = darkSurface
    )
}

@Composable
private fun AuthField(label: String, value: String, isPassword: Boolean = false, onValueChange: (String) -> Unit) {
    OutlinedTextField(
        value = value,
        onValueChange = onValueChange,
        label = { Text(label) },
        singleLine = true,
        visualTransformation = if (isPassword) PasswordVisualTransformation() else VisualTransformation.None,
        modifier = Modifier.fillMaxWidth(),
        colors = OutlinedTextFieldDefaults.colors(
            focusedTextColor = textWhite,
            unfocusedTextColor = textWhite,
            focusedBorderColor = accentGold,
            unfocusedBorderColor = textMuted,
            focusedLabelColor = accentGold,
            unfocusedLabelColor = textMuted
        )
    )
}
