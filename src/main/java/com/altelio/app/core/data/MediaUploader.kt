/*
 * Uploads user media to the chat server as a multipart part named "file", through ChatApi.upload.
 * Content Uris have their name and MIME type looked up through the content resolver before the
 * upload. Local files are sent with a MIME type the caller supplies.
 */
package com.altelio.app.core.data

import android.content.Context
import android.net.Uri
import android.provider.OpenableColumns
import com.altelio.app.core.network.ChatApi
import com.altelio.app.core.network.dto.UploadResponseDto
import dagger.hilt.android.qualifiers.ApplicationContext
import java.io.File
import java.io.IOException
import javax.inject.Inject
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody

class MediaUploader @Inject constructor(
    @ApplicationContext private val context: Context,
    private val api: ChatApi,
) {
    @Throws(IOException::class)
    suspend fun subirUri(uri: Uri): UploadResponseDto {
        val resolver = context.contentResolver
        val mime = resolver.getType(uri) ?: "application/octet-stream"
        val nombre = nombreDeArchivo(uri) ?: "archivo"
        // The whole content is read into a byte array before sending. If no stream can be opened,
        // an IOException is thrown.
        val bytes = resolver.openInputStream(uri)?.use { it.readBytes() }
            ?: throw IOException("No se pudo leer el archivo seleccionado")
        val body = bytes.toRequestBody(mime.toMediaTypeOrNull())
        return api.upload(MultipartBody.Part.createFormData("file", nombre, body))
    }

    suspend fun subirArchivo(file: File, mimeType: String): UploadResponseDto {
        // The file is streamed from disk rather than read into memory. An unparseable mimeType
        // gives a null media type.
        val body = file.asRequestBody(mimeType.toMediaTypeOrNull())
        return api.upload(MultipartBody.Part.createFormData("file", file.name, body))
    }

    /**
     * Tries the provider's DISPLAY_NAME column first. It falls back to the Uri's last path segment
     * when the query returns null, the column is missing or the cursor is empty. Returning from
     * inside use still closes the cursor.
     */
    private fun nombreDeArchivo(uri: Uri): String? {
        context.contentResolver.query(uri, null, null, null, null)?.use { cursor ->
            val idx = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
            if (idx >= 0 && cursor.moveToFirst()) return cursor.getString(idx)
        }
        return uri.lastPathSegment
    }
}
