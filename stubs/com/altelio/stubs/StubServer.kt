// Stand-in for the app's chat server: in-memory (users, chats, messages, uploads, WebSocket events) on
// mockwebserver3. Used by the tests (StubServer.start(), a fresh empty state per call) and by the README's start (main).
package com.altelio.stubs

import java.net.InetAddress
import java.net.URLEncoder
import java.time.Instant
import java.util.UUID
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.put
import mockwebserver3.Dispatcher
import mockwebserver3.MockResponse
import mockwebserver3.MockWebServer
import mockwebserver3.RecordedRequest
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartReader
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okio.Buffer

object StubServer {
    const val HOST = "127.0.0.1"
    const val PORT = 8092

    /** A dispatcher with its own empty state. */
    fun dispatcher(): Dispatcher = ChatStub()

    /** Starts a server on [host]:[port] with a fresh state; close() it when done. */
    fun start(port: Int = PORT, host: String = HOST): MockWebServer =
        MockWebServer().apply {
            dispatcher = dispatcher()
            start(InetAddress.getByName(host), port)
        }

    internal fun log(message: String) = println("[stub] $message")
}

private class Fallo(val code: Int, override val message: String) : Exception(message)

private fun fallo(code: Int, message: String): Nothing = throw Fallo(code, message)

private class Usuario(val id: Int, val username: String, val nombre: String, val password: String)

private class Mensaje(
    val id: Int, val conv: Int, val remitente: Int, val tipo: String, val contenido: String,
    val mediaUrl: String, val mediaNombre: String, val duracion: Int?, val fecha: String, val orden: Long,
)

private class Conversacion(val id: Int, val tipo: String, var nombre: String, val creada: String, val orden: Long) {
    var icono = ""
    val miembros = linkedSetOf<Int>()
    val mensajes = mutableListOf<Mensaje>()
    val leido = mutableMapOf<Int, Int>() // usuario -> hasta_mensaje_id
    fun actividad() = mensajes.lastOrNull()?.orden ?: orden
}

private class Archivo(val bytes: ByteArray, val tipo: String, val nombre: String)

private val TIPOS = setOf("texto", "imagen", "archivo", "audio")

private fun JsonObject.str(key: String): String? = (this[key] as? JsonPrimitive)?.contentOrNull
private fun JsonObject.int(key: String): Int? = (this[key] as? JsonPrimitive)?.intOrNull
private fun JsonObject.ints(key: String): List<Int>? =
    (this[key] as? JsonArray)?.map { (it as? JsonPrimitive)?.intOrNull ?: fallo(400, "Lista de ids inválida") }

private fun respuesta(code: Int, body: JsonElement): MockResponse = MockResponse.Builder().code(code)
    .addHeader("Content-Type", "application/json").body(body.toString()).build()

private fun ok(body: JsonElement) = respuesta(200, body)
private fun sinContenido() = MockResponse.Builder().code(204).build()
private fun respuestaError(code: Int, message: String) = respuesta(code, buildJsonObject { put("error", message) })

/** All state of one server; every access holds [lock] (the dispatcher and the sockets run on several threads). */
private class ChatStub : Dispatcher() {
    private val lock = Any()
    private val usuarios = mutableListOf<Usuario>() // id = index + 1
    private val tokens = mutableMapOf<String, Int>()
    private val conversaciones = linkedMapOf<Int, Conversacion>()
    private val archivos = mutableListOf<Archivo>() // /media/<index + 1>/<nombre>
    private val personalizacion = mutableMapOf<Int, Pair<String, String>>()
    private val sockets = mutableMapOf<Int, MutableSet<WebSocket>>()
    private var ultimoMensajeId = 0
    private var reloj = 0L // monotonic tie-breaker for the activity order

