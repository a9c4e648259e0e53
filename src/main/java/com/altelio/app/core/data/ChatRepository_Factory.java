/*
 * Creates ChatRepository from a ChatApi and a ChatWebSocketClient, each taken from its provider
 * when get() is called rather than when the factory is built.
 */
package com.altelio.app.core.data;

import com.altelio.app.core.network.ChatApi;
import com.altelio.app.core.network.ChatWebSocketClient;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class ChatRepository_Factory implements Factory<ChatRepository> {
  private final Provider<ChatApi> apiProvider;

  private final Provider<ChatWebSocketClient> wsClientProvider;

  private ChatRepository_Factory(Provider<ChatApi> apiProvider,
      Provider<ChatWebSocketClient> wsClientProvider) {
    this.apiProvider = apiProvider;
    this.wsClientProvider = wsClientProvider;
  }

  @Override
  public ChatRepository get() {
    // The WebSocket client provider type also feeds AuthRepository_Factory and
    // RootViewModel_Factory. Whether these get one shared client depends on how that provider is
    // scoped.
    return newInstance(apiProvider.get(), wsClientProvider.get());
  }

  public static ChatRepository_Factory create(Provider<ChatApi> apiProvider,
      Provider<ChatWebSocketClient> wsClientProvider) {
    return new ChatRepository_Factory(apiProvider, wsClientProvider);
  }

  public static ChatRepository newInstance(ChatApi api, ChatWebSocketClient wsClient) {
    return new ChatRepository(api, wsClient);
  }
}
