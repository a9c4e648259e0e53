package com.altelio.app.core.network.dto

import kotlinx.serialization.Serializable

/** Respuesta al marcar leído. */
@Serializable
data class MarcarLeidoResponse(val ok: Boolean = true)
