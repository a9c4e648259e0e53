package com.altelio.app.core.network.dto

import kotlinx.serialization.Serializable

/** Usuario tal como lo devuelve la búsqueda. */
@Serializable
data class UsuarioDto(
    val id: Int,
    val username: String,
    val nombre_visible: String = ""
)
