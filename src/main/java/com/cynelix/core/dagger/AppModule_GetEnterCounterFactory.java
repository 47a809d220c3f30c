/*
 * Builds the entry SharedPreferencesCounter from AppModule and a Context. Each get() pulls the
 * Context from its provider and hands it, with the module, to the static getEnterCounter, which
 * rejects a null counter.
 */
package com.cynelix.core.dagger;

import android.content.Context;

import com.wppiotrek.android.helpers.actions.SharedPreferencesCounter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_GetEnterCounterFactory implements Factory<SharedPreferencesCounter> {
  private final AppModule module;

  /**
   * Stored unresolved so the Context is requested only when a counter is built. In
   * DaggerAppComponent this is the cached context provider, so every build sees the same Context.
   */
  private final Provider<Context> contextProvider;

  public AppModule_GetEnterCounterFactory(
      AppModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public SharedPreferencesCounter get() {
    return getEnterCounter(module, contextProvider.get());
  }

  public static AppModule_GetEnterCounterFactory create(
      AppModule module, Provider<Context> contextProvider) {
    return new AppModule_GetEnterCounterFactory(module, contextProvider);
  }

  public static SharedPreferencesCounter getEnterCounter(AppModule instance, Context context) {
    return Preconditions.checkNotNull(
        instance.getEnterCounter(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
