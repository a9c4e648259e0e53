package com.altelio.app.core.network.dto

import kotlinx.serialization.Serializable

/**
 * tipo is "texto", "imagen", "archivo" or "audio"; the media fields stay empty for text.
 */
@Serializable
data class MensajeDto(
    val id: Int,
    val conversacion_id: Int,
    val remitente_id: Int,
    val tipo: String = "texto",
    val contenido: String = "",
    val media_url: String = "",
    val media_nombre: String = "",
    val duracion_seg: Int? = null
) {
    fun esPropio(miUsuarioId: Int): Boolean = remitente_id == miUsuarioId
}
