/*
 * Keeps one Socket.IO connection to the game server and turns its events into typed callbacks.
 * connect builds the socket, registers handlers that read the first JSON argument of each server
 * event and pass it to the matching callback property, then stores the socket. Room and move
 * requests send a JSON payload with an acknowledgement and report the reply through a callback.
 * Chat and reactions are sent without a reply. Every send checks the stored socket, so calls made
 * before connect or after disconnect do nothing or report "Sin conexión con el servidor".
 */
package com.minevia.app.network

import com.minevia.app.data.model.ChatMessage
import com.minevia.app.data.model.GameMode
import com.minevia.app.data.model.GameTable
import com.minevia.app.data.model.UserProfile

import io.socket.client.Ack
import io.socket.client.IO
import io.socket.client.Socket

import org.json.JSONObject

// The JVM system property minevia.server (e.g. http://127.0.0.1:5001) replaces the default server.
class DominoSocketClient(private val serverUrl: String = System.getProperty("minevia.server") ?: "http://203.0.113.10:5001") {

    /**
     * Null until connect finishes registering handlers, and null again after disconnect; if
     * connect throws, this keeps its previous value.
     */
    private var socket: Socket? = null

    // Callbacks
    var onGameStateUpdate: ((JSONObject) -> Unit)? = null
    /**
     * Callbacks are read when each event arrives, so they can be set or replaced after connect.
     */
    var onChatMessage: ((ChatMessage) -> Unit)? = null
    /**
     * Receives the table type, which defaults to "WOOD" when the event lacks it.
     */
    var onTilePlacedSound: ((String) -> Unit)? = null
    /**
     * Arguments are the sender name, then the emoji.
     */
    var onReaction: ((String, String) -> Unit)? = null

