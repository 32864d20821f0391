/*
 * Draws the player's profile page: a header with avatar, name and world rank, four stat cards, an
 * account card, name and bio fields, an avatar picker, a save button, and a logout button behind a
 * confirmation dialog, followed by two legal links. The editable values live in MutableState
 * holders created in ProfileScreen and passed down to ProfileField, the picker and the save
 * action. Because they all share those holders, every child writes into the same state that the
 * header and the button read. Navigation and account changes are left to the callbacks passed in,
 * and a remembered ApiClient is handed to the save action. onSaveProfileClick checks the name and
 * sets the error and saving flags before it launches the save in a coroutine.
 */
package com.minevia.app.ui.profile

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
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
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.minevia.app.R
import com.minevia.app.data.model.UserProfile
import com.minevia.app.data.model.getAvatarEmoji
import com.minevia.app.network.ApiClient
import com.minevia.app.ui.theme.accentGold
import com.minevia.app.ui.theme.darkBackground
import com.minevia.app.ui.theme.darkCard
import com.minevia.app.ui.theme.darkSurface
import com.minevia.app.ui.theme.goldPrimary
import com.minevia.app.ui.theme.textMuted
import com.minevia.app.ui.theme.textWhite
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * The header name and the stats come from userProfile, not from the edit fields, so they change
 * only when the caller passes a new profile. The header avatar instead follows the picker at once.
 */
