/*
 * Creates AuthRepository from four providers: API, session manager, WebSocket client and a kotlinx
 * Json instance. The static create wraps the providers in a factory. Each get() draws one value
 * per provider and passes them to newInstance, which calls the AuthRepository constructor. When
 * the dependencies are already at hand, newInstance can be used on its own.
 */
package com.altelio.app.core.data;

import com.altelio.app.core.network.ChatApi;
import com.altelio.app.core.network.ChatWebSocketClient;

import dagger.internal.Factory;
import dagger.internal.Provider;

import kotlinx.serialization.json.Json;

public final class AuthRepository_Factory implements Factory<AuthRepository> {
  private final Provider<ChatApi> apiProvider;

  private final Provider<SessionManager> sessionManagerProvider;

  private final Provider<ChatWebSocketClient> wsClientProvider;

  private final Provider<Json> jsonProvider;

  private AuthRepository_Factory(Provider<ChatApi> apiProvider,
      Provider<SessionManager> sessionManagerProvider,
      Provider<ChatWebSocketClient> wsClientProvider, Provider<Json> jsonProvider) {
    this.apiProvider = apiProvider;
    this.sessionManagerProvider = sessionManagerProvider;
    this.wsClientProvider = wsClientProvider;
    this.jsonProvider = jsonProvider;
  }

  @Override
  public AuthRepository get() {
    // Values are drawn in constructor order. A provider that throws stops construction before the
    // later providers are asked.
    return newInstance(apiProvider.get(), sessionManagerProvider.get(), wsClientProvider.get(), jsonProvider.get());
  }

  public static AuthRepository_Factory create(Provider<ChatApi> apiProvider,
      Provider<SessionManager> sessionManagerProvider,
      Provider<ChatWebSocketClient> wsClientProvider, Provider<Json> jsonProvider) {
    return new AuthRepository_Factory(apiProvider, sessionManagerProvider, wsClientProvider, jsonProvider);
  }

  public static AuthRepository newInstance(ChatApi api, SessionManager sessionManager,
      ChatWebSocketClient wsClient, Json json) {
    // Builds a new repository on every call, with the arguments in the same order as the
    // constructor.
    return new AuthRepository(api, sessionManager, wsClient, json);
  }
}
