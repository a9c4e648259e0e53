/*
 * Runs the user search behind the new-chat screen and creates the conversation for a chosen result
 * through ChatRepository. Searches are debounced through a single cancellable job, and abriendo
 * prevents a second open from starting while one is running.
 */
package com.altelio.app.chat.newchat

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.altelio.app.core.data.ChatRepository
import com.altelio.app.core.network.dto.UsuarioDto
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

data class NewChatUiState(
    val query: String = "",
    val resultados: List<UsuarioDto> = emptyList(),
    val abriendo: Boolean = false,
    val error: String? = null,
)

@HiltViewModel
class NewChatViewModel @Inject constructor(
    private val chatRepository: ChatRepository,
) : ViewModel() {

    private val _uiState = MutableStateFlow(NewChatUiState())
    val uiState: StateFlow<NewChatUiState> = _uiState.asStateFlow()

    /**
     * Holds the pending search so that each new keystroke can cancel it; only the latest query can
     * reach the repository.
     */
    private var buscarJob: Job? = null

    /**
     * Debounce example: typing "a" and then "an" within 300 ms cancels the first job during its
     * delay, so only "an" is searched, 300 ms after the last edit. A blank query clears the
     * results at once and searches nothing. A failed search keeps the old results and sets error.
     */
    fun onQueryChange(v: String) {
        _uiState.value = _uiState.value.copy(query = v)
        buscarJob?.cancel()
        if (v.isBlank()) {
            _uiState.value = _uiState.value.copy(resultados = emptyList())
            return
        }
        buscarJob = viewModelScope.launch {
            delay(300)
            runCatching { chatRepository.buscarUsuarios(v) }
                .onSuccess { lista ->
                    _uiState.value = _uiState.value.copy(resultados = lista, error = null)
                }
                .onFailure { e ->
                    _uiState.value = _uiState.value.copy(error = e.message)
                }
        }
    }

    /**
     * Returns early while a previous open is running. On success the title passed on is the
     * display name, or the username when that is blank.
     */
    fun abrir(usuario: UsuarioDto, onAbierto: (Int, String) -> Unit) {
        if (_uiState.value.abriendo) return
        _uiState.value = _uiState.value.copy(abriendo = true, error = null)
        viewModelScope.launch {
            runCatching { chatRepository.crearConversacion(usuario.id) }
                .onSuccess { id ->
                    _uiState.value = _uiState.value.copy(abriendo = false)
                    onAbierto(id, usuario.nombre_visible.ifBlank { usuario.username })
                }
                .onFailure { e ->
                    _uiState.value = _uiState.value.copy(abriendo = false, error = e.message)
                }
        }
    }
}
