/*
 * Wires the application's object graph. The Builder collects the Application and two required
 * modules, and the constructor hands all seven modules to initialize. initialize chains factory
 * providers so that each dependency feeds the next, and the accessor methods return the results.
 * Most providers are wrapped in DoubleCheck, so each object is created on first request and reused
 * afterwards. The two language strings and the interceptor sets are recomputed on each request.
 * One shared context provider feeds the device config, the unique id, the file manager and both
 * counters.
 */
package com.cynelix.core.dagger;

import android.app.Application;
import android.content.Context;

import com.wppiotrek.android.DeviceConfig;
import com.wppiotrek.android.dagger.DefaultActionProvider;
import com.wppiotrek.android.dagger.DeviceConfigModule;
import com.wppiotrek.android.dagger.DeviceConfigModule_GetDeviceConfigProviderFactory;
import com.wppiotrek.android.dagger.DeviceConfigModule_GetDeviceLanguageFactory;
import com.wppiotrek.android.dagger.DeviceConfigModule_GetUniqueAppIdFactory;
import com.wppiotrek.android.dialogs.WPLogger;
import com.wppiotrek.android.helpers.actions.SharedPreferencesCounter;
import com.wppiotrek.operators.modernEventBus.EventBus;
import com.wppiotrek.wallpaper_support.ads.AdsPatternShowProvider;
import com.wppiotrek.wallpaper_support.ads.AdsTimeProvider;
import com.wppiotrek.wallpaper_support.dagger.AdsConfigModule;
import com.wppiotrek.wallpaper_support.dagger.AdsConfigModule_GetAdsPatternProviderFactory;
import com.wppiotrek.wallpaper_support.dagger.AdsConfigModule_GetAdsTimeProviderFactory;
import com.wppiotrek.wallpaper_support.dagger.AdsConfigModule_GetLoggerFactory;
import com.wppiotrek.wallpaper_support.dagger.FileManagerModule;
import com.wppiotrek.wallpaper_support.dagger.FileManagerModule_GetFileManagerFactory;
import com.wppiotrek.wallpaper_support.files.FileManager;

import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.Preconditions;
import dagger.internal.SetFactory;

import java.util.Set;

import javax.inject.Provider;

import okhttp3.Interceptor;

import pl.wppiotrek.network.dagger.NetworkLoggingModule;
import pl.wppiotrek.network.dagger.NetworkLoggingModule_GetLoggingInterceptorFactory;
import pl.wppiotrek.network.dagger.NetworkModule;
import pl.wppiotrek.network.dagger.NetworkModule_EmptyInterceptorsFactory;
import pl.wppiotrek.network.dagger.NetworkModule_EmptyNetworkInterceptorsFactory;
import pl.wppiotrek.network.dagger.NetworkModule_GetHttpClientFactory;
import pl.wppiotrek.network.dagger.NetworkModule_GetRetrofitBuilderFactory;
import pl.wppiotrek.network.retrofit.HttpClientProvider;
import pl.wppiotrek.network.retrofit.RetrofitBuilder;

public final class DaggerAppComponent implements AppComponent {
  /**
   * Holds the Application passed to the Builder. It is the root that every Context-dependent
   * provider reads through the context provider.
   */
  private Provider<Application> applicationProvider;

  private Provider<Context> provideContextProvider;

  private Provider<DeviceConfig> getDeviceConfigProvider;

  private Provider<String> getUniqueAppIdProvider;

  private Provider<DefaultActionProvider> getDefaultActionsProvider;

  private Provider<WPLogger> getLoggerProvider;

  private Provider<AdsPatternShowProvider> getAdsPatternProvider;

  private Provider<AdsTimeProvider> getAdsTimeProvider;

  private Provider<Set<Interceptor>> emptyNetworkInterceptorsProvider;

  private Provider<Interceptor> getLoggingInterceptorProvider;

  /**
   * Combines the network interceptor set with the logging interceptor. It is one of the two sets
   * handed to the HTTP client factory.
   */
  private Provider<Set<Interceptor>> namedSetOfInterceptorProvider;

  private Provider<Set<Interceptor>> emptyInterceptorsProvider;

  /**
   * Holds only the elements of the module's interceptor collection. It is the second set handed to
   * the HTTP client factory.
   */
  private Provider<Set<Interceptor>> namedSetOfInterceptorProvider2;

  private Provider<HttpClientProvider> getHttpClientProvider;

  private Provider<RetrofitBuilder> getRetrofitBuilderProvider;

  private Provider<ServerConfigProvider> serverConfigProvider;

  private Provider<CategoriesProvider> getCategoriesProvider;

  private Provider<FileManager> getFileManagerProvider;

  private Provider<SharedPreferencesCounter> getExitCounterProvider;

  private Provider<SharedPreferencesCounter> getEnterCounterProvider;

  private Provider<EventBus<Boolean>> getMenuObserverProvider;

