/*
 * ApiClient is the app's client for a JSON-over-HTTP backend, whose base URL is fixed when the
 * object is built. Each public suspend method moves to Dispatchers.IO, builds a request (a JSON
 * body made with JsonObject, or a plain GET), runs it synchronously on the shared OkHttpClient,
 * reads the whole body as text and parses it with the shared Gson instance. The login,
 * registration and profile calls all turn the returned "user" object into a UserProfile through
 * parseUserProfile, which fills in defaults. Any exception thrown inside a method's try block is
 * returned as Result.failure, so callers tell success from failure by the Result and not by
 * catching.
 */
package com.minevia.app.network

import com.minevia.app.data.model.LeaderboardPlayer
import com.minevia.app.data.model.UserProfile
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import java.util.concurrent.TimeUnit

// The JVM system property minevia.server (e.g. http://127.0.0.1:5001) replaces the default server.
class ApiClient(private val baseUrl: String = System.getProperty("minevia.server")?.let { "$it/api" } ?: "http://203.0.113.10:5001/api") {

    // A single client serves every call. The 10-second connect and read timeouts mean a slow or
    // unreachable server shows up as an exception, which each method returns as Result.failure.
    private val client = OkHttpClient.Builder()
        .connectTimeout(10, TimeUnit.SECONDS)
        .readTimeout(10, TimeUnit.SECONDS)
        .build()

    private val gson = Gson()
    // Every request body is sent with this content type, and each body is a JsonObject serialized
    // with toString().
    private val jsonMediaType = "application/json; charset=utf-8".toMediaType()

    // A field that is missing or JSON null both read as null.
    private fun JsonObject.fieldOrNull(name: String): JsonElement? = get(name)?.takeUnless { it.isJsonNull }

    // Only "id" and "username" are required; if either is missing, calling asString on the null
    // element throws, and the calling method's catch turns that into Result.failure. The token is
    // not part of the user object, so callers pass it in separately.
    private fun parseUserProfile(userObj: JsonObject, token: String? = null): UserProfile {
        val email = userObj.fieldOrNull("email")?.asString
        val isGuest = userObj.fieldOrNull("isGuest")?.asBoolean ?: email.isNullOrBlank()
        // A missing rank defaults to 1, and the avatar defaults to "avatar_1" a few lines below.
        val globalRank = userObj.fieldOrNull("globalRank")?.asInt ?: 1
        return UserProfile(
            id = userObj.get("id").asString,
            username = userObj.get("username").asString,
            avatarUrl = userObj.fieldOrNull("avatarUrl")?.asString ?: "avatar_1",
            bio = userObj.fieldOrNull("bio")?.asString ?: "",
            points = userObj.fieldOrNull("points")?.asInt ?: 0,
            wins = userObj.fieldOrNull("wins")?.asInt ?: 0,
            losses = userObj.fieldOrNull("losses")?.asInt ?: 0,
            globalRank = globalRank,
            email = email,
            isGuest = isGuest,
            token = token
        )
    }

    // Registrar/Iniciar como invitado
    suspend fun loginAsGuest(suggestedName: String = ""): Result<UserProfile> = withContext(Dispatchers.IO) {
        try {
            val requestBody = JsonObject().apply {
                // The default empty name is still sent as the field "suggestedName": "".
                addProperty("suggestedName", suggestedName)
            }
            val request = Request.Builder()
                .url("$baseUrl/auth/guest")
                .post(requestBody.toString().toRequestBody(jsonMediaType))
                .build()

            // execute() blocks the thread, which is why every method runs inside
            // withContext(Dispatchers.IO).
            val response = client.newCall(request).execute()
            // string() reads the whole body and closes it, so it can be read only once; a response
            // with no body becomes a "Respuesta vacía" failure.
            val bodyStr = response.body?.string() ?: return@withContext Result.failure(Exception("Respuesta vacía"))
            // Text that is not valid JSON makes Gson throw, and that exception ends up in the
            // catch block as Result.failure.
            val json = gson.fromJson(bodyStr, JsonObject::class.java)

            // The HTTP status code is not checked. Only a JSON "success": true counts as success,
            // and a missing or false value takes the error branch.
            if (json.get("success")?.asBoolean == true) {
                val userObj = json.getAsJsonObject("user")
                // The token is optional; when it is absent the profile is built with token = null.
                val token = json.get("token")?.asString
                Result.success(parseUserProfile(userObj, token))
            } else {
                val errorMsg = json.get("error")?.asString ?: "Error al autenticar"
                Result.failure(Exception(errorMsg))
            }
        } catch (e: Exception) {
            // Parse errors, network errors and missing required fields all come back here as a
            // failed Result carrying the original exception.
            Result.failure(e)
        }
    }

