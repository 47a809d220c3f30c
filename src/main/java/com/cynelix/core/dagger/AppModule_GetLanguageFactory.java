/*
 * Supplies the language string from AppModule through the static getLanguage, which throws
 * NullPointerException if the module returns null.
 */
package com.cynelix.core.dagger;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_GetLanguageFactory implements Factory<String> {
  private final AppModule module;

  public AppModule_GetLanguageFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public String get() {
    return getLanguage(module);
  }

  public static AppModule_GetLanguageFactory create(AppModule module) {
    return new AppModule_GetLanguageFactory(module);
  }

  /**
   * DaggerAppComponent calls this directly with no cache, so each lookup reaches the module again.
   */
  public static String getLanguage(AppModule instance) {
    return Preconditions.checkNotNull(
        instance.getLanguage(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
