package com.altelio.app.core.network.dto

import kotlinx.serialization.Serializable

/** Body para crear una conversación con otro usuario. */
@Serializable
data class CrearConversacionRequest(val otro_usuario_id: Int)
