/*
 * Stores the RootViewModel class name as the string key for KeyModule's map entry; the typed field
 * keepFieldType stays null.
 */
package com.altelio.app.navigation;

public final class RootViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static {
    lazyClassKeyName = "com.altelio.app.navigation.RootViewModel";
    keepFieldType = null;
  }

  public static String lazyClassKeyName;

  static RootViewModel keepFieldType;
}
