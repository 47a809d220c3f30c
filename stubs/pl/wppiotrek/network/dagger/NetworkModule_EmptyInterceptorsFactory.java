// Stand-in for the Dagger factory of the private wppiotrek network library (not served).
package pl.wppiotrek.network.dagger;

import dagger.internal.Factory;
import java.util.Set;
import okhttp3.Interceptor;

public final class NetworkModule_EmptyInterceptorsFactory implements Factory<Set<Interceptor>> {
    private final NetworkModule module;

    private NetworkModule_EmptyInterceptorsFactory(NetworkModule module) {
        this.module = module;
    }

    public static NetworkModule_EmptyInterceptorsFactory create(NetworkModule module) {
        return new NetworkModule_EmptyInterceptorsFactory(module);
    }

    @Override
    public Set<Interceptor> get() {
        return module.emptyInterceptors();
    }
}
