/*
 * Creates MediaUploader from an Android Context and a ChatApi, both read from providers each time
 * get() runs; newInstance makes the constructor call and can be used directly.
 */
package com.altelio.app.core.data;

import android.content.Context;

import com.altelio.app.core.network.ChatApi;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class MediaUploader_Factory implements Factory<MediaUploader> {
  private final Provider<Context> contextProvider;

  private final Provider<ChatApi> apiProvider;

  private MediaUploader_Factory(Provider<Context> contextProvider, Provider<ChatApi> apiProvider) {
    this.contextProvider = contextProvider;
    this.apiProvider = apiProvider;
  }

  @Override
  public MediaUploader get() {
    // Context comes before the API, which matches the MediaUploader constructor order.
    return newInstance(contextProvider.get(), apiProvider.get());
  }

  public static MediaUploader_Factory create(Provider<Context> contextProvider,
      Provider<ChatApi> apiProvider) {
    return new MediaUploader_Factory(contextProvider, apiProvider);
  }

  public static MediaUploader newInstance(Context context, ChatApi api) {
    return new MediaUploader(context, api);
  }
}
