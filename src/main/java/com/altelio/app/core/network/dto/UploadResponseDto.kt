package com.altelio.app.core.network.dto

import kotlinx.serialization.Serializable

/** Archivo subido: ruta relativa al servidor y nombre original. */
@Serializable
data class UploadResponseDto(
    val media_url: String,
    val media_nombre: String
)
