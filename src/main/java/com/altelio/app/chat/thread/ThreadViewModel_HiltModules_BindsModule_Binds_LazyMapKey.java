/*
 * Stores the ThreadViewModel class name as the string key for BindsModule's map entry; the typed
 * field keepFieldType stays null.
 */
package com.altelio.app.chat.thread;

public final class ThreadViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static {
    lazyClassKeyName = "com.altelio.app.chat.thread.ThreadViewModel";
    keepFieldType = null;
  }

  public static String lazyClassKeyName;

  static ThreadViewModel keepFieldType;
}
