package com.altelio.app.navigation

import com.altelio.app.core.data.Session

/** Estado de la sesión que decide qué pantalla raíz mostrar. */
sealed interface SessionState {
    /**
     * Shown only until the first session emission arrives.
     */
    data object Loading : SessionState
    data object LoggedOut : SessionState
    data class LoggedIn(val session: Session) : SessionState
}
