/*
 * Renders one chat thread: a top bar, a scrolling list of message bubbles, and a composer bar with
 * an attachment menu, a text field, and either a send button or a hold-to-record mic. All thread
 * state comes from ThreadViewModel flows collected as Compose state. User actions call back into
 * the view model, and new messages come back through mensajes. MensajeBurbuja picks a bubble by
 * the message's tipo string, and media paths are joined to BuildConfig.BASE_URL by urlCompleta.
 * Each audio bubble owns its own MediaPlayer and releases it when the bubble leaves composition.
 */
package com.altelio.app.chat.thread

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.media.MediaPlayer
import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.automirrored.filled.Send
import androidx.compose.material.icons.filled.AttachFile
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.InsertDriveFile
import androidx.compose.material.icons.filled.Mic
import androidx.compose.material.icons.filled.Pause
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Snackbar
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import coil3.compose.AsyncImage
import com.altelio.app.BuildConfig
import com.altelio.app.core.network.dto.MensajeDto

/**
 * Trailing slashes are trimmed from the base only, and the relative path is appended as is, so a
 * base "host/" and path "/m/a.jpg" give "host/m/a.jpg"; a path without a leading slash gets no
 * separator inserted.
 */
private fun urlCompleta(rutaRelativa: String): String =
    BuildConfig.BASE_URL.trimEnd('/') + rutaRelativa

/**
 * The info action in the top bar appears only when esGrupo is true; onAbrirInfoGrupo defaults to a
 * no-op and the view model to the Hilt-provided instance.
 */
