package com.altelio.app.core.network.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Defaults are not encoded, so a text message is sent without tipo and the server takes "texto".
 */
@Serializable
data class EnviarMensajeRequest(
    val contenido: String = "",
    val tipo: String = "texto",
    @SerialName("media_url") val mediaUrl: String? = null,
    @SerialName("media_nombre") val mediaNombre: String? = null,
    @SerialName("duracion_seg") val duracionSeg: Int? = null
)
