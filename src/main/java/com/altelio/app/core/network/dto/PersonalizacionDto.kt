package com.altelio.app.core.network.dto

import kotlinx.serialization.Serializable

/** Icono y nombre de la app elegidos por el usuario. */
@Serializable
data class PersonalizacionDto(
    val icon_id: String,
    val nombre_app: String
)
