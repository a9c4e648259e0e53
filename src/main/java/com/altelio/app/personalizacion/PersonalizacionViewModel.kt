package com.altelio.app.personalizacion

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.altelio.app.core.data.PersonalizacionRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

@HiltViewModel
class PersonalizacionViewModel @Inject constructor(
    private val repository: PersonalizacionRepository,
    private val iconSwitcher: IconSwitcher,
    private val shortcutHelper: ShortcutHelper,
) : ViewModel() {

    private val _uiState = MutableStateFlow(PersonalizacionUiState())
    val uiState: StateFlow<PersonalizacionUiState> = _uiState.asStateFlow()

    /** Set once the user changes the icon or the name; later local emissions no longer replace them. */
    private var editado = false

    init {
        // Mostrar lo guardado localmente de inmediato.
        viewModelScope.launch {
            // Local emissions update the selected icon and name until the user edits either, so a
            // late server sync does not overwrite unsaved edits.
            repository.local.collect { local ->
                if (!editado) {
                    _uiState.value = _uiState.value.copy(
                        iconIdSeleccionado = local.icon_id,
                        nombreApp = local.nombre_app,
                    )
                }
            }
        }
        // Y sincronizar con el servidor; si falla, el error se ignora.
        viewModelScope.launch {
            // Failures are swallowed; fresh values reach the UI only through the local
            // collection above.
            runCatching { repository.sincronizarDesdeServidor() }
        }
    }

    fun seleccionarIcono(iconId: String) {
        editado = true
        _uiState.value = _uiState.value.copy(iconIdSeleccionado = iconId, mensaje = null)
    }

    fun cambiarNombre(nombre: String) {
        // Longer input is dropped silently, keeping the previous name rather than truncating it.
        if (nombre.length <= 30) {
            editado = true
            _uiState.value = _uiState.value.copy(nombreApp = nombre, mensaje = null)
        }
    }

    fun aplicar() {
        val estado = _uiState.value
        // A blank or all-space name falls back to "ALTELIO"; "  Ana  " is saved as "Ana".
        val nombreLimpio = estado.nombreApp.trim().ifBlank { "ALTELIO" }
        // guardando is set before the coroutine starts, so the UI sees the busy state at once;
        // both branches below clear it.
        _uiState.value = estado.copy(guardando = true, mensaje = null, error = null)
        viewModelScope.launch {
            try {
                // Order matters: if saving fails, the icon and shortcut are left unchanged and the
                // error path runs.
                repository.guardar(estado.iconIdSeleccionado, nombreLimpio)
                // Cambia el ícono del cajón de apps y ancla o actualiza el acceso directo.
                iconSwitcher.applyIcon(estado.iconIdSeleccionado)
                val anclado = shortcutHelper.pinOrUpdateShortcut(nombreLimpio, estado.iconIdSeleccionado)
                val msg = if (anclado) {
                    "Listo. El nombre se ve dentro de la app y en el acceso directo del inicio. " +
                        "El ícono del cajón de apps puede tardar un momento en actualizarse según tu teléfono."
                } else {
                    "Listo. El nombre se ve dentro de la app. Tu launcher no admite anclar" +
                        " accesos directos personalizados, así que el nombre no pudo mostrarse en la pantalla de inicio."
                }
                // Re-reads the current state instead of reusing estado, so edits made while saving
                // are kept except nombreApp, which becomes the trimmed name that was actually
                // stored.
                _uiState.value = _uiState.value.copy(guardando = false, nombreApp = nombreLimpio, mensaje = msg)
            } catch (e: Exception) {
                // Exceptions from the icon or shortcut steps also land here, even after guardar
                // succeeded.
                _uiState.value = _uiState.value.copy(
                    guardando = false,
                    error = e.message ?: "No se pudo guardar",
                )
            }
        }
    }
}
