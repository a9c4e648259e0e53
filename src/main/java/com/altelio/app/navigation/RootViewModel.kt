package com.altelio.app.navigation

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.altelio.app.core.data.AuthRepository
import com.altelio.app.core.network.ChatWebSocketClient
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * Decide la pantalla raíz según la sesión. También conecta el WebSocket en
 * tiempo real cuando hay sesión.
 */
@HiltViewModel
class RootViewModel @Inject constructor(
    authRepository: AuthRepository,
    private val wsClient: ChatWebSocketClient,
) : ViewModel() {

    /**
     * Starts as Loading until the repository emits its first session value.
     */
    private val _sessionState = MutableStateFlow<SessionState>(SessionState.Loading)
    val sessionState: StateFlow<SessionState> = _sessionState.asStateFlow()

    init {
        viewModelScope.launch {
            // Collects for the ViewModel's whole lifetime, so every emitted session re-decides the
            // root screen. A later null switches back to LoggedOut.
            authRepository.getSession().collect { session ->
                if (session != null) {
                    // The socket is opened before LoggedIn is published, so the main screens start
                    // with the connection already requested.
                    wsClient.connect(session.token)               // Abre el socket con el token
                    _sessionState.value = SessionState.LoggedIn(session) // Muestra la app principal
                } else {
                    _sessionState.value = SessionState.LoggedOut  // Muestra el login
                }
            }
        }
    }
}