  /**
   * Kept as a field because getLanguage reads AppModule directly instead of through a stored
   * provider; getDeviceLanguage does the same with deviceConfigModule.
   */
  private final AppModule appModule;

  private final DeviceConfigModule deviceConfigModule;

  /**
   * Stores the two modules needed by the uncached accessors before initialize builds the provider
   * chain. Only Builder.build calls this.
   */
  private DaggerAppComponent(
      AppModule appModuleParam,
      NetworkModule netModuleParam,
      FileManagerModule fileModuleParam,
      DeviceConfigModule deviceConfigModuleParam,
      AdsConfigModule adsConfigModuleParam,
      NetworkLoggingModule networkLoggingModuleParam,
      Application applicationParam) {
    this.deviceConfigModule = deviceConfigModuleParam;
    this.appModule = appModuleParam;
    initialize(
        appModuleParam,
        netModuleParam,
        fileModuleParam,
        deviceConfigModuleParam,
        adsConfigModuleParam,
        networkLoggingModuleParam,
        applicationParam);
  }

  /**
   * Each call returns a new Builder with no values set.
   */
  public static AppComponent.Builder builder() {
    return new Builder();
  }

  private void initialize(
      final AppModule appModuleParam,
      final NetworkModule netModuleParam,
      final FileManagerModule fileModuleParam,
      final DeviceConfigModule deviceConfigModuleParam,
      final AdsConfigModule adsConfigModuleParam,
      final NetworkLoggingModule networkLoggingModuleParam,
      final Application applicationParam) {
    // InstanceFactory returns the same Application on every get(). It must be assigned first,
    // because the context provider below captures this field's current value.
    this.applicationProvider = InstanceFactory.create(applicationParam);
    // The context is cached, so every Context-based provider below receives the same object after
    // the first lookup.
    this.provideContextProvider =
        DoubleCheck.provider(AppModule_ProvideContextFactory.create(appModuleParam, applicationProvider));
    this.getDeviceConfigProvider =
        DoubleCheck.provider(
            DeviceConfigModule_GetDeviceConfigProviderFactory.create(
                deviceConfigModuleParam, provideContextProvider));
    this.getUniqueAppIdProvider =
        DoubleCheck.provider(
            DeviceConfigModule_GetUniqueAppIdFactory.create(deviceConfigModuleParam, provideContextProvider));
    this.getDefaultActionsProvider =
        DoubleCheck.provider(AppModule_GetDefaultActionsFactory.create(appModuleParam));
    // The logger must be assigned before the two ads providers. Their factories capture the
    // field's value at creation, so reordering these steps would hand them null.
    this.getLoggerProvider =
        DoubleCheck.provider(AdsConfigModule_GetLoggerFactory.create(adsConfigModuleParam));
    // Both ads providers share the one cached logger, so they use the same WPLogger instance.
    this.getAdsPatternProvider =
        DoubleCheck.provider(AdsConfigModule_GetAdsPatternProviderFactory.create(adsConfigModuleParam,
                getLoggerProvider));
    this.getAdsTimeProvider =
        DoubleCheck.provider(AdsConfigModule_GetAdsTimeProviderFactory.create(adsConfigModuleParam,
                getLoggerProvider));
    // Left uncached, so each get() asks the module again. Its only consumer is the cached HTTP
    // client, so in practice it is read when that client is first built.
    this.emptyNetworkInterceptorsProvider =
        NetworkModule_EmptyNetworkInterceptorsFactory.create(netModuleParam);
    this.getLoggingInterceptorProvider =
        NetworkLoggingModule_GetLoggingInterceptorFactory.create(networkLoggingModuleParam);
    // builder(1, 1) reserves one individual provider and one collection provider. Each get()
    // merges the logging interceptor with every element of the network set into a new set. For
    // example, an empty network set yields a set holding just the logging interceptor.
    this.namedSetOfInterceptorProvider =
        SetFactory.<Interceptor>builder(1, 1)
            .addCollectionProvider(emptyNetworkInterceptorsProvider)
            .addProvider(getLoggingInterceptorProvider)
            .build();
    this.emptyInterceptorsProvider = NetworkModule_EmptyInterceptorsFactory.create(netModuleParam);
    // builder(0, 1) declares no individual providers and one collection. The result holds exactly
    // the elements of the module's interceptor set, so an empty collection yields an empty set.
    this.namedSetOfInterceptorProvider2 =
        SetFactory.<Interceptor>builder(0, 1)
            .addCollectionProvider(emptyInterceptorsProvider)
            .build();
    // Argument order matters: the set containing the logging interceptor is passed first. Swapping
    // the two fields would move it to the other parameter.
    this.getHttpClientProvider =
        DoubleCheck.provider(
            NetworkModule_GetHttpClientFactory.create(
                netModuleParam, namedSetOfInterceptorProvider, namedSetOfInterceptorProvider2));
    // Cached itself and built on the single cached HTTP client, so everything obtained from it
    // shares that client.
    this.getRetrofitBuilderProvider =
        DoubleCheck.provider(NetworkModule_GetRetrofitBuilderFactory.create(netModuleParam,
                getHttpClientProvider));
    this.serverConfigProvider =
        DoubleCheck.provider(AppModule_ServerConfigFactory.create(appModuleParam));
    this.getCategoriesProvider =
        DoubleCheck.provider(AppModule_GetCategoriesProviderFactory.create(appModuleParam));
    this.getFileManagerProvider =
        DoubleCheck.provider(
            FileManagerModule_GetFileManagerFactory.create(fileModuleParam, provideContextProvider));
    // Exit and enter counters have the same type but are separate bindings. Each has its own
    // DoubleCheck cache, which is why the two accessors read different fields.
    this.getExitCounterProvider =
        DoubleCheck.provider(
            AppModule_GetExitCounterFactory.create(appModuleParam, provideContextProvider));
    this.getEnterCounterProvider =
        DoubleCheck.provider(
            AppModule_GetEnterCounterFactory.create(appModuleParam, provideContextProvider));
    this.getMenuObserverProvider =
        DoubleCheck.provider(AppModule_GetMenuObserverFactory.create(appModuleParam));
  }

