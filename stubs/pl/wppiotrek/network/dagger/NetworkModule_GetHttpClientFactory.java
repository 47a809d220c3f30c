// Stand-in for the Dagger factory of the private wppiotrek network library (not served).
package pl.wppiotrek.network.dagger;

import dagger.internal.Factory;
import java.util.Set;
import javax.inject.Provider;
import okhttp3.Interceptor;
import pl.wppiotrek.network.retrofit.HttpClientProvider;

public final class NetworkModule_GetHttpClientFactory implements Factory<HttpClientProvider> {
    private final NetworkModule module;
    private final Provider<Set<Interceptor>> networkInterceptors;
    private final Provider<Set<Interceptor>> interceptors;

    private NetworkModule_GetHttpClientFactory(NetworkModule module, Provider<Set<Interceptor>> networkInterceptors,
            Provider<Set<Interceptor>> interceptors) {
        this.module = module;
        this.networkInterceptors = networkInterceptors;
        this.interceptors = interceptors;
    }

    public static NetworkModule_GetHttpClientFactory create(NetworkModule module,
            Provider<Set<Interceptor>> networkInterceptors, Provider<Set<Interceptor>> interceptors) {
        return new NetworkModule_GetHttpClientFactory(module, networkInterceptors, interceptors);
    }

    @Override
    public HttpClientProvider get() {
        return module.getHttpClient(networkInterceptors.get(), interceptors.get());
    }
}
