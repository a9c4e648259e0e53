package com.altelio.app.core.network.dto

import kotlinx.serialization.Serializable

/** Evento "nuevo_mensaje" del socket. */
@Serializable
data class WsNuevoMensaje(val mensaje: MensajeDto)
