/*
 * Supplies the DefaultActionProvider from AppModule. get() and the static getDefaultActions share
 * one path that asks the module on each call and refuses a null.
 */
package com.cynelix.core.dagger;

import com.wppiotrek.android.dagger.DefaultActionProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_GetDefaultActionsFactory implements Factory<DefaultActionProvider> {
  private final AppModule module;

  public AppModule_GetDefaultActionsFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public DefaultActionProvider get() {
    return getDefaultActions(module);
  }

  public static AppModule_GetDefaultActionsFactory create(AppModule module) {
    return new AppModule_GetDefaultActionsFactory(module);
  }

  /**
   * Keeps no cache, so each call reaches the module again. DaggerAppComponent wraps create() in
   * DoubleCheck to keep a single instance.
   */
  public static DefaultActionProvider getDefaultActions(AppModule instance) {
    return Preconditions.checkNotNull(
        instance.getDefaultActions(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
