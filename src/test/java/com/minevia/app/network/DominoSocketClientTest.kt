/*
 * Connects two DominoSocketClient users to the server that StubServer.ensureRunning makes sure is
 * up, and takes one room through join, moves, chat, reaction and disconnect. Callbacks push events
 * into blocking queues, and ack turns each action's (ok, message) callback into a value. The test
 * therefore reads every reply in order, waiting up to ten seconds for each.
 */
package com.minevia.app.network

import androidx.test.ext.junit.runners.AndroidJUnit4
import com.minevia.app.data.model.ChatMessage
import com.minevia.app.data.model.GameMode
import com.minevia.app.data.model.GameTable
import com.minevia.app.data.model.UserProfile
import com.minevia.app.testing.StubServer
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

@RunWith(AndroidJUnit4::class)
class DominoSocketClientTest {
    companion object {
        @JvmStatic
        @BeforeClass
        fun server() = StubServer.ensureRunning()
    }

    /**
     * A timeout returns null, which the !! and equality checks turn into a failure instead of a
     * hang.
     */
    private fun <T> LinkedBlockingQueue<T>.next(): T? = poll(10, TimeUnit.SECONDS)
    private fun ack(call: ((Boolean, String?) -> Unit) -> Unit) =
        LinkedBlockingQueue<Pair<Boolean, String?>>().also { q -> call { ok, msg -> q.add(ok to msg) } }.next()

    @Test
    fun roomsMovesChatReactionsAndStateReachTheRoomUntilDisconnect() {
        val n = System.nanoTime()
        val ana = UserProfile("ana$n", "Ana", "avatar_1", "", 0, 0, 0)
        val beto = UserProfile("beto$n", "Beto", "avatar_2", "", 0, 0, 0)
        val a = DominoSocketClient()
        val b = DominoSocketClient()
        val states = LinkedBlockingQueue<JSONObject>()
        val sounds = LinkedBlockingQueue<String>()
        val chats = LinkedBlockingQueue<ChatMessage>()
        val reactions = LinkedBlockingQueue<Pair<String, String>>()
        a.onGameStateUpdate = { states.add(it) }
        a.onTilePlacedSound = { sounds.add(it) }
        a.onChatMessage = { chats.add(it) }
        b.onChatMessage = { chats.add(it) }
        a.onReaction = { name, emoji -> reactions.add(name to emoji) }
        a.connect(ana)
        b.connect(beto)

        // createRoom's ack carries the room code as its message.
        val (created, code) = ack { a.createRoom(ana, GameMode.TWO_PLAYERS, GameTable.METAL, it) }!!
        assertEquals(true, created)
        assertEquals(1, states.next()!!.getJSONArray("players").length())
        // A code with an extra leading character is an unknown room.
        assertEquals(false to "Sala no encontrada", ack { b.joinRoom("X$code", beto, it) })
        assertEquals(true to null, ack { b.joinRoom(code!!, beto, it) })
        assertEquals(2, states.next()!!.getJSONArray("players").length())

        // A successful move acks with an empty message, where a join acks with null.
        assertEquals(true to "", ack { b.playTile(code!!, beto.id, "6-6", "HEAD", it) })
        assertEquals("play_tile", states.next()!!.getJSONObject("lastAction").getString("type"))
        // The sound event names the table given at createRoom.
        assertEquals("METAL", sounds.next())
        assertEquals(true to "", ack { a.drawTile(code!!, ana.id, it) })
        assertEquals(true to "", ack { b.passTurn(code!!, beto.id, it) })
        // An id that is not seated in the room is refused.
        assertEquals(false to "No eres jugador de esta sala", ack { a.passTurn(code!!, "otro$n", it) })

        a.sendChat(code!!, "hola")
        // Chat reaches both clients, the sender included.
        val heard = listOf(chats.next()!!, chats.next()!!)
        assertEquals(List(2) { listOf(ana.id, "Ana", "hola") }, heard.map { listOf(it.senderId, it.senderName, it.text) })
        b.sendReaction(code, "🤣")
        assertEquals("Beto" to "🤣", reactions.next())

        a.disconnect()
        b.sendChat(code, "adiós")
        assertEquals("adiós", chats.next()!!.text)
        // After its disconnect, a no longer hears the room, so no second copy of b's chat arrives
        // within 500 ms.
        assertNull(chats.poll(500, TimeUnit.MILLISECONDS))
        b.disconnect()
    }
}
