package com.altelio.app.core.network.dto

import kotlinx.serialization.Serializable

/** Body para marcar leído hasta un mensaje. */
@Serializable
data class MarcarLeidoRequest(val hasta_mensaje_id: Int)
