/*
 * Stores RegisterViewModel's fully qualified name, used as the string form of its key-set lazy map
 * key.
 */
package com.altelio.app.auth;

public final class RegisterViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static RegisterViewModel keepFieldType;

  public static String lazyClassKeyName = "com.altelio.app.auth.RegisterViewModel";
}
