/*
 * Registers NewChatViewModel with Hilt's ViewModel lookup through two map contributions keyed by
 * the same lazy class key. One supplies the instance as a ViewModel in the ViewModel component.
 * The other marks the key as present in the activity-retained component, so both keys must name
 * NewChatViewModel.
 */
package com.altelio.app.chat.newchat;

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

public final class NewChatViewModel_HiltModules {
  private NewChatViewModel_HiltModules() {
  }

  @Module

  @InstallIn(ViewModelComponent.class)
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * The view model Dagger builds is exposed in the map under its ViewModel supertype; no
     * separate factory code is written here.
     */
    @Binds
    @IntoMap
    @LazyClassKey(NewChatViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(NewChatViewModel vm);
  }

  @Module

  @InstallIn(ActivityRetainedComponent.class)
  public static final class KeyModule {
    private KeyModule() {
    }

    /**
     * The boolean value is irrelevant, because the key set depends only on the key.
     */
    @Provides
    @IntoMap
    @LazyClassKey(NewChatViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      return true;
    }
  }
}
