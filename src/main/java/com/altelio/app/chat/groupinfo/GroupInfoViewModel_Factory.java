/*
 * Builds GroupInfoViewModel objects for Dagger from three providers: a chat repository, a session
 * manager and a SavedStateHandle. create stores the providers once. Each get call pulls one value
 * from every provider and passes them to newInstance, which calls the constructor in that fixed
 * order. Callers that already hold the three dependencies can call newInstance directly.
 */
package com.altelio.app.chat.groupinfo;

import androidx.lifecycle.SavedStateHandle;

import com.altelio.app.core.data.ChatRepository;
import com.altelio.app.core.data.SessionManager;

import dagger.internal.Factory;
import dagger.internal.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast",
    "deprecation",
    "nullness:initialization.field.uninitialized"
})
public final class GroupInfoViewModel_Factory implements Factory<GroupInfoViewModel> {
  private final Provider<ChatRepository> chatRepositoryProvider;

  private final Provider<SessionManager> sessionManagerProvider;

  private final Provider<SavedStateHandle> savedStateHandleProvider;

  private GroupInfoViewModel_Factory(Provider<ChatRepository> chatRepositoryProvider,
      Provider<SessionManager> sessionManagerProvider,
      Provider<SavedStateHandle> savedStateHandleProvider) {
    this.chatRepositoryProvider = chatRepositoryProvider;
    this.sessionManagerProvider = sessionManagerProvider;
    this.savedStateHandleProvider = savedStateHandleProvider;
  }

  // The providers are read on every call and nothing is cached here, so whether two view models
  // share a repository or session depends only on how those providers are scoped.
  @Override
  public GroupInfoViewModel get() {
    return newInstance(chatRepositoryProvider.get(), sessionManagerProvider.get(), savedStateHandleProvider.get());
  }

  public static GroupInfoViewModel_Factory create(
      Provider<ChatRepository> chatRepositoryProvider,
      Provider<SessionManager> sessionManagerProvider,
      Provider<SavedStateHandle> savedStateHandleProvider) {
    return new GroupInfoViewModel_Factory(chatRepositoryProvider, sessionManagerProvider, savedStateHandleProvider);
  }

  // The argument order must match the GroupInfoViewModel constructor. All three types differ, so a
  // swapped pair would not compile.
  public static GroupInfoViewModel newInstance(ChatRepository chatRepository,
      SessionManager sessionManager, SavedStateHandle savedStateHandle) {
    return new GroupInfoViewModel(chatRepository, sessionManager, savedStateHandle);
  }
}
