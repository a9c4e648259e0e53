package com.altelio.app.core.data

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

private val KEY_TOKEN = stringPreferencesKey("session_token")
private val KEY_USER_ID = intPreferencesKey("session_user_id")
private val KEY_USERNAME = stringPreferencesKey("session_username")
private val KEY_NOMBRE_VISIBLE = stringPreferencesKey("session_nombre_visible")

/**
 * Guarda la sesión en el DataStore de la app, así sobrevive a un nuevo arranque.
 */
@Singleton
class SessionManager @Inject constructor(
    private val dataStore: DataStore<Preferences>
) {
    /** null mientras no haya token guardado. */
    val session: Flow<Session?> = dataStore.data.map { prefs ->
        val token = prefs[KEY_TOKEN] ?: return@map null
        Session(
            token = token,
            userId = prefs[KEY_USER_ID] ?: 0,
            username = prefs[KEY_USERNAME] ?: "",
            nombreVisible = prefs[KEY_NOMBRE_VISIBLE] ?: ""
        )
    }

    val tokenFlow: Flow<String?> = session.map { it?.token }

    suspend fun guardar(session: Session) {
        dataStore.edit {
            it[KEY_TOKEN] = session.token
            it[KEY_USER_ID] = session.userId
            it[KEY_USERNAME] = session.username
            it[KEY_NOMBRE_VISIBLE] = session.nombreVisible
        }
    }
}
