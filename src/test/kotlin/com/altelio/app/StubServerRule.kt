package com.altelio.app

import android.content.Context
import androidx.datastore.preferences.core.edit
import androidx.test.core.app.ApplicationProvider
import com.altelio.app.core.data.DataStoreModule
import com.altelio.stubs.StubServer
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.int
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import java.util.concurrent.LinkedBlockingQueue
import mockwebserver3.MockWebServer
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import org.junit.rules.ExternalResource

/**
 * Runs the stubs/ server on 127.0.0.1:8092 (the default BuildConfig.BASE_URL) around each test, and
 * starts each test with no stored session: the DataStore outlives a test within one run.
 * Its calls stand for the other users of a conversation.
 */
class StubServerRule : ExternalResource() {
    /**
     * Tests may read the server, but only before() replaces it.
     */
    lateinit var server: MockWebServer
        private set
    private val http = OkHttpClient()

    override fun before() {
        // A new server per test starts with no users or chats.
        server = StubServer.start()
        val context = ApplicationProvider.getApplicationContext<Context>()
        // runBlocking finishes the clear before the compose rule launches the activity, because
        // this rule runs first in the chain.
        runBlocking { DataStoreModule.provideDataStore(context).edit { it.clear() } }
    }

    override fun after() {
        server.close()
    }

    /** Sends [body] (JSON, or none for GET) as the user holding [token]; answers the JSON reply. */
    fun llamar(metodo: String, ruta: String, token: String? = null, body: String? = null): JsonElement {
        val request = Request.Builder().url(BuildConfig.BASE_URL + ruta)
            .method(metodo, body?.toRequestBody("application/json".toMediaType()))
            .apply { token?.let { header("Authorization", "Bearer $it") } }
            .build()
        // The body is read before the check, so a failure message carries the server's error text;
        // use closes the response.
        http.newCall(request).execute().use { r ->
            val texto = r.body.string()
            check(r.isSuccessful) { "$metodo $ruta -> ${r.code} $texto" }
            // A 204 reply has an empty body, which parses as JSON null instead of throwing.
            return Json.parseToJsonElement(texto.ifBlank { "null" })
        }
    }

    /** The bytes that the server serves at a relative media_url. */
    fun descargar(mediaUrl: String): ByteArray =
        http.newCall(Request.Builder().url(BuildConfig.BASE_URL.trimEnd('/') + mediaUrl).build()).execute()
            .use { r -> check(r.isSuccessful) { "GET $mediaUrl -> ${r.code}" }; r.body.bytes() }

    /** Opens the socket of the user holding [token]; answers the frames it receives. */
    fun escuchar(token: String): LinkedBlockingQueue<String> {
        // OkHttp calls onMessage on its own thread; the queue lets the test thread poll with a
        // timeout.
        val recibidos = LinkedBlockingQueue<String>()
        val url = BuildConfig.BASE_URL.replaceFirst("http", "ws") + "ws/chat/$token"
        http.newWebSocket(Request.Builder().url(url).build(), object : WebSocketListener() {
            override fun onMessage(webSocket: WebSocket, text: String) {
                recibidos.add(text)
            }
        })
        return recibidos
    }

    /** Registers a user (visible name = username capitalised); answers its token and id. */
    fun registrar(username: String): Pair<String, Int> {
        // "uno" becomes "Uno", the name the screens show.
        val nombre = username.replaceFirstChar { it.uppercase() }
        // Every user gets the password "clave", the default that entrar() types.
        val r = llamar("POST", "api/auth/register", body = """{"username":"$username","nombre_visible":"$nombre","password":"clave"}""").jsonObject
        return r["token"]!!.jsonPrimitive.content to r["usuario_id"]!!.jsonPrimitive.int
    }
}
