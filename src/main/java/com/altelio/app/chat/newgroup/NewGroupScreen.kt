/*
 * Collects a group name and a set of members, then asks NewGroupViewModel to create the group. The
 * state class is defined here and holds the name, the member search, its results and the chosen
 * users. Selection appears twice, as removable chips above the search and as checkboxes in the
 * results, and both call alternarSeleccion. When creation succeeds the view model returns an id,
 * and the screen passes it on together with the name read when Crear was tapped.
 */
package com.altelio.app.chat.newgroup

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Checkbox
import androidx.compose.material3.Icon
import androidx.compose.material3.InputChip
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import com.altelio.app.ui.BarraConVolver
import com.altelio.app.chat.NombreYUsuario
import com.altelio.app.core.network.dto.UsuarioDto

/**
 * seleccionados is kept apart from resultados, so chosen users stay listed as chips after the
 * search text changes and their rows drop out of the results.
 */
data class NewGroupUiState(
    val nombre: String = "",
    val query: String = "",
    val resultados: List<UsuarioDto> = emptyList(),
    val seleccionados: List<UsuarioDto> = emptyList(),
    val enviando: Boolean = false,
    val error: String? = null,
)

@Composable
fun NewGroupScreen(
    onCreado: (Int, String) -> Unit,
    onVolver: () -> Unit,
    viewModel: NewGroupViewModel = hiltViewModel()
) {
    val estado by viewModel.uiState.collectAsState()

    Scaffold(
        topBar = {
            BarraConVolver("Nuevo grupo", onVolver) {
                // The trimmed name is captured before crear runs, so onCreado gets the name as it
                // was at the tap even if the field changes during the request; "  Viaje  " arrives
                // as "Viaje". The button is disabled while enviando is true.
                TextButton(
                    onClick = {
                        val nombre = estado.nombre.trim()
                        viewModel.crear { id -> onCreado(id, nombre) }
                    },
                    enabled = !estado.enviando
                ) {
                    Text("Crear")
                }
            }
        }
    ) { padding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
                .padding(horizontal = 16.dp)
        ) {
            OutlinedTextField(
                value = estado.nombre,
                onValueChange = viewModel::onNombreChange,
                label = { Text("Nombre del grupo") },
                singleLine = true,
                modifier = Modifier.fillMaxWidth()
            )
            // The chip row is left out entirely while nothing is selected, so the search field
            // sits directly under the name.
            if (estado.seleccionados.isNotEmpty()) {
                FlowRow(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = 8.dp),
                    horizontalArrangement = Arrangement.spacedBy(8.dp)
                ) {
                    estado.seleccionados.forEach { u ->
                        val nombre = u.nombre_visible.ifBlank { u.username }
                        // Every chip is drawn as selected. Tapping anywhere on it, not only the
                        // close icon, calls alternarSeleccion with that user.
                        InputChip(
                            selected = true,
                            onClick = { viewModel.alternarSeleccion(u) },
                            label = { Text(nombre) },
                            trailingIcon = {
                                Icon(
                                    Icons.Filled.Close,
                                    contentDescription = "Quitar $nombre",
                                    modifier = Modifier.size(18.dp)
                                )
                            }
                        )
                    }
                }
            }
            OutlinedTextField(
                value = estado.query,
                onValueChange = viewModel::onQueryChange,
                label = { Text("Buscar integrantes") },
                singleLine = true,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 8.dp)
            )
            // The progress bar follows enviando, the same flag that disables Crear in the top bar.
            if (estado.enviando) {
                LinearProgressIndicator(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = 8.dp)
                )
            }
            estado.error?.let {
                Text(
                    text = it,
                    color = MaterialTheme.colorScheme.error,
                    modifier = Modifier.padding(top = 8.dp)
                )
            }
            // weight(1f) lets the results take the remaining height and scroll on their own below
            // the fixed fields.
            LazyColumn(
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f)
                    .padding(top = 8.dp)
            ) {
                // A result shows as checked when any selected user has the same id, so matching is
                // by id rather than by object equality.
                items(estado.resultados) { u ->
                    val marcado = estado.seleccionados.any { it.id == u.id }
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .clickable { viewModel.alternarSeleccion(u) }
                            .padding(vertical = 8.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // With onCheckedChange set to null the checkbox only displays its state.
                        // The clickable Row handles the tap, so a tap anywhere on the row goes to
                        // alternarSeleccion.
                        Checkbox(checked = marcado, onCheckedChange = null)
                        NombreYUsuario(
                            nombre = u.nombre_visible.ifBlank { u.username },
                            username = u.username,
                            modifier = Modifier.padding(start = 12.dp)
                        )
                    }
                }
            }
        }
    }
}
