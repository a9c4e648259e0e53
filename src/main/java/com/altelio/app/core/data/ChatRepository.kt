/*
 * Wraps the chat REST API and the WebSocket client behind one injectable class. Each suspend
 * method builds a request DTO from plain arguments, calls ChatApi and returns its result,
 * sometimes only the new id. Live chat events are exposed straight from the socket client, so the
 * repository keeps no state of its own. Marking messages read can go through either the REST
 * endpoint or the open socket.
 */
package com.altelio.app.core.data

import com.altelio.app.core.network.ChatApi
import com.altelio.app.core.network.ChatWebSocketClient
import com.altelio.app.core.network.dto.ActualizarGrupoRequest
import com.altelio.app.core.network.dto.AgregarMiembrosRequest
import com.altelio.app.core.network.dto.ChatEvent
import com.altelio.app.core.network.dto.ConversacionDto
import com.altelio.app.core.network.dto.CrearConversacionRequest
import com.altelio.app.core.network.dto.CrearGrupoRequest
import com.altelio.app.core.network.dto.EnviarMensajeRequest
import com.altelio.app.core.network.dto.MarcarLeidoRequest
import com.altelio.app.core.network.dto.MensajeDto
import com.altelio.app.core.network.dto.MiembroDto
import com.altelio.app.core.network.dto.UsuarioDto
import javax.inject.Inject
import kotlinx.coroutines.flow.SharedFlow

class ChatRepository @Inject constructor(
    private val api: ChatApi,
    private val wsClient: ChatWebSocketClient,
) {
    /**
     * This is the client's own SharedFlow, not a copy, so collectors see socket events with no
     * buffering added here.
     */
    val events: SharedFlow<ChatEvent> = wsClient.events

    suspend fun buscarUsuarios(query: String): List<UsuarioDto> =
        api.buscarUsuarios(query)

    /**
     * Only the id of the created conversation is returned; the rest of the response is dropped.
     */
    suspend fun crearConversacion(otroUsuarioId: Int): Int =
        api.crearConversacion(CrearConversacionRequest(otroUsuarioId)).id

    suspend fun crearGrupo(nombre: String, miembrosIds: List<Int>): Int =
        api.crearGrupo(CrearGrupoRequest(nombre, miembrosIds)).id

    suspend fun getConversaciones(): List<ConversacionDto> = api.getConversaciones()

    suspend fun getMiembros(conversacionId: Int): List<MiembroDto> =
        api.getMiembros(conversacionId)

    suspend fun agregarMiembros(conversacionId: Int, usuariosIds: List<Int>) {
        api.agregarMiembros(conversacionId, AgregarMiembrosRequest(usuariosIds))
    }

    suspend fun quitarMiembro(conversacionId: Int, usuarioId: Int) {
        api.quitarMiembro(conversacionId, usuarioId)
    }

    /**
     * Both fields default to null and go into the request as given, so a caller can pass just one
     * of them.
     */
    suspend fun actualizarGrupo(conversacionId: Int, nombre: String? = null, iconoUrl: String? = null) {
        api.actualizarGrupo(conversacionId, ActualizarGrupoRequest(nombre = nombre, iconoUrl = iconoUrl))
    }

    /**
     * antesDeId defaults to null and is forwarded unchanged to api.getMensajes.
     */
    suspend fun getMensajes(conversacionId: Int, antesDeId: Int? = null): List<MensajeDto> =
        api.getMensajes(conversacionId, antesDeId)

    suspend fun enviarMensaje(conversacionId: Int, contenido: String): MensajeDto =
        api.enviarMensaje(conversacionId, EnviarMensajeRequest(contenido = contenido))

    /**
     * Media messages use the same endpoint as text, filling the tipo and media fields of
     * EnviarMensajeRequest and leaving contenido at its default.
     */
    suspend fun enviarMensajeMedia(
        conversacionId: Int,
        tipo: String,
        mediaUrl: String,
        mediaNombre: String,
        duracionSeg: Int? = null,
    ): MensajeDto =
        api.enviarMensaje(
            conversacionId,
            EnviarMensajeRequest(tipo = tipo, mediaUrl = mediaUrl, mediaNombre = mediaNombre, duracionSeg = duracionSeg),
        )

    /**
     * The REST path suspends until the server replies, so a failure reaches the caller as an
     * exception.
     */
    suspend fun marcarLeidoRest(conversacionId: Int, hastaMensajeId: Int) {
        api.marcarLeido(conversacionId, MarcarLeidoRequest(hastaMensajeId))
    }

    /**
     * The socket path does not suspend; the mark is handed to the client and no reply is awaited
     * here.
     */
    fun marcarLeidoWs(conversacionId: Int, hastaMensajeId: Int) {
        wsClient.enviarMarcarLeido(conversacionId, hastaMensajeId)
    }
}
