/*
 * Lets the user search for another person and open a one-to-one chat with them. The query field
 * feeds NewChatViewModel, whose results are listed below. Tapping a result asks the view model to
 * open the conversation, and it reports back through onAbierto with the conversation id and a
 * title.
 */
package com.altelio.app.chat.newchat

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import com.altelio.app.ui.BarraConVolver
import com.altelio.app.chat.NombreYUsuario

@Composable
fun NewChatScreen(
    onAbierto: (Int, String) -> Unit,
    onVolver: () -> Unit,
    viewModel: NewChatViewModel = hiltViewModel()
) {
    val estado by viewModel.uiState.collectAsState()

    Scaffold(
        topBar = {
            BarraConVolver("Nuevo chat", onVolver)
        }
    ) { padding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
                .padding(horizontal = 16.dp)
        ) {
            // Each keystroke goes to onQueryChange, which waits before searching, so results
            // appear slightly after typing stops.
            OutlinedTextField(
                value = estado.query,
                onValueChange = viewModel::onQueryChange,
                label = { Text("Buscar usuario") },
                singleLine = true,
                modifier = Modifier.fillMaxWidth()
            )
            // The thin progress bar shows only while a conversation is being opened, not while a
            // search is running.
            if (estado.abriendo) {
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
            // weight(1f) gives the list all the height left under the field, the bar and the
            // error, so long result lists scroll inside it.
            LazyColumn(
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f)
                    .padding(top = 8.dp)
            ) {
                // Each row is clickable across its full width. Taps made while an open is already
                // running are ignored by the view model's abriendo check. The name falls back to
                // the username when nombre_visible is blank.
                items(estado.resultados) { u ->
                    NombreYUsuario(
                        nombre = u.nombre_visible.ifBlank { u.username },
                        username = u.username,
                        modifier = Modifier
                            .fillMaxWidth()
                            .clickable { viewModel.abrir(u, onAbierto) }
                            .padding(vertical = 12.dp)
                    )
                }
            }
        }
    }
}
