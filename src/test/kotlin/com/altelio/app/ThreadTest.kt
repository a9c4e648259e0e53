/*
 * Tests the thread of a direct chat between "uno" and "dos" on Robolectric against the stub
 * server. The @Before step registers both users, has dos open the chat with uno, then logs uno in
 * and opens the thread. Each test acts as uno through the UI and as dos through HTTP calls or a
 * socket opened by the rule. The tests cover three cases: messages both ways with read marking,
 * image and file attachments returned from a picker, and a press-and-hold voice note followed by
 * playback after a player error.
 */
package com.altelio.app

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.media.MediaPlayer
import android.net.Uri
import android.os.Looper
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTouchInput
import java.io.File
import java.time.Duration
import java.util.concurrent.TimeUnit
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.int
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowMediaPlayer.InvalidStateBehavior

/** The thread of a chat between "uno" (the app's user) and "dos". */
@RunWith(RobolectricTestRunner::class)
class ThreadTest {
    private val stub = StubServerRule()
    private val compose = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val reglas: RuleChain = RuleChain.outerRule(stub).around(compose)

    private lateinit var tokenDos: String
    private lateinit var tokenUno: String
    /**
     * Id of the chat, set in abrirElHilo; it stays 0 until then.
     */
    private var conversacion = 0

    @Before
    fun abrirElHilo() {
        val (token, idUno) = stub.registrar("uno")
        tokenUno = token
        tokenDos = stub.registrar("dos").first
        // Dos creates the chat, so uno's inbox shows it under dos's visible name "Dos". registrar
        // capitalises the username to form that name.
        conversacion = stub.llamar("POST", "api/conversaciones", tokenDos, """{"otro_usuario_id":$idUno}""")
            .jsonObject["id"]!!.jsonPrimitive.int
        compose.entrar("uno")
        compose.esperarTexto("Dos")
        compose.onNodeWithText("Dos").performClick()
        compose.esperarTexto("Escribe un mensaje...")
    }

    /**
     * Read with uno's token. The server returns at most the last 50 messages, oldest first, so
     * callers can rely on send order.
     */
    private fun mensajes() = stub.llamar("GET", "api/conversaciones/$conversacion/mensajes", tokenUno)
        .jsonArray.map { it.jsonObject }

    /**
     * Throws if the field is absent.
     */
    private fun JsonObject.texto(campo: String) = this[campo]!!.jsonPrimitive.content

    @Test
    fun losDosVenLlegarLosMensajesDelOtro() {
        // Dos's socket is opened before uno sends, so the new-message event can reach it.
        val socketDos = stub.escuchar(tokenDos)
        compose.onNodeWithText("Escribe un mensaje...").performTextInput("hola dos")
        compose.onNodeWithContentDescription("Enviar").performClick()
        compose.esperarTexto("Escribe un mensaje...")
        compose.esperarTexto("hola dos")
        // Polls frames one at a time, waiting up to 5 seconds each, and skips other events such as
        // delivery or read notices. A timed-out poll returns null, which ends the sequence, and
        // first() then throws.
        val recibido = generateSequence { socketDos.poll(5, TimeUnit.SECONDS) }.first { "nuevo_mensaje" in it }
        // The frame is the assertion message, so a failure shows what arrived.
        assertTrue(recibido, "hola dos" in recibido)

        // Dos replies over HTTP; the reply must reach uno's open thread with no action from uno.
        stub.llamar("POST", "api/conversaciones/$conversacion/mensajes", tokenDos, """{"contenido":"hola uno"}""")
        compose.esperarTexto("hola uno")
        // The open thread marks what arrives as read. waitForIdle lets the app's main thread run.
        compose.waitUntil(5_000) {
            compose.waitForIdle()
            // The unread count of uno's only chat, compared as text. It counts messages from
            // others above uno's read mark.
            stub.llamar("GET", "api/conversaciones", tokenUno).jsonArray.single().jsonObject.texto("no_leidos") == "0"
        }
    }

