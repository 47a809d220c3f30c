package org.cocos2dx.javascript;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.appcompat.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import apps.rummycircle.com.mobilerummy.DownloadIntentService;
import apps.rummycircle.com.mobilerummy.PermissionDialogFragment;
import apps.rummycircle.com.mobilerummy.oemutils.OemUtils;
import apps.rummycircle.com.mobilerummy.util.PreferenceManager;

import com.crashlytics.android.Crashlytics;
import com.bralanor.nae.NativeAttributionModule.Attribution.NativeAppAttribution;
import com.bralanor.nae.NativeAttributionModule.Attribution.NativeAppAttributionCallback;
import com.google.gson.Gson;
import com.my11circle.android.R;

import bralanor.FCMNotification.RegistrationIntentService;
import bralanor.reverie.models.AppLaunchDeepLinkData;
import bralanor.reverie.models.PushNotificationDeepLinkPayload;
import bralanor.utils.ConnectionStatusReceiver;
import bralanor.utils.LocationFetchUtils;
import bralanor.utils.LocationVisitorFetchUtils;
import bralanor.utils.NativeUtil;
import bralanor.utils.NewAnalytics;
import bralanor.utils.UrlUtil;
import bralanor.versionController.ConfigurationReceiver;
import bralanor.versionController.ConfigurationService;

import io.branch.referral.Branch;

import java.io.FileInputStream;
import java.util.Date;

import org.cocos2dx.lib.Cocos2dxLocalStorage;
import org.json.JSONException;
import org.json.JSONObject;

import zalletia.src.bralanor.userentry.LandingActivity;

