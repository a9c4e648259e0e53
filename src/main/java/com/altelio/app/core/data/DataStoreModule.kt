/*
 * Gives Hilt one Preferences DataStore for the whole app, backed by the file named
 * "altelio_prefs".
 */
package com.altelio.app.core.data

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStore
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

/**
 * The delegate keeps a single instance per process for this name, so all access should go through
 * it.
 */
internal val Context.altelioDataStore: DataStore<Preferences> by preferencesDataStore(name = "altelio_prefs")

@Module
@InstallIn(SingletonComponent::class)
object DataStoreModule {

    // Built from the application context, so the store is not tied to any activity's lifetime.
    @Provides
    @Singleton
    fun provideDataStore(@ApplicationContext context: Context): DataStore<Preferences> =
        context.altelioDataStore
}
