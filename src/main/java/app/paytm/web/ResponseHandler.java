package app.paytm.web;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

import model.TransactionResponse;

import json.JsonConverter;

/**
 * Parses {@link okhttp3.ResponseBody} as {@link TransactionResponse}.
 */
public final class ResponseHandler implements Callback
{
    public final ResultListener<TransactionResponse> listener;

    /**
     * Constructor.
     *
     * @param listener reference to the callback interface.
     */
    public ResponseHandler(TransactionFinisher listener)
    {
        this.listener = listener;
    }

    /**
     * A network error takes the same path as a parse error: the listener gets null, then the
     * activity finishes.
     */
    @Override
    public final void onFailure(final Call call, final IOException e) {
        //This code is calling only on failure
        ((TransactionFinisher) listener).finishTransaction();
    }

    @Override
    public final void onResponse(final Call call, final Response response) throws IOException {
        final ResponseBody body = response.body();
        // A response without a body neither notifies the listener nor finishes the activity.
        if (body != null) {
            try {
                final String jsonResponse = body.string();
                // A body that cannot be parsed falls through to the error path
                new JsonConverter().fromJson(TransactionResponse.class, jsonResponse);
                final TransactionFinisher finisher = (TransactionFinisher) listener;
                final PaymentCallback callback = ServiceLocator.getInstance().getListener();
                // The parsed result is not passed on; the listener receives null on this path as
                // well.
                callback.onTransactionResponse(null);
                finisher.activity.finish();
                body.close();

            } catch (final Exception ex) {
                // Any read or parse exception is logged, then handled like a network failure.
                DebugLog.logException(ex);
                ((TransactionFinisher) listener).finishTransaction();
            }
        }
    }
}
