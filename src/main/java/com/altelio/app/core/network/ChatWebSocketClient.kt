/*
 * Keeps one WebSocket to the chat server open for the current token, turns incoming JSON frames
 * into ChatEvent values on a shared flow, and sends read-receipt and ping frames. connect opens
 * the socket. The listener's failure callback, and its close callback with any code other than
 * 1000, schedule a reopen three seconds later on a background scope. That reopen runs only if the
 * same token is still current. disconnect clears the token first, which stops pending and future
 * reconnects.
 */
package com.altelio.app.core.network

import com.altelio.app.BuildConfig
import com.altelio.app.core.network.dto.ChatEvent
import com.altelio.app.core.network.dto.WsMensajeEntregado
import com.altelio.app.core.network.dto.WsMensajeLeido
import com.altelio.app.core.network.dto.WsNuevoMensaje
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.decodeFromJsonElement
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener

@Singleton
class ChatWebSocketClient @Inject constructor(
    private val okHttpClient: OkHttpClient,
    private val json: Json
) {
    /**
     * tryEmit never suspends; it succeeds while the 64 extra slots have room, and once they fill
     * it returns false and drops the event. With no collectors, events are lost.
     */
    private val _events = MutableSharedFlow<ChatEvent>(extraBufferCapacity = 64)
    val events: SharedFlow<ChatEvent> = _events.asSharedFlow()

    // connect, disconnect and the reconnects hold this client's lock, so a socket is never
    // reopened after disconnect nor replaced without being closed.
    @Volatile
    private var webSocket: WebSocket? = null
    private var currentToken: String? = null
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private var reconnectJob: Job? = null

    @Synchronized
    fun connect(token: String) {
        // If the token and socket are unchanged nothing happens; a new token replaces the socket.
        if (currentToken == token && webSocket != null) return
        // The token is set before the old socket closes, so any reconnect scheduled by the old
        // listener, which captured the old token, fails the token check.
        currentToken = token
        webSocket?.close(1000, null)
        openSocket(token)
    }

    @Synchronized
    fun disconnect() {
        // Clearing the token before closing makes scheduleReconnect and any pending reopen return
        // without opening a socket.
        currentToken = null
        reconnectJob?.cancel()
        webSocket?.close(1000, null)
        webSocket = null
    }

    /**
     * If webSocket is null the frame is not sent and nothing reports it.
     */
    fun enviarMarcarLeido(conversacionId: Int, hastaMensajeId: Int) {
        val msg = buildJsonObject {
            put("tipo", "marcar_leido")
            put("conversacion_id", conversacionId)
            put("hasta_mensaje_id", hastaMensajeId)
        }
        webSocket?.send(msg.toString())
    }

    fun ping() {
        webSocket?.send("""{"tipo":"ping"}""")
    }

    private fun openSocket(token: String) {
        // A base URL starting with https becomes wss and one starting with http becomes ws. Then
        // ws/chat/ and the token are appended, so the base URL must end with a slash.
        val wsUrl = BuildConfig.BASE_URL
            .replaceFirst("http", "ws")
            .let { it + "ws/chat/$token" }

        val request = Request.Builder().url(wsUrl).build()
        // newWebSocket returns at once and connects in the background; the listener callbacks run
        // on OkHttp threads.
        webSocket = okHttpClient.newWebSocket(request, object : WebSocketListener() {
            override fun onMessage(webSocket: WebSocket, text: String) = parseAndEmit(text)

            override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) =
                scheduleReconnect(token)

            override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
                // Code 1000 is the normal close that connect and disconnect send, so it does not
                // lead to a reconnect.
                if (code != 1000) scheduleReconnect(token)
            }
        })
    }

    @Synchronized
    private fun scheduleReconnect(token: String) {
        if (currentToken != token) return
        reconnectJob?.cancel()
        reconnectJob = scope.launch {
            delay(3_000)
            // The token is checked again under the lock after the delay, because connect or
            // disconnect may have changed it during the wait.
            synchronized(this@ChatWebSocketClient) { if (currentToken == token) openSocket(token) }
        }
    }

    private fun parseAndEmit(text: String) {
        val obj = try {
            json.parseToJsonElement(text).jsonObject
        } catch (e: Exception) {
            // Frames that are not valid JSON objects are dropped silently.
            return
        }
        // Frames whose tipo is missing or not one of these three values, such as replies to ping,
        // produce no event.
        when (obj["tipo"]?.jsonPrimitive?.content) {
            "nuevo_mensaje" -> {
                val ev = json.decodeFromJsonElement<WsNuevoMensaje>(obj)
                _events.tryEmit(ChatEvent.NuevoMensaje(ev.mensaje))
            }
            "mensaje_leido" -> {
                val ev = json.decodeFromJsonElement<WsMensajeLeido>(obj)
                _events.tryEmit(ChatEvent.MensajeLeido(ev.conversacion_id, ev.usuario_id, ev.hasta_mensaje_id))
            }
            "mensaje_entregado" -> {
                val ev = json.decodeFromJsonElement<WsMensajeEntregado>(obj)
                _events.tryEmit(ChatEvent.MensajeEntregado(ev.mensaje_id, ev.conversacion_id, ev.usuario_id))
            }
        }
    }
}
