/*
 * Creates RootViewModel from an AuthRepository and a ChatWebSocketClient: get() resolves both
 * providers, and newInstance calls the constructor.
 */
package com.altelio.app.navigation;

import com.altelio.app.core.data.AuthRepository;
import com.altelio.app.core.network.ChatWebSocketClient;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class RootViewModel_Factory implements Factory<RootViewModel> {
  private final Provider<AuthRepository> authRepositoryProvider;

  private final Provider<ChatWebSocketClient> wsClientProvider;

  private RootViewModel_Factory(Provider<AuthRepository> authRepositoryProvider,
      Provider<ChatWebSocketClient> wsClientProvider) {
    this.authRepositoryProvider = authRepositoryProvider;
    this.wsClientProvider = wsClientProvider;
  }

  @Override
  public RootViewModel get() {
    // AuthRepository is also built with a WebSocket client, so the client passed here may be the
    // same object or a different one, depending on that provider's scope.
    return newInstance(authRepositoryProvider.get(), wsClientProvider.get());
  }

  public static RootViewModel_Factory create(Provider<AuthRepository> authRepositoryProvider,
      Provider<ChatWebSocketClient> wsClientProvider) {
    return new RootViewModel_Factory(authRepositoryProvider, wsClientProvider);
  }

  public static RootViewModel newInstance(AuthRepository authRepository,
      ChatWebSocketClient wsClient) {
    return new RootViewModel(authRepository, wsClient);
  }
}