@Composable
fun ThreadScreen(
    titulo: String,
    esGrupo: Boolean = false,
    onVolver: () -> Unit,
    onAbrirInfoGrupo: () -> Unit = {},
    viewModel: ThreadViewModel = hiltViewModel()
) {
    // Each collected flow triggers recomposition on change, so the composer and list always
    // reflect the view model's current values.
    val mensajes by viewModel.mensajes.collectAsState()
    val nuevoTexto by viewModel.nuevoTexto.collectAsState()
    val miUsuarioId by viewModel.miUsuarioId.collectAsState()
    val subiendoAdjunto by viewModel.subiendoAdjunto.collectAsState()
    val grabandoNota by viewModel.grabandoNota.collectAsState()
    val error by viewModel.error.collectAsState()
    // Shared by the LazyColumn and the auto-scroll effect below, so the effect can move the list.
    val listState = rememberLazyListState()
    val snackbarHostState = remember { SnackbarHostState() }
    var menuAdjuntarAbierto by remember { mutableStateOf(false) }

    // Keyed on the count only, so it reruns when messages are added or removed, not when one
    // changes in place; with 5 messages it scrolls to index 4, and the empty check avoids index
    // -1.
    LaunchedEffect(mensajes.size) {
        if (mensajes.isNotEmpty()) listState.animateScrollToItem(mensajes.size - 1)
    }

    // showSnackbar suspends until the snackbar is dismissed, and only then is the error cleared;
    // the resulting null rerun does nothing, and clearing lets the same text show again later.
    LaunchedEffect(error) {
        error?.let {
            snackbarHostState.showSnackbar(it)
            viewModel.limpiarError()
        }
    }

    // GetContent yields null when the picker is cancelled, so nothing is sent; the "imagen" and
    // "archivo" tags match the tipo values MensajeBurbuja dispatches on.
    val imagenLauncher = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        uri?.let { viewModel.enviarAdjunto(it, "imagen") }
    }
    val archivoLauncher = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        uri?.let { viewModel.enviarAdjunto(it, "archivo") }
    }
    // The grant result is ignored: after granting, the user has to press the mic again to record.
    val permisoAudioLauncher = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { }
    val context = LocalContext.current

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(titulo) },
                navigationIcon = {
                    IconButton(onClick = onVolver) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Volver")
                    }
                },
                actions = {
                    if (esGrupo) {
                        IconButton(onClick = onAbrirInfoGrupo) {
                            Icon(Icons.Filled.Info, contentDescription = "Info del grupo")
                        }
                    }
                }
            )
        },
        bottomBar = {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(8.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The Box gives the DropdownMenu the attach button as its anchor.
                Box(contentAlignment = Alignment.TopStart) {
                    // Disabled while subiendoAdjunto is true, so the menu cannot be opened during
                    // an upload.
                    IconButton(
                        onClick = { menuAdjuntarAbierto = true },
                        enabled = !subiendoAdjunto
                    ) {
                        Icon(Icons.Filled.AttachFile, contentDescription = "Adjuntar")
                    }
                    // Each item closes the menu before launching its picker, and tapping outside
                    // closes it through onDismissRequest.
                    DropdownMenu(
                        expanded = menuAdjuntarAbierto,
                        onDismissRequest = { menuAdjuntarAbierto = false }
                    ) {
                        DropdownMenuItem(
                            text = { Text("Imagen") },
                            onClick = {
                                menuAdjuntarAbierto = false
                                imagenLauncher.launch("image/*")
                            }
                        )
                        DropdownMenuItem(
                            text = { Text("Archivo") },
                            onClick = {
                                menuAdjuntarAbierto = false
                                archivoLauncher.launch("*/*")
                            }
                        )
                    }
                }
                // Disabled while recording, so typed text and a voice note are not composed at the
                // same time.
                OutlinedTextField(
                    value = nuevoTexto,
                    onValueChange = viewModel::actualizarTexto,
                    modifier = Modifier.weight(1f),
                    enabled = !grabandoNota,
                    placeholder = { Text(if (grabandoNota) "Grabando..." else "Escribe un mensaje...") }
                )
                // isNotBlank means whitespace-only input still shows the mic rather than the send
                // button.
                if (nuevoTexto.isNotBlank()) {
                    IconButton(
                        onClick = viewModel::enviar
                    ) {
                        Icon(Icons.AutoMirrored.Filled.Send, contentDescription = "Enviar")
                    }
                } else {
                    // pointerInput(Unit) keeps one gesture coroutine across recompositions. On
                    // press, recording starts, and tryAwaitRelease suspends until the finger lifts
                    // (true) or the gesture is cancelled (false), which becomes the cancelado flag
                    // passed to the view model.
                    Box(
                        modifier = Modifier
                            .size(48.dp)
                            .pointerInput(Unit) {
                                // Mantener pulsado graba; al soltar se detiene y se envía
                                detectTapGestures(
                                    onPress = {
                                        val tienePermiso = ContextCompat.checkSelfPermission(
                                            context, Manifest.permission.RECORD_AUDIO
                                        ) == PackageManager.PERMISSION_GRANTED
                                        if (!tienePermiso) {
                                            // The label returns from the onPress lambda, so no
                                            // recording starts and no release is awaited for this
                                            // press.
                                            permisoAudioLauncher.launch(Manifest.permission.RECORD_AUDIO)
                                            return@detectTapGestures
                                        }
                                        viewModel.iniciarGrabacion(context)
                                        val terminado = tryAwaitRelease()
                                        viewModel.detenerGrabacionYEnviar(context, cancelado = !terminado)
                                    }
                                )
                            },
                        contentAlignment = Alignment.Center
                    ) {
                        // The tint switches to the error color while grabandoNota is true, as the
                        // only visual cue on the mic itself.
                        Icon(
                            imageVector = Icons.Filled.Mic,
                            contentDescription = "Mantener presionado para grabar nota de voz",
                            tint = if (grabandoNota) MaterialTheme.colorScheme.error else MaterialTheme.colorScheme.onSurface
                        )
                    }
                }
            }
        },
        snackbarHost = { SnackbarHost(snackbarHostState) { data -> Snackbar(data) } }
    ) { padding ->
        LazyColumn(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
                .padding(horizontal = 8.dp),
            state = listState,
            verticalArrangement = Arrangement.spacedBy(4.dp)
        ) {
            // Items have no key, so they are identified by position; esPropio compares each
            // message against the current user id.
            items(mensajes) { mensaje ->
                MensajeBurbuja(mensaje, esPropio = mensaje.esPropio(miUsuarioId))
            }
        }
    }
}

/**
 * Own messages align to the end with primary colors, others to the start with surfaceVariant; the
 * text color is chosen to match the background.
 */
