/*
 * Supplies the CategoriesProvider from AppModule. get() delegates to the static
 * getCategoriesProvider, which asks the module and rejects a null result, so both paths behave the
 * same.
 */
package com.cynelix.core.dagger;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_GetCategoriesProviderFactory implements Factory<CategoriesProvider> {
  private final AppModule module;

  public AppModule_GetCategoriesProviderFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public CategoriesProvider get() {
    return getCategoriesProvider(module);
  }

  public static AppModule_GetCategoriesProviderFactory create(AppModule module) {
    return new AppModule_GetCategoriesProviderFactory(module);
  }

  /**
   * A null from the module method throws NullPointerException with the fixed message here, so it
   * never reaches a consumer.
   */
  public static CategoriesProvider getCategoriesProvider(AppModule instance) {
    return Preconditions.checkNotNull(
        instance.getCategoriesProvider(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
