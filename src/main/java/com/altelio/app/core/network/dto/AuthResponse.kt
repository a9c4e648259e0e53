package com.altelio.app.core.network.dto

import kotlinx.serialization.Serializable

/** Token y datos del usuario tras login o registro. */
@Serializable
data class AuthResponse(
    val token: String,
    val usuario_id: Int,
    val username: String,
    val nombre_visible: String = ""
)
