/*
 * Lists the user's conversations from InboxViewModel, with top-bar buttons for a new chat, a new
 * group and personalization. Tapping a row passes its id, a display title and whether it is a
 * group to onAbrirConversacion. Private helpers derive each row's title and preview text from
 * ConversacionDto fields. The when block chooses between the list, a spinner and an empty message.
 */
package com.altelio.app.chat.inbox

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.GroupAdd
import androidx.compose.material.icons.filled.PersonAdd
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material3.Badge
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import com.altelio.app.core.network.dto.ConversacionDto

@Composable
fun InboxScreen(
    onAbrirConversacion: (Int, String, Boolean) -> Unit,
    onNuevoChat: () -> Unit,
    onNuevoGrupo: () -> Unit,
    onAjustes: () -> Unit,
    viewModel: InboxViewModel = hiltViewModel()
) {
    val estado by viewModel.uiState.collectAsState()

    // Back from a thread or a group that was left, the list is read again.
    LaunchedEffect(Unit) { viewModel.cargar() }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(estado.nombreApp) },
                actions = {
                    IconButton(onClick = onNuevoChat) {
                        Icon(Icons.Filled.PersonAdd, contentDescription = "Nuevo chat")
                    }
                    IconButton(onClick = onNuevoGrupo) {
                        Icon(Icons.Filled.GroupAdd, contentDescription = "Nuevo grupo")
                    }
                    IconButton(onClick = onAjustes) {
                        Icon(Icons.Filled.Settings, contentDescription = "Personalización")
                    }
                }
            )
        }
    ) { padding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
        ) {
            // The error line sits above whichever branch below is chosen, so a failed reload still
            // shows the last list, with the message over it.
            estado.error?.let {
                Text(it, color = MaterialTheme.colorScheme.error, modifier = Modifier.padding(16.dp))
            }
            when {
                // The order of the branches matters. A non-empty list wins over isLoading, so a
                // reload does not replace the list with a spinner. The empty-state text appears
                // only when nothing is loading and no error is set. When loading ends with an
                // error and no chats, only the error line shows.
                estado.conversaciones.isNotEmpty() -> {
                    LazyColumn(modifier = Modifier.fillMaxSize()) {
                        // Keys are the conversation ids, which must be unique in the list because
                        // LazyColumn rejects duplicate keys. A divider precedes every row except
                        // the first.
                        itemsIndexed(estado.conversaciones, key = { _, c -> c.id }) { i, c ->
                            if (i > 0) HorizontalDivider()
                            FilaConversacion(c) {
                                onAbrirConversacion(c.id, tituloDe(c), c.tipo == "grupo")
                            }
                        }
                    }
                }
                estado.isLoading -> {
                    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                        CircularProgressIndicator()
                    }
                }
                estado.error == null -> {
                    Text("Aún no tienes chats", modifier = Modifier.padding(16.dp))
                }
            }
        }
    }
}

@Composable
private fun FilaConversacion(c: ConversacionDto, onClick: () -> Unit) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .padding(horizontal = 16.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Column(modifier = Modifier.weight(1f)) {
            Text(
                tituloDe(c),
                style = MaterialTheme.typography.titleMedium,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis
            )
            val remitente = c.ultimo_remitente_nombre
            // Only group rows add a sender prefix. With tipo "grupo" and a sender name present,
            // the preview reads as that name, a colon and the preview text. One-to-one chats, and
            // groups without a sender, show the preview alone.
            val prefijo = if (c.tipo == "grupo" && remitente != null) "$remitente: " else ""
            Text(
                prefijo + vistaPrevia(c),
                style = MaterialTheme.typography.bodyMedium,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis
            )
        }
        // The unread badge appears only for counts above zero.
        if (c.no_leidos > 0) {
            Badge(modifier = Modifier.padding(start = 8.dp)) {
                Text(c.no_leidos.toString())
            }
        }
    }
}

/**
 * Groups use their own nombre. Other conversations use the other person's display name, then their
 * username, and finally "Chat" when both are null.
 */
private fun tituloDe(c: ConversacionDto): String =
    if (c.tipo == "grupo") c.nombre else (c.otro_nombre_visible ?: c.otro_username ?: "Chat")

/**
 * Media messages get a fixed label chosen by ultimo_mensaje_tipo. Any other type shows
 * ultimo_mensaje itself, or an empty string when there is none.
 */
private fun vistaPrevia(c: ConversacionDto): String = when (c.ultimo_mensaje_tipo) {
    "imagen" -> "📷 Imagen"
    "archivo" -> "📎 Archivo"
    "audio" -> "🎤 Nota de voz"
    else -> c.ultimo_mensaje ?: ""
}
