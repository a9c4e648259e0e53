/*
 * Wraps the KeyModule's key-set entry for NewGroupViewModel as a Dagger factory. get boxes the
 * result of provide, which delegates to NewGroupViewModel_HiltModules.KeyModule.provide.
 */
package com.altelio.app.chat.newgroup;

import dagger.internal.Factory;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast",
    "deprecation",
    "nullness:initialization.field.uninitialized"
})
public final class NewGroupViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  // Because the factory has no state, every caller shares one instance. The holder class creates
  // it on the first create call.
  public static NewGroupViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return NewGroupViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    static final NewGroupViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new NewGroupViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
