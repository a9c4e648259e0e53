package com.altelio.app.chat.thread

import android.content.Context
import android.media.MediaRecorder
import android.net.Uri
import android.os.Build
import android.os.SystemClock
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.altelio.app.core.data.ChatRepository
import com.altelio.app.core.data.MediaUploader
import com.altelio.app.core.data.SessionManager
import com.altelio.app.core.network.dto.ChatEvent
import com.altelio.app.core.network.dto.MensajeDto
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import java.io.File
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

@HiltViewModel
class ThreadViewModel @Inject constructor(
    private val chatRepository: ChatRepository,
    private val mediaUploader: MediaUploader,
    @ApplicationContext private val context: Context,
    sessionManager: SessionManager,
    savedStateHandle: SavedStateHandle
) : ViewModel() {

    val conversacionId: Int = checkNotNull(savedStateHandle["conversacionId"] as Number?).toInt()

    private val _mensajes = MutableStateFlow<List<MensajeDto>>(emptyList())
    val mensajes: StateFlow<List<MensajeDto>> = _mensajes.asStateFlow()

    private val _nuevoTexto = MutableStateFlow("")
    val nuevoTexto: StateFlow<String> = _nuevoTexto.asStateFlow()

    private val _miUsuarioId = MutableStateFlow(0)
    val miUsuarioId: StateFlow<Int> = _miUsuarioId.asStateFlow()

    private val _subiendoAdjunto = MutableStateFlow(false)
    val subiendoAdjunto: StateFlow<Boolean> = _subiendoAdjunto.asStateFlow()

    private val _grabandoNota = MutableStateFlow(false)
    val grabandoNota: StateFlow<Boolean> = _grabandoNota.asStateFlow()

    private val _error = MutableStateFlow<String?>(null)
    val error: StateFlow<String?> = _error.asStateFlow()

    private var grabadora: MediaRecorder? = null
    private var archivoNota: File? = null
    private var inicioGrabacion = 0L

    init {
        viewModelScope.launch {
            sessionManager.session.collect { _miUsuarioId.value = it?.userId ?: 0 }
        }
        // Se escucha antes de cargar, así no se pierde un mensaje que llegue durante la carga.
        viewModelScope.launch {
            chatRepository.events.collect { ev ->
                if (ev is ChatEvent.NuevoMensaje && ev.mensaje.conversacion_id == conversacionId) {
                    agregar(listOf(ev.mensaje))
                    if (!ev.mensaje.esPropio(_miUsuarioId.value)) {
                        chatRepository.marcarLeidoWs(conversacionId, ev.mensaje.id)
                    }
                }
            }
        }
        viewModelScope.launch {
            runCatching { chatRepository.getMensajes(conversacionId) }
                .onSuccess { lista ->
                    agregar(lista)
                    lista.lastOrNull()?.let { runCatching { chatRepository.marcarLeidoRest(conversacionId, it.id) } }
                }
                .onFailure { _error.value = it.message }
        }
    }

    /** Une por id: el propio mensaje llega dos veces, como respuesta del envío y por el socket. */
    private fun agregar(nuevos: List<MensajeDto>) {
        _mensajes.value = (_mensajes.value + nuevos).distinctBy { it.id }.sortedBy { it.id }
    }

    fun actualizarTexto(texto: String) {
        _nuevoTexto.value = texto
    }

    fun enviar() {
        val texto = _nuevoTexto.value.trim()
        if (texto.isEmpty()) return
        _nuevoTexto.value = ""
        viewModelScope.launch {
            runCatching { chatRepository.enviarMensaje(conversacionId, texto) }
                .onSuccess { agregar(listOf(it)) }
                .onFailure { _error.value = it.message }
        }
    }

    /** tipo es "imagen" o "archivo". */
    fun enviarAdjunto(uri: Uri, tipo: String) {
        _subiendoAdjunto.value = true
        viewModelScope.launch {
            runCatching {
                val subida = mediaUploader.subirUri(uri)
                chatRepository.enviarMensajeMedia(conversacionId, tipo, subida.media_url, subida.media_nombre)
            }
                .onSuccess { agregar(listOf(it)) }
                .onFailure { _error.value = it.message ?: "No se pudo enviar el adjunto" }
            _subiendoAdjunto.value = false
        }
    }

    fun iniciarGrabacion(context: Context) {
        val archivo = File.createTempFile("nota_", ".m4a", this.context.cacheDir)
        runCatching {
            @Suppress("DEPRECATION")
            val recorder = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) MediaRecorder(context) else MediaRecorder()
            grabadora = recorder.apply {
                setAudioSource(MediaRecorder.AudioSource.MIC)
                setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
                setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
                setOutputFile(archivo.absolutePath)
                prepare()
                start()
            }
            archivoNota = archivo
            inicioGrabacion = SystemClock.elapsedRealtime()
            _grabandoNota.value = true
        }.onFailure {
            archivo.delete()
            _error.value = "No se pudo grabar la nota de voz"
        }
    }

    /** Un toque cancelado descarta la grabación sin enviar nada. */
    fun detenerGrabacionYEnviar(context: Context, cancelado: Boolean) {
        val recorder = grabadora ?: return
        val archivo = archivoNota ?: return
        grabadora = null
        archivoNota = null
        _grabandoNota.value = false
        val duracionSeg = ((SystemClock.elapsedRealtime() - inicioGrabacion) / 1000).toInt()
        // stop() throws when the recording was too short to hold any data.
        val detenida = runCatching { recorder.stop() }.isSuccess
        recorder.release()
        if (cancelado || !detenida) {
            archivo.delete()
            return
        }
        viewModelScope.launch {
            runCatching {
                val subida = mediaUploader.subirArchivo(archivo, "audio/mp4")
                chatRepository.enviarMensajeMedia(conversacionId, "audio", subida.media_url, subida.media_nombre, duracionSeg)
            }
                .onSuccess { agregar(listOf(it)) }
                .onFailure { _error.value = it.message ?: "No se pudo enviar la nota de voz" }
            archivo.delete()
        }
    }

    fun limpiarError() {
        _error.value = null
    }
}