  @Override
  public DeviceConfig getDeviceConfigProvider() {
    // The first call builds the device config, and its Context if needed. Later calls return the
    // same object.
    return getDeviceConfigProvider.get();
  }

  @Override
  public String getDeviceLanguage() {
    // No provider is kept for the device language. Each call asks DeviceConfigModule again and
    // returns whatever it computes at that moment.
    return DeviceConfigModule_GetDeviceLanguageFactory.getDeviceLanguage(deviceConfigModule);
  }

  @Override
  public String getUniqueAppId() {
    return getUniqueAppIdProvider.get();
  }

  @Override
  public DefaultActionProvider getDefaultActions() {
    return getDefaultActionsProvider.get();
  }

  @Override
  public AdsPatternShowProvider getAdsPatternProvider() {
    return getAdsPatternProvider.get();
  }

  @Override
  public AdsTimeProvider getAdsTimeProvider() {
    return getAdsTimeProvider.get();
  }

  @Override
  public WPLogger getLogger() {
    return getLoggerProvider.get();
  }

  @Override
  public RetrofitBuilder getRetrofitBuilder() {
    return getRetrofitBuilderProvider.get();
  }

  @Override
  public ServerConfigProvider getServerConfig() {
    return serverConfigProvider.get();
  }

  @Override
  public String getLanguage() {
    // Follows the same uncached pattern as getDeviceLanguage. The value comes from AppModule on
    // every call, and a null throws NullPointerException.
    return AppModule_GetLanguageFactory.getLanguage(appModule);
  }

  @Override
  public CategoriesProvider getCategoriesProvider() {
    return getCategoriesProvider.get();
  }

  @Override
  public FileManager getFileManager() {
    return getFileManagerProvider.get();
  }

  @Override
  public SharedPreferencesCounter getExitCounter() {
    return getExitCounterProvider.get();
  }

  @Override
  public SharedPreferencesCounter getEnterCounter() {
    return getEnterCounterProvider.get();
  }

  @Override
  public Context getContext() {
    // Returns the cached context, the same object injected into the counters, the file manager and
    // the device providers.
    return provideContextProvider.get();
  }

  @Override
  public EventBus<Boolean> getMenuObserver() {
    return getMenuObserverProvider.get();
  }

  /**
   * Collects the three values that build() requires. The other four modules have no setters and
   * are created with no-argument constructors in build().
   */
  private static final class Builder implements AppComponent.Builder {
    private NetworkModule netModule;

    private FileManagerModule fileModule;

    private Application application;

    @Override
    public Builder application(Application applicationParam) {
      // A null argument fails here at once with NullPointerException rather than later in build().
      this.application = Preconditions.checkNotNull(applicationParam);
      return this;
    }

    @Override
    public Builder netModule(NetworkModule netModuleParam) {
      this.netModule = Preconditions.checkNotNull(netModuleParam);
      return this;
    }

    @Override
    public Builder fileModule(FileManagerModule fileModuleParam) {
      this.fileModule = Preconditions.checkNotNull(fileModuleParam);
      return this;
    }

    @Override
    public AppComponent build() {
      // If any of the three values is unset, build() throws IllegalStateException naming the
      // missing class. For example, calling only application(...) and netModule(...) fails on
      // FileManagerModule.
      Preconditions.checkBuilderRequirement(application, Application.class);
      Preconditions.checkBuilderRequirement(netModule, NetworkModule.class);
      Preconditions.checkBuilderRequirement(fileModule, FileManagerModule.class);
      // Arguments follow the constructor's parameter order: AppModule, network, file, device
      // config, ads, logging, then the Application.
      return new DaggerAppComponent(
          new AppModule(),
          netModule,
          fileModule,
          new DeviceConfigModule(),
          new AdsConfigModule(),
          new NetworkLoggingModule(),
          application);
    }
  }
}
