package com.altelio.app.core.network.dto

import kotlinx.serialization.Serializable

/** Body para crear un grupo con sus integrantes (sin contar al creador). */
@Serializable
data class CrearGrupoRequest(val nombre: String, val miembros_ids: List<Int>)
