/*
 * Backs a screen for creating a group chat. One state flow holds the group name, a debounced user
 * search, the chosen members and submit progress, and every handler replaces that state with a
 * copy. crear checks the name and members before asking the repository to create the group and
 * passing back its id.
 */
package com.altelio.app.chat.newgroup

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.altelio.app.core.data.ChatRepository
import com.altelio.app.core.network.dto.UsuarioDto
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlin.coroutines.cancellation.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

@HiltViewModel
class NewGroupViewModel @Inject constructor(
    private val chatRepository: ChatRepository,
) : ViewModel() {

    private val _uiState = MutableStateFlow(NewGroupUiState())
    val uiState: StateFlow<NewGroupUiState> = _uiState.asStateFlow()

    /**
     * Holds the pending search, so each new query cancels the previous one and only the latest
     * text reaches the repository.
     */
    private var buscarJob: Job? = null

    fun onNombreChange(v: String) {
        _uiState.value = _uiState.value.copy(nombre = v, error = null)
    }

    fun onQueryChange(v: String) {
        _uiState.value = _uiState.value.copy(query = v)
        buscarJob?.cancel()
        // A blank query clears the results at once, without waiting or calling the repository.
        if (v.isBlank()) {
            _uiState.value = _uiState.value.copy(resultados = emptyList())
            return
        }
        buscarJob = viewModelScope.launch {
            // A keystroke within this wait cancels the job before any request is sent, so typing
            // "ana" quickly sends one search, not three.
            delay(300) // debounce simple
            // A failed search clears the results and shows its error; a cancelled one is replaced
            // by the newer search.
            runCatching { chatRepository.buscarUsuarios(v) }
                .onSuccess { lista ->
                    _uiState.value = _uiState.value.copy(resultados = lista, error = null)
                }
                .onFailure { e ->
                    if (e !is CancellationException) {
                        _uiState.value = _uiState.value.copy(resultados = emptyList(), error = e.message)
                    }
                }
        }
    }

    fun alternarSeleccion(usuario: UsuarioDto) {
        val actuales = _uiState.value.seleccionados
        // Members are matched by id rather than object equality, so the same user from a later
        // search still toggles off.
        val nuevos =
            if (actuales.any { it.id == usuario.id }) actuales.filter { it.id != usuario.id }
            else actuales + usuario
        _uiState.value = _uiState.value.copy(seleccionados = nuevos)
    }

    /** Crea el grupo y notifica el id del grupo creado. */
    fun crear(onCreado: (Int) -> Unit) {
        // The request below uses this snapshot, so edits made after tapping do not change the
        // group being created.
        val estado = _uiState.value
        if (estado.nombre.isBlank()) {
            _uiState.value = estado.copy(error = "Ponle un nombre al grupo")
            return
        }
        if (estado.seleccionados.isEmpty()) {
            _uiState.value = estado.copy(error = "Agrega al menos un integrante")
            return
        }
        // enviando stays true until the request succeeds or fails.
        _uiState.value = estado.copy(enviando = true, error = null)
        viewModelScope.launch {
            runCatching {
                chatRepository.crearGrupo(
                    nombre = estado.nombre,
                    miembrosIds = estado.seleccionados.map { it.id },
                )
            }.onSuccess { id ->
                _uiState.value = _uiState.value.copy(enviando = false)
                // Runs only on success, after enviando has been cleared.
                onCreado(id)
            }.onFailure { e ->
                _uiState.value = _uiState.value.copy(enviando = false, error = e.message)
            }
        }
    }
}
