package com.altelio.app.core.network.dto

import kotlinx.serialization.Serializable

/** Integrante de una conversación; id es el id del usuario. */
@Serializable
data class MiembroDto(
    val id: Int,
    val username: String,
    val nombre_visible: String = ""
)
