/*
 * Keeps GroupInfoViewModel's fully qualified name, which serves as the string form of its key-set
 * lazy map key.
 */
package com.altelio.app.chat.groupinfo;

public final class GroupInfoViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static GroupInfoViewModel keepFieldType;

  public static String lazyClassKeyName = "com.altelio.app.chat.groupinfo.GroupInfoViewModel";
}
