/*
 * Declares the REST endpoints the app calls through Retrofit: sign-up and login, listing and
 * creating conversations, paging and sending messages, read receipts, group membership and
 * settings, personalization, user search and file upload. Every method suspends, so callers must
 * run them inside coroutines. Paths are relative to the base URL set in NetworkModule. No method
 * declares the Authorization header, because the shared OkHttp client adds it.
 */
package com.altelio.app.core.network

import com.altelio.app.core.network.dto.ActualizarGrupoRequest
import com.altelio.app.core.network.dto.AgregarMiembrosRequest
import com.altelio.app.core.network.dto.AuthResponse
import com.altelio.app.core.network.dto.ConversacionDto
import com.altelio.app.core.network.dto.ConversacionIdDto
import com.altelio.app.core.network.dto.CrearConversacionRequest
import com.altelio.app.core.network.dto.CrearGrupoRequest
import com.altelio.app.core.network.dto.EnviarMensajeRequest
import com.altelio.app.core.network.dto.LoginRequest
import com.altelio.app.core.network.dto.MarcarLeidoRequest
import com.altelio.app.core.network.dto.MarcarLeidoResponse
import com.altelio.app.core.network.dto.MensajeDto
import com.altelio.app.core.network.dto.MiembroDto
import com.altelio.app.core.network.dto.PersonalizacionDto
import com.altelio.app.core.network.dto.RegisterRequest
import com.altelio.app.core.network.dto.UploadResponseDto
import com.altelio.app.core.network.dto.UsuarioDto
import okhttp3.MultipartBody
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Retrofit throws an HttpException for a non-2xx response, so callers of the methods with no
 * return type learn of failure only through that exception.
 */
interface ChatApi {

    // Auth
    @POST("api/auth/register")
    suspend fun register(@Body req: RegisterRequest): AuthResponse

    @POST("api/auth/login")
    suspend fun login(@Body req: LoginRequest): AuthResponse

    // Conversaciones
    @GET("api/conversaciones")
    suspend fun getConversaciones(): List<ConversacionDto>

    @POST("api/conversaciones")
    suspend fun crearConversacion(@Body req: CrearConversacionRequest): ConversacionIdDto

    /**
     * Retrofit leaves out a null query parameter, so a call without antesDeId sends no antes_de_id
     * cursor at all.
     */
    @GET("api/conversaciones/{id}/mensajes")
    suspend fun getMensajes(
        @Path("id") id: Int,
        @Query("antes_de_id") antesDeId: Int? = null
    ): List<MensajeDto>

    @POST("api/conversaciones/{id}/mensajes")
    suspend fun enviarMensaje(
        @Path("id") id: Int,
        @Body req: EnviarMensajeRequest
    ): MensajeDto

    /**
     * The read marker is sent as a PATCH body; ChatWebSocketClient.enviarMarcarLeido sends the
     * same kind of marker as a socket frame instead.
     */
    @PATCH("api/conversaciones/{id}/leido")
    suspend fun marcarLeido(
        @Path("id") id: Int,
        @Body req: MarcarLeidoRequest
    ): MarcarLeidoResponse

    @GET("api/conversaciones/{id}/miembros")
    suspend fun getMiembros(@Path("id") id: Int): List<MiembroDto>

    // Grupos
    @POST("api/conversaciones/grupo")
    suspend fun crearGrupo(@Body req: CrearGrupoRequest): ConversacionIdDto

    /**
     * Returns Unit, so a successful response carries no data the app reads; fetch the member list
     * again with getMiembros if it is needed.
     */
    @POST("api/conversaciones/{id}/miembros")
    suspend fun agregarMiembros(
        @Path("id") id: Int,
        @Body req: AgregarMiembrosRequest
    )

    /**
     * Both the conversation id and the user id are filled into the path, so the request has no
     * body.
     */
    @DELETE("api/conversaciones/{id}/miembros/{usuarioId}")
    suspend fun quitarMiembro(
        @Path("id") id: Int,
        @Path("usuarioId") usuarioId: Int
    )

    /**
     * Sends the PATCH to the conversation resource itself instead of a group-specific path.
     */
    @PATCH("api/conversaciones/{id}")
    suspend fun actualizarGrupo(
        @Path("id") id: Int,
        @Body req: ActualizarGrupoRequest
    )

    // Personalización
    @GET("api/personalizacion")
    suspend fun getPersonalizacion(): PersonalizacionDto

    /**
     * A PUT replaces the whole personalization record and returns the stored result, which callers
     * can use in place of what they sent.
     */
    @PUT("api/personalizacion")
    suspend fun setPersonalizacion(@Body req: PersonalizacionDto): PersonalizacionDto

    // Búsqueda de usuarios
    @GET("api/usuarios/buscar")
    suspend fun buscarUsuarios(@Query("q") q: String): List<UsuarioDto>

    // Upload de archivos
    @Multipart
    @POST("api/upload")
    suspend fun upload(@Part file: MultipartBody.Part): UploadResponseDto
}
