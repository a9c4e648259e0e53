/*
 * Creates PersonalizacionRepository from a Preferences DataStore and a ChatApi: get() resolves
 * both providers and passes them to newInstance, which calls the constructor.
 */
package com.altelio.app.core.data;

import androidx.datastore.core.DataStore;
import androidx.datastore.preferences.core.Preferences;

import com.altelio.app.core.network.ChatApi;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class PersonalizacionRepository_Factory implements Factory<PersonalizacionRepository> {
  /**
   * The full generic type DataStore<Preferences> is part of the binding key, so a DataStore bound
   * with another type parameter cannot fill this provider.
   */
  private final Provider<DataStore<Preferences>> dataStoreProvider;

  private final Provider<ChatApi> apiProvider;

  private PersonalizacionRepository_Factory(Provider<DataStore<Preferences>> dataStoreProvider,
      Provider<ChatApi> apiProvider) {
    this.dataStoreProvider = dataStoreProvider;
    this.apiProvider = apiProvider;
  }

  @Override
  public PersonalizacionRepository get() {
    // The DataStore provider is asked first and the API second, the same order as the constructor.
    return newInstance(dataStoreProvider.get(), apiProvider.get());
  }

  public static PersonalizacionRepository_Factory create(
      Provider<DataStore<Preferences>> dataStoreProvider, Provider<ChatApi> apiProvider) {
    return new PersonalizacionRepository_Factory(dataStoreProvider, apiProvider);
  }

  public static PersonalizacionRepository newInstance(DataStore<Preferences> dataStore,
      ChatApi api) {
    return new PersonalizacionRepository(dataStore, api);
  }
}
