/*
 * Registers NewGroupViewModel with Hilt's ViewModel lookup through two map contributions under one
 * lazy class key. BindsModule places the instance in the ViewModel component's map as a ViewModel.
 * KeyModule marks the key as present in the activity-retained component, so both keys must refer
 * to NewGroupViewModel.
 */
package com.altelio.app.chat.newgroup;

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

public final class NewGroupViewModel_HiltModules {
  private NewGroupViewModel_HiltModules() {
  }

  @Module

  @InstallIn(ViewModelComponent.class)
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * An alias binding: the NewGroupViewModel that Dagger constructs is exposed under the
     * ViewModel type, with no extra construction logic.
     */
    @Binds
    @IntoMap
    @LazyClassKey(NewGroupViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(NewGroupViewModel vm);
  }

  @Module

  @InstallIn(ActivityRetainedComponent.class)
  public static final class KeyModule {
    private KeyModule() {
    }

    /**
     * The returned true is a placeholder; the key set uses only the map key.
     */
    @Provides
    @IntoMap
    @LazyClassKey(NewGroupViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      return true;
    }
  }
}
