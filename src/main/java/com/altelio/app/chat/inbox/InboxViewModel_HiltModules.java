package com.altelio.app.chat.inbox;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

/**
 * Registers InboxViewModel in both the ViewModel map and the key set under one lazy class key.
 */
public final class InboxViewModel_HiltModules {
  private InboxViewModel_HiltModules() {
  }

  @Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * Binds InboxViewModel into the ViewModel map under its lazy class key.
     */
    @Binds
    @IntoMap
    @LazyClassKey(InboxViewModel.class)
    public abstract ViewModel binds(InboxViewModel vm);
  }

  @Module
  public static final class KeyModule {
    private KeyModule() {
    }

    /**
     * Presence of the key is what counts; the value is always true.
     */
    @Provides
    @IntoMap
    @LazyClassKey(InboxViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
