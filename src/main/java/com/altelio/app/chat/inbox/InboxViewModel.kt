/*
 * Supplies the inbox state: it loads the conversation list through ChatRepository and copies the
 * app name from PersonalizacionRepository into the same StateFlow. Besides the screen's own reload
 * calls, every item emitted by chatRepository.events triggers a fresh load, and the emitted value
 * itself is ignored.
 */
package com.altelio.app.chat.inbox

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.altelio.app.core.data.ChatRepository
import com.altelio.app.core.data.NOMBRE_APP_DEFAULT
import com.altelio.app.core.data.PersonalizacionRepository
import com.altelio.app.core.network.dto.ConversacionDto
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

data class InboxUiState(
    val conversaciones: List<ConversacionDto> = emptyList(),
    val isLoading: Boolean = true,
    val error: String? = null,
    val nombreApp: String = NOMBRE_APP_DEFAULT
)

@HiltViewModel
class InboxViewModel @Inject constructor(
    private val chatRepository: ChatRepository,
    private val personalizacionRepository: PersonalizacionRepository,
) : ViewModel() {

    private val _uiState = MutableStateFlow(InboxUiState())
    val uiState: StateFlow<InboxUiState> = _uiState.asStateFlow()

    // The first load comes from InboxScreen, which loads again each time the inbox is shown.
    init {
        viewModelScope.launch {
            chatRepository.events.collect { cargar() }
        }
        // The top bar shows the app name chosen in personalización.
        viewModelScope.launch {
            personalizacionRepository.local.collect { local ->
                _uiState.value = _uiState.value.copy(nombreApp = local.nombre_app)
            }
        }
    }

    /**
     * isLoading goes true before the request so the screen can show its spinner while the list is
     * empty. Calls are not merged: each launches its own request, and the last one to finish sets
     * the list. On failure the previous list is kept and error takes e.message, which can be null.
     */
    fun cargar() {
        _uiState.value = _uiState.value.copy(isLoading = true)
        viewModelScope.launch {
            runCatching { chatRepository.getConversaciones() }
                .onSuccess { lista ->
                    _uiState.value = _uiState.value.copy(conversaciones = lista, isLoading = false, error = null)
                }
                .onFailure { e ->
                    _uiState.value = _uiState.value.copy(isLoading = false, error = e.message)
                }
        }
    }
}
