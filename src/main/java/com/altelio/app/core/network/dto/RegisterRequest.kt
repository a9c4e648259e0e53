package com.altelio.app.core.network.dto

import kotlinx.serialization.Serializable

/** Body del registro. */
@Serializable
data class RegisterRequest(
    val username: String,
    val nombre_visible: String,
    val password: String
)
