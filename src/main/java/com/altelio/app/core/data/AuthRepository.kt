package com.altelio.app.core.data

import com.altelio.app.core.network.ChatApi
import com.altelio.app.core.network.ChatWebSocketClient
import com.altelio.app.core.network.dto.AuthResponse
import com.altelio.app.core.network.dto.LoginRequest
import com.altelio.app.core.network.dto.RegisterRequest
import java.io.IOException
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import retrofit2.HttpException

/**
 * Login y registro. La sesión que devuelve el servidor se guarda en SessionManager; RootViewModel
 * la ve llegar y conecta el socket.
 */
class AuthRepository @Inject constructor(
    private val api: ChatApi,
    private val sessionManager: SessionManager,
    wsClient: ChatWebSocketClient,
    private val json: Json
) {
    fun getSession(): Flow<Session?> = sessionManager.session

    suspend fun login(username: String, password: String): Session =
        guardarSesion { api.login(LoginRequest(username, password)) }

    suspend fun register(username: String, nombreVisible: String, password: String): Session =
        guardarSesion { api.register(RegisterRequest(username, nombreVisible, password)) }

    /** Un rechazo del servidor llega como IOException con el mensaje que él mandó. */
    private suspend fun guardarSesion(llamada: suspend () -> AuthResponse): Session {
        val r = try {
            llamada()
        } catch (e: HttpException) {
            throw IOException(mensajeDelServidor(e))
        }
        val session = Session(r.token, r.usuario_id, r.username, r.nombre_visible)
        sessionManager.guardar(session)
        return session
    }

    private fun mensajeDelServidor(e: HttpException): String {
        val cuerpo = e.response()?.errorBody()?.string().orEmpty()
        return runCatching { json.parseToJsonElement(cuerpo).jsonObject["error"]?.jsonPrimitive?.content }
            .getOrNull() ?: "Error ${e.code()}"
    }
}
