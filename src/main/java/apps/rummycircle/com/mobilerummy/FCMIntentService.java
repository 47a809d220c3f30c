/*
 * Fetches a Firebase registration token in the background and hands it to NativeUtil for storage,
 * retrying failed fetches with growing delays. onHandleIntent subscribes once and keeps the
 * subscription in a shared CompositeDisposable; a token or a final error clears that container,
 * which disposes the subscription. The first attempt runs on the service's worker thread during
 * subscribe, while retries run when their RxJava timers fire.
 */
package apps.rummycircle.com.mobilerummy;

import android.app.IntentService;
import android.content.Intent;
import androidx.annotation.Nullable;
import android.text.TextUtils;

import apps.rummycircle.com.mobilerummy.util.PreferenceManager;

import com.google.firebase.iid.FirebaseInstanceId;

import bralanor.utils.NativeUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

/**
 *
 * Fetches the FCM registration token in the background via {@link FirebaseInstanceId#getToken(String, String)},
 * retrying with a growing delay when it fails.
 *
 */

public class FCMIntentService extends IntentService {
	/**
	 * Retry numbering starts at 1, so the five numbered retries wait 2, 4, 6, 8 and 10 seconds.
	 */
	private final int COUNTER_START = 1;
	private final int ATTEMPTS = 5;
	private final int ORIGINAL_DELAY_IN_SECONDS = 2;
	private final CompositeDisposable fcmTimerDisposable = new CompositeDisposable();
	private static final String TAG = FCMIntentService.class.getSimpleName();

	public FCMIntentService () {
		super(FCMIntentService.class.getSimpleName());
	}

	@Override
	protected void onHandleIntent (@Nullable Intent intent) {
		fcmTimerDisposable.add(getFCMTimerDisposable());
	}

	/**
	 * Fetches the FCM token and saves it; emits an error when no token was received so the fetch is retried.
	 *
	 * @return {@link Disposable}
	 */
	private Disposable getFCMTimerDisposable () {
		return Observable.create(new ObservableOnSubscribe<String>() {
			@Override
			public void subscribe (ObservableEmitter<String> obsEmitter) throws Exception {
				String token = null;

				try {
					// The sender ID depends on whether the stored setup URL equals the production
					// host, ignoring case.
					boolean isProd = PreferenceManager
							.getInstance(FCMIntentService.this.getApplicationContext())
							.getSetup()
							.equalsIgnoreCase("https://m.game-host.example/");

					String SENDER_ID = isProd ? "YOUR_PROD_FCM_SENDER_ID" : "YOUR_UAT_FCM_SENDER_ID";
					// An IOException leaves token null, which takes the error path below and so
					// triggers a retry; other exceptions thrown from subscribe also reach
					// retryWhen as errors.
					token = FirebaseInstanceId.getInstance().getToken(SENDER_ID, "FCM");
				} catch (IOException e) {
					e.printStackTrace();
				}
				if (!TextUtils.isEmpty(token)) {
					saveFCMId(token);
					// The stream never completes after a token, so fcmOnNext clearing the
					// container is what ends the subscription.
					obsEmitter.onNext(token);
				} else {
					if ((obsEmitter != null) && !obsEmitter.isDisposed()) {
						// The error's message is never inspected; the error only serves to trigger
						// retryWhen.
						obsEmitter.onError(new Throwable("doNothing"));
					}
				}
			}
		}).retryWhen(retryWhen()).subscribe(fcmOnNext(), fcmOnError(), fcmOnComplete());
	}

	private Consumer<String> fcmOnNext() {
		return new Consumer<String>() {
			@Override
			public void accept (String s) throws Exception {
				fcmTimerDisposable.clear();
			}
		};
	}

	private Consumer<Throwable> fcmOnError () {
		return new Consumer<Throwable>() {
			@Override
			public void accept (Throwable throwable) throws Exception {
				fcmTimerDisposable.clear();
			}
		};
	}

	private Action fcmOnComplete () {
		return new Action() {
			@Override
			public void run () throws Exception {
			}
		};
	}

	/**
	 * RetryWhen logic:
	 * <p>
	 * 1) Each error is paired with the next attempt number.
	 * 2) The operation is retried after attempt * ORIGINAL_DELAY_IN_SECONDS seconds.
	 * 3) After ATTEMPTS unsuccessful attempts, it will hit {@link FCMIntentService#fcmOnComplete()}.
	 *
	 * @return retry handler function
	 */
	private Function<Observable<Throwable>, ObservableSource<Long>> retryWhen () {

		return new Function<Observable<Throwable>, ObservableSource<Long>>() {
			@Override
			public ObservableSource<Long> apply (Observable<Throwable> attempt) throws Exception {

				// Zipping errors with a range of five numbers pairs each error with its retry
				// number; once the range is used up no further pairs are produced.
				return attempt.zipWith(Observable.range(COUNTER_START, ATTEMPTS), new BiFunction<Throwable, Integer, Integer>() {
					@Override
					public Integer apply (Throwable Throwable, Integer attempt) throws Exception {
						return attempt;
					}
				}).flatMap(new Function<Integer, ObservableSource<Long>>() {
					@Override
					public ObservableSource<Long> apply (Integer repeatAttempt) throws Exception {
						// Worked delay: the third error pairs with 3 and resubscribes after 3 * 2
						// = 6 seconds.
						return Observable.timer(repeatAttempt * ORIGINAL_DELAY_IN_SECONDS, TimeUnit.SECONDS);
					}
				});
			}
		};
	}

	private void saveFCMId (String fcmId) {
		NativeUtil.getInstance().saveFCMId(getApplicationContext(), fcmId);
	}
}
