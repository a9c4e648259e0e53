/*
 * Registers ThreadViewModel for view-model lookup through two map entries keyed lazily by the
 * ThreadViewModel class. BindsModule, installed in ViewModelComponent, maps that key to the view
 * model itself. KeyModule, installed in ActivityRetainedComponent, maps the same key to true to
 * mark the class as an available key.
 */
package com.altelio.app.chat.thread;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class ThreadViewModel_HiltModules {
  /**
   * The outer class only groups the two nested modules and cannot be instantiated.
   */
  private ThreadViewModel_HiltModules() {
  }

  @dagger.Module
  @InstallIn(ViewModelComponent.class)
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(ThreadViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(ThreadViewModel vm);
  }

  @dagger.Module
  @InstallIn(ActivityRetainedComponent.class)
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(ThreadViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      // Only the presence of the key matters; the value is the constant true.
      return true;
    }
  }
}
