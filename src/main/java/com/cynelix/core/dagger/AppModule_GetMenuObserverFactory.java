/*
 * Supplies an EventBus of Boolean values from AppModule. get() forwards to the static
 * getMenuObserver, which returns the module's bus or throws on null.
 */
package com.cynelix.core.dagger;

import com.wppiotrek.operators.modernEventBus.EventBus;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Bound to the parameterized type EventBus<Boolean>, so consumers must request exactly that type
 * to receive it.
 */
public final class AppModule_GetMenuObserverFactory implements Factory<EventBus<Boolean>> {
  private final AppModule module;

  public AppModule_GetMenuObserverFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public EventBus<Boolean> get() {
    return getMenuObserver(module);
  }

  public static AppModule_GetMenuObserverFactory create(AppModule module) {
    return new AppModule_GetMenuObserverFactory(module);
  }

  public static EventBus<Boolean> getMenuObserver(AppModule instance) {
    return Preconditions.checkNotNull(
        instance.getMenuObserver(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