    @Test
    fun unaImagenYUnArchivoSeSubenYSeMuestran() {
        val activity = compose.activity
        // One round per attachment kind: the menu option to pick and the file to hand back.
        for ((opcion, nombre) in listOf("Imagen" to "foto.png", "Archivo" to "notas.txt")) {
            // Known content, so the downloaded bytes can be compared later.
            val archivo = File(activity.cacheDir, nombre).apply { writeText("contenido de $nombre") }
            compose.onNodeWithContentDescription("Adjuntar").performClick()
            compose.onNodeWithText(opcion).performClick()
            // Lets the picker launch be recorded before it is read.
            compose.waitForIdle()
            // The picker intent the app started. Handing it back with RESULT_OK and a file Uri
            // stands for the user's pick.
            val pedido = shadowOf(activity).nextStartedActivityForResult
            shadowOf(activity).receiveResult(pedido.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(archivo)))
            // The image bubble is named by its description, the file bubble by its text.
            compose.waitUntil(10_000) { compose.onAllNodes(hasContentDescription(nombre) or hasText(nombre)).fetchSemanticsNodes().isNotEmpty() }
        }

        // Destructures in send order: the image first, then the file.
        val (imagen, archivo) = mensajes()
        assertEquals("imagen", imagen.texto("tipo"))
        assertEquals("archivo", archivo.texto("tipo"))
        // The server serves the uploaded bytes unchanged at the message's media_url.
        assertArrayEquals("contenido de notas.txt".toByteArray(), stub.descargar(archivo.texto("media_url")))
        assertArrayEquals("contenido de foto.png".toByteArray(), stub.descargar(imagen.texto("media_url")))
    }

    @Test
    fun unaNotaDeVozSeEnviaAlSoltarYNoAlCancelar() {
        val activity = compose.activity
        // Granted up front, so recording starts without a permission request.
        shadowOf(activity.application).grantPermissions(Manifest.permission.RECORD_AUDIO)
        val mic = compose.onNodeWithContentDescription("Mantener presionado para grabar nota de voz")

        // A press with no release holds the button down.
        mic.performTouchInput { down(center) }
        compose.esperarTexto("Grabando...")
        // Cancelling the gesture ends the recording without a release, so nothing is sent and the
        // composer returns.
        mic.performTouchInput { cancel() }
        compose.esperarTexto("Escribe un mensaje...")

        mic.performTouchInput { down(center) }
        compose.esperarTexto("Grabando...")
        // Robolectric's MediaRecorder writes nothing: the test gives the file its recorded bytes.
        val grabacion = activity.cacheDir.listFiles { f -> f.name.startsWith("nota_") }!!.single()
        // Three known bytes, checked against the download below.
        grabacion.writeBytes(byteArrayOf(1, 2, 3))
        // Moves the main looper's clock 3 seconds, which gives the recording a 0:03 duration.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        mic.performTouchInput { up() }
        compose.esperarTexto("Nota de voz · 0:03")

        // single(): the cancelled recording sent nothing, so only this note exists.
        val nota = mensajes().single()
        assertEquals("audio", nota.texto("tipo"))
        assertArrayEquals(byteArrayOf(1, 2, 3), stub.descargar(nota.texto("media_url")))

        // Playing it: after a failed play, the next tap plays it. Like a device's, a player in
        // error refuses to start again.
        val reproductores = mutableListOf<MediaPlayer>()
        // Every player reports a 3000 ms duration and takes 1000 ms to prepare.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(3_000, 1_000) }
        // Collects each MediaPlayer the app creates, in creation order.
        ShadowMediaPlayer.setCreateListener { player, _ -> reproductores += player }
        val reproducir = compose.onNodeWithContentDescription("Reproducir")
        reproducir.performClick()
        // The first tap created exactly one player. The error listener is then fired with a
        // server-died error while invalid-state calls are emulated.
        shadowOf(reproductores.single()).apply { setInvalidStateBehavior(InvalidStateBehavior.EMULATE) }
            .invokeErrorListener(MediaPlayer.MEDIA_ERROR_SERVER_DIED, 0)
        // The second tap must play even though the earlier player is in error.
        reproducir.performClick()
        // Two seconds covers the 1000 ms preparation.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        // The most recently created player is the one that must be playing.
        assertTrue(reproductores.last().isPlaying)
    }
}