@Composable
private fun MensajeBurbuja(mensaje: MensajeDto, esPropio: Boolean) {
    Row(
        Modifier.fillMaxWidth(),
        horizontalArrangement = if (esPropio) Arrangement.End else Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // The 280dp cap keeps long messages from spanning the full row width.
        Box(
            modifier = Modifier
                .widthIn(max = 280.dp)
                .background(
                    color = if (esPropio) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.surfaceVariant,
                    shape = RoundedCornerShape(12.dp)
                )
                .padding(horizontal = 12.dp, vertical = 8.dp)
        ) {
            val colorTexto = if (esPropio) MaterialTheme.colorScheme.onPrimary else MaterialTheme.colorScheme.onSurfaceVariant
            // Dispatch is on the raw tipo string; any value other than the three media types,
            // including an unknown one, is shown as plain text from contenido.
            when (mensaje.tipo) {
                "imagen" -> {
                    // Coil loads the image from the full URL; the 120dp minimum reserves space
                    // before the image has loaded.
                    AsyncImage(
                        model = urlCompleta(mensaje.media_url),
                        contentDescription = mensaje.media_nombre,
                        modifier = Modifier
                            .widthIn(max = 260.dp)
                            .defaultMinSize(minWidth = 120.dp, minHeight = 120.dp)
                    )
                }
                "archivo" -> {
                    ArchivoBurbuja(mensaje, colorTexto)
                }
                "audio" -> {
                    AudioBurbuja(mensaje, colorTexto)
                }
                else -> {
                    Text(mensaje.contenido, color = colorTexto)
                }
            }
        }
    }
}

@Composable
private fun ArchivoBurbuja(mensaje: MensajeDto, color: Color) {
    val context = LocalContext.current
    Row(
        modifier = Modifier.clickableAbrirArchivo(context, urlCompleta(mensaje.media_url)),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Icon(Icons.Filled.InsertDriveFile, contentDescription = null, tint = color)
        // A blank media_nombre falls back to the "Archivo" label.
        Text(
            text = mensaje.media_nombre.ifBlank { "Archivo" },
            modifier = Modifier.padding(start = 8.dp),
            color = color
        )
    }
}

/**
 * Keyed on url, so the tap handler restarts if the bubble is reused for another file. The URL is
 * opened with ACTION_VIEW, and runCatching swallows the exception thrown when no app can handle
 * it, so the tap then does nothing.
 */
private fun Modifier.clickableAbrirArchivo(context: android.content.Context, url: String): Modifier =
    this.pointerInput(url) {
        detectTapGestures(
            onTap = {
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                runCatching { context.startActivity(intent) }
            }
        )
    }

/**
 * Playback state and the player are remembered per bubble, so each voice note plays independently
 * of the others.
 */
@Composable
private fun AudioBurbuja(mensaje: MensajeDto, color: Color) {
    val context = LocalContext.current
    var reproduciendo by remember { mutableStateOf(false) }
    var player by remember { mutableStateOf<MediaPlayer?>(null) }

    // Runs onDispose when mensaje.id changes or the bubble leaves composition, for example when
    // the list scrolls it away; the player is released and its position lost.
    DisposableEffect(mensaje.id) {
        onDispose {
            player?.release()
            player = null
        }
    }

    Row(verticalAlignment = Alignment.CenterVertically) {
        IconButton(
            onClick = {
                if (reproduciendo) {
                    // Pausing keeps the instance, so the next tap resumes from the same position.
                    player?.pause()
                    reproduciendo = false
                } else {
                    // The player is built on the first play, or again after an error. Later plays
                    // resume the same instance, so the position is kept after a pause.
                    if (player == null) {
                        // setDataSource takes the remote URL, so the audio is streamed and
                        // prepared asynchronously rather than downloaded first.
                        player = MediaPlayer().apply {
                            setDataSource(urlCompleta(mensaje.media_url))
                            setOnCompletionListener { reproduciendo = false }
                            // Playback starts from the prepared callback because prepareAsync
                            // returns before the source is ready, unless the user paused meanwhile.
                            setOnPreparedListener { if (reproduciendo) start() }
                            // Returning true marks the error as handled, which keeps the
                            // completion listener from also firing. The errored player is
                            // released, so the next play builds a fresh one.
                            setOnErrorListener { _, _, _ ->
                                reproduciendo = false
                                release()
                                player = null
                                true
                            }
                            prepareAsync()
                        }
                    } else {
                        // After completion, start on the same instance plays again from the
                        // beginning.
                        player?.start()
                    }
                    // Set after prepareAsync has been queued; the prepared callback runs later and
                    // sees true unless a pause arrived in between.
                    reproduciendo = true
                }
            }
        ) {
            // The description stays "Reproducir" in both states, even when the icon shows pause.
            Icon(
                imageVector = if (reproduciendo) Icons.Filled.Pause else Icons.Filled.PlayArrow,
                contentDescription = "Reproducir",
                tint = color
            )
        }
        // A null duration shows as 0:00; 75 seconds gives 75 / 60 = 1 and 75 % 60 = 15, so "1:15",
        // while 5 gives "0:05" after zero-padding.
        val duracion = mensaje.duracion_seg ?: 0
        Text("Nota de voz \u00b7 ${duracion / 60}:${(duracion % 60).toString().padStart(2, '0')}", color = color)
    }
}
