package com.altelio.app.core.network.dto

import kotlinx.serialization.Serializable

/** Evento "mensaje_leido" del socket. */
@Serializable
data class WsMensajeLeido(
    val conversacion_id: Int,
    val usuario_id: Int,
    val hasta_mensaje_id: Int
)
