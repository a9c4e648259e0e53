/*
 * Gives LoginViewModel's fully qualified name as the string form of its lazy map key.
 */
package com.altelio.app.auth;

public final class LoginViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static LoginViewModel keepFieldType;

  public static String lazyClassKeyName = "com.altelio.app.auth.LoginViewModel";
}
