package com.altelio.app.core.network.dto

import kotlinx.serialization.Serializable

/** Id de una conversación. */
@Serializable
data class ConversacionIdDto(val id: Int)
