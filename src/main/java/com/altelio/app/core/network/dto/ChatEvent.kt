package com.altelio.app.core.network.dto

/**
 * Eventos de tiempo real del chat. Cada variante es una `data class : ChatEvent()`.
 */
sealed class ChatEvent {
    /** Llegó un mensaje en una conversación. */
    data class NuevoMensaje(val mensaje: MensajeDto) : ChatEvent()

    /** Un usuario leyó la conversación hasta [hastaMensajeId]. */
    data class MensajeLeido(
        val conversacionId: Int,
        val usuarioId: Int,
        val hastaMensajeId: Int,
    ) : ChatEvent()

    /** Un mensaje fue entregado a un usuario. */
    data class MensajeEntregado(
        val mensajeId: Int,
        val conversacionId: Int,
        val usuarioId: Int,
    ) : ChatEvent()
}
