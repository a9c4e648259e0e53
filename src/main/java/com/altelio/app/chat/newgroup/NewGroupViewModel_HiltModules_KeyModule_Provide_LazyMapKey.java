/*
 * Keeps NewGroupViewModel's fully qualified name, which serves as the string form of its key-set
 * lazy map key.
 */
package com.altelio.app.chat.newgroup;

public final class NewGroupViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static NewGroupViewModel keepFieldType;

  public static String lazyClassKeyName = "com.altelio.app.chat.newgroup.NewGroupViewModel";
}
