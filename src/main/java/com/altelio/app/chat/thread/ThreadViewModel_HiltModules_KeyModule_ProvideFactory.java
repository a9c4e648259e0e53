/*
 * Supplies the Boolean for KeyModule's map entry: get() and the static provide() both delegate to
 * KeyModule.provide(), which returns true.
 */
package com.altelio.app.chat.thread;

import dagger.internal.Factory;

public final class ThreadViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static ThreadViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return ThreadViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * The JVM creates INSTANCE the first time InstanceHolder is used, so create() returns one
   * shared, stateless object without locking.
   */
  private static final class InstanceHolder {
    static final ThreadViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new ThreadViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
