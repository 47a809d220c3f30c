/*
 * Supplies the ServerConfigProvider from AppModule. get() and the static serverConfig share the
 * null check, which throws NullPointerException with a fixed message.
 */
package com.cynelix.core.dagger;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_ServerConfigFactory implements Factory<ServerConfigProvider> {
  private final AppModule module;

  public AppModule_ServerConfigFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public ServerConfigProvider get() {
    return serverConfig(module);
  }

  public static AppModule_ServerConfigFactory create(AppModule module) {
    return new AppModule_ServerConfigFactory(module);
  }

  /**
   * Each call reaches the module anew. The component keeps one copy by wrapping create() in
   * DoubleCheck.
   */
  public static ServerConfigProvider serverConfig(AppModule instance) {
    return Preconditions.checkNotNull(
        instance.serverConfig(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
