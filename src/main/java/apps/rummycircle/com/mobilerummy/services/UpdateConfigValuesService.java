/*
 * Fetches a string from the A/B config observable that NativeUtil supplies, parses it into a
 * ConfigABResponseEntity and saves its path and value as JSON text through PreferenceManager. The
 * request runs on a new thread and results arrive on the main thread. A failed attempt gets one
 * delayed retry, announced by a toast. The shared CompositeDisposable is cleared once a value or
 * an error arrives.
 */
package apps.rummycircle.com.mobilerummy.services;

import android.app.IntentService;
import android.content.Intent;
import androidx.annotation.Nullable;
import android.widget.Toast;

import apps.rummycircle.com.mobilerummy.R;
import apps.rummycircle.com.mobilerummy.model.ConfigABResponseEntity;
import apps.rummycircle.com.mobilerummy.util.PreferenceManager;

import com.google.gson.Gson;

import bralanor.utils.NativeUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class UpdateConfigValuesService extends IntentService {

    /**
     * Together with API_ATTEMPTS this builds Observable.range(1, 1), which yields only the value
     * 1, so there is one retry after one second.
     */
    private final int COUNTER_START = 1;
    private final int API_ATTEMPTS = 1;

    private CompositeDisposable configABDisposable = new CompositeDisposable();

    public UpdateConfigValuesService() {
        super("UpdateConfigValuesService");
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        // subscribeOn moves the request off the IntentService worker thread, and observeOn
        // delivers results to the main thread, where the consumers write preferences.
        configABDisposable.add(NativeUtil.getInstance().getABConfigObservable(getApplicationContext())
                .retryWhen(retryWhenAPI())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(configABOnSuccess(), configABOnFailure(), configABOnComplete()));
    }

    private Consumer<String> configABOnSuccess() {
        return new Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {
                Gson gson = new Gson();
                ConfigABResponseEntity configABResponseEntity = gson.fromJson(s, ConfigABResponseEntity.class);
                // Gson writes a null path as the text "null". A parse failure or a null entity
                // throws here, and RxJava routes that to the failure consumer.
                PreferenceManager.getInstance(getApplicationContext()).setPath(gson.toJson(configABResponseEntity.getPath()));
                PreferenceManager.getInstance(getApplicationContext()).setConfigData(gson.toJson(configABResponseEntity.getValue()));
                configABDisposable.clear();
            }
        };
    }

    private Consumer<Throwable> configABOnFailure() {
        return new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                configABDisposable.clear();
            }
        };
    }

    private Action configABOnComplete() {
        return new Action() {
            @Override
            public void run() throws Exception {

            }
        };
    }

    private Function<Observable<Throwable>, ObservableSource<Long>> retryWhenAPI() {
        return new Function<Observable<Throwable>, ObservableSource<Long>>() {
            @Override
            public ObservableSource<Long> apply(Observable<Throwable> x) throws Exception {
                // Each error is paired with the next number from the range. Once the single number
                // is used, the zip completes, and retryWhen ends the stream with completion
                // instead of the error.
                return x.zipWith(Observable.range(COUNTER_START, API_ATTEMPTS), new BiFunction<Throwable, Integer, Integer>() {
                    @Override
                    public Integer apply(Throwable t, Integer i) throws Exception {
                        return i;
                    }
                }).flatMap(new Function<Integer, ObservableSource<Long>>() {
                    @Override
                    public ObservableSource<Long> apply(Integer i) throws Exception {
                        // The error arrives on a background thread that has no Looper, so the
                        // toast is posted to the main looper.
                        new android.os.Handler(android.os.Looper.getMainLooper()).post(() -> Toast.makeText(getApplicationContext(), R.string.retry_message, Toast.LENGTH_LONG).show());
                        return Observable.timer(i, TimeUnit.SECONDS);
                    }
                });
            }
        };
    }
}
