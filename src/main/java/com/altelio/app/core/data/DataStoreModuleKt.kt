@file:JvmName("DataStoreModuleKt")

package com.altelio.app.core.data

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStore

/**
 * The delegate keeps one DataStore per process for this name; making a second one for the same
 * file fails at runtime.
 */
internal val Context.altelioDataStore: DataStore<Preferences> by preferencesDataStore(name = "altelio_prefs")
