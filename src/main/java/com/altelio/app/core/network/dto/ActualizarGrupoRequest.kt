package com.altelio.app.core.network.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** Body para cambiar el nombre o el icono de un grupo. */
@Serializable
data class ActualizarGrupoRequest(
    val nombre: String? = null,
    @SerialName("icono_url") val iconoUrl: String? = null
)
