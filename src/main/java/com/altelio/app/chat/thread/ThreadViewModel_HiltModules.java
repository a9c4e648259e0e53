package com.altelio.app.chat.thread;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class ThreadViewModel_HiltModules {
  private ThreadViewModel_HiltModules() {
  }

  /**
   * Binds ThreadViewModel into a map of ViewModel keyed by its class, so a lookup by class yields
   * this view model.
   */
  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(ThreadViewModel.class)
    public abstract ViewModel binds(ThreadViewModel vm);
  }

  /**
   * Puts a true entry under the same class key, marking ThreadViewModel as present in the key map.
   */
  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(ThreadViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
