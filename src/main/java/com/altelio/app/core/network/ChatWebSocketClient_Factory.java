/*
 * Creates ChatWebSocketClient from an OkHttpClient and a kotlinx Json instance, both taken from
 * providers when get() is called.
 */
package com.altelio.app.core.network;

import dagger.internal.Factory;
import dagger.internal.Provider;

import kotlinx.serialization.json.Json;

import okhttp3.OkHttpClient;

public final class ChatWebSocketClient_Factory implements Factory<ChatWebSocketClient> {
  private final Provider<OkHttpClient> okHttpClientProvider;

  private final Provider<Json> jsonProvider;

  private ChatWebSocketClient_Factory(Provider<OkHttpClient> okHttpClientProvider,
      Provider<Json> jsonProvider) {
    this.okHttpClientProvider = okHttpClientProvider;
    this.jsonProvider = jsonProvider;
  }

  @Override
  public ChatWebSocketClient get() {
    // Each call builds a new client object. A single shared client can only come from scoping
    // around this factory, not from the factory itself.
    return newInstance(okHttpClientProvider.get(), jsonProvider.get());
  }

  public static ChatWebSocketClient_Factory create(Provider<OkHttpClient> okHttpClientProvider,
      Provider<Json> jsonProvider) {
    return new ChatWebSocketClient_Factory(okHttpClientProvider, jsonProvider);
  }

  public static ChatWebSocketClient newInstance(OkHttpClient okHttpClient, Json json) {
    return new ChatWebSocketClient(okHttpClient, json);
  }
}
