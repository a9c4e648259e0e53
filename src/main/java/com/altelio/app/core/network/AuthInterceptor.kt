/*
 * Adds the stored session token as a bearer Authorization header to every outgoing HTTP request,
 * and sends the request unchanged when the token is null or blank.
 */
package com.altelio.app.core.network

import com.altelio.app.core.data.SessionManager
import javax.inject.Inject
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.flow.first
import okhttp3.Interceptor
import okhttp3.Response

class AuthInterceptor @Inject constructor(
    private val sessionManager: SessionManager
) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        // intercept is synchronous, so runBlocking holds the OkHttp thread until the token flow
        // emits its first value.
        val token = runBlocking { sessionManager.tokenFlow.first() }
        val request = chain.request().let { original ->
            if (!token.isNullOrBlank()) {
                original.newBuilder()
                    .addHeader("Authorization", "Bearer $token")
                    .build()
            } else {
                original
            }
        }
        return chain.proceed(request)
    }
}
