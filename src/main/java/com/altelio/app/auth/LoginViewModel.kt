/*
 * Holds the login form in a single StateFlow, validates it and runs the login call through
 * AuthRepository in viewModelScope. Field edits copy the state and clear error. entrar sets
 * enviando for the length of the request, then either calls the caller's callback or stores a
 * message.
 */
package com.altelio.app.auth

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.altelio.app.core.data.AuthRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

data class LoginUiState(
    val username: String = "",
    val password: String = "",
    val enviando: Boolean = false,
    val error: String? = null
)

@HiltViewModel
class LoginViewModel @Inject constructor(
    private val authRepository: AuthRepository,
) : ViewModel() {

    private val _uiState = MutableStateFlow(LoginUiState())
    val uiState: StateFlow<LoginUiState> = _uiState.asStateFlow()

    fun onUsernameChange(v: String) {
        _uiState.value = _uiState.value.copy(username = v, error = null)
    }

    fun onPasswordChange(v: String) {
        _uiState.value = _uiState.value.copy(password = v, error = null)
    }

    /**
     * Works from the snapshot taken here, so edits made while the request runs are not sent. Blank
     * input, such as a username of only spaces, sets the error and makes no call. The username is
     * trimmed, but the password goes as typed.
     */
    fun entrar(onOk: () -> Unit) {
        val estado = _uiState.value
        if (estado.username.isBlank() || estado.password.isBlank()) {
            _uiState.value = estado.copy(error = "Escribe tu usuario y contraseña")
            return
        }
        _uiState.value = estado.copy(enviando = true, error = null)
        viewModelScope.launch {
            runCatching { authRepository.login(estado.username.trim(), estado.password) }
                .onSuccess {
                    _uiState.value = _uiState.value.copy(enviando = false)
                    onOk()
                }
                .onFailure { e ->
                    _uiState.value = _uiState.value.copy(
                        enviando = false,
                        error = e.message ?: "No se pudo iniciar sesión"
                    )
                }
        }
    }
}
