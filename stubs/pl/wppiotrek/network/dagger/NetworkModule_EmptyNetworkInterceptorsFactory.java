// Stand-in for the Dagger factory of the private wppiotrek network library (not served).
package pl.wppiotrek.network.dagger;

import dagger.internal.Factory;
import java.util.Set;
import okhttp3.Interceptor;

public final class NetworkModule_EmptyNetworkInterceptorsFactory implements Factory<Set<Interceptor>> {
    private final NetworkModule module;

    private NetworkModule_EmptyNetworkInterceptorsFactory(NetworkModule module) {
        this.module = module;
    }

    public static NetworkModule_EmptyNetworkInterceptorsFactory create(NetworkModule module) {
        return new NetworkModule_EmptyNetworkInterceptorsFactory(module);
    }

    @Override
    public Set<Interceptor> get() {
        return module.emptyNetworkInterceptors();
    }
}