    fun connect(user: UserProfile) {
        try {
            // Up to 5 reconnection attempts, 1000 ms apart, with a 10000 ms connection timeout.
            val options = IO.Options().apply {
                reconnection = true
                reconnectionAttempts = 5
                reconnectionDelay = 1000L
                timeout = 10000L
            }

            val socket = IO.socket(serverUrl, options)

            // Runs each time the connect event fires, so the server gets set_user before the
            // client sends any room request.
            socket.on(Socket.EVENT_CONNECT) {
                // Al conectar, registramos los datos del usuario
                val userJson = JSONObject().apply {
                    put("userId", user.id)
                    put("username", user.username)
                    put("avatarUrl", user.avatarUrl)
                }
                socket.emit("set_user", userJson)
            }

            // An event whose first argument is missing or not a JSONObject is dropped without
            // notice.
            socket.on("game_state_update") { args ->
                val stateObj = args?.firstOrNull() as? JSONObject
                if (stateObj != null) {
                    onGameStateUpdate?.invoke(stateObj)
                }
            }

            socket.on("chat_message") { args ->
                val msgObj = args?.firstOrNull() as? JSONObject
                if (msgObj != null) {
                    // Missing fields become empty strings and a missing timestamp becomes 0.
                    val chat = ChatMessage(
                        id = msgObj.optString("id"),
                        senderId = msgObj.optString("senderId"),
                        senderName = msgObj.optString("senderName"),
                        text = msgObj.optString("text"),
                        timestamp = msgObj.optLong("timestamp")
                    )
                    onChatMessage?.invoke(chat)
                }
            }

            socket.on("tile_placed_sound") { args ->
                val soundObj = args?.firstOrNull() as? JSONObject
                if (soundObj != null) {
                    val tableType = soundObj.optString("tableType", "WOOD")
                    onTilePlacedSound?.invoke(tableType)
                }
            }

            socket.on("player_reaction") { args ->
                val reactObj = args?.firstOrNull() as? JSONObject
                if (reactObj != null) {
                    val name = reactObj.optString("senderName")
                    val emoji = reactObj.optString("emoji")
                    onReaction?.invoke(name, emoji)
                }
            }

            // Handlers are registered before connecting so that no early event arrives without a
            // listener.
            socket.connect()
            this.socket = socket

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun createRoom(user: UserProfile, mode: GameMode, table: GameTable, callback: (Boolean, String) -> Unit) {
        val payload = JSONObject().apply {
            put("userId", user.id)
            put("username", user.username)
            put("avatarUrl", user.avatarUrl)
            // TOURNAMENT is sent as "2P", the same as a two-player game.
            put("mode", when (mode) {
                GameMode.TWO_PLAYERS, GameMode.TOURNAMENT -> "2P"
                GameMode.FOUR_PLAYERS_SOLO -> "4P_SOLO"
                GameMode.FOUR_PLAYERS_PAIRS -> "4P_PAIRS"
            })
            // The table's id is sent as tableType.
            put("tableType", table.id)
        }

        // On success the string is the room code; on failure it is the server's error, or an empty
        // string if none was given.
        socket?.emit("create_room", payload, Ack { args ->
            val res = args?.firstOrNull() as? JSONObject
            if (res != null) {
                val success = res.optBoolean("success", false)
                callback(success, if (success) res.optString("roomCode") else res.optString("error"))
            } else {
                // The acknowledgement arrived but carried no JSON object.
                callback(false, "Sin respuesta del servidor")
            }
        }) ?: callback(false, "Sin conexión con el servidor")
    }

    fun joinRoom(roomCode: String, user: UserProfile, callback: (Boolean, String?) -> Unit) {
        val payload = JSONObject().apply {
            // Codes are sent in upper case, so "ab12" becomes "AB12".
            put("roomCode", roomCode.uppercase())
            put("userId", user.id)
            put("username", user.username)
            put("avatarUrl", user.avatarUrl)
        }

        socket?.emit("join_room", payload, Ack { args ->
            val res = args?.firstOrNull() as? JSONObject
            if (res != null) {
                val success = res.optBoolean("success", false)
                // On success no message is passed, only null.
                callback(success, if (success) null else res.optString("error"))
            } else {
                callback(false, "Sin respuesta del servidor")
            }
        }) ?: callback(false, "Sin conexión con el servidor")
    }

    fun playTile(roomCode: String, userId: String, tileId: String, end: String, callback: (Boolean, String) -> Unit) {
        val payload = JSONObject().apply {
            put("roomCode", roomCode)
            put("userId", userId)
            put("tileId", tileId)
            put("end", end)
        }
        emitMove("play_tile", payload, callback)
    }

    fun drawTile(roomCode: String, userId: String, callback: (Boolean, String) -> Unit) {
        val payload = JSONObject().apply {
            put("roomCode", roomCode)
            put("userId", userId)
        }
        emitMove("draw_tile", payload, callback)
    }

    fun passTurn(roomCode: String, userId: String, callback: (Boolean, String) -> Unit) {
        val payload = JSONObject().apply {
            put("roomCode", roomCode)
            put("userId", userId)
        }
        emitMove("pass_turn", payload, callback)
    }

    // A move's acknowledgement carries its result; no acknowledgement, or no socket yet, is a failure.
    private fun emitMove(event: String, payload: JSONObject, callback: (Boolean, String) -> Unit) {
        socket?.emit(event, payload, Ack { args ->
            val res = args?.firstOrNull() as? JSONObject
            if (res != null) {
                // success defaults to false when absent, and the error string is passed even on
                // success, where it is empty if the server omits it.
                callback(res.optBoolean("success"), res.optString("error"))
            } else {
                callback(false, "Sin respuesta del servidor")
            }
        }) ?: callback(false, "Sin conexión con el servidor")
    }

    fun sendChat(roomCode: String, text: String) {
        val payload = JSONObject().apply {
            put("roomCode", roomCode)
            put("text", text)
        }
        // Sent without an acknowledgement, so the caller gets no sign of failure or of a missing
        // socket.
        socket?.emit("send_chat", payload)
    }

    fun sendReaction(roomCode: String, emoji: String) {
        val payload = JSONObject().apply {
            put("roomCode", roomCode)
            put("emoji", emoji)
        }
        socket?.emit("send_reaction", payload)
    }

    fun disconnect() {
        // Clearing the field makes later sends report no connection until connect is called again.
        socket?.disconnect()
        socket = null
    }
}