    override fun dispatch(request: RecordedRequest): MockResponse {
        StubServer.log("${request.method} ${request.url.encodedPath}")
        return try {
            synchronized(lock) { rutear(request) }
        } catch (f: Fallo) {
            respuestaError(f.code, f.message)
        } catch (e: IllegalArgumentException) { // malformed JSON or body that is not an object
            respuestaError(400, "Solicitud inválida")
        }
    }

    private fun rutear(r: RecordedRequest): MockResponse {
        val segs = r.url.pathSegments.filter { it.isNotEmpty() }
        if (r.method == "GET" && segs.size == 3 && segs[0] == "media") return media(segs[1])
        if (r.method == "GET" && segs.size == 3 && segs[0] == "ws" && segs[1] == "chat") {
            val uid = tokens[segs[2]] ?: fallo(401, "No autorizado")
            return MockResponse.Builder().webSocketUpgrade(Escucha(uid)).build()
        }
        val ruta = r.method + " " + segs.joinToString("/") { if (it.toIntOrNull() != null) "#" else it }
        val n = segs.mapNotNull { it.toIntOrNull() }
        when (ruta) {
            "POST api/auth/register" -> return registrar(cuerpo(r))
            "POST api/auth/login" -> return login(cuerpo(r))
        }
        if (segs.firstOrNull() != "api") fallo(404, "Ruta no encontrada")
        val yo = r.headers["Authorization"]?.removePrefix("Bearer ")?.trim()?.let { tokens[it] }
            ?: fallo(401, "No autorizado")
        return when (ruta) {
            "GET api/usuarios/buscar" -> buscar(yo, r.url.queryParameter("q").orEmpty())
            "GET api/conversaciones" -> ok(JsonArray(conversaciones.values.filter { yo in it.miembros }
                .sortedByDescending { it.actividad() }.map { conversacionDto(yo, it) }))
            "POST api/conversaciones" -> crearDirecta(yo, cuerpo(r).int("otro_usuario_id") ?: fallo(400, "Falta otro_usuario_id"))
            "POST api/conversaciones/grupo" -> crearGrupo(yo, cuerpo(r))
            "PATCH api/conversaciones/#" -> actualizarGrupo(grupo(yo, n[0]), cuerpo(r))
            "GET api/conversaciones/#/mensajes" -> mensajes(miConv(yo, n[0]), r.url.queryParameter("antes_de_id"))
            "POST api/conversaciones/#/mensajes" -> enviar(yo, miConv(yo, n[0]), cuerpo(r))
            "PATCH api/conversaciones/#/leido" -> {
                val hasta = cuerpo(r).int("hasta_mensaje_id") ?: fallo(400, "Falta hasta_mensaje_id")
                marcarLeido(yo, miConv(yo, n[0]), hasta)
                ok(buildJsonObject { put("ok", true) })
            }
            "GET api/conversaciones/#/miembros" -> ok(JsonArray(miConv(yo, n[0]).miembros.map { usuarioDto(usuario(it)) }))
            "POST api/conversaciones/#/miembros" -> {
                val c = grupo(yo, n[0])
                val ids = cuerpo(r).ints("usuarios_ids")?.takeIf { it.isNotEmpty() } ?: fallo(400, "Falta usuarios_ids")
                ids.forEach { usuario(it) }
                c.miembros += ids
                sinContenido()
            }
            "DELETE api/conversaciones/#/miembros/#" -> {
                val c = grupo(yo, n[0])
                if (!c.miembros.remove(n[1])) fallo(404, "El usuario no es miembro")
                c.leido.remove(n[1])
                sinContenido()
            }
            "GET api/personalizacion" -> personalizacionDto(yo)
            "PUT api/personalizacion" -> {
                val b = cuerpo(r)
                personalizacion[yo] = (b.str("icon_id")?.ifBlank { null } ?: "classic") to
                    (b.str("nombre_app")?.ifBlank { null } ?: "ALTELIO")
                personalizacionDto(yo)
            }
            "POST api/upload" -> subir(r)
            else -> fallo(404, "Ruta no encontrada")
        }
    }

