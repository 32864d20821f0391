/*
 * Tests profile editing and the change from guest to account end to end. It drives the UI against
 * the server and checks the results in the stored session.
 */
package com.minevia.app

import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import com.minevia.app.data.model.UserProfile
import com.minevia.app.data.model.getAvatarEmoji
import com.minevia.app.testing.AppTest
import com.minevia.app.testing.waitForText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test

class ProfileTest : AppTest() {

    /**
     * Waits up to 20 s for the session to hold a guest whose id lacks the guest_local_ prefix, and
     * then for that guest's name to show on screen.
     */
    private fun serverGuest(): UserProfile {
        rule.waitUntil(20_000) { session.getUser()?.let { it.isGuest && !it.id.startsWith("guest_local_") } == true }
        return session.getUser()!!.also { rule.waitForText(it.username) }
    }

    private fun open(text: String) = rule.onNodeWithText(text).performScrollTo().performClick()
    private fun tap(text: String) = rule.onNodeWithText(text).performClick()
    private fun type(label: String, text: String) = rule.onNodeWithText(label).performTextReplacement(text)
    private fun waitGone(text: String) =
        rule.waitUntil(20_000) { rule.onAllNodesWithText(text).fetchSemanticsNodes().isEmpty() }

    @Test
    fun editedProfileIsSavedOnTheServerAndAnEmptyNameIsRefused() {
        val guest = serverGuest()
        open("Perfil")
        // A name of spaces only must be refused before anything is sent.
        type("Nombre de jugador", "   ")
        open("Guardar cambios")
        rule.waitForText("El nombre no puede estar vacío")

        // nanoTime modulo 100000 gives at most five digits, so the name differs between runs.
        val name = "Editado_${System.nanoTime() % 100000}"
        // This picks an avatar that differs from the current one, so the save must really change
        // it.
        val avatar = if (guest.avatarUrl == "avatar_2") "avatar_3" else "avatar_2"
        // The padding spaces check that the name shown afterwards is the trimmed one.
        type("Nombre de jugador", "  $name ")
        type("Biografía", "Rey de la tranca")
        open(getAvatarEmoji(avatar))
        open("Guardar cambios")
        // The save button disappearing shows that the screen was left after a successful save.
        waitGone("Guardar cambios")
        rule.waitForText(name)

        // After a restart the profile is refreshed from the server, so it shows what the server kept.
        rule.activityRule.scenario.recreate()
        // The values are checked again after the activity is recreated, so they must have come
        // from storage or the server rather than from screen state.
        rule.waitForText(name)
        open("Perfil")
        rule.waitForText("Rey de la tranca")
        assertEquals(avatar, session.getUser()!!.avatarUrl)
        assertEquals(guest.id, session.getUser()!!.id)
    }

    @Test
    fun registeringTurnsTheGuestIntoAnAccountAndLogoutGivesAFreshGuest() {
        val guest = serverGuest()
        open("Iniciar sesión")
        tap("Continuar con Google")
        rule.waitForText("Google no está disponible")
        tap("¿No tienes cuenta? Regístrate")
        tap("Registrarme")
        rule.waitForText("Completa todos los campos")
        // The email is built from the guest id, so each run registers a new address.
        type("Correo electrónico", "${guest.id}@correo.com")
        type("Contraseña", "secreta1")
        tap("Registrarme")
        rule.waitUntil(20_000) { session.getUser()?.isGuest == false }
        // Registering keeps the guest's id, which means the same record became an account.
        assertEquals(guest.id, session.getUser()!!.id)

        open("Perfil")
        rule.waitForText("CUENTA OFICIAL VERIFICADA")
        open("Cerrar sesión")
        tap("Sí, cerrar sesión")
        val fresh = serverGuest()
        // After logout, a brand-new server guest replaces the old one, with a different id and a
        // different name.
        assertNotEquals(guest.id, fresh.id)
        assertNotEquals(guest.username, fresh.username)

        // The account still exists on the server; a wrong password shows the server's error.
        open("Iniciar sesión")
        // The old guest's username is used as the login name.
        type("Correo o usuario", guest.username)
        type("Contraseña", "incorrecta")
        tap("Entrar")
        rule.waitForText("Usuario o contraseña incorrectos")
    }
}