    // Obtener perfil del usuario
    suspend fun getUserProfile(userId: String): Result<UserProfile> = withContext(Dispatchers.IO) {
        try {
            val request = Request.Builder()
                .url("$baseUrl/users/$userId")
                .get()
                .build()

            val response = client.newCall(request).execute()
            val bodyStr = response.body?.string() ?: return@withContext Result.failure(Exception("Respuesta vacía"))
            val json = gson.fromJson(bodyStr, JsonObject::class.java)

            // Same success rule as the other calls: a 404 that carries "success": false and an
            // "error" text gives a failure with that text.
            if (json.get("success")?.asBoolean == true) {
                val userObj = json.getAsJsonObject("user")
                // No token is passed here, so the profile returned by this call always has a null
                // token.
                Result.success(parseUserProfile(userObj))
            } else {
                val errorMsg = json.get("error")?.asString ?: "Usuario no encontrado"
                Result.failure(Exception(errorMsg))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    // Obtener Leaderboard / Ranking Top 100
    suspend fun getLeaderboardTop100(): Result<List<LeaderboardPlayer>> = withContext(Dispatchers.IO) {
        try {
            val request = Request.Builder()
                .url("$baseUrl/leaderboard/top100")
                .get()
                .build()

            val response = client.newCall(request).execute()
            val bodyStr = response.body?.string() ?: return@withContext Result.failure(Exception("Respuesta vacía"))
            val json = gson.fromJson(bodyStr, JsonObject::class.java)

            if (json.get("success")?.asBoolean == true) {
                // Every entry must be an object with rank, id, username, points, wins, losses and
                // winRate. If one entry lacks any of these, the whole list fails rather than
                // skipping that entry.
                val leaderboardArray = json.getAsJsonArray("leaderboard")
                val players = mutableListOf<LeaderboardPlayer>()
                
                for (element in leaderboardArray) {
                    val pObj = element.asJsonObject
                    players.add(
                        LeaderboardPlayer(
                            rank = pObj.get("rank").asInt,
                            id = pObj.get("id").asString,
                            username = pObj.get("username").asString,
                            avatarUrl = pObj.fieldOrNull("avatarUrl")?.asString ?: "avatar_1",
                            bio = pObj.fieldOrNull("bio")?.asString ?: "",
                            points = pObj.get("points").asInt,
                            wins = pObj.get("wins").asInt,
                            losses = pObj.get("losses").asInt,
                            winRate = pObj.get("winRate").asInt
                        )
                    )
                }
                // Entries are kept in the order the server sent them. No sorting by rank is done
                // here.
                Result.success(players)
            } else {
                // Unlike the other calls, any server "error" text is ignored here and a fixed
                // message is returned.
                Result.failure(Exception("Error al cargar ranking"))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    // Actualizar perfil (nombre, bio, avatar)
    suspend fun updateUserProfile(userId: String, username: String, bio: String, avatarUrl: String): Result<Boolean> = withContext(Dispatchers.IO) {
        try {
            val requestBody = JsonObject().apply {
                addProperty("username", username)
                addProperty("bio", bio)
                addProperty("avatarUrl", avatarUrl)
            }
            val request = Request.Builder()
                .url("$baseUrl/users/$userId")
                .put(requestBody.toString().toRequestBody(jsonMediaType))
                .build()

            val response = client.newCall(request).execute()
            // The body is never read, and use() closes the response. A non-2xx status gives
            // Result.success(false), while Result.failure means the request itself failed.
            Result.success(response.use { it.isSuccessful })
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    // Registrar puntos por partida
    suspend fun recordMatchResult(userId: String, isWinner: Boolean, points: Int = 3): Result<JsonObject> = withContext(Dispatchers.IO) {
        // The caller receives the raw JSON reply and must read whatever fields it needs. If no
        // point value is given, 3 is sent.
        try {
            val requestBody = JsonObject().apply {
                addProperty("isWinner", isWinner)
                addProperty("points", points)
            }
            val request = Request.Builder()
                .url("$baseUrl/users/$userId/points")
                .post(requestBody.toString().toRequestBody(jsonMediaType))
                .build()

            val response = client.newCall(request).execute()
            val bodyStr = response.body?.string() ?: return@withContext Result.failure(Exception("Respuesta vacía"))
            
            // A reply that does not start with "{" (such as an HTML error page, or a JSON array)
            // becomes a failure that carries the HTTP status code, before Gson is asked to parse
            // it.
            if (!bodyStr.trim().startsWith("{")) {
                return@withContext Result.failure(Exception("Error de conexión (${response.code})"))
            }
            val json = gson.fromJson(bodyStr, JsonObject::class.java)
            // The "success" field is not checked here, so a JSON error object from the server
            // still comes back as Result.success.
            Result.success(json)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    // INICIAR SESIÓN DE USUARIO
    suspend fun loginWithCredentials(emailOrUsername: String, password: String): Result<UserProfile> = withContext(Dispatchers.IO) {
        try {
            val requestBody = JsonObject().apply {
                addProperty("emailOrUsername", emailOrUsername)
                addProperty("password", password)
            }
            val request = Request.Builder()
                .url("$baseUrl/auth/login")
                .post(requestBody.toString().toRequestBody(jsonMediaType))
                .build()

            val response = client.newCall(request).execute()
            val bodyStr = response.body?.string() ?: return@withContext Result.failure(Exception("Respuesta vacía"))
            
            // Same guard as in recordMatchResult. For example, a 502 page returns "Error del
            // servidor (502): Intenta nuevamente" instead of a Gson parse exception.
            if (!bodyStr.trim().startsWith("{")) {
                return@withContext Result.failure(Exception("Error del servidor (${response.code}): Intenta nuevamente"))
            }

            val json = gson.fromJson(bodyStr, JsonObject::class.java)

            if (json.get("success")?.asBoolean == true) {
                val userObj = json.getAsJsonObject("user")
                val token = json.get("token")?.asString
                // A successful login returns the profile together with the token from the top
                // level of the reply.
                Result.success(parseUserProfile(userObj, token))
            } else {
                val errorMsg = json.get("error")?.asString ?: "Error al iniciar sesión"
                Result.failure(Exception(errorMsg))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    // REGISTRARSE COMO USUARIO PRINCIPAL
    suspend fun registerUser(username: String, email: String, password: String, guestId: String? = null): Result<UserProfile> = withContext(Dispatchers.IO) {
        try {
            val requestBody = JsonObject().apply {
                addProperty("username", username)
                addProperty("email", email)
                addProperty("password", password)
                // The field is added only for a guestId that is non-null and not blank, so passing
                // null, "" or "  " sends no guestId field at all.
                if (!guestId.isNullOrBlank()) {
                    addProperty("guestId", guestId)
                }
            }
            val request = Request.Builder()
                .url("$baseUrl/auth/register")
                .post(requestBody.toString().toRequestBody(jsonMediaType))
                .build()

            val response = client.newCall(request).execute()
            val bodyStr = response.body?.string() ?: return@withContext Result.failure(Exception("Respuesta vacía"))

            // Non-JSON replies are handled with the same status-code message as in
            // loginWithCredentials.
            if (!bodyStr.trim().startsWith("{")) {
                return@withContext Result.failure(Exception("Error del servidor (${response.code}): Intenta nuevamente"))
            }

            val json = gson.fromJson(bodyStr, JsonObject::class.java)

            if (json.get("success")?.asBoolean == true) {
                val userObj = json.getAsJsonObject("user")
                val token = json.get("token")?.asString
                Result.success(parseUserProfile(userObj, token))
            } else {
                val errorMsg = json.get("error")?.asString ?: "Error al registrarse"
                Result.failure(Exception(errorMsg))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    // AUTENTICACIÓN CON GOOGLE SIGN-IN
    suspend fun loginWithGoogle(email: String, displayName: String, photoUrl: String = "", guestId: String? = null): Result<UserProfile> = withContext(Dispatchers.IO) {
        try {
            val requestBody = JsonObject().apply {
                addProperty("email", email)
                addProperty("displayName", displayName)
                addProperty("photoUrl", photoUrl)
                // The guestId is handled the same way as in registerUser; the photoUrl, however,
                // is always sent, even when it is empty.
                if (!guestId.isNullOrBlank()) {
                    addProperty("guestId", guestId)
                }
            }
            val request = Request.Builder()
                .url("$baseUrl/auth/google")
                .post(requestBody.toString().toRequestBody(jsonMediaType))
                .build()

            val response = client.newCall(request).execute()
            val bodyStr = response.body?.string() ?: return@withContext Result.failure(Exception("Respuesta vacía"))

            if (!bodyStr.trim().startsWith("{")) {
                // Non-JSON replies get a message of their own that names Google and includes the
                // HTTP status code.
                return@withContext Result.failure(Exception("Error de conexión con Google (${response.code})"))
            }

            val json = gson.fromJson(bodyStr, JsonObject::class.java)

            if (json.get("success")?.asBoolean == true) {
                val userObj = json.getAsJsonObject("user")
                val token = json.get("token")?.asString
                Result.success(parseUserProfile(userObj, token))
            } else {
                // Server "error" text, when present, is returned unchanged to the caller.
                val errorMsg = json.get("error")?.asString ?: "Error al autenticar con Google"
                Result.failure(Exception(errorMsg))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }
}