    private fun cuerpo(r: RecordedRequest): JsonObject =
        Json.parseToJsonElement(r.body?.utf8()?.ifBlank { null } ?: "{}").jsonObject

    private fun usuario(id: Int) = usuarios.getOrNull(id - 1) ?: fallo(404, "Usuario no encontrado")

    private fun nuevoToken(u: Usuario) = ok(buildJsonObject {
        val token = UUID.randomUUID().toString().also { tokens[it] = u.id }
        put("token", token)
        put("usuario_id", u.id)
        put("username", u.username)
        put("nombre_visible", u.nombre)
    })

    private fun registrar(b: JsonObject): MockResponse {
        val username = b.str("username")?.trim().orEmpty()
        val password = b.str("password").orEmpty()
        if (username.isBlank() || password.isBlank()) fallo(400, "Usuario y contraseña son obligatorios")
        if (usuarios.any { it.username.equals(username, ignoreCase = true) }) fallo(409, "El usuario ya existe")
        val u = Usuario(usuarios.size + 1, username, b.str("nombre_visible")?.trim()?.ifBlank { null } ?: username, password)
        usuarios += u
        return nuevoToken(u)
    }

    private fun login(b: JsonObject): MockResponse {
        val u = usuarios.find { it.username.equals(b.str("username")?.trim(), ignoreCase = true) }
        if (u == null || u.password != b.str("password")) fallo(401, "Usuario o contraseña incorrectos")
        return nuevoToken(u)
    }

    private fun usuarioDto(u: Usuario) =
        buildJsonObject { put("id", u.id); put("username", u.username); put("nombre_visible", u.nombre) }

    private fun buscar(yo: Int, q: String) = ok(JsonArray(usuarios.filter {
        it.id != yo && (it.username.contains(q.trim(), ignoreCase = true) || it.nombre.contains(q.trim(), ignoreCase = true))
    }.map(::usuarioDto)))

    private fun nuevaConversacion(tipo: String, nombre: String, miembros: Collection<Int>): Conversacion {
        val id = (conversaciones.keys.maxOrNull() ?: 0) + 1
        return Conversacion(id, tipo, nombre, Instant.now().toString(), ++reloj)
            .also { it.miembros += miembros; conversaciones[id] = it }
    }

    private fun idDto(c: Conversacion) = ok(buildJsonObject { put("id", c.id) })

    private fun crearDirecta(yo: Int, otro: Int): MockResponse {
        usuario(otro)
        if (otro == yo) fallo(400, "No puedes chatear contigo mismo")
        val c = conversaciones.values.find { it.tipo == "directa" && it.miembros == setOf(yo, otro) }
        return idDto(c ?: nuevaConversacion("directa", "", listOf(yo, otro)))
    }

    private fun crearGrupo(yo: Int, b: JsonObject): MockResponse {
        val nombre = b.str("nombre")?.trim().orEmpty()
        val ids = b.ints("miembros_ids").orEmpty().filter { it != yo }.distinct()
        if (nombre.isBlank()) fallo(400, "El grupo necesita un nombre")
        if (ids.isEmpty()) fallo(400, "El grupo necesita miembros")
        ids.forEach { usuario(it) }
        return idDto(nuevaConversacion("grupo", nombre, listOf(yo) + ids))
    }

    private fun miConv(yo: Int, id: Int): Conversacion {
        val c = conversaciones[id] ?: fallo(404, "Conversación no encontrada")
        if (yo !in c.miembros) fallo(403, "No eres miembro de esta conversación")
        return c
    }

    private fun grupo(yo: Int, id: Int) =
        miConv(yo, id).also { if (it.tipo != "grupo") fallo(400, "Solo los grupos admiten este cambio") }

    private fun actualizarGrupo(c: Conversacion, b: JsonObject): MockResponse {
        b.str("nombre")?.trim()?.takeIf { it.isNotEmpty() }?.let { c.nombre = it }
        b.str("icono_url")?.let { c.icono = it }
        return sinContenido()
    }

