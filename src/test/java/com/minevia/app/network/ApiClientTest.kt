/*
 * Calls each ApiClient method through runBlocking against the server that StubServer.ensureRunning
 * makes sure is up, and checks the Result it returns: values on success, the server's message on
 * failure. withServer instead serves one fixed status and body on a free local port to check how
 * the client reads a broken or partly null reply.
 */
package com.minevia.app.network

import androidx.test.ext.junit.runners.AndroidJUnit4
import com.minevia.app.testing.StubServer
import com.sun.net.httpserver.HttpServer
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import java.net.InetSocketAddress

@RunWith(AndroidJUnit4::class)
class ApiClientTest {
    companion object {
        @JvmStatic
        @BeforeClass
        fun server() = StubServer.ensureRunning()
    }

    private val api = ApiClient()
    /**
     * JUnit builds a new instance per test, so each test gets its own n of at most six digits for
     * names and emails.
     */
    private val n = System.nanoTime() % 1_000_000
    /**
     * Runs a suspending ApiClient method with api as its receiver and blocks until its Result is
     * back.
     */
    private fun <T> call(block: suspend ApiClient.() -> Result<T>) = runBlocking { api.block() }
    private fun guest() = call { loginAsGuest("Ana$n") }.getOrThrow()

    @Test
    fun guestLoginFetchesItsProfileAndAnUnknownUserIsAnError() {
        val guest = guest()
        assertTrue(guest.isGuest && guest.token != null && guest.username == "Ana$n")
        assertEquals(guest.copy(token = null), call { getUserProfile(guest.id) }.getOrThrow())
        assertEquals("Usuario no encontrado", call { getUserProfile("nadie$n") }.exceptionOrNull()?.message)
    }

    @Test
    fun registerTurnsTheGuestIntoTheAccountWhichLogsInOnlyWithItsPassword() {
        val guest = guest()
        // Passing the guest's id turns that guest into the account, which keeps the id.
        val user = call { registerUser("Beto$n", "beto$n@x.es", "clave", guest.id) }.getOrThrow()
        assertEquals(listOf(guest.id, "beto$n@x.es", false), listOf(user.id, user.email, user.isGuest))
        // BETO differs from Beto only in case, yet it is refused as taken.
        val taken = call { registerUser("BETO$n", "otro$n@x.es", "clave") }
        assertEquals("El nombre de usuario ya está en uso", taken.exceptionOrNull()?.message)
        // The account logs in by email and keeps the guest's id; by username with a wrong password
        // it is refused.
        assertEquals(guest.id, call { loginWithCredentials("beto$n@x.es", "clave") }.getOrThrow().id)
        val refused = call { loginWithCredentials("Beto$n", "mala") }
        assertEquals("Usuario o contraseña incorrectos", refused.exceptionOrNull()?.message)
    }

    @Test
    fun googleLoginTurnsTheGuestIntoTheAccountAndFindsItAgain() {
        val guest = guest()
        val user = call { loginWithGoogle("g$n@gmail.com", "Gabi$n", "", guest.id) }.getOrThrow()
        assertEquals(listOf(guest.id, "Gabi$n", false), listOf(user.id, user.username, user.isGuest))
        // A second Google login with the same email and another name finds the same account.
        assertEquals(guest.id, call { loginWithGoogle("g$n@gmail.com", "Otro") }.getOrThrow().id)
    }

    @Test
    fun profileUpdateAndMatchResultsShowInProfileAndLeaderboard() {
        val id = guest().id
        assertEquals(true, call { updateUserProfile(id, "Cris$n", "Hola", "avatar_3") }.getOrThrow())
        // An unknown id is a successful false, not a failure.
        assertEquals(false, call { updateUserProfile("nadie$n", "Cris$n", "", "avatar_3") }.getOrThrow())
        assertEquals(true, call { recordMatchResult(id, true, 7) }.getOrThrow()["success"].asBoolean)
        call { recordMatchResult(id, false, 0) }.getOrThrow()
        call { recordMatchResult(id, false, 0) }.getOrThrow()
        val p = call { getUserProfile(id) }.getOrThrow()
        // One win worth 7 points and two losses worth 0 give 7 points, 1 win and 2 losses.
        assertEquals(listOf("Cris$n", "Hola", "avatar_3", 7, 1, 2), listOf(p.username, p.bio, p.avatarUrl, p.points, p.wins, p.losses))

        val board = call { getLeaderboardTop100() }.getOrThrow()
        assertEquals(board.sortedByDescending { it.points }, board)
        assertEquals((1..board.size).toList(), board.map { it.rank })
        val row = board.single { it.id == id }
        // One win in 3 matches shows as a win rate of 33, and the row's rank equals the profile's
        // globalRank.
        assertEquals(listOf(p.globalRank, 7, 33), listOf(row.rank, row.points, row.winRate))
    }

    private fun <T> withServer(status: Int, body: String, block: (ApiClient) -> T): T {
        val http = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        http.createContext("/") { ex ->
            val bytes = body.toByteArray()
            ex.sendResponseHeaders(status, bytes.size.toLong())
            ex.responseBody.use { it.write(bytes) }
        }
        http.start()
        try {
            // The server stops in finally, even when block's assertions throw.
            return block(ApiClient("http://127.0.0.1:${http.address.port}/api"))
        } finally {
            http.stop(0)
        }
    }

    @Test
    fun aNonJsonBodyIsAnErrorForEveryCall() = withServer(502, "<html>502 Bad Gateway</html>") { bad ->
        val results = runBlocking {
            // A 502 with an HTML body makes all seven of these calls fail.
            listOf(bad.loginAsGuest(), bad.getUserProfile("x"), bad.getLeaderboardTop100(),
                bad.recordMatchResult("x", true), bad.loginWithCredentials("a", "b"),
                bad.registerUser("a", "b", "c"), bad.loginWithGoogle("a", "b"))
        }
        assertEquals(List(7) { true }, results.map { it.isFailure })
        // Unlike them, updateUserProfile turns the same reply into a successful false.
        assertEquals(false, runBlocking { bad.updateUserProfile("x", "a", "", "avatar_1") }.getOrThrow())
    }

    @Test
    fun aUserWhoseBioAndAvatarAreJsonNullLoadsWithTheirDefaults() {
        val user = """{"success":true,"user":{"id":"u1","username":"Ana","avatarUrl":null,"bio":null,"points":3}}"""
        val p = withServer(200, user) { runBlocking { it.getUserProfile("u1") } }.getOrThrow()
        // Null avatarUrl and bio load as "avatar_1" and "".
        assertEquals(listOf("avatar_1", "", 3), listOf(p.avatarUrl, p.bio, p.points))
    }
}
