package com.altelio.app.core.network.dto

import kotlinx.serialization.Serializable

/** Body para agregar usuarios a un grupo. */
@Serializable
data class AgregarMiembrosRequest(val usuarios_ids: List<Int>)
