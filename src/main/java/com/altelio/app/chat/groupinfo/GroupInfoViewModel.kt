/*
 * Backs the group info screen for one conversation: it loads the group's members, searches for
 * users to add, adds or removes members, and lets the current user leave. All screen state lives
 * in a single MutableStateFlow that each step replaces with a modified copy. Each add or remove
 * that succeeds calls cargar to fetch the member list again, and any failure stores its message in
 * the error field.
 */
package com.altelio.app.chat.groupinfo

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.altelio.app.core.data.ChatRepository
import com.altelio.app.core.data.SessionManager
import com.altelio.app.core.network.dto.UsuarioDto
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlin.coroutines.cancellation.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

@HiltViewModel
class GroupInfoViewModel @Inject constructor(
    private val chatRepository: ChatRepository,
    sessionManager: SessionManager,
    savedStateHandle: SavedStateHandle
) : ViewModel() {

    /**
     * checkNotNull throws if the navigation argument is missing, and reading it as Number accepts
     * either an Int or a Long before converting it.
     */
    val conversacionId: Int = checkNotNull(savedStateHandle["conversacionId"] as Number?).toInt()

    private val _uiState = MutableStateFlow(GroupInfoUiState())
    val uiState: StateFlow<GroupInfoUiState> = _uiState.asStateFlow()

    init {
        viewModelScope.launch {
            // This collector runs for the ViewModel's whole life, so miUsuarioId follows each
            // session change, and a null session becomes 0.
            sessionManager.session.collect { s ->
                _uiState.value = _uiState.value.copy(miUsuarioId = s?.userId ?: 0)
            }
        }
        cargar()
    }

    fun cargar() {
        viewModelScope.launch {
            // On success the member list is replaced and loading ends; on failure loading also
            // ends and the previous members stay in place.
            runCatching { chatRepository.getMiembros(conversacionId) }
                .onSuccess { _uiState.value = _uiState.value.copy(miembros = it, isLoading = false) }
                .onFailure { _uiState.value = _uiState.value.copy(isLoading = false, error = it.message) }
        }
    }

    /**
     * Only the latest search job is kept, which lets each new query cancel the one before it.
     */
    private var buscarJob: Job? = null

    /** Búsqueda de usuarios existentes para agregar al grupo. */
    fun onAgregarQueryChange(v: String) {
        _uiState.value = _uiState.value.copy(agregarQuery = v)
        // The previous search is cancelled, so a slower earlier response cannot overwrite the
        // results for a newer query. A blank query clears results without calling the repository.
        buscarJob?.cancel()
        if (v.isBlank()) {
            _uiState.value = _uiState.value.copy(agregarResultados = emptyList())
            return
        }
        buscarJob = viewModelScope.launch {
            runCatching { chatRepository.buscarUsuarios(v) }.onSuccess { resultados ->
                // Excluir miembros ya existentes.
                val existentes = _uiState.value.miembros.map { it.id }.toSet()
                _uiState.value = _uiState.value.copy(
                    agregarResultados = resultados.filter { it.id !in existentes }, error = null
                )
            }.onFailure {
                // A failed search clears the results and shows its error; a cancelled one is
                // replaced by the newer search.
                if (it !is CancellationException) {
                    _uiState.value = _uiState.value.copy(agregarResultados = emptyList(), error = it.message)
                }
            }
        }
    }

    fun agregarMiembro(usuario: UsuarioDto) {
        viewModelScope.launch {
            runCatching { chatRepository.agregarMiembros(conversacionId, listOf(usuario.id)) }
                .onSuccess {
                    // After the query and results are cleared, cargar refetches the members, so
                    // the new member appears and later searches exclude them.
                    _uiState.value = _uiState.value.copy(agregarQuery = "", agregarResultados = emptyList())
                    cargar()
                }
                .onFailure { _uiState.value = _uiState.value.copy(error = it.message) }
        }
    }

    fun quitarMiembro(usuarioId: Int) {
        viewModelScope.launch {
            runCatching { chatRepository.quitarMiembro(conversacionId, usuarioId) }
                .onSuccess { cargar() }
                .onFailure { _uiState.value = _uiState.value.copy(error = it.message) }
        }
    }

    /** Sale del grupo y llama a onSalido si tuvo éxito. */
    fun salirDelGrupo(onSalido: () -> Unit) {
        viewModelScope.launch {
            // Leaving uses the same removal call as quitarMiembro, with the current user's id, and
            // calls onSalido only on success, without reloading the members.
            runCatching { chatRepository.quitarMiembro(conversacionId, _uiState.value.miUsuarioId) }
                .onSuccess { onSalido() }
                .onFailure { _uiState.value = _uiState.value.copy(error = it.message) }
        }
    }
}