@Composable
fun ProfileScreen(
    userProfile: UserProfile,
    onBack: () -> Unit,
    onUpdateProfile: (UserProfile) -> Unit,
    onLogin: () -> Unit,
    onLogout: () -> Unit,
    onViewPrivacyPolicy: () -> Unit,
    onViewTerms: () -> Unit
) {
    // The fields start again from the profile whenever it changes, e.g. after signing in.
    val nameInput = remember(userProfile) { mutableStateOf(userProfile.username) }
    val bioInput = remember(userProfile) { mutableStateOf(userProfile.bio) }
    val selectedAvatar = remember(userProfile) { mutableStateOf(userProfile.avatarUrl) }
    // This is not keyed on userProfile, so an error text and the saving flag both survive a new
    // profile arriving. The one place here that clears the error is onSaveProfileClick, once the
    // name passes.
    val saveErrorMessage = remember { mutableStateOf("") }
    // This is true while a save runs. It disables the save button and swaps the button's label to
    // the in-progress text.
    val isSaving = remember { mutableStateOf(false) }
    // The outlined logout button sets this flag, and dismissing the dialog or pressing Cancel
    // clears it, so the dialog is the only route to onLogout on this page.
    val showLogoutConfirmDialog = remember { mutableStateOf(false) }
    // The scope is tied to this composable's lifetime, so a save launched in it is cancelled if
    // the screen leaves the composition.
    val scope = rememberCoroutineScope()
    // The client is created once per entry into the composition and reused across recompositions,
    // so repeated saves share one client.
    val api = remember { ApiClient() }

    // AlertDialog opens in its own window above the page, so placing it before the Column has no
    // effect on the page layout.
    if (showLogoutConfirmDialog.value) {
        AlertDialog(
            onDismissRequest = { showLogoutConfirmDialog.value = false },
            title = { Text("¿Cerrar sesión?", fontWeight = FontWeight.Bold, fontSize = 18.sp, color = textWhite) },
            text = {
                Text(
                    text = "Se borrará la sesión de este dispositivo y empezarás como un invitado nuevo.",
                    color = textMuted,
                    fontSize = 14.sp
                )
            },
            confirmButton = {
                LogoutButtonContent(onLogout, onBack, showLogoutConfirmDialog) {
                    Text("Sí, cerrar sesión", fontWeight = FontWeight.Bold, color = textWhite)
                }
            },
            dismissButton = {
                TextButton(onClick = { showLogoutConfirmDialog.value = false }) {
                    Text("Cancelar", color = textMuted)
                }
            },
            shape = RoundedCornerShape(18.dp),
            containerColor = darkSurface
        )
    }

    // Scroll comes before padding, so the 16 dp inset sits inside the scrolled content and moves
    // with it instead of staying fixed at the screen edges.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(darkBackground)
            .verticalScroll(rememberScrollState())
            .padding(16.dp)
    ) {
        // Barra superior
        Row(verticalAlignment = Alignment.CenterVertically) {
            IconButton(onClick = onBack) {
                Icon(Icons.Default.ArrowBack, contentDescription = "Volver", tint = goldPrimary)
            }
            Spacer(modifier = Modifier.width(6.dp))
            Text(
                text = stringResource(R.string.profile_title),
                color = accentGold,
                fontSize = 18.sp,
                fontWeight = FontWeight.Black,
                letterSpacing = 1.sp
            )
        }

        // Avatar y estadísticas
        Row(
            modifier = Modifier.fillMaxWidth().padding(vertical = 12.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Box(
                modifier = Modifier.size(64.dp).clip(CircleShape).background(darkCard),
                contentAlignment = Alignment.Center
            ) {
                // This uses the pending selection rather than userProfile.avatarUrl, so a tap in
                // the picker below previews here before anything is saved.
                Text(getAvatarEmoji(selectedAvatar.value), fontSize = 32.sp)
            }
            Spacer(modifier = Modifier.width(14.dp))
            Column {
                Text(userProfile.username, color = textWhite, fontSize = 18.sp, fontWeight = FontWeight.Bold)
                Text("Ranking mundial: #${userProfile.globalRank}", color = goldPrimary, fontSize = 12.sp)
            }
        }
        // Each pair is a label and its text. Giving every card weight(1f) splits the row into four
        // equal columns. winRate is shown as given plus a percent sign, so 62 displays as "62%".
        Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            listOf(
                "Puntos" to "${userProfile.points}",
                "Victorias" to "${userProfile.wins}",
                "Derrotas" to "${userProfile.losses}",
                "Efectividad" to "${userProfile.winRate}%"
            ).forEach { (label, value) ->
                Card(
                    modifier = Modifier.weight(1f),
                    shape = RoundedCornerShape(12.dp),
                    colors = CardDefaults.cardColors(containerColor = darkSurface)
                ) {
                    Column(
                        modifier = Modifier.fillMaxWidth().padding(vertical = 10.dp),
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        Text(value, color = accentGold, fontSize = 16.sp, fontWeight = FontWeight.Black)
                        Text(label, color = textMuted, fontSize = 11.sp)
                    }
                }
            }
        }

        Spacer(modifier = Modifier.height(14.dp))
        Card(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(16.dp),
            colors = CardDefaults.cardColors(containerColor = darkCard)
        ) {
            ProfileCardContent(userProfile, onLogin) {
                Text("Crear cuenta o entrar", color = darkBackground, fontWeight = FontWeight.Bold)
            }
        }

        // Edición del perfil
        Spacer(modifier = Modifier.height(14.dp))
        // Each field writes straight into the shared state, so the save action reads the latest
        // text with no extra callback.
        ProfileField("Nombre de jugador", nameInput)
        Spacer(modifier = Modifier.height(8.dp))
        ProfileField("Biografía", bioInput)
        Spacer(modifier = Modifier.height(12.dp))
        Text("Elige tu avatar", color = textMuted, fontSize = 12.sp)
        Spacer(modifier = Modifier.height(6.dp))
        // The avatar ids run from avatar_1 to avatar_6. A profile whose avatarUrl is not one of
        // these shows no highlighted circle until the user picks one.
        Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
            (1..6).map { "avatar_$it" }.forEach { avatar ->
                val isSelected = avatar == selectedAvatar.value
                // A selected circle gets a 2 dp gold border and the darker card fill, and every
                // other circle gets a 1 dp muted border. Tapping a circle only changes the pending
                // selection.
                Box(
                    modifier = Modifier
                        .size(46.dp)
                        .clip(CircleShape)
                        .background(if (isSelected) darkCard else darkSurface)
                        .border(if (isSelected) 2.dp else 1.dp, if (isSelected) accentGold else Color(0xFF2D424A), CircleShape)
                        .clickable { selectedAvatar.value = avatar },
                    contentAlignment = Alignment.Center
                ) {
                    Text(getAvatarEmoji(avatar), fontSize = 22.sp)
                }
            }
        }
        // The message and its spacer appear only while the text is non-empty, so an empty string
        // means no error.
        if (saveErrorMessage.value.isNotEmpty()) {
            Spacer(modifier = Modifier.height(8.dp))
            Text(saveErrorMessage.value, color = Color(0xFFFF5252), fontSize = 13.sp)
        }

        Spacer(modifier = Modifier.height(14.dp))
        // The click handler is built by SaveProfileAction from the same states the fields and
        // picker write. Setting enabled to false while isSaving is true blocks a second tap during
        // a save.
        Button(
            onClick = SaveProfileAction(
                scope, nameInput, saveErrorMessage, isSaving, api, userProfile,
                onUpdateProfile, onBack, bioInput, selectedAvatar
            ),
            enabled = !isSaving.value,
            modifier = Modifier.fillMaxWidth().height(52.dp),
            shape = RoundedCornerShape(14.dp),
            colors = ButtonDefaults.buttonColors(containerColor = goldPrimary)
        ) {
            Text(
                text = if (isSaving.value) "Guardando..." else "Guardar cambios",
                color = darkBackground,
                fontSize = 15.sp,
                fontWeight = FontWeight.Bold
            )
        }
        Spacer(modifier = Modifier.height(8.dp))
        // This button only opens the confirmation, and the logout itself runs from the dialog's
        // confirm button.
        OutlinedButton(
            onClick = { showLogoutConfirmDialog.value = true },
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(14.dp),
            border = BorderStroke(1.dp, Color(0xFFFF5252))
        ) {
            Text("Cerrar sesión", color = Color(0xFFFF5252), fontWeight = FontWeight.Bold)
        }

        // Enlaces legales
        Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.Center) {
            TextButton(onClick = onViewPrivacyPolicy) { Text("Privacidad", color = textMuted, fontSize = 12.sp) }
            TextButton(onClick = onViewTerms) { Text("Términos", color = textMuted, fontSize = 12.sp) }
        }
    }
}

