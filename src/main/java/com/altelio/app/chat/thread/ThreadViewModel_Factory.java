/*
 * Builds ThreadViewModel objects by holding a Provider for each of its five dependencies and
 * asking every provider for a value only when get() runs. The static create is the only way to get
 * a factory, because the constructor is private. The static newInstance makes the actual
 * constructor call, so callers that already hold the dependencies can use it directly.
 */
package com.altelio.app.chat.thread;

import android.content.Context;

import androidx.lifecycle.SavedStateHandle;

import com.altelio.app.core.data.ChatRepository;
import com.altelio.app.core.data.MediaUploader;
import com.altelio.app.core.data.SessionManager;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class ThreadViewModel_Factory implements Factory<ThreadViewModel> {
  /**
   * Providers are stored instead of values, so each get() asks them again. Whether that returns a
   * new or a shared dependency is decided by the provider, not by this factory.
   */
  private final Provider<ChatRepository> chatRepositoryProvider;

  private final Provider<MediaUploader> mediaUploaderProvider;

  private final Provider<Context> contextProvider;

  private final Provider<SessionManager> sessionManagerProvider;

  private final Provider<SavedStateHandle> savedStateHandleProvider;

  private ThreadViewModel_Factory(Provider<ChatRepository> chatRepositoryProvider,
      Provider<MediaUploader> mediaUploaderProvider, Provider<Context> contextProvider,
      Provider<SessionManager> sessionManagerProvider,
      Provider<SavedStateHandle> savedStateHandleProvider) {
    this.chatRepositoryProvider = chatRepositoryProvider;
    this.mediaUploaderProvider = mediaUploaderProvider;
    this.contextProvider = contextProvider;
    this.sessionManagerProvider = sessionManagerProvider;
    this.savedStateHandleProvider = savedStateHandleProvider;
  }

  @Override
  public ThreadViewModel get() {
    // Providers are read left to right in constructor order: repository, uploader, context,
    // session, saved state. If one provider throws, the later ones are never asked and no view
    // model is built.
    return newInstance(chatRepositoryProvider.get(), mediaUploaderProvider.get(), contextProvider.get(), sessionManagerProvider.get(), savedStateHandleProvider.get());
  }

  public static ThreadViewModel_Factory create(
      Provider<ChatRepository> chatRepositoryProvider,
      Provider<MediaUploader> mediaUploaderProvider, Provider<Context> contextProvider,
      Provider<SessionManager> sessionManagerProvider,
      Provider<SavedStateHandle> savedStateHandleProvider) {
    return new ThreadViewModel_Factory(chatRepositoryProvider, mediaUploaderProvider, contextProvider, sessionManagerProvider, savedStateHandleProvider);
  }

  public static ThreadViewModel newInstance(ChatRepository chatRepository,
      MediaUploader mediaUploader, Context context, SessionManager sessionManager,
      SavedStateHandle savedStateHandle) {
    // A new ThreadViewModel is created on every call; this method keeps no instance.
    return new ThreadViewModel(chatRepository, mediaUploader, context, sessionManager, savedStateHandle);
  }
}