    private fun conversacionDto(yo: Int, c: Conversacion) = buildJsonObject {
        val ultimo = c.mensajes.lastOrNull()
        put("id", c.id)
        put("tipo", c.tipo)
        put("nombre", c.nombre)
        put("icono_url", c.icono)
        if (ultimo != null) {
            put("ultimo_mensaje", ultimo.contenido.ifBlank { ultimo.mediaNombre })
            put("ultimo_mensaje_tipo", ultimo.tipo)
            put("ultimo_remitente_nombre", usuario(ultimo.remitente).nombre)
        }
        put("ultima_fecha", ultimo?.fecha ?: c.creada)
        put("no_leidos", c.mensajes.count { it.remitente != yo && it.id > (c.leido[yo] ?: 0) })
        if (c.tipo == "directa") {
            val otro = usuario(c.miembros.first { it != yo })
            put("otro_usuario_id", otro.id)
            put("otro_username", otro.username)
            put("otro_nombre_visible", otro.nombre)
        }
    }

    private fun mensajeDto(m: Mensaje) = buildJsonObject {
        put("id", m.id)
        put("conversacion_id", m.conv)
        put("remitente_id", m.remitente)
        put("tipo", m.tipo)
        put("contenido", m.contenido)
        put("media_url", m.mediaUrl)
        put("media_nombre", m.mediaNombre)
        put("duracion_seg", m.duracion)
        put("fecha", m.fecha)
        put("remitente_nombre", usuario(m.remitente).nombre)
    }

    private fun mensajes(c: Conversacion, antesDe: String?): MockResponse {
        val limite = antesDe?.let { it.toIntOrNull() ?: fallo(400, "antes_de_id inválido") }
        val lista = if (limite == null) c.mensajes else c.mensajes.filter { it.id < limite }
        return ok(JsonArray(lista.takeLast(50).map(::mensajeDto)))
    }

    private fun enviar(yo: Int, c: Conversacion, b: JsonObject): MockResponse {
        val tipo = b.str("tipo") ?: "texto"
        val contenido = b.str("contenido").orEmpty()
        val mediaUrl = b.str("media_url").orEmpty()
        if (tipo !in TIPOS) fallo(400, "Tipo de mensaje inválido")
        if (contenido.isBlank() && mediaUrl.isBlank()) fallo(400, "El mensaje está vacío")
        val m = Mensaje(++ultimoMensajeId, c.id, yo, tipo, contenido, mediaUrl, b.str("media_nombre").orEmpty(),
            b.int("duracion_seg"), Instant.now().toString(), ++reloj)
        c.mensajes += m
        c.leido[yo] = maxOf(c.leido[yo] ?: 0, m.id)
        val dto = mensajeDto(m)
        val evento = buildJsonObject { put("tipo", "nuevo_mensaje"); put("mensaje", dto) }.toString()
        for (uid in c.miembros) for (ws in sockets[uid].orEmpty()) {
            if (ws.send(evento) && uid != yo) notificar(yo, buildJsonObject {
                put("tipo", "mensaje_entregado")
                put("mensaje_id", m.id)
                put("conversacion_id", c.id)
                put("usuario_id", uid)
            })
        }
        return ok(dto)
    }

    private fun marcarLeido(yo: Int, c: Conversacion, hasta: Int) {
        val marca = maxOf(c.leido[yo] ?: 0, hasta).also { c.leido[yo] = it }
        val evento = buildJsonObject {
            put("tipo", "mensaje_leido")
            put("conversacion_id", c.id)
            put("usuario_id", yo)
            put("hasta_mensaje_id", marca)
        }
        (c.miembros - yo).forEach { notificar(it, evento) }
    }

    private fun notificar(uid: Int, evento: JsonObject) {
        val texto = evento.toString()
        sockets[uid].orEmpty().forEach { it.send(texto) }
    }

