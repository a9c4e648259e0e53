/*
 * Registers InboxViewModel with Hilt's ViewModel lookup through two map contributions that share
 * one lazy class key. The ViewModel-component module puts the instance into the map as a
 * ViewModel. The activity-retained module adds a key-set marker for the same class, so the two
 * keys must stay in step.
 */
package com.altelio.app.chat.inbox;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class InboxViewModel_HiltModules {
  private InboxViewModel_HiltModules() {
  }

  @Module

  @InstallIn(ViewModelComponent.class)
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * Reuses Dagger's InboxViewModel binding and exposes it under the ViewModel supertype, without
     * constructing anything extra.
     */
    @Binds
    @IntoMap
    @LazyClassKey(InboxViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(InboxViewModel vm);
  }

  @Module

  @InstallIn(ActivityRetainedComponent.class)
  public static final class KeyModule {
    private KeyModule() {
    }

    /**
     * The constant true is filler; only the key's membership in the key set is read.
     */
    @Provides
    @IntoMap
    @LazyClassKey(InboxViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      return true;
    }
  }
}
