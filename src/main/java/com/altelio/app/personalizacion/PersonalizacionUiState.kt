package com.altelio.app.personalizacion

/**
 * The defaults match the "classic" preset and the app name ALTELIO.
 */
data class PersonalizacionUiState(
    val iconIdSeleccionado: String = "classic",
    val nombreApp: String = "ALTELIO",
    val guardando: Boolean = false,
    val mensaje: String? = null,
    val error: String? = null,
)
