/*
 * Keeps a process-wide, static record of the device's last location fix, the state name derived
 * from it, the city and the Wi-Fi IPv4 address, and decides whether that state is blocked. init
 * stores the context and builds a LocationUtility whose callback receives each fix; the callback
 * looks up the city, reads the IP, reschedules the repeating timer and resolves the state either
 * with an on-device Geocoder or a server POST, both on AsyncTask. The resolved state and the fix
 * time go to SharedPreferences, and readers count that state only while it is younger than the
 * fetch interval. validateGeoLocationAndShowDialog folds the mock, GPS, permission, error,
 * in-progress and blocked checks into one result. init must run first, because the preference
 * readers and the timer period depend on the context and interval it sets.
 */
package bralanor.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.crashlytics.android.Crashlytics;

import java.io.IOException;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.cocos2dx.javascript.AppActivity;
import org.json.JSONObject;

public class LocationFetchUtils {
    /**
     * Both keys live in the SharedPreferences file named after AppActivity's simple class name.
     */
    public static final String GEOLOCATION_STATE = "geolocation_state";
    public static final String GEOLOATION_LAST_FETCHED_TIME = "geolocation_last_fetched_time";
    private static Object initSynchronizationObject = null;

    private static final String LOG_TAG = LocationFetchUtils.class.getSimpleName();
    private static Context context = null;
    private static Activity mCurrentActivity = null;
    private static LocationUtility locationUtility = null;
    private static Timer timerLocation = null;
    /**
     * Gates callAtScheduledRate so changeStatus and the enable prompt run once, until
     * startFetchLocationTimer or displayGPSEnablePrompt resets it.
     */
    private static boolean locationFetchTriedOnce = false;
    /**
     * Starts true, so permission counts as granted until the utility reports a denial.
     */
    private static boolean bHasGPSPermission = true;
    private static boolean bGPSTechError = false;
    private static boolean bLatLongToStateInprogress = false;
    /**
     * Set by displayGPSEnablePrompt; the denial and error callbacks show their dialog only while
     * it is set, then clear it.
     */
    private static boolean bUserEnableGPS = false;
    private static Location mLastLocation = null;
    /**
     * Stays -1 until init copies it. It is both the freshness window for the stored state and,
     * minus 20000 ms, the timer period.
     */
    public static int INTERVAL_BETWEEN_LOCATION_FETCH_IN_MILISECONDS = -1;
    private static double mLatitude;
    private static double mLongitude;
    private static String mIpAddress;
    private static String mCurrentCity;

    public static void setCurrentActivity(Activity activity) {
        mCurrentActivity = activity;
        // setUpLocationUtil also hands mCurrentActivity to each new utility, so this may be called
        // before or after init.
        if (locationUtility != null) {
            locationUtility.setCurrentActivity(activity);
        }
    }

    public static void init(Context ctx) {
        INTERVAL_BETWEEN_LOCATION_FETCH_IN_MILISECONDS = NativeUtil.INTERVAL_BETWEEN_LOCATION_FETCH_IN_MILISECONDS;
        context = ctx;
        setUpLocationUtil();
    }

    public static void startFetchLocationTimer() {
        // A timer starts only when none is active. stopFetchLocationTimer cancels and clears
        // timerLocation.
        if (NativeUtil.SHOULD_DO_GEO_LOCATION_CHECK && (timerLocation == null)) {
            // A delay of 0 makes the first callAtScheduledRate run at once on the Timer's thread.
            startUserLocationFetchRepeatingTask(0);
            locationFetchTriedOnce = false;
        }
    }

    public static void stopFetchLocationTimer() {
        if (timerLocation != null) {
            timerLocation.cancel();
            timerLocation = null;
        }
    }

    public static synchronized void dispose() {
        // Cancels the timer first so no tick rebuilds the utility after the context is cleared.
        stopFetchLocationTimer();
        context = null;
        if (locationUtility != null) {
            locationUtility.dispose();
            locationUtility = null;
        }
        mLastLocation = null;
    }

