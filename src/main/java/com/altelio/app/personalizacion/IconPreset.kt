package com.altelio.app.personalizacion

import androidx.compose.ui.graphics.Color

/**
 * Un icono personalizado disponible: el alias que se activa, el nombre que
 * se muestra y cómo se dibuja el preview (color de fondo + color de la S).
 */
data class IconPreset(
    val id: String,
    val aliasClassName: String,
    val label: String,
    val backgroundColor: Color,
    val glyphColor: Color,
    val mipmapRes: Int,
)