/**
 * The field shows the state's current text and writes each edit back into that same MutableState,
 * so the caller owns the value and can reset it. The colours keep the text white and turn the
 * border and label gold on focus.
 */
@Composable
private fun ProfileField(label: String, value: MutableState<String>) {
    OutlinedTextField(
        value = value.value,
        onValueChange = { value.value = it },
        label = { Text(label) },
        modifier = Modifier.fillMaxWidth(),
        colors = OutlinedTextFieldDefaults.colors(
            focusedTextColor = textWhite,
            unfocusedTextColor = textWhite,
            focusedBorderColor = accentGold,
            unfocusedBorderColor = Color(0xFF2D424A),
            focusedLabelColor = accentGold,
            unfocusedLabelColor = textMuted
        )
    )
}

// Save button: trims the name and refuses an empty one; otherwise saves in the background.
fun onSaveProfileClick(
    scope: CoroutineScope,
    nameInput: MutableState<String>,
    saveErrorMessage: MutableState<String>,
    isSaving: MutableState<Boolean>,
    api: ApiClient,
    user: UserProfile,
    onProfileUpdated: (UserProfile) -> Unit,
    onBack: () -> Unit,
    bioInput: MutableState<String>,
    selectedAvatar: MutableState<String>
) {
    // Only the name is trimmed, so "  Ana " becomes "Ana". The bio is passed on as its state
    // holder and is not changed here.
    val cleanName = nameInput.value.trim()
    // A name made only of spaces trims to empty. That case sets the error text and returns without
    // touching isSaving or launching anything.
    if (cleanName.isEmpty()) {
        saveErrorMessage.value = "El nombre no puede estar vacío"
        return
    }
    // A passing name first clears any earlier error. isSaving is then set before the launch, so
    // the button is disabled on the next recomposition even before the coroutine starts.
    saveErrorMessage.value = ""
    isSaving.value = true
    // The work runs in the caller's scope. The trimmed name is passed as a plain value, while the
    // bio and avatar are passed as their state holders.
    scope.launch {
        saveProfileChanges(api, user, cleanName, onProfileUpdated, onBack, bioInput, selectedAvatar, isSaving, saveErrorMessage)
    }
}
