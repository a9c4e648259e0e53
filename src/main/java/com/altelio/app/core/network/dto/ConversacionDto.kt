package com.altelio.app.core.network.dto

import kotlinx.serialization.Serializable

/**
 * With kotlinx.serialization, a key missing from the JSON takes the default shown; only id and
 * tipo must always be present.
 */
@Serializable
data class ConversacionDto(
    val id: Int,
    val tipo: String,
    val nombre: String = "",
    val icono_url: String = "",
    val ultimo_mensaje: String? = null,
    val ultimo_mensaje_tipo: String? = null,
    val ultima_fecha: String? = null,
    val ultimo_remitente_nombre: String? = null,
    val no_leidos: Int = 0,
    val otro_usuario_id: Int? = null,
    val otro_username: String? = null,
    val otro_nombre_visible: String? = null,
    val otro_foto_perfil: String? = null
)
