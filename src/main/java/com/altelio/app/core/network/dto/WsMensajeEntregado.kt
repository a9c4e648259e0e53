package com.altelio.app.core.network.dto

import kotlinx.serialization.Serializable

/** Evento "mensaje_entregado" del socket. */
@Serializable
data class WsMensajeEntregado(
    val mensaje_id: Int,
    val conversacion_id: Int,
    val usuario_id: Int
)
