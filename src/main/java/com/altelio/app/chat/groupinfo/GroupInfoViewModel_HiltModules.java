/*
 * Registers GroupInfoViewModel with Hilt's ViewModel lookup through two map contributions under
 * one lazy class key. BindsModule, in the ViewModel component, exposes the instance as a
 * ViewModel. KeyModule, in the activity-retained component, adds a marker saying that the key
 * exists, so both keys must name the same class.
 */
package com.altelio.app.chat.groupinfo;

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

public final class GroupInfoViewModel_HiltModules {
  private GroupInfoViewModel_HiltModules() {
  }

  @Module

  @InstallIn(ViewModelComponent.class)
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * This is an alias binding with no factory code of its own: the view model Dagger constructs
     * goes into the map under the ViewModel type.
     */
    @Binds
    @IntoMap
    @LazyClassKey(GroupInfoViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(GroupInfoViewModel vm);
  }

  @Module

  @InstallIn(ActivityRetainedComponent.class)
  public static final class KeyModule {
    private KeyModule() {
    }

    /**
     * Only the map key counts here, and the returned boolean is a placeholder value.
     */
    @Provides
    @IntoMap
    @LazyClassKey(GroupInfoViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      return true;
    }
  }
}