public class InitActivity extends AppCompatActivity implements
        AppSettings.DeeplinkHandler,ConnectionStatusReceiver.ConnectivityListener,
        LocationVisitorFetchUtils.LocationVisitorCallBack
{

    private static final String TAG = InitActivity.class.getSimpleName();

    public static final String LOGIN_REGISTRATION_SHARED_PREFERENCES = "sprefLoggedInOnce";
    private static final String KEY_LOGGED_IN_STATUS = "spref_key_LoggedInOnce";
    private static final String KEY_USERNAME = "username";
    private static final String KEY_PASSWORD = "password";
    private static final int REQUEST_CODE_REGISTRATION = 1;
    private static final int REQUEST_CODE_LOGIN = 2;

    private static Handler xmlHandler = null;
    private String email;
    private String loggedInOnce = "";
    private SharedPreferences sprefObj = null;
    private String userName, password,username;
    private int fbLoginStatus = -1;
    private boolean utmFlow = false;
    private boolean regFlow = false;
    private String cxtUserName = "";

    private ConnectionStatusReceiver connectionStatusReceiver;
    private GCMRegBroadcastReceiver gcmRegBroadcastReceiver;

    private int value = 0;
    private boolean isConfigRefreshed = false;
    private TextView initText;
    public static final int INCREMENT_VALUE = 20;
    public static final int LAST_VALUE = 99;
    public static final int INCREMENT_LIMIT = 90;
    int reverieValue = 0;
    private boolean[] permissionsState;
    private ProgressBar mProgressBar;
    private ImageView mLoaderImage;
    private boolean mReverieSplashTaskDone = false;
    private boolean mAllTaskDone = false;
    private boolean isVisitorLocationShown;

    @Override
    public void onStart() {
        super.onStart();
        requestBranchAttribution();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        super.onCreate(savedInstanceState);
        NativeUtil.setEnvironment(this);

        setContentView(R.layout.reverie_splash_screen);
        NativeUtil.isLaunchedFromSplashScreen = true;

        permissionsState = NativeUtil.getPermissionsState(this);

        if (permissionsState.length == 0) {
            removePermissionDialog();
            NativeUtil.setChannelId(String.valueOf(2003));

            splashImageLoading();

            AppSettings.getApplication().setActiveProductFlavor("zalletia");
            initializeFantasySplash();

            NewAnalytics analytics = NewAnalytics.getInstance(this);
            String products =
                    analytics.getStringifyJson("loadingSplashScreen", null, null,
                            null, null, "/landingpage/loginbuttonclicked.html",
                            null, null, null, "/player/LandingPage.html");
            analytics.sendNewAnalytics(products);

            value = 1;

            /** Note : hiding system UI again when the visible frame shrinks by more than 100px **/
            final View activityRootView = findViewById(R.id.splash_layout);
            activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    Rect r = new Rect();
                    activityRootView.getWindowVisibleDisplayFrame(r);
                    int heightDiff = activityRootView.getRootView().getHeight() -
                            (r.bottom - r.top);

                    if (heightDiff > 100) {
                        hideSystemUI();
                    }
                }
            });

            initSharedPrefs();

            initialize();

            if (connectionStatusReceiver == null) {
                connectionStatusReceiver = new ConnectionStatusReceiver(this);
                registerReceiver(connectionStatusReceiver,
                        new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
            }

            LocationFetchUtils.setCurrentActivity(this);
        } else {
            launchPermissionDialog(permissionsState);
        }
    }

    private void launchPermissionDialog(boolean[] permissionsState) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Fragment prev = getSupportFragmentManager().findFragmentByTag("permission_dialog");

        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);
        DialogFragment permDialogFragment =
                PermissionDialogFragment.newInstance(permissionsState, false);
        permDialogFragment.setCancelable(false);
        permDialogFragment.show(ft, "permission_dialog");
    }

    private void splashImageLoading() {
        ImageView splashBg = (ImageView) findViewById(R.id.splashBg);

        Bitmap newBitmap = getBitmap("splash.png");
        Bitmap oldBitmap = getBitmap("splashOld.png");

        if (newBitmap != null) {
            splashBg.setBackground(new BitmapDrawable(getResources(), newBitmap));
        } else if (oldBitmap != null) {
            splashBg.setBackground(new BitmapDrawable(getResources(), oldBitmap));
        } else {
            splashBg.setImageResource(R.drawable.reverie_bg_new);
        }

        splashBg.setScaleType(ImageView.ScaleType.CENTER_CROP);

        PreferenceManager.getInstance(this).setSplashLaunchCount(
                PreferenceManager.getInstance(this).getSplashLaunchCount() + 1);
    }

    private Bitmap getBitmap(String imageName) {
        Bitmap bitmap = null;
        try {
            FileInputStream fileInputStream = openFileInput(imageName);
            bitmap = BitmapFactory.decodeStream(fileInputStream);
            fileInputStream.close();
        } catch (Throwable e) {
            Log.e(TAG, "splashImageLoading(): " + e.getMessage());
        }
        return bitmap;
    }

    public void hideSystemUI() {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }

    @Override
    public void onLocationSuccessOrCancel(boolean isVisitorLocationDialogShown) {
        Log.d(TAG, "onLocationSuccessOrCancel():");
        this.isVisitorLocationShown = isVisitorLocationDialogShown;
        this.mAllTaskDone = true;
        navigationLogic(isVisitorLocationDialogShown);
    }

    NativeAppAttributionCallback mCallback = new NativeAppAttributionCallback() {

        @Override
        public void onAttributionCompleted() {
            final JSONObject res = NativeAppAttribution.getInstance(InitActivity.this).getNAEData();

            if ("zalletia".equalsIgnoreCase("rc_primary")) {
                incrementProgress(false);
            }
            try {
                if (res != null) {
                    if (!res.has("wom")) {
                        if (!getSharedPreferences(LOGIN_REGISTRATION_SHARED_PREFERENCES, 0).getString(KEY_LOGGED_IN_STATUS, "").equalsIgnoreCase("true")) {
                            if (res.getJSONObject("utmParams").getJSONObject("reqQueryParams").has("userName")) {
                                userName = res.getJSONObject("utmParams").getJSONObject("reqQueryParams").getString("userName");
                                utmFlow = true;
                                cxtUserName = userName;
                            } else if (res.getJSONObject("utmParams").getJSONObject("reqQueryParams").has("id")) {
                                email = res.getJSONObject("utmParams").getJSONObject("reqQueryParams").getString("id");
                                regFlow = true;

                            }
                        }
                    }
                }
                if ("zalletia".equalsIgnoreCase("rc_primary")) {
                    incrementProgress(true);
                }
                decideVisitorTracking();
            } catch (JSONException e) {
                e.printStackTrace();
                if ("zalletia".equalsIgnoreCase("rc_primary")) {
                    incrementProgress(true);
                }
                decideVisitorTracking();
            }

            String intentData = getIntent().getDataString();
            Log.i("InitActivity", "onAttributionCompleted >> intent data = " + intentData);

            if(intentData != null && !intentData.isEmpty()) {
                Bundle intentUrl = new Bundle();
                String[] utmParams = intentData.split("\\?");
                intentUrl.putString("intentUrl", intentData);
                if(utmParams.length > 1) {
                    Bundle tempBundle = NativeUtil.convertStrToBundle(utmParams[1]);
                    intentUrl.putString("intentObject", NativeUtil.convertBundleToJson(tempBundle).toString());
                }
                Log.i("InitActivity", "onAttributionCompleted >> App Launch Event >> intent data = " + intentUrl.toString());
                sendNaeEvents("appLaunch", intentUrl);
                fireTrackingforAppLaunch(intentData, utmParams.length > 1 ? NativeUtil.convertStrToBundle(utmParams[1]) : null);
            }
            else {
                sendNaeEvents("appLaunch", null);
                fireTrackingforAppLaunch(null, null);
            }
        }

        @Override
        public void onAttributionFailed() {
            if ("zalletia".equalsIgnoreCase("rc_primary")) {
                incrementProgress(false);
            }
            decideVisitorTracking();

            String intentData = getIntent().getDataString();

            if(intentData != null && !intentData.isEmpty()) {
                Bundle intentUrl = new Bundle();
                intentUrl.putString("intentUrl", intentData);
                sendNaeEvents("appLaunch", intentUrl);
            }
            else {
                sendNaeEvents("appLaunch", null);
            }

        }

        private void decideVisitorTracking() {
            String loggedInOnce = getSharedPreferences(
                    LOGIN_REGISTRATION_SHARED_PREFERENCES, 0).getString(KEY_LOGGED_IN_STATUS, "");
            if("true".equalsIgnoreCase(loggedInOnce) || !TextUtils.isEmpty(cxtUserName)) {
                isVisitorLocationShown = false;
                mAllTaskDone = true;
                navigationLogic(false);
            } else {
                LocationVisitorFetchUtils visitorFetchUtils =
                        new LocationVisitorFetchUtils(InitActivity.this, InitActivity.this);
                visitorFetchUtils.getVisitorLocation(false);
            }
        }
    };

    private void initializeFantasySplash() {
        initText = (TextView) findViewById(R.id.init_text);
        initText.setVisibility(View.VISIBLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        initText.setText(reverieValue + "%");

        mLoaderImage = (ImageView) findViewById(R.id.progressBar);
        mLoaderImage.setVisibility(View.VISIBLE);

        CountDownTimer countDownTimer = new CountDownTimer(2000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                reverieValue = reverieValue + 5;
                initText.setText(reverieValue + "%");
            }

            @Override
            public void onFinish() {
                initText.setText("100%");
                mReverieSplashTaskDone = true;
                navigationLogic(isVisitorLocationShown);
            }
        };
        countDownTimer.start();
    }

    private void incrementProgress(boolean last) {
        if(!last) {
            if (value < INCREMENT_LIMIT) value += INCREMENT_VALUE;
        } else {
            value = LAST_VALUE;
        }
        if ("zalletia".equalsIgnoreCase("rc_primary")) {
            mProgressBar.setProgress(value);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (permissionsState.length == 0) {
            AnimationDrawable animation = (AnimationDrawable) mLoaderImage.getBackground();
            animation.start();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if ("zalletia".equalsIgnoreCase("zalletia")) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    protected void onDestroy() {
        try {
            if (connectionStatusReceiver != null) {
                unregisterReceiver(connectionStatusReceiver);
                connectionStatusReceiver = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    public void makeCall(String state){
        Toast.makeText(this, "State:"+state, Toast.LENGTH_LONG).show();
    }
    private void initSharedPrefs()
    {
        sprefObj = getSharedPreferences(LOGIN_REGISTRATION_SHARED_PREFERENCES, 0);

        username = sprefObj.getString(KEY_USERNAME, "");
        password = sprefObj.getString(KEY_PASSWORD, "");
        fbLoginStatus = sprefObj.getInt("loggedInChannel", -1);
        loggedInOnce = sprefObj.getString("key_LoggedInOnce", "");
        // Mapping local storage with shared preferences ...
        try{
            if(username.isEmpty() && password.isEmpty()){
                Cocos2dxLocalStorage.initWithContext(Cocos2dxLocalStorage.
                        DATABASE_NAME, Cocos2dxLocalStorage.TABLE_NAME,
                        getApplicationContext());

                username = Cocos2dxLocalStorage.getItem("username");
                password = Cocos2dxLocalStorage.getItem("password");
                if(null != username && !username.isEmpty()){
                    SharedPreferences.Editor editor = sprefObj.edit();
                    editor.putString("username", username);
                    editor.putString("password", password);
                    editor.putString("key_LoggedInOnce", "true");
                    editor.putInt("loggedInChannel", 2);
                    editor.apply();
                    Cocos2dxLocalStorage.removeItem("username");
                    Cocos2dxLocalStorage.removeItem("password");
                }
                else{
                    username = "";
                    password = "";
                }
                Cocos2dxLocalStorage.destroy();
            }
        }catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }


    private void showLoginPage() {
        Intent i = new Intent();
        i.setClass(this, LoginActivity.class);
        startActivityForResult(i, REQUEST_CODE_LOGIN);
    }

    private void showRegistrationPage() {
        Intent i = new Intent();
        i.setClass(this, RegActivity.class);
        startActivityForResult(i, REQUEST_CODE_REGISTRATION);
    }

    private void initialize() {
        NativeUtil.configSharedPreference = getSharedPreferences(NativeUtil.xmlPreferenceFile, 0);
        fetchXml();
        NativeUtil.fetchContacts(this);
        NativeUtil.fetchApplicationList(this);
        String gcmRegId = getGCMRegId();
        if (gcmRegId != null && gcmRegId.isEmpty()) {
            if (gcmRegBroadcastReceiver == null) {
                gcmRegBroadcastReceiver = new GCMRegBroadcastReceiver();
            }
            IntentFilter intentFilter = new IntentFilter(GCMRegBroadcastReceiver.ACTION_GCM_REG);
            intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
            registerReceiver(gcmRegBroadcastReceiver, intentFilter);
            final Intent intent = new Intent(this, RegistrationIntentService.class);
            startService(intent);
        }
        if ("zalletia".equalsIgnoreCase("rc_primary")) {
            incrementProgress(false);
            initText.setText(value + "% loaded");
        }
    }

    private String getGCMRegId() {
        final SharedPreferences prefs = getSharedPreferences(AppActivity.class.getSimpleName(), Context.MODE_PRIVATE);
        return prefs.getString("registration_id_2", "");
    }

    protected XmlFetchFinishBroadcast xmlFetchFinishBroadcast = null;

    protected void unregisterXmlFetchBroadcastReceiver() {
        try
        {
            if(xmlFetchFinishBroadcast != null)
            {
                unregisterReceiver(xmlFetchFinishBroadcast);
                xmlFetchFinishBroadcast = null;
            }
        }catch (Exception ex){Crashlytics.logException(ex);}
    }
    @Override
    public void networkConnected() {
        Log.i("network", "network connected");
        requestBranchAttribution();
    }

    @Override
    public void networkDisconnected() {
        Log.i("network", "network disconnected");
    }

    @Override
    public boolean canHandleUrl(Uri uri) {
        return NativeUtil.isResetPasswordUrl(uri.toString());
    }

    @Override
    public boolean isRunning() {
        return !isFinishing();
    }

    public void fetchXml() {
        xmlFetchFinishBroadcast = new XmlFetchFinishBroadcast();
        IntentFilter intentFilter = new IntentFilter("com.rummycircle.intent.action.PROCESS_RESPONSE");
        intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
        registerReceiver(xmlFetchFinishBroadcast, intentFilter);

        xmlHandler = new Handler();
        xmlHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Log.i("xmlHandler", "fetching of xml failed, setting default");
                onXmlFetchCompleted(null);
            }
        }, NativeUtil.configSharedPreference.getInt(NativeUtil.xmlFetchTimeOut, 10) * 1000);

        if (NativeUtil.isNetworkAvailable(this)) {
            Intent msgIntent = new Intent(this, ConfigurationService.class);
            msgIntent.putExtra("myRequest", UrlUtil.configUrl + "?cache=" + Math.random() + "&verserion_no=" + NativeUtil.getAppVersion());
            startService(msgIntent);
            incrementProgress(false);
        }
    }

    protected void onXmlFetchCompleted(Intent intent) {
        try {
            if (xmlHandler != null) {
                xmlHandler.removeCallbacksAndMessages(null);
                xmlHandler = null;
            }
            unregisterXmlFetchBroadcastReceiver();
            String reponseMessage = null;
            if (intent != null)
                reponseMessage = intent.getStringExtra("myResponseMessage");
            if (reponseMessage == null || reponseMessage.isEmpty()) {
                reponseMessage = NativeUtil.configSharedPreference.getString(NativeUtil.configJsonCacheData, null);
            }
            ConfigurationReceiver.onReceive(reponseMessage);
            if (!PreferenceManager.getInstance(this).getSplashImageUrl().equalsIgnoreCase(NativeUtil.SPLASH_IMAGE_URL)) {
                startService(new Intent(this, DownloadIntentService.class));
            }

            isConfigRefreshed = true;

            initAttributionIfPossible();

            if ("zalletia".equalsIgnoreCase("rc_primary")) {
                incrementProgress(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

    private void initAttributionIfPossible() {
        if (!NativeUtil.isDownTime && !TextUtils.isEmpty(getGCMRegId()) && isConfigRefreshed) {
            Log.d(getClass().getSimpleName(), "initAttribution() to be called");
            initAttribution();
            try {
                if (gcmRegBroadcastReceiver != null) {
                    unregisterReceiver(gcmRegBroadcastReceiver);
                }
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        try {
            unregisterXmlFetchBroadcastReceiver();
            if (xmlHandler != null) {
                xmlHandler.removeCallbacksAndMessages(null);
                xmlHandler = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initAttribution() {
        NativeAppAttribution.getInstance(this).setEnabled(NativeUtil.IS_ATTRIBUTION_ENABLED == 1);
        NativeAppAttribution.getInstance(this).setParam("gcmId", getGCMRegId());
        NativeAppAttribution.getInstance(this).setParam("model", android.os.Build.MODEL);
        NativeAppAttribution.getInstance(this).setParam("vendor", android.os.Build.MANUFACTURER);
        NativeAppAttribution.getInstance(this).setParam("osn", "Android");
        NativeAppAttribution.getInstance(this).setParam("apil", android.os.Build.VERSION.SDK_INT);
        NativeAppAttribution.getInstance(this).setParam("osv", android.os.Build.VERSION.RELEASE);

        if ("zalletia".equalsIgnoreCase("rc_primary")) {
            NativeAppAttribution.getInstance(this).setParam("channelId", "3");
        } else {
            NativeAppAttribution.getInstance(this).setParam("channelId", "2003");
        }

        if (OemUtils.isOemStore()) {
            if ("zalletia".equalsIgnoreCase("rc_primary")) {
                NativeAppAttribution.getInstance(this).initialize(NativeUtil.ATTRIBUTION_URL, mCallback, OemUtils.isOemStore());
            } else {
                NativeAppAttribution.getInstance(this).initialize(NativeUtil.REVERIE_ATTRIBUTION_URL, mCallback, OemUtils.isOemStore());
            }
        } else {
            Bundle assetsInfo = new Bundle();
            assetsInfo.putString("file_suffix", NativeUtil.ATTRIBUTION_FILE_SUFFIX);
            assetsInfo.putString("directory_suffix", NativeUtil.ATTRIBUTION_DIRECTORY_SUFFIX);
            assetsInfo.putString("directory_fingerprint_fallback", NativeUtil.ATTRIBUTION_DIRECTORY_FINGERPRINT_IGNORE_STRING);
            assetsInfo.putString("file_fingerprint_fallback", NativeUtil.ATTRIBUTION_FILE_FINGERPRINT_IGNORE_STRING);

            if ("zalletia".equalsIgnoreCase("rc_primary")) {
                assetsInfo.putString("file_prefix", NativeUtil.ATTRIBUTION_FILE_PREFIX);
                assetsInfo.putString("directory_prefix", NativeUtil.ATTRIBUTION_DIRECTORY_PREFIX);
                NativeAppAttribution.getInstance(this).initialize(NativeUtil.ATTRIBUTION_URL, mCallback, assetsInfo);
            } else {
                assetsInfo.putString("file_prefix", NativeUtil.FT_ATTRIBUTION_FILE_PREFIX);
                assetsInfo.putString("directory_prefix", NativeUtil.FT_ATTRIBUTION_DIRECTORY_PREFIX);
                NativeAppAttribution.getInstance(this).initialize(NativeUtil.REVERIE_ATTRIBUTION_URL, mCallback, assetsInfo);
            }
        }
    }

    private void sendNaeEvents(String eventName, Bundle utmData) {
        NativeAppAttribution naeInstance = NativeAppAttribution.getInstance(this);

        if(utmData == null) utmData = new Bundle();
        if("zalletia".equals("zalletia")) {
            naeInstance.sendEvent("ft_"+eventName, utmData);
        } else {
            naeInstance.sendEvent(eventName, utmData);
        }
        Log.d("NaeInstallEvent",utmData.toString());

    }

    private void navigationLogic(boolean isVisitorLocationDialogShown) {
        if ("zalletia".equalsIgnoreCase("rc_primary")) {
            incrementProgress(true);
        }
        if(mAllTaskDone && mReverieSplashTaskDone) {
            Log.v("TAG", "AUTO LOGIN" + fbLoginStatus);
            if (username != null && ! username.isEmpty() && password != null && ! password.isEmpty()) {
                Log.v("TAG", "AUTO LOGIN");
                autoLoginFlow();
            } else {
                if (!sprefObj.getBoolean("rememberMe", false)) {
                    initialLoginRegistrationFlow(isVisitorLocationDialogShown);
                } else {
                    if (fbLoginStatus == 1) {
                        autoLoginFlow();
                    } else {
                        initialLoginRegistrationFlow(isVisitorLocationDialogShown);
                    }
                }
            }
            finish();
        }
    }
    private void autoLoginFlow() {
        if (getWindow().getDecorView().getRootView().isShown()) {
            Intent intent= new Intent(InitActivity.this, LoginActivity.class);
            intent.putExtra("autoLogin", true);
            Bundle bundle = getIntent().getExtras();
            if(bundle != null && bundle.containsKey("deepLinkData")) {
                String data = getIntent().getStringExtra("deepLinkData");
                intent.putExtra("deepLinkData", data);
                Log.d("DEEPLINK","autoLoginFlow : deepLinkData : \n"+data);
            }
            startActivity(intent);
        }

    }

    private String getMockDeepLinkData() {
        PushNotificationDeepLinkPayload pushNotificationDeepLinkPayload = new PushNotificationDeepLinkPayload();
        pushNotificationDeepLinkPayload.setLandingPageURL("https://www.app.example/lobby/promotions");
        pushNotificationDeepLinkPayload.setNotificationId("123");

        AppLaunchDeepLinkData appLaunchDeepLinkData = new AppLaunchDeepLinkData();
        appLaunchDeepLinkData.setSource("PN");
        appLaunchDeepLinkData.setPayload(pushNotificationDeepLinkPayload);

        return new Gson().toJson(appLaunchDeepLinkData);

    }

    private void initialLoginRegistrationFlow(boolean isVisitorLocationDialogShown) {
        if (getWindow().getDecorView().getRootView().isShown()) {

            String data = "";
            Bundle bundle = getIntent().getExtras();
            if(bundle != null && bundle.containsKey("deepLinkData")) {
                data = getIntent().getStringExtra("deepLinkData");
                Log.d("DEEPLINK","initialLoginRegistrationFlow : deepLinkData : \n"+data);
            }



            loggedInOnce = getSharedPreferences(
                    LOGIN_REGISTRATION_SHARED_PREFERENCES, 0).getString(KEY_LOGGED_IN_STATUS, "");
            if (  (loggedInOnce != null && loggedInOnce.equals("true")) || (cxtUserName != null && !cxtUserName.isEmpty()) )
            {
                Class nextActivity = "zalletia".equalsIgnoreCase("zalletia")?LandingActivity.class:LoginActivity.class;
                startActivity(new Intent(this, nextActivity).putExtra("utmflow", utmFlow).
                        putExtra("deepLinkData",data).setData(getIntent().getData()));
            }
            else
            {
                Class nextActivity = "zalletia".equalsIgnoreCase("zalletia")?LandingActivity.class:RegActivity.class;
                startActivity(new Intent(this, nextActivity).putExtra("regflow", regFlow).
                        putExtra("IS_VISITOR_LOCATION_DIALOG_SHOWN", isVisitorLocationDialogShown)
                        .putExtra("deepLinkData",data).setData(getIntent().getData()).putExtra("email_id", email));
            }
        }
    }

    private void fireTrackingforAppLaunch(String intentUrlStr, Bundle intentObject) {

        JSONObject metaData = new JSONObject();
        JSONObject analytics = new JSONObject();

        try {
            if(intentUrlStr != null){
                metaData.put("intentUrl",intentUrlStr);
            }

            if(intentObject != null) {
                metaData.put("intentObject", NativeUtil.convertBundleToJson(intentObject));
            }
        } catch (Exception ex){ex.printStackTrace();}

        try{
            analytics.put("event", "appLaunch");
            analytics.put("ajaxData","null");
            analytics.put("ajaxResponse","null");
            analytics.put("ajaxUrl","null");
            analytics.put("formData","null");
            analytics.put("id","null");
            analytics.put("metadata",metaData.toString());
            analytics.put("selectedItem","null");
            analytics.put("timestamp",new Date().getTime());
            analytics.put("url",intentUrlStr);
            analytics.put("gameId","null");
        }
        catch(Exception e){
            e.printStackTrace();
        }
        NewAnalytics naObj = NewAnalytics.getInstance(this);
        naObj.sendNewAnalytics(analytics.toString());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode ==  REQUEST_CODE_REGISTRATION) {
            switch (resultCode) {
                case Activity.RESULT_OK:
                    LocationFetchUtils.onGPSEnabledByUser();
                    break;
                case Activity.RESULT_CANCELED:
                    LocationFetchUtils.onGPSEnableCancelledByUser();
                    break;
            }
        } else if (requestCode == ApplicationConstants.ENABLE_VISITOR_LOCATION_RESULT_CODE){
            // Result of the location settings dialog shown for visitor location
            switch (resultCode) {
                case Activity.RESULT_OK:
                    Log.d(TAG, "onActivityResult(): fetch location again");
                    LocationVisitorFetchUtils visitorFetchUtils =
                            new LocationVisitorFetchUtils(this, this);
                    visitorFetchUtils.getVisitorLocation(true);
                    trackEventForVisitorLocation("splash/locationSettingsDialog/okButton");
                    break;
                case Activity.RESULT_CANCELED:
                    trackEventForVisitorLocation("splash/locationSettingsDialog/cancelButton");
                    isVisitorLocationShown = true;
                    mAllTaskDone = true;
                    navigationLogic(true);
                    break;
            }
        }
    }

    private void trackEventForVisitorLocation(String id) {
        NewAnalytics analytics = NewAnalytics.getInstance(this);
        String analyticsJSON = analytics.getStringifyJson("clicked", null,
                null, null,null,
                id, null, null,
                null, "splash");
        analytics.sendNewAnalytics(analyticsJSON);
    }

    private void removePermissionDialog() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Fragment prev = getSupportFragmentManager().findFragmentByTag("permission_dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.commitAllowingStateLoss();
    }

    /**
     * Requests Branch attribution for OEM store installs until it has been received once.
     */
    private void requestBranchAttribution() {

        if (OemUtils.isOemStore() && !PreferenceManager.getInstance(this).isBranchAttributionRecievedOnce()) {
            NativeUtil.branchAttributionInitStartTS = System.currentTimeMillis();
            Branch.getInstance().initSession(NativeUtil.getBranchAttributionInitListener());
        }
    }

    public class GCMRegBroadcastReceiver extends BroadcastReceiver {

        public static final String ACTION_GCM_REG = "action_gcm_reg";

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(getClass().getSimpleName(), "GCMRegBroadcastReceiver received");
            initAttributionIfPossible();
        }
    }

    public class XmlFetchFinishBroadcast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, final Intent intent) {
            Log.i("fetchXml", "fetching of xml completed");
            onXmlFetchCompleted(intent);
        }
    }
}
