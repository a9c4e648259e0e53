package com.altelio.app.core.network.dto

import kotlinx.serialization.Serializable

/** Body del login. */
@Serializable
data class LoginRequest(val username: String, val password: String)
