package apps.rummycircle.com.mobilerummy.presenter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import apps.rummycircle.com.mobilerummy.BaseActivity;
import apps.rummycircle.com.mobilerummy.FCMIntentService;
import apps.rummycircle.com.mobilerummy.R;
import apps.rummycircle.com.mobilerummy.appupgrade.model.UpdateConfigModel;
import apps.rummycircle.com.mobilerummy.contracts.SplashContract;
import apps.rummycircle.com.mobilerummy.model.ConfigABResponseEntity;
import apps.rummycircle.com.mobilerummy.model.ConfigABValue;
import apps.rummycircle.com.mobilerummy.oemutils.OemUtils;
import apps.rummycircle.com.mobilerummy.util.PreferenceManager;
import apps.rummycircle.com.mobilerummy.util.RummyEnums;

import com.crashlytics.android.Crashlytics;
import com.bralanor.nae.NativeAttributionModule.Attribution.NativeAppAttribution;
import com.bralanor.nae.NativeAttributionModule.Attribution.NativeAppAttributionCallback;
import com.google.gson.Gson;

import bralanor.utils.NativeUtil;
import bralanor.utils.NetworkUtils;
import bralanor.utils.NewAnalytics;
import bralanor.utils.UrlUtil;
import bralanor.versionController.ConfigurationReceiver;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.BehaviorSubject;

