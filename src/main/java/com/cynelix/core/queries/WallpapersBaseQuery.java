package com.cynelix.core.queries;

import com.cynelix.core.dagger.AppComponentProviderKt;
import com.wppiotrek.operators.actions.ParametrizedAction;
import com.wppiotrek.operators.callbacks.ActionCallback;
import pl.wppiotrek.network.NetworkFailure;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A query on a Retrofit service of the app's RetrofitBuilder: a successful response with a body goes to
 * onResult, anything else to onFailure.
 */
public abstract class WallpapersBaseQuery<P, R, S> implements ParametrizedAction<P> {
    private final Class<S> serviceClass;
    private final ActionCallback<R, NetworkFailure> callback;

    public WallpapersBaseQuery(Class<S> serviceClass, ActionCallback<R, NetworkFailure> callback) {
        this.serviceClass = serviceClass;
        this.callback = callback;
    }

    public abstract Call<R> getServiceCall(S service, P param);

    @Override
    public void execute(P param) {
        S service = AppComponentProviderKt.getAppComponent().getRetrofitBuilder().create(serviceClass);
        getServiceCall(service, param).enqueue(new Callback<R>() {
            @Override
            public void onResponse(Call<R> call, Response<R> response) {
                if (response.isSuccessful() && response.body() != null) callback.onResult(response.body());
                else callback.onFailure(new NetworkFailure(response.code(), null));
            }

            @Override
            public void onFailure(Call<R> call, Throwable t) {
                callback.onFailure(new NetworkFailure(0, t));
            }
        });
    }
}
