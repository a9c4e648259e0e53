/*
 * Builds the group info page from GroupInfoViewModel's state as one scrolling list. It shows a
 * loading indicator and an error line when present, then the member roster, a search box for
 * adding people and a leave button. Every action goes to the view model by member id or user
 * object; the screen only decides which rows get which button. The leave button hands onDejarGrupo
 * to the view model, which decides when to call it.
 */
package com.altelio.app.chat.groupinfo

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PersonAdd
import androidx.compose.material.icons.filled.PersonRemove
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import com.altelio.app.ui.BarraConVolver
import com.altelio.app.chat.NombreYUsuario
import com.altelio.app.core.network.dto.MiembroDto
import com.altelio.app.core.network.dto.UsuarioDto

/**
 * isLoading starts true, so the first frame shows the spinner. miUsuarioId is compared with each
 * member id to find the current user. agregarQuery and agregarResultados drive the add-member
 * search separately from the roster.
 */
data class GroupInfoUiState(
    val miembros: List<MiembroDto> = emptyList(),
    val isLoading: Boolean = true,
    val error: String? = null,
    val miUsuarioId: Int = 0,
    val agregarQuery: String = "",
    val agregarResultados: List<UsuarioDto> = emptyList(),
)

@Composable
fun GroupInfoScreen(
    onVolver: () -> Unit,
    onDejarGrupo: () -> Unit,
    viewModel: GroupInfoViewModel = hiltViewModel()
) {
    val estado by viewModel.uiState.collectAsState()

    Scaffold(
        topBar = {
            BarraConVolver("Info del grupo", onVolver)
        }
    ) { padding ->
        LazyColumn(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
                .padding(horizontal = 16.dp)
        ) {
            // The spinner is an extra list item above the rest, not a replacement, so members
            // already loaded stay visible during a reload.
            if (estado.isLoading) {
                item {
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(16.dp),
                        contentAlignment = Alignment.Center
                    ) {
                        CircularProgressIndicator()
                    }
                }
            }
            estado.error?.let { error ->
                item {
                    Text(
                        text = error,
                        color = MaterialTheme.colorScheme.error,
                        modifier = Modifier.padding(vertical = 8.dp)
                    )
                }
            }
            // The count comes straight from miembros.size: three members give "Integrantes (3)",
            // and the current user is included.
            item {
                Text(
                    "Integrantes (${estado.miembros.size})",
                    style = MaterialTheme.typography.titleMedium,
                    modifier = Modifier.padding(vertical = 8.dp)
                )
            }
            // ifBlank falls back to the username when nombre_visible is empty or only spaces. The
            // current user's row gets " (tú)" appended and no remove button, so nobody can remove
            // themselves from this list.
            items(estado.miembros) { m ->
                val esYo = m.id == estado.miUsuarioId
                val nombre = m.nombre_visible.ifBlank { m.username }
                FilaUsuario(nombre = if (esYo) "$nombre (tú)" else nombre, username = m.username) {
                    if (!esYo) {
                        IconButton(onClick = { viewModel.quitarMiembro(m.id) }) {
                            Icon(Icons.Filled.PersonRemove, contentDescription = "Quitar $nombre")
                        }
                    }
                }
            }
            item {
                Text(
                    "Agregar integrantes",
                    style = MaterialTheme.typography.titleMedium,
                    modifier = Modifier.padding(top = 16.dp, bottom = 8.dp)
                )
            }
            item {
                OutlinedTextField(
                    value = estado.agregarQuery,
                    onValueChange = viewModel::onAgregarQueryChange,
                    label = { Text("Buscar usuario") },
                    singleLine = true,
                    modifier = Modifier.fillMaxWidth()
                )
            }
            // Each search result gets an add button that passes the whole user object to
            // agregarMiembro; the same blank-name fallback applies.
            items(estado.agregarResultados) { u ->
                val nombre = u.nombre_visible.ifBlank { u.username }
                FilaUsuario(nombre = nombre, username = u.username) {
                    IconButton(onClick = { viewModel.agregarMiembro(u) }) {
                        Icon(Icons.Filled.PersonAdd, contentDescription = "Agregar $nombre")
                    }
                }
            }
            // Leaving is always offered, in the error color, as the last item after the add
            // section.
            item {
                OutlinedButton(
                    onClick = { viewModel.salirDelGrupo(onDejarGrupo) },
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(vertical = 16.dp)
                ) {
                    Text("Salir del grupo", color = MaterialTheme.colorScheme.error)
                }
            }
        }
    }
}

/**
 * Lays out one user row. The name block takes all leftover width via weight(1f), which pushes the
 * accion slot (a remove or add button, or nothing) to the right edge.
 */
@Composable
private fun FilaUsuario(nombre: String, username: String, accion: @Composable () -> Unit) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 4.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        NombreYUsuario(nombre, username, modifier = Modifier.weight(1f))
        accion()
    }
}
