/*
 * Keeps NewChatViewModel's fully qualified name as the string form of its lazy map key.
 */
package com.altelio.app.chat.newchat;

public final class NewChatViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static NewChatViewModel keepFieldType;

  public static String lazyClassKeyName = "com.altelio.app.chat.newchat.NewChatViewModel";
}
