/*
 * Builds the exit SharedPreferencesCounter the same way as the entry factory. get() resolves the
 * Context, then the static getExitCounter asks AppModule for the counter and throws on a null.
 */
package com.cynelix.core.dagger;

import android.content.Context;

import com.wppiotrek.android.helpers.actions.SharedPreferencesCounter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_GetExitCounterFactory implements Factory<SharedPreferencesCounter> {
  private final AppModule module;

  private final Provider<Context> contextProvider;

  public AppModule_GetExitCounterFactory(AppModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public SharedPreferencesCounter get() {
    return getExitCounter(module, contextProvider.get());
  }

  public static AppModule_GetExitCounterFactory create(
      AppModule module, Provider<Context> contextProvider) {
    return new AppModule_GetExitCounterFactory(module, contextProvider);
  }

  /**
   * Can be called directly with any Context, bypassing the provider. It creates no cache, so
   * repeated calls ask the module each time.
   */
  public static SharedPreferencesCounter getExitCounter(AppModule instance, Context context) {
    return Preconditions.checkNotNull(
        instance.getExitCounter(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
