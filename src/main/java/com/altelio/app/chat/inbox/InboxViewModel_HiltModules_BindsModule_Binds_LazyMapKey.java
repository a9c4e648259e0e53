/*
 * Holds InboxViewModel's fully qualified name, used as the string form of its lazy map key.
 */
package com.altelio.app.chat.inbox;

public final class InboxViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static InboxViewModel keepFieldType;

  public static String lazyClassKeyName = "com.altelio.app.chat.inbox.InboxViewModel";
}
