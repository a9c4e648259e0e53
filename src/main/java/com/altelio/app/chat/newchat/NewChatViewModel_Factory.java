/*
 * Creates NewChatViewModel objects for Dagger from a single ChatRepository provider. create stores
 * that provider, and each get call reads one repository from it and passes the repository to
 * newInstance, which calls the constructor.
 */
package com.altelio.app.chat.newchat;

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
public final class NewChatViewModel_Factory implements Factory<NewChatViewModel> {
  private final Provider<ChatRepository> chatRepositoryProvider;

  private NewChatViewModel_Factory(Provider<ChatRepository> chatRepositoryProvider) {
    this.chatRepositoryProvider = chatRepositoryProvider;
  }

  @Override
  public NewChatViewModel get() {
    // The provider is asked for a repository on each call, so each view model receives whatever
    // that provider returns at that moment.
    return newInstance(chatRepositoryProvider.get());
  }

  public static NewChatViewModel_Factory create(Provider<ChatRepository> chatRepositoryProvider) {
    return new NewChatViewModel_Factory(chatRepositoryProvider);
  }

  // This can be called directly with a ready repository, which bypasses the provider.
  public static NewChatViewModel newInstance(ChatRepository chatRepository) {
    return new NewChatViewModel(chatRepository);
  }
}
