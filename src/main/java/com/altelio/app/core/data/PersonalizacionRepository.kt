package com.altelio.app.core.data

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import com.altelio.app.core.network.ChatApi
import com.altelio.app.core.network.dto.PersonalizacionDto
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/**
 * Fallbacks used by local when a key has never been written, so the flow emits ALTELIO classic
 * before any sync.
 */
const val ICON_ID_DEFAULT = "classic"
const val NOMBRE_APP_DEFAULT = "ALTELIO"

private val KEY_ICON_ID = stringPreferencesKey("personalizacion_icon_id")
private val KEY_NOMBRE_APP = stringPreferencesKey("personalizacion_nombre_app")

/**
 * Icono + nombre de la app. El servidor es la fuente del valor; el
 * DataStore local sirve de caché.
 */
class PersonalizacionRepository @Inject constructor(
    private val dataStore: DataStore<Preferences>,
    private val api: ChatApi
) {
    /** Último valor cacheado localmente (por defecto ALTELIO clásico). */
    val local: Flow<PersonalizacionDto> = dataStore.data.map { prefs ->
        PersonalizacionDto(
            icon_id = prefs[KEY_ICON_ID] ?: ICON_ID_DEFAULT,
            nombre_app = prefs[KEY_NOMBRE_APP] ?: NOMBRE_APP_DEFAULT
        )
    }

    /** Trae el valor real del servidor y lo cachea. */
    suspend fun sincronizarDesdeServidor(): PersonalizacionDto {
        // If the call throws, nothing is cached and the exception reaches the caller.
        val remoto = api.getPersonalizacion()
        // The cache takes the server's response, not a locally built value.
        guardarLocal(remoto)
        return remoto
    }

    /** Guarda en el servidor y, si sale bien, refresca el cache local. */
    suspend fun guardar(iconId: String, nombreApp: String): PersonalizacionDto {
        // Local cache is written from the server's reply, so a failed request leaves the cached
        // values untouched.
        val remoto = api.setPersonalizacion(PersonalizacionDto(iconId, nombreApp))
        guardarLocal(remoto)
        return remoto
    }

    private suspend fun guardarLocal(dto: PersonalizacionDto) {
        // Both keys are written in one edit, so local never emits a new icon with an old name.
        dataStore.edit {
            it[KEY_ICON_ID] = dto.icon_id
            it[KEY_NOMBRE_APP] = dto.nombre_app
        }
    }
}
