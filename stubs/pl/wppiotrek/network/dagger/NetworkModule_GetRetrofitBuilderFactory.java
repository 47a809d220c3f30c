// Stand-in for the Dagger factory of the private wppiotrek network library (not served).
package pl.wppiotrek.network.dagger;

import dagger.internal.Factory;
import javax.inject.Provider;
import pl.wppiotrek.network.retrofit.HttpClientProvider;
import pl.wppiotrek.network.retrofit.RetrofitBuilder;

public final class NetworkModule_GetRetrofitBuilderFactory implements Factory<RetrofitBuilder> {
    private final NetworkModule module;
    private final Provider<HttpClientProvider> client;

    private NetworkModule_GetRetrofitBuilderFactory(NetworkModule module, Provider<HttpClientProvider> client) {
        this.module = module;
        this.client = client;
    }

    public static NetworkModule_GetRetrofitBuilderFactory create(NetworkModule module, Provider<HttpClientProvider> client) {
        return new NetworkModule_GetRetrofitBuilderFactory(module, client);
    }

    @Override
    public RetrofitBuilder get() {
        return module.getRetrofitBuilder(client.get());
    }
}