    private fun personalizacionDto(yo: Int) = ok(buildJsonObject {
        val (icono, nombre) = personalizacion[yo] ?: ("classic" to "ALTELIO")
        put("icon_id", icono)
        put("nombre_app", nombre)
    })

    private fun subir(r: RecordedRequest): MockResponse {
        val boundary = r.headers["Content-Type"]?.toMediaTypeOrNull()?.parameter("boundary")
            ?: fallo(400, "Se esperaba multipart/form-data")
        MultipartReader(Buffer().write(r.body ?: fallo(400, "Cuerpo vacío")), boundary).use { reader ->
            while (true) {
                val parte = reader.nextPart() ?: break
                val disposicion = parte.headers["Content-Disposition"].orEmpty()
                if (!Regex("""\bname="file"""").containsMatchIn(disposicion)) continue
                val nombre = Regex("""filename="([^"]*)"""").find(disposicion)?.groupValues?.get(1)
                    ?.ifBlank { null } ?: "archivo"
                archivos += Archivo(parte.body.readByteArray(),
                    parte.headers["Content-Type"] ?: "application/octet-stream", nombre)
                val url = "/media/${archivos.size}/" + URLEncoder.encode(nombre, Charsets.UTF_8).replace("+", "%20")
                return ok(buildJsonObject { put("media_url", url); put("media_nombre", nombre) })
            }
        }
        fallo(400, "Falta la parte \"file\"")
    }

    private fun media(id: String): MockResponse {
        val a = id.toIntOrNull()?.let { archivos.getOrNull(it - 1) } ?: fallo(404, "Archivo no encontrado")
        return MockResponse.Builder().addHeader("Content-Type", a.tipo).body(Buffer().write(a.bytes)).build()
    }

    /** Server side of one user's socket: registered on open, removed on close or failure. */
    private inner class Escucha(private val uid: Int) : WebSocketListener() {
        override fun onOpen(webSocket: WebSocket, response: Response) {
            synchronized(lock) { sockets.getOrPut(uid) { linkedSetOf() } += webSocket }
        }

        override fun onMessage(webSocket: WebSocket, text: String) {
            val msg = runCatching { Json.parseToJsonElement(text).jsonObject }.getOrNull() ?: return
            synchronized(lock) {
                when (msg.str("tipo")) {
                    "ping" -> webSocket.send("""{"tipo":"pong"}""")
                    "marcar_leido" -> {
                        val c = conversaciones[msg.int("conversacion_id")]
                        val hasta = msg.int("hasta_mensaje_id")
                        if (c != null && hasta != null && uid in c.miembros) marcarLeido(uid, c, hasta)
                    }
                }
            }
        }

        override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
            quitar(webSocket)
            webSocket.close(code, null)
        }

        override fun onClosed(webSocket: WebSocket, code: Int, reason: String) = quitar(webSocket)

        override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) = quitar(webSocket)

        private fun quitar(webSocket: WebSocket) = synchronized(lock) { sockets[uid]?.remove(webSocket); Unit }
    }
}

/**
 * Standalone: `mvn -q exec:java@stubs` (after a build; see README), optional argument: the port.
 * Stops on Enter or end of input, or on Ctrl-C / SIGTERM (shutdown hook).
 */
fun main(args: Array<String>) {
    val port = args.firstOrNull()?.toInt() ?: StubServer.PORT
    val server = StubServer.start(port)
    val stopped = AtomicBoolean(false)
    fun stop() {
        if (stopped.compareAndSet(false, true)) {
            server.close()
            println("[stub] stopped")
        }
    }
    Runtime.getRuntime().addShutdownHook(Thread(::stop, "stub-shutdown"))
    println("[stub] chat server listening on http://${StubServer.HOST}:${server.port}/ (WebSocket ws://${StubServer.HOST}:${server.port}/ws/chat/<token>)")
    println("[stub] press Enter (or Ctrl-D / Ctrl-C) to stop")
    System.`in`.read()
    stop()
}
