/*
 * Stores the ThreadViewModel class name as the string key for KeyModule's map entry; the typed
 * field keepFieldType stays null.
 */
package com.altelio.app.chat.thread;

public final class ThreadViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static {
    lazyClassKeyName = "com.altelio.app.chat.thread.ThreadViewModel";
    keepFieldType = null;
  }

  public static String lazyClassKeyName;

  static ThreadViewModel keepFieldType;
}