import java.lang.ref.WeakReference;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.ApplicationConstants;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashPresenter implements SplashContract.Presenter {

    private static final String TAG = SplashPresenter.class.getSimpleName();

    public static final String IS_VISITOR_LOCATION_DIALOG_SHOWN = "isVisitorLocationDialog";
    public static final String AB_CONFIG_DATA = "abConfigData";
    public static final String USER_PATH = "userPath";

    public static final String EXTRA_EMAIL_ID = "email_id";
    public static final String EXTRA_USER_ID = "user_id";

    public static final String UTM_FLOW = "utmflow";
    public static final String REG_FLOW = "regflow";

    private final int COUNTER_START = 1;
    private final int API_ATTEMPTS = 1;

    private Context context;
    private SplashContract.View view;

    private CompositeDisposable coinDisposable = new CompositeDisposable();
    private CompositeDisposable tableDisposable = new CompositeDisposable();
    private CompositeDisposable configABDisposable = new CompositeDisposable();
    private CompositeDisposable configDisposable = new CompositeDisposable();
    private CompositeDisposable upgradeConfigDisposable = new CompositeDisposable();
    private CompositeDisposable gcmDisposable = new CompositeDisposable();
    private CompositeDisposable playerDisposable = new CompositeDisposable();
    private CompositeDisposable progressDisposable = new CompositeDisposable();
    private BehaviorSubject<ProgressData> progressSubject = BehaviorSubject.create();

    private final int COMPLETION_PERCENTAGE = 100;
    private final int COIN_FRAMES = 29;

    private RummyEnums.FlowType flowType = RummyEnums.FlowType.NEW_FLOW;
    private int lastProgress = 0;

    private String email;
    private boolean regFlow;
    private boolean utmFlow;
    private String utmParamUserName;

    /**
     * context must be a BaseActivity, because fetchData and the tracking methods cast it.
     */
    public SplashPresenter(Context context, SplashContract.View view) {
        this.context = context;
        this.view = view;
    }

    /**
     * clear() rather than dispose() keeps each container usable, so work can be added again after
     * this call.
     */
    public void clear() {
        configABDisposable.clear();
        configDisposable.clear();
        gcmDisposable.clear();
        coinDisposable.clear();
        tableDisposable.clear();
        playerDisposable.clear();
        progressDisposable.clear();
        upgradeConfigDisposable.clear();
    }

    @Override
    public void animateCoin() {
        final int COIN_ANIMATION_INTERVAL = 30;
        // Frames loop 0..28 at 30 ms each, a full cycle of 870 ms, until coinDisposable is
        // cleared.
        coinDisposable.add(Observable.interval(COIN_ANIMATION_INTERVAL, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long index) throws Exception {
                        Long frame = index % COIN_FRAMES;
                        view.setImagesForAnimation(RummyEnums.AnimationType.COIN_ANIMATION, frame.intValue());
                    }
                }));
    }

    @Override
    public void fetchData() {
        NativeUtil.fetchContacts((BaseActivity) context);
        NativeUtil.fetchApplicationList((BaseActivity) context);
    }

    @Override
    public void getGCMIdFromCloud() {
        context.startService(new Intent(context, FCMIntentService.class));
    }

    @Override
    public void syncConfigData() {
        configDisposable.add(getConfigDisposable());
    }

    @Override
    public void syncUpgradeData() {
        // The cached upgrade config is applied at once, before the fresh fetch below, which
        // applies and caches its own response on success.
        UpdateConfigModel cachedConfigModel = PreferenceManager.getInstance(context).getChachedUpgradeConfigReponse();
        if(cachedConfigModel != null){
            ConfigurationReceiver.onUpgradeDataLoaded(new Gson().toJson(cachedConfigModel), context);
        }
        upgradeConfigDisposable.add(getUpgradeConfigDisposable());
    }

    @Override
    public void getConfigAB(final RummyEnums.USERPATH userPath) {
        // When offline, the connection error is shown and the progress bar halted without calling
        // the API.
        if (view.isNetworkConnected()) {
            configABDisposable.add(NativeUtil.getInstance().getABConfigObservable(context)
                    .retryWhen(retryWhenAPI())
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            configABOnSuccess(userPath),
                            configABOnFailure(userPath),
                            configABOnComplete(userPath)
                    ));
        } else {
            view.showSnackBarError(userPath, 2, R.string.connection_error);
            stopProgress();
        }
    }

    @Override
    public void startProgressCounter() {
        subscribeProgressSubject();
        // Step period is 50 ms when auto-login applies and 40 ms otherwise, so the bar reaches 99
        // in about 4.95 s or 3.96 s. The last step to 100 is left to the finishing run with
        // takeUntilParam 1.
        final int runSlowParam = isValidForAutoLogin() ? 50 : 40;
        progressDisposable.add(getProgressCountDownTimerDisposable(runSlowParam, 0, 2));
    }

    @Override
    public void stopProgress() {
        // lastProgress is kept, so resumeProgress continues from the same point.
        progressDisposable.clear();
    }

    @Override
    public void resumeProgress() {
        // Continues from the last shown value at 20 ms per step, still capped at 99.
        progressDisposable.add(getProgressCountDownTimerDisposable(20, lastProgress, 2));
    }

    @Override
    public void syncOnlinePlayers() {
        playerDisposable.add(Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> observableEmitter) throws Exception {
                String getUrl = UrlUtil.mrcUrl + "player/getOnlineUsers";
                String response = NetworkUtils.getInstance(context.getApplicationContext()).getData(getUrl, false);
                if (!observableEmitter.isDisposed()) {
                    observableEmitter.onNext(response);
                    observableEmitter.onComplete();
                }
            }
        }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(onlinePlayerOnNext(), onlinePlayerOnError()));
    }

    @Override
    public void delayAndTransitionToAutoLoginFlow(final BehaviorSubject<String> subject) {
        // Completing the subject means a later AB config result or getUserEndFlow no longer starts
        // the login transition. Only one transition runs.
        progressSubject.onComplete();
        progressDisposable.clear();
        if (lastProgress < COMPLETION_PERCENTAGE) {
            progressDisposable.add(getProgressCountDownTimerDisposable(20, lastProgress, 1));
        }
        // The delay of (100 - lastProgress) * 20 ms matches the finishing timer's 20 ms per step,
        // so the bar reaches 100 as the transition runs. At 70 that is 600 ms. Handler() binds to
        // the calling thread's Looper, so this must run on a Looper thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                coinDisposable.clear();
                view.setImagesForAnimation(RummyEnums.AnimationType.COIN_ANIMATION, 0);
                subject.onNext("");
            }
        }, (COMPLETION_PERCENTAGE - lastProgress) * 20);
    }

    @Override
    public void setAppABFlow(RummyEnums.FlowType flowType) {
        this.flowType = flowType;
    }

    @Override
    public void getUserEndFlow(RummyEnums.USERPATH userPath) {
        Log.d(TAG, "getUserEndFlow(): " + userPath);
        progressSubject.onNext(new ProgressData(null, userPath));
    }

    private Consumer<String> onlinePlayerOnNext() {
        return new Consumer<String>() {
            @Override
            public void accept(String response) throws Exception {
                PreferenceManager.getInstance(context).setOnlineUsers(response);
            }
        };
    }

    /**
     * Failures are ignored, and the stored online users value is not updated.
     */
    private Consumer<Throwable> onlinePlayerOnError() {
        return new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
            }
        };
    }

    private Disposable getConfigDisposable() {
        return getConfigObservable()
                .retryWhen(retryWhenAPI())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(configNext(), configError(), configOnComplete());
    }

    private Observable<String> getConfigObservable() {
        return Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> observableEmitter) throws Exception {
                String strResponse = null;
                int fetchTimeout = NativeUtil.configSharedPreference.getInt(NativeUtil.xmlFetchTimeOut, 10) * 1000;
                // The random value makes each URL unique, so no cached response is reused.
                String getUrl = UrlUtil.configUrl + "?cache=" + Math.random() + "&verserion_no=100.33";
                strResponse = NetworkUtils.getInstance(context.getApplicationContext()).getData(getUrl, false, fetchTimeout);

                if (strResponse != null) {
                    observableEmitter.onNext(strResponse);
                } else {
                    if (!observableEmitter.isDisposed()) {
                        observableEmitter.onError(new Throwable("doNothing"));
                    }
                }
                if (!observableEmitter.isDisposed()) {
                    observableEmitter.onComplete();
                }
            }
        });
    }

    private Disposable getUpgradeConfigDisposable(){
        return getUpgradeConfigObservable()
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(onUpgradeConfigNext(), onUpgradeConfigError(), onUpgradeConfigCompleted());
    }

    private Observable<String> getUpgradeConfigObservable(){
        return Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> observableEmitter) throws Exception {
                String upgradResponse = null;
                // The timeout is stored in seconds, default 10, giving 10000 ms.
                int fetchTimeout = NativeUtil.configSharedPreference.getInt(NativeUtil.xmlFetchTimeOut, 10) * 1000;
                String upgradeUrl = UrlUtil.updateUrl + "?cache=" + Math.random() + "&verserion_no=" + NativeUtil.getAppVersion();
                // The upgrade config is fetched only when a user has logged in before (id above
                // 0); otherwise the stream just completes. There is no retry, and a failure only
                // reaches the empty error handler.
                if(PreferenceManager.getInstance(context).getLastLoggedInUserId() > 0){
                    upgradeUrl += "&user_id=" + PreferenceManager.getInstance(context).getLastLoggedInUserId();
                    upgradResponse = NetworkUtils
                            .getInstance(context.getApplicationContext()).getData(upgradeUrl, false, fetchTimeout);

                    if (upgradResponse != null) {
                        ConfigurationReceiver.onUpgradeDataLoaded(upgradResponse, context);
                        PreferenceManager.getInstance(context).setUpgradeConfigResponse(upgradResponse);
                        if (!observableEmitter.isDisposed()) {
                            observableEmitter.onNext(upgradResponse);
                        }
                    } else {
                        if (!observableEmitter.isDisposed()) {
                            observableEmitter.onError(new Throwable("doNothing"));
                        }
                    }
                    if (!observableEmitter.isDisposed()) {
                        observableEmitter.onComplete();
                    }

                } else {
                    //No User Logged In
                    if (!observableEmitter.isDisposed()) {
                        observableEmitter.onComplete();
                    }
                }
            }
        });
    }

    private Consumer<String> onUpgradeConfigNext() {
        return new Consumer<String>() {
            @Override
            public void accept(String upgradeData) throws Exception {
                upgradeConfigDisposable.clear();
            }
        };
    }

    private Consumer<Throwable> onUpgradeConfigError() {
        return new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
            }
        };
    }

    private Action onUpgradeConfigCompleted() {
        return new Action() {
            @Override
            public void run() throws Exception {

            }
        };
    }

    /**
     * Allows API_ATTEMPTS retries, each after a wait equal to its attempt number in seconds. With
     * API_ATTEMPTS at 1, a failure is retried once after 1 second. When the range runs out, the
     * zipped stream completes, and retryWhen then completes the source instead of erroring. So a
     * second failure reaches onComplete, not onError.
     */
    private Function<Observable<Throwable>, ObservableSource<Long>> retryWhenAPI() {
        return new Function<Observable<Throwable>, ObservableSource<Long>>() {
            @Override
            public ObservableSource<Long> apply(Observable<Throwable> attempt) throws Exception {
                return attempt
                        .zipWith(Observable.range(1, API_ATTEMPTS), new BiFunction<Throwable, Integer, Integer>() {
                            @Override
                            public Integer apply(Throwable throwable, Integer attempt) throws Exception {
                                return attempt;
                            }
                        })
                        .flatMap(new Function<Integer, ObservableSource<Long>>() {
                            @Override
                            public ObservableSource<Long> apply(Integer repeatAttempt) throws Exception {
                                view.showToast(R.string.retry_message);
                                return Observable.timer(repeatAttempt, TimeUnit.SECONDS);
                            }
                        });
            }
        };
    }

    private Consumer<String> configNext() {
        return new Consumer<String>() {
            @Override
            public void accept(String response) throws Exception {
                updateConfigData(response);
                // Clearing disposes the subscription before the source's onComplete is delivered
                // on the main thread. Without it, configOnComplete would also show its error
                // snackbar after a success.
                configDisposable.clear();
            }
        };
    }

    private Consumer<Throwable> configError() {
        return new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                stopProgress();
                configDisposable.clear();
                view.showSnackBarError(null, 1, R.string.api_error);
            }
        };
    }

    /**
     * Reached only when the retries in retryWhenAPI run out, because a success clears the
     * subscription in configNext first. So completion here means the config fetch failed.
     */
    private Action configOnComplete() {
        return new Action() {
            @Override
            public void run() throws Exception {
                view.showSnackBarError(null, 1, R.string.api_error);
                stopProgress();
                configDisposable.clear();
            }
        };
    }

    private Consumer<String> configABOnSuccess(final RummyEnums.USERPATH userPath) {
        return new Consumer<String>() {
            @Override
            public void accept(String response) throws Exception {
                // Cleared before anything else so the following onComplete is dropped. Otherwise
                // configABOnComplete would stop the progress and show an error after a valid
                // response.
                configABDisposable.clear();
                progressSubject.onNext(new ProgressData(response, userPath));
            }
        };
    }

    private Consumer<Throwable> configABOnFailure(final RummyEnums.USERPATH userPath) {
        return new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                view.showSnackBarError(userPath, 2, R.string.api_error);
                configABDisposable.clear();
            }
        };
    }

    /**
     * Only reached when retries are exhausted, since a success clears the subscription first; see
     * retryWhenAPI.
     */
    private Action configABOnComplete(final RummyEnums.USERPATH userPath) {
        return new Action() {
            @Override
            public void run() throws Exception {
                stopProgress();
                view.showSnackBarError(userPath, 2, R.string.api_error);
            }
        };
    }

    /**
     * The coin animation is stopped and reset to frame 0 before the 13 table frames play.
     * decideUserPath runs only from onComplete, so an error in the animation leaves navigation
     * undone.
     */
    private void animateTableToUser(final ConfigABValue configABValue, final RummyEnums.USERPATH userPath) {
        coinDisposable.clear();
        view.setImagesForAnimation(RummyEnums.AnimationType.COIN_ANIMATION, 0);
        final int TABLE_ANIMATION_INTERVAL = 50;
        final int TABLE_FRAMES = 13;
        tableDisposable.add(Observable.interval(TABLE_ANIMATION_INTERVAL, TimeUnit.MILLISECONDS).take(TABLE_FRAMES).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long index) throws Exception {
                        view.setImagesForAnimation(RummyEnums.AnimationType.TABLE_ANIMATION, index.intValue());
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Log.d(TAG, "table onError(): " + throwable.getMessage());
                        tableDisposable.clear();
                    }
                }, new Action() {
                    @Override
                    public void run() throws Exception {
                        Log.d(TAG, "table onComplete(): ");
                        tableDisposable.clear();
                        decideUserPath(configABValue, userPath);
                    }
                }));
    }

    private void decideUserPath(ConfigABValue configABValue, RummyEnums.USERPATH userPath) {
        // USERPATH values other than LOGIN and REGISTER do nothing.
        switch (userPath) {
            case LOGIN:
                view.loginUser(configABValue, utmFlow, utmParamUserName);
                break;
            case REGISTER:
                view.registerUser(configABValue, regFlow, email);
                break;
        }
    }

    private void subscribeProgressSubject() {
        // A BehaviorSubject replays its latest value, so ProgressData pushed before this
        // subscription is still handled. After onComplete, a new subscription gets no value.
        progressSubject.observeOn(AndroidSchedulers.mainThread()).subscribe(progressSubjectOnNext());
    }

    /**
     * Emits counterStart+1, counterStart+2, ... every runSlowParam ms, and stops after the first
     * value above 100 - takeUntilParam. From 0 with takeUntilParam 2 it emits 1..99. From 60 with
     * takeUntilParam 1 it emits 61..100 in 40 ticks.
     */
    private Disposable getProgressCountDownTimerDisposable(final int runSlowParam, final int counterStart, final int takeUntilParam) {
        final int INTERVAL_PERIOD = runSlowParam;
        return Observable.interval(INTERVAL_PERIOD, TimeUnit.MILLISECONDS).map(new Function<Long, Long>() {
            @Override
            public Long apply(Long aLong) throws Exception {
                // Resuming at 99 would otherwise emit 100, past the cap of 99 used for non-final
                // runs. Instead 99 is emitted once, which already passes the takeUntil test.
                if (takeUntilParam == 2 && counterStart == 99) {
                    return (long) counterStart;
                }
                return counterStart + aLong + 1;
            }
        }).takeUntil(new Predicate<Long>() {
            @Override
            public boolean test(Long aLong) throws Exception {
                return aLong > COMPLETION_PERCENTAGE - takeUntilParam;
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(progressIntervalOnNext());
    }

    private Consumer<Long> progressIntervalOnNext() {
        return new Consumer<Long>() {
            @Override
            public void accept(Long targetProgress) throws Exception {
                lastProgress = targetProgress.intValue();
                view.updateProgress(lastProgress);
            }
        };
    }

    private Consumer<ProgressData> progressSubjectOnNext() {
        return new Consumer<ProgressData>() {
            @Override
            public void accept(ProgressData progressData) throws Exception {
                // Completing first makes this one-shot: only the first ProgressData leads to a
                // transition, and later onNext calls are ignored.
                progressSubject.onComplete();
                progressDisposable.clear();
                if (lastProgress < COMPLETION_PERCENTAGE) {
                    progressDisposable.add(getProgressCountDownTimerDisposable(20, lastProgress, 1));
                }
                delayAndTransitionToLoginFlow(progressData);
            }
        };
    }

    private void delayAndTransitionToLoginFlow(final ProgressData progressData) {
        // Same delay rule as the auto-login path. This runs on the main thread because
        // progressSubjectOnNext observes there.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // In NEW_FLOW the response must be non-null JSON: Gson returns null for null
                // input, and the lines below would throw. getUserEndFlow passes null, but
                // decideUserNavigation only calls it outside NEW_FLOW.
                if (flowType == RummyEnums.FlowType.NEW_FLOW) {
                    final Gson gson = new Gson();
                    ConfigABResponseEntity configABResponseEntity = gson.fromJson(progressData.getConfigABResponse(), ConfigABResponseEntity.class);
                    // A missing path or value is stored as an empty string.
                    PreferenceManager.getInstance(context).setPath(configABResponseEntity.getPath() != null ? gson.toJson(configABResponseEntity.getPath()) : "");
                    PreferenceManager.getInstance(context).setConfigData(configABResponseEntity.getValue() != null ? gson.toJson(configABResponseEntity.getValue()) : "");

                    view.translateLogoAnimation();

                    // The table animation calls decideUserPath only on completion, about 13 × 50
                    // ms = 650 ms later.
                    animateTableToUser(configABResponseEntity.getValue(), progressData.getUserPath());
                } else {
                    decideUserPath(null, progressData.getUserPath());
                }
            }
        }, (COMPLETION_PERCENTAGE - lastProgress) * 20);
    }

    /**
     * Attribution starts only outside downtime. Its callback drives showUpgradeDialogOrNavigate,
     * so during downtime navigation is not triggered from here.
     */
    private void updateConfigData(String response) {
        ConfigurationReceiver.onReceive(response);

        if (!NativeUtil.isDownTime) {
            initAttribution();
        }
    }

    private void addPushTokenToNAE() {
        final SharedPreferences prefs = this.context.getSharedPreferences(AppActivity.TAG, Context.MODE_PRIVATE);
        String gcmPushToken = prefs.getString("registration_id_2", "");
        Log.d(TAG, "addPushTokenToNAE(): gcmPushToken: " + gcmPushToken);
        // gcmId is set only when a token has been stored; otherwise it is left untouched.
        if (!TextUtils.isEmpty(gcmPushToken))
            NativeAppAttribution.getInstance(this.context).setParam("gcmId", gcmPushToken);
    }

    /**
     * Order matters. Stored credentials or an accepted login medium go straight to auto-login. A
     * user who never logged in and has no UTM user name gets the location check. Otherwise
     * NEW_FLOW fetches AB config first, and the old flow goes straight to LOGIN.
     */
    public void decideUserNavigation() {
        if(isValidForAutoLogin()) {
            view.autoLogin();
        }
        else if (!("true".equalsIgnoreCase(PreferenceManager.getInstance(context).getLoggedInOnce()))
                && TextUtils.isEmpty(utmParamUserName)) {
            view.checkLocation();
        }
        else if (flowType == RummyEnums.FlowType.NEW_FLOW) {
            getConfigAB(RummyEnums.USERPATH.LOGIN);
        }
        else {
            getUserEndFlow(RummyEnums.USERPATH.LOGIN);
        }
    }

    private boolean isValidForAutoLogin(){
       String userName = PreferenceManager.getInstance(context).getUserName();
       String password = PreferenceManager.getInstance(context).getPassword();
       return (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(password))
                || PreferenceManager.getInstance(context).getLoggedInMedium() == ApplicationConstants.REGISTER_VIA_FB
                || PreferenceManager.getInstance(context).getLoggedInMedium() == ApplicationConstants.LOGGED_IN_VIA_FB
               || PreferenceManager.getInstance(context).getFBLoginFromOldApp() == 1;
    }

    /**
     * Carries the AB config response, null when it comes from getUserEndFlow, and the path to
     * take.
     */
    private static class ProgressData {

        private String configABResponse;
        private RummyEnums.USERPATH userPath;

        ProgressData(String configABResponse, RummyEnums.USERPATH userPath) {
            this.configABResponse = configABResponse;
            this.userPath = userPath;
        }

        String getConfigABResponse() {
            return configABResponse;
        }

        RummyEnums.USERPATH getUserPath() {
            return userPath;
        }
    }

    /**
     * The push token is attached before appLaunch is sent. Only the text after the first '?', up
     * to any second one, is parsed into the bundle. Without a query, the event carries only
     * intentUrl.
     */
    private void prepareTrackingUrlForNAESuccess() {
        String intentUrl = ((BaseActivity) context).getIntent().getDataString();
        if (!TextUtils.isEmpty(intentUrl)) {
            final Bundle bundle = new Bundle();

            String[] bundleUrlArr = intentUrl.split("\\?");
            bundle.putString("intentUrl", intentUrl);
            Bundle tempBundle = null;
            if (bundleUrlArr.length > 1) {
                tempBundle = NativeUtil.convertStrToBundle(bundleUrlArr[1]);
                bundle.putString("intentObject", NativeUtil.convertBundleToJson(tempBundle).toString());
            }

            Log.i(TAG, "prepareTrackingUrlForNAESuccess(): " + bundle.toString());
            addPushTokenToNAE();
            NativeAppAttribution.getInstance(context).sendEvent("appLaunch", bundle);
            fireTrackingForAppLaunch(intentUrl, tempBundle);
        } else {
            addPushTokenToNAE();
            NativeAppAttribution.getInstance(context).sendEvent("appLaunch");
            fireTrackingForAppLaunch(null, null);
        }
    }

    /**
     * Unlike the success path, the query is not parsed and no analytics appLaunch event is sent.
     */
    private void prepareTrackingUrlForNAEFailure() {
        String intentUrl = ((BaseActivity) context).getIntent().getDataString();
        if (intentUrl != null && !intentUrl.isEmpty()) {
            final Bundle bundle = new Bundle();
            bundle.putString("intentUrl", intentUrl);
            addPushTokenToNAE();
            NativeAppAttribution.getInstance(context).sendEvent("appLaunch", bundle);
        } else {
            addPushTokenToNAE();
            NativeAppAttribution.getInstance(context).sendEvent("appLaunch");
        }
    }

    private void fireTrackingForAppLaunch(String intentUrl, Bundle bundle) {
        JSONObject utmObj = new JSONObject();
        try {
            if (intentUrl != null) {
                utmObj.put("intentUrl", intentUrl);
            }
            if (bundle != null) {
                utmObj.put("intentObject", NativeUtil.convertBundleToJson(bundle));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }


        JSONObject object = new JSONObject();
        try {
            object.put("event", "appLaunch");
            object.put("ajaxData", "null");
            object.put("ajaxResponse", "null");
            object.put("ajaxUrl", "null");
            object.put("formData", "null");
            object.put("id", "null");
            // metadata is the JSON text of utmObj, "{}" when neither intentUrl nor bundle is
            // given.
            object.put("metadata", utmObj.toString());
            object.put("selectedItem", "null");
            object.put("timestamp", new Date().getTime());
            // org.json removes a key put with a null value, so url is absent when there is no
            // intent URL. The other fields hold the string "null".
            object.put("url", intentUrl);
            object.put("gameId", "null");
        } catch (Exception e) {
            e.printStackTrace();
        }
        NewAnalytics.getInstance(context).sendNewAnalytics(object.toString());
    }

    private void initAttribution() {
        addPushTokenToNAE();
        NativeAppAttribution.getInstance(context).setParam("distribution_medium",
                "LANDING_PAGE");
        NativeAppAttribution.getInstance(context).setParam("channelId", "3");
        NativeAppAttribution.getInstance(context).setEnabled(NativeUtil.IS_ATTRIBUTION_ENABLED == 1);

        // On OEM store builds the library gets the store flag instead of the file and directory
        // settings bundle.
        if (OemUtils.isOemStore()) {
            NativeAppAttribution.getInstance(context).initialize(NativeUtil.ATTRIBUTION_URL, new NAECallBack(new WeakReference<>(this)), OemUtils.isOemStore());
        } else {
            final Bundle bundle = new Bundle();
            bundle.putString("file_prefix", NativeUtil.ATTRIBUTION_FILE_PREFIX);
            bundle.putString("directory_prefix", NativeUtil.ATTRIBUTION_DIRECTORY_PREFIX);
            bundle.putString("file_suffix", NativeUtil.ATTRIBUTION_FILE_SUFFIX);
            bundle.putString("directory_suffix", NativeUtil.ATTRIBUTION_DIRECTORY_SUFFIX);
            bundle.putString("directory_fingerprint_fallback", NativeUtil.ATTRIBUTION_DIRECTORY_FINGERPRINT_IGNORE_STRING);
            bundle.putString("file_fingerprint_fallback", NativeUtil.ATTRIBUTION_FILE_FINGERPRINT_IGNORE_STRING);
            NativeAppAttribution.getInstance(context).initialize(NativeUtil.ATTRIBUTION_URL, new NAECallBack(new WeakReference<>(this)), bundle);
        }
    }

    private void showUpgradeDialogOrNavigate(){
        fireAppUpgradeEvent();
        if(NativeUtil.shouldBlockForUpgradeOnSplash(context))
            view.showAppUpgradeDialog();
        else
            decideUserNavigation();
    }

    /**
     * On first launch this only stores the version. On a later version change it stores the new
     * one and sends an "upgrade" event. Exceptions are logged and swallowed, so navigation still
     * follows.
     */
    private void fireAppUpgradeEvent(){
        try {
            Log.i("upgrade", "AppActivity >> fireAppUpgradeEvent called");
            final SharedPreferences prefs = context.getSharedPreferences(NativeUtil.BRANCH_SHARED_PREFERENCE, Context.MODE_PRIVATE);
            String previousVersion = prefs.getString("app_version", null);
            String newVersion = "100.33";
            SharedPreferences.Editor editor =  prefs.edit() ;
            if(TextUtils.isEmpty(previousVersion)){
                Log.i("upgrade", "AppActivity >> fireAppUpgradeEvent >> appVersion is null");
                // App_version is not yet saved.
                editor.putString("app_version", newVersion);
                editor.commit();
            }else{
                if((newVersion != null ) && !newVersion.equals(previousVersion)) {
                    // user has updated to a new version
                    editor.putString("app_version", newVersion);
                    // commit() writes synchronously, so the new version is saved before the event
                    // is built. A repeat launch on the same version sends nothing.
                    editor.commit();
                    Bundle naeUpgradeEventData = new Bundle();
                    naeUpgradeEventData.putString("previousVersion", previousVersion);
                    naeUpgradeEventData.putString("nextVersion", newVersion);
                    naeUpgradeEventData.putString("userId", "" + PreferenceManager.getInstance(context).getLastLoggedInUserId());
                    naeUpgradeEventData.putString("is_on_app_launch", NativeUtil.shouldUpgradeBeforeLogin(context) ? "true" : "false");
                    UpdateConfigModel updateConfigModel = PreferenceManager.getInstance(context).getChachedUpgradeConfigReponse();
                    if(updateConfigModel != null){
                        // is_forced_update is added only when a cached upgrade config exists.
                        naeUpgradeEventData.putString("is_forced_update", updateConfigModel.getForceUpdateVersions().contains(NativeUtil.getAppVersion()) ? "true" : "false");
                    }
                    NativeAppAttribution.getInstance(context).sendEvent("upgrade", naeUpgradeEventData);
                }
            }
            Log.i("upgrade", "AppActivity >> fireAppUpgradeEvent >> done");
        }catch(Exception ex){
            ex.printStackTrace();
            Crashlytics.logException(ex);
        }
    }

    private static class NAECallBack implements NativeAppAttributionCallback {

        private SplashPresenter splashPresenter;

        NAECallBack(WeakReference<SplashPresenter> splashPresenterWeakReference) {
            // The presenter is read from the weak reference once, here, and kept as a strong field
            // for the callback's lifetime.
            splashPresenter = splashPresenterWeakReference.get();
        }

        @Override
        public void onAttributionCompleted() {
            if (splashPresenter != null) {
                splashPresenter.prepareTrackingUrlForNAESuccess();
                JSONObject mNAEData = NativeAppAttribution.getInstance(splashPresenter.context).getNAEData();
                // UTM parameters are applied only when present and not marked WOM, and only if
                // this device has never logged in. A user name selects the UTM login flow;
                // otherwise an id selects the registration flow, with that id used as email.
                if (mNAEData != null && mNAEData.optJSONObject("utmParams") != null
                        && !mNAEData.optJSONObject("utmParams").optBoolean("WOM")) {

                    try {
                        if (!("true".equalsIgnoreCase(PreferenceManager.getInstance(splashPresenter.context).getLoggedInOnce()))) {

                            // getJSONObject throws JSONException when reqQueryParams is missing.
                            // The finally block still navigates.
                            if (mNAEData.getJSONObject("utmParams").getJSONObject("reqQueryParams").has("userName")) {

                                splashPresenter.utmParamUserName = mNAEData.getJSONObject("utmParams").getJSONObject("reqQueryParams").getString("userName");
                                splashPresenter.utmFlow = true;
                            } else if (mNAEData.getJSONObject("utmParams").getJSONObject("reqQueryParams").has("id")) {

                                splashPresenter.email = mNAEData.getJSONObject("utmParams").getJSONObject("reqQueryParams").getString("id");
                                splashPresenter.regFlow = true;
                            }
                        }
                    } catch (JSONException e) {
                        Log.e(TAG, "onAttributionCompleted(): error: " + e.getMessage());
                    } finally {
                        // Runs after the UTM fields are set, because decideUserNavigation reads
                        // utmParamUserName.
                        splashPresenter.showUpgradeDialogOrNavigate();
                    }
                } else {
                    splashPresenter.showUpgradeDialogOrNavigate();
                }
            }
        }

        @Override
        public void onAttributionFailed() {
            splashPresenter.prepareTrackingUrlForNAEFailure();
            splashPresenter.showUpgradeDialogOrNavigate();
        }
    }
}
