// Stand-in for the Dagger factory of the private wppiotrek network library (not served).
package pl.wppiotrek.network.dagger;

import dagger.internal.Factory;
import okhttp3.Interceptor;

public final class NetworkLoggingModule_GetLoggingInterceptorFactory implements Factory<Interceptor> {
    private final NetworkLoggingModule module;

    private NetworkLoggingModule_GetLoggingInterceptorFactory(NetworkLoggingModule module) {
        this.module = module;
    }

    public static NetworkLoggingModule_GetLoggingInterceptorFactory create(NetworkLoggingModule module) {
        return new NetworkLoggingModule_GetLoggingInterceptorFactory(module);
    }

    @Override
    public Interceptor get() {
        return module.getLoggingInterceptor();
    }
}