    /**
     * Disposes any previous utility, so each call leaves exactly one live LocationUtility bound to
     * the current context and callback.
     */
    private static synchronized void setUpLocationUtil() {
        if (locationUtility != null) {
            locationUtility.dispose();
            locationUtility = null;
        }
        LocationUtility.LocationStateCallBack locationStateCallBack = new LocationUtility.LocationStateCallBack() {
            @Override
            public void onLocationAvailable(final Location location) {
                bUserEnableGPS = false;
                bHasGPSPermission = true;
                bGPSTechError = false;
                // Marks state resolution as running; onStateAvailableFromGeoLoc or the failure
                // paths of both lookups clear it.
                bLatLongToStateInprogress = true;
                mLastLocation = location;
                mLatitude = location.getLatitude();
                mLongitude = location.getLongitude();

                // This lookup blocks the thread that delivers the callback; on IOException or no
                // result mCurrentCity keeps its previous value.
                Geocoder gcd = new Geocoder(context, Locale.getDefault());
                List<Address> addresses = null;
                try {
                    addresses = gcd.getFromLocation(mLatitude, mLongitude, 1);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (addresses != null && addresses.size() > 0) {
                    mCurrentCity = addresses.get(0).getLocality();
                }
                WifiManager wifiMan = (WifiManager) context.getSystemService(android.content.Context.WIFI_SERVICE);
                WifiInfo wifiInf = wifiMan.getConnectionInfo();
                // The IPv4 address is packed into an int with the first octet in the lowest byte
                int ipAddress = wifiInf.getIpAddress();
                mIpAddress = String.format("%d.%d.%d.%d",
                        (ipAddress & 0xff), (ipAddress >> 8 & 0xff),
                        (ipAddress >> 16 & 0xff), (ipAddress >> 24 & 0xff));

                // Example: interval 300000 and a fix 10000 ms old give 300000 - 10000 - 20000 =
                // 270000 ms until the next tick; an old fix gives a negative value, clamped to 0
                // below.
                long reScheduleTime = (INTERVAL_BETWEEN_LOCATION_FETCH_IN_MILISECONDS - (System.currentTimeMillis() - mLastLocation.getTime())) - 20000;
                reScheduleTime = reScheduleTime <= 0 ? 0 : reScheduleTime;


                // Replaces the running timer, so the period restarts from this fix instead of the
                // previous schedule.
                startUserLocationFetchRepeatingTask(reScheduleTime);
                if (!NativeUtil.FETCH_ADDRESS_FROM_SERVER) {
                    getStateGeocoder(location);
                } else {
                    fetchLocationFromServer(location);
                }
                if (mCurrentActivity != null && !mCurrentActivity.isFinishing() && AppActivity.app == mCurrentActivity) {
                    if (locationUtility != null && locationUtility.checkMockLocations() && !NativeUtil.SHOULD_ALLOW_MOCK_LOCKATIONS) {
                        // Stops further scheduled fetches while mock locations are detected and
                        // not allowed.
                        timerLocation.cancel();
                        Utils.showDisableMockLocationsDialog(AppActivity.app);
                    }
                }
            }

            @Override
            public void onLocationPermissionDenied() {
                bHasGPSPermission = false;
                if (bUserEnableGPS) {
                    bUserEnableGPS = false;
                    if (mCurrentActivity != null && !mCurrentActivity.isFinishing() && AppActivity.app == mCurrentActivity) {
                        Utils.showLocationPermissionDialog(AppActivity.app);
                    }
                }
            }

            @Override
            public void onTechnicalError() {
                bGPSTechError = true;
                if (bUserEnableGPS) {
                    bUserEnableGPS = false;
                    if (mCurrentActivity != null && !mCurrentActivity.isFinishing() && AppActivity.app == mCurrentActivity) {
                        Utils.showLocationTechnicalErrorDialog(AppActivity.app);
                    }
                }
            }
        };
        locationUtility = new LocationUtility(context, locationStateCallBack);
        locationUtility.setCurrentActivity(mCurrentActivity);
    }

    /**
     * Posts the coordinates as JSON to UrlUtil.mrcUrl plus NativeUtil.GET_SERVER_URL_FOR_ADDRESS;
     * the outer catch covers a JSONException from put before the task starts.
     */
    private static void fetchLocationFromServer(final Location location) {
        if (location != null) {
            try {
                final JSONObject param = new JSONObject();
                param.put("latitude", location.getLatitude());
                param.put("longitude", location.getLongitude());
                new AsyncTask<Void, Void, String>() {
                    @Override
                    protected String doInBackground(Void... params) {
                        // Starts as "" so a thrown request still returns a string to
                        // onPostExecute.
                        String s = "";
                        try {
                            s = NetworkUtils
                                    .getInstance(context)
                                    .postData(UrlUtil.mrcUrl + NativeUtil.GET_SERVER_URL_FOR_ADDRESS,
                                            "application/json",
                                            param.toString(), true);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return s;
                    }

                    @Override
                    protected void onPostExecute(String data) {
                        super.onPostExecute(data);
                        String strState = "";
                        boolean bStateParsed = false;
                        // When the request fails, data is "" and the JSON parse throws. The same
                        // happens when "geoLocState" is missing. The stored state is then left as is.
                        if (data != null) {
                            try {
                                JSONObject response = new JSONObject(data);
                                // Whatever value sits under geoLocState is taken through toString,
                                // so a non-string value is stored as its text form.
                                strState = response.get("geoLocState").toString();
                                bStateParsed = true;
                            } catch (Exception e) {
                                e.printStackTrace();
                                Crashlytics.logException(e);
                            }
                        }
                        if (bStateParsed) {
                            onStateAvailableFromGeoLoc(strState);
                        } else {
                            // Leaves the stored state and time untouched; only the in-progress
                            // flag is reset.
                            bLatLongToStateInprogress = false;
                        }
                    }
                }.execute();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Uses Locale.ENGLISH, so admin area names come back in English whatever the device locale;
     * they are later lowercased and matched against BLOCKED_STATES. Two results are requested but
     * only the first is read.
     */
    private static void getStateGeocoder(final Location location) {

        new AsyncTask<Void, Void, String>() {
            // Written in doInBackground and read in onPostExecute, which AsyncTask runs after the
            // background step finishes.
            private boolean bLookupFailed = false;

            @Override
            protected String doInBackground(Void... voids) {

                String data = "";
                Geocoder geocoder = new Geocoder(context,
                        Locale.ENGLISH);
                try {
                    List<Address> addresses = geocoder.getFromLocation(
                            location.getLatitude(), location.getLongitude(),
                            2);
                    // With no addresses the lookup still succeeds with "", which is stored and
                    // then read back as no state.
                    if (addresses != null && addresses.size() > 0) {
                        data = addresses.get(0).getAdminArea();
                    }

                } catch (Throwable t) {
                    bLookupFailed = true;
                    t.printStackTrace();
                }
                return data;
            }

            @Override
            protected void onPostExecute(String data) {
                if (bLookupFailed) {
                    bLatLongToStateInprogress = false;
                    return;
                }
                onStateAvailableFromGeoLoc(data);
            }
        }.execute(null, null, null);
    }

    private static void onStateAvailableFromGeoLoc(String strState) {
        // Cleared before the null check so a missing mLastLocation cannot leave resolution marked
        // as running.
        bLatLongToStateInprogress = false;
        if (mLastLocation != null) {
            Log.i(LOG_TAG, "State = " + strState);
            // Stores the fix time, not the current time, so freshness in getStoredGeoLocationState
            // counts from when the fix was taken.
            setLocationDetails(strState, mLastLocation.getTime());
            if (mCurrentActivity != null && !mCurrentActivity.isFinishing() && AppActivity.app == mCurrentActivity) {
                if (strState != null && NativeUtil.BLOCKED_STATES.contains(strState.toLowerCase())) {
                    Utils.showLocationBlockedDialog(AppActivity.app);
                }
            }
        }
    }

    /**
     * Example: an interval of 300000 gives a tick every 280000 ms. Timer rejects a non-positive
     * period with IllegalArgumentException, so the interval must exceed 20000, which it does not
     * before init.
     */
    private static void startUserLocationFetchRepeatingTask(long firstRunDelay) {
        if (timerLocation != null) {
            timerLocation.cancel();
        }
        timerLocation = new Timer();
        timerLocation.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                callAtScheduledRate();
            }
        }, firstRunDelay, (INTERVAL_BETWEEN_LOCATION_FETCH_IN_MILISECONDS - 20000));
    }

    /**
     * Synchronized on the class, sharing the lock with dispose and setUpLocationUtil. Every tick
     * rebuilds the utility; status change and prompt happen only on the first tick after a reset.
     */
    public static synchronized void callAtScheduledRate() {
        setUpLocationUtil();
        if (!locationFetchTriedOnce) {
            locationUtility.changeStatus();
            locationUtility.promptForLocationEnabling();
            locationFetchTriedOnce = true;
        }
    }

    public static long getStoredGeolocationFetchTime() {
        SharedPreferences sharedPreferences = context.getSharedPreferences(AppActivity.class.getSimpleName(), Context.MODE_PRIVATE);
        // Returns 0 when nothing has been stored yet.
        return sharedPreferences.getLong(GEOLOATION_LAST_FETCHED_TIME, 0);
    }

    public static String getStoredGeoLocationState() {
        SharedPreferences sharedPreferences = context.getSharedPreferences(AppActivity.class.getSimpleName(), Context.MODE_PRIVATE);
        long lastLocationFetchTime = sharedPreferences.getLong(GEOLOATION_LAST_FETCHED_TIME, 0);
        long currentTime = System.currentTimeMillis();
        // Example with interval 300000: a state stored 250000 ms ago is returned, one stored
        // 400000 ms ago gives "". The extra 100 ms widens the window slightly.
        return (currentTime - lastLocationFetchTime) < INTERVAL_BETWEEN_LOCATION_FETCH_IN_MILISECONDS + 100 ? sharedPreferences.getString(GEOLOCATION_STATE, "") : "";
    }

    private static void setLocationDetails(String location, long time) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(AppActivity.class.getSimpleName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(GEOLOCATION_STATE, location);
        editor.putLong(GEOLOATION_LAST_FETCHED_TIME, time);
        // commit writes synchronously, so the state is readable as soon as this returns.
        editor.commit();
    }

    /**
     * False when the check is switched off or no fresh non-empty state is stored.
     */
    public static boolean isLocationBlocked() {
        boolean isBlocked = false;
        if (NativeUtil.SHOULD_DO_GEO_LOCATION_CHECK) {
            String lastStoredState = getStoredGeoLocationState();
            if (!TextUtils.isEmpty(lastStoredState)) {
                isBlocked = NativeUtil.BLOCKED_STATES.contains(lastStoredState.toLowerCase());
            }
        }
        return isBlocked;
    }

    public static boolean isPrevLocationAvailable() {
        // An in-memory fix younger than the interval counts even when its state is not resolved
        // yet; otherwise a fresh stored state is needed.
        if (mLastLocation != null && mLastLocation.getTime() > (System.currentTimeMillis() - INTERVAL_BETWEEN_LOCATION_FETCH_IN_MILISECONDS)) {
            return true;
        } else {
            String lastStoredState = getStoredGeoLocationState();
            return TextUtils.isEmpty(lastStoredState) ? false : true;
        }
    }

    /**
     * Requires init to have created locationUtility; unlike isGPSEnabled it has no null check.
     */
    public static synchronized boolean isMockLocationEnabled() {
        return locationUtility.checkMockLocations();
    }

    public static boolean isGPSEnabled() {
        if (locationUtility == null) {
            Log.e(LOG_TAG, "fetch not complete... please try later");
            return false;
        }
        return locationUtility.isGpsEnabled();
    }

    public static void onGPSEnabledByUser() {
        if (locationUtility != null) {
            locationUtility.onGPSEnabledByUser();
            // Sends a "gtm.started" analytics event for the GPS dialog only when a utility exists.
            NewAnalytics analytics = NewAnalytics.getInstance(context);
            String bowserInfo = analytics.getStringifyJson("gtm.started", null, null, null, null, "start_gps_dialog", null, null, null, "/player/lobby.html");
            analytics.sendNewAnalytics(bowserInfo);
        }
    }

    public static void onGPSEnableCancelledByUser() {
        if (locationUtility != null) {
            {
                // Clearing the flag stops later denial or error callbacks from showing their
                // dialogs.
                bUserEnableGPS = false;
                NewAnalytics analytics = NewAnalytics.getInstance(context);
                String bowserInfo = analytics.getStringifyJson("gtm.cancelled", null, null, null, null, "start_gps_dialog", null, null, null, "/player/lobby.html");
                analytics.sendNewAnalytics(bowserInfo);
            }
        }
    }

    public static boolean hasGPSPermission() {
        return bHasGPSPermission;
    }

    public static boolean hasGPSTechError() {
        return bGPSTechError;
    }

    public static boolean isLatLongToStateInprogress() {
        return bLatLongToStateInprogress;
    }

    public static void setLastLocation(Location location) {
        mLastLocation = location;
    }

    /**
     * Resets the once-only gate and runs callAtScheduledRate on the caller's thread, so the prompt
     * shows without waiting for a timer tick.
     */
    public static void displayGPSEnablePrompt() {
        bUserEnableGPS = true;
        locationFetchTriedOnce = false;
        callAtScheduledRate();
    }

    public static String getGeoLocationInfo() {
        return getStoredGeoLocationState();
    }

    /**
     * Autoboxes the primitive, giving 0.0 before any fix arrives.
     */
    public static Double getLatitude() {
        return mLatitude;
    }

    public static Double getLongitude() {
        return mLongitude;
    }

    public static String getIpAddress() {
        return mIpAddress;
    }

    public static String getCurrentCity() {
        return mCurrentCity;
    }

    /**
     * Results of validateGeoLocationAndShowDialog, one per check that can fail plus NO_ERROR.
     */
    public static enum LocationValidationResult {
        NO_ERROR,
        LOCATION_BLOCKED,
        LOCATION_TECH_ERROR,
        MOCK_LOCATION,
        GPS_DISABLED,
        LOCATION_PERMISSION,
        LOCATION_IN_PROGRESS
    }

    public static LocationValidationResult validateGeoLocationAndShowDialog() {
        // Dialogs are shown only when the current activity is live and is AppActivity.app; the
        // result is returned either way.
        boolean bShowDialog = mCurrentActivity != null && !mCurrentActivity.isFinishing() && AppActivity.app == mCurrentActivity;
        // Mock locations are checked first, so they win over every other condition.
        if (isMockLocationEnabled()) {
            if (bShowDialog) {
                Utils.showDisableMockLocationsDialog(AppActivity.app);
            }
            return LocationValidationResult.MOCK_LOCATION;
        } else if (!isPrevLocationAvailable()) {
            if (!isGPSEnabled()) {
                // Unlike the other branches this prompt does not depend on bShowDialog.
                displayGPSEnablePrompt();
                return LocationValidationResult.GPS_DISABLED;
            } else if (!hasGPSPermission()) {
                if (bShowDialog) {
                    Utils.showLocationPermissionDialog(AppActivity.app);
                }
                return LocationValidationResult.LOCATION_PERMISSION;
            } else if (hasGPSTechError()) {
                if (bShowDialog) {
                    Utils.showLocationTechnicalErrorDialog(AppActivity.app);
                }
                return LocationValidationResult.LOCATION_TECH_ERROR;
            }
            // No fix yet and no known fault means a fetch is still pending.
            return LocationValidationResult.LOCATION_IN_PROGRESS;
        } else if (isLatLongToStateInprogress()) {
            return LocationValidationResult.LOCATION_IN_PROGRESS;
        } else if (isLocationBlocked()) {
            if (bShowDialog) {
                Utils.showLocationBlockedDialog(AppActivity.app);
            }
            return LocationValidationResult.LOCATION_BLOCKED;
        }
        return LocationValidationResult.NO_ERROR;
    }
}
