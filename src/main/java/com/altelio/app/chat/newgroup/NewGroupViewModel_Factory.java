/*
 * Creates NewGroupViewModel objects for Dagger from one ChatRepository provider. create stores the
 * provider. Each get call takes one repository from it and hands it to newInstance, which calls
 * the constructor.
 */
package com.altelio.app.chat.newgroup;

import com.altelio.app.core.data.ChatRepository;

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
public final class NewGroupViewModel_Factory implements Factory<NewGroupViewModel> {
  private final Provider<ChatRepository> chatRepositoryProvider;

  private NewGroupViewModel_Factory(Provider<ChatRepository> chatRepositoryProvider) {
    this.chatRepositoryProvider = chatRepositoryProvider;
  }

  @Override
  public NewGroupViewModel get() {
    // No repository is cached here; the provider is consulted on every call, so sharing depends on
    // its scope.
    return newInstance(chatRepositoryProvider.get());
  }

  public static NewGroupViewModel_Factory create(Provider<ChatRepository> chatRepositoryProvider) {
    return new NewGroupViewModel_Factory(chatRepositoryProvider);
  }

  // Callers that already have a repository can use this directly and skip the provider.
  public static NewGroupViewModel newInstance(ChatRepository chatRepository) {
    return new NewGroupViewModel(chatRepository);
  }
}
