/*
 * Gets one recent device location from the Google Play services fused location API. It reports the
 * outcome to a LocationStateCallBack: a location, a permission-denied timeout or a technical-error
 * timeout. The constructor records GPS state and connects a client. onConnected then requests
 * updates every 2000 ms and either accepts a recent last-known fix or arms a timer, and
 * onLocationChanged accepts the first recent update, cancels the technical timer and disconnects.
 * Both Timer fields are guarded by synchronizing on this. statusOfGPS, set by isGpsEnabled and
 * cleared by changeStatus, decides whether promptForLocationEnabling shows the settings dialog,
 * which needs setCurrentActivity first.
 */
package bralanor.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.IntentSender;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.cocos2dx.javascript.ApplicationConstants;

/**
 * Extending ContextWrapper makes getSystemService, getContentResolver and getApplicationContext
 * resolve against the context given to the constructor; the instance is itself the connection and
 * location listener, so all client callbacks arrive here.
 */
public class LocationUtility extends ContextWrapper implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        LocationListener {

    private GoogleApiClient mGoogleApiClient;
    private LocationRequest mLocationRequest;

    /**
     * Stays null until a location is accepted; once set, onLocationChanged ignores later updates
     * and isMockLocationEnabled reads its mock-provider flag.
     */
    private Location mLastLocation = null;
    /**
     * Cached result of the latest isGpsEnabled call; false makes promptForLocationEnabling show
     * the settings dialog.
     */
    private boolean statusOfGPS;
    /**
     * Activity that hosts the resolution dialog; while null, a RESOLUTION_REQUIRED result is only
     * logged.
     */
    private Activity mCurrentActivity = null;
    /**
     * Null when no permission timeout is pending; a non-null value blocks onGPSEnabledByUser from
     * arming a second one.
     */
    private Timer mPermissionTimer = null;
    /**
     * Null when no technical-error timeout is pending; a non-null value blocks startTechnicalTimer
     * from arming a second one.
     */
    private Timer mTechnicalTimer = null;

    private LocationStateCallBack locationStateCallBack;

    /**
     * isGpsEnabled runs before connecting, so statusOfGPS is set before any prompt; the callback
     * is used without null checks in later events, so it must not be null.
     */
    public LocationUtility(Context base, LocationStateCallBack locationStateCallBack) {
        super(base);

        this.locationStateCallBack = locationStateCallBack;

        // Check whether GPS state whether enabled or not
        isGpsEnabled();

        // Build Api client of Google location
        buildAndConnectApiClient();
    }

    /**
     * Clear and dispose the thing.
     */
    public void dispose() {
        // Timers are cancelled after disconnecting, so no timeout callback fires afterwards,
        // though a java.util.Timer task that is already running is not interrupted.
        mGoogleApiClient.disconnect();
        stopPermissionTimer();
        stopTechnicalTimer();
    }

    public void setCurrentActivity(Activity activity) {
        mCurrentActivity = activity;
    }

    /**
     * Gives true only when NativeUtil.SHOULD_ALLOW_MOCK_LOCKATIONS is false and
     * isMockLocationEnabled reports mocking; when that flag is true the installed-app scan is
     * skipped entirely.
     */
    public boolean checkMockLocations() {
        if (!NativeUtil.SHOULD_ALLOW_MOCK_LOCKATIONS) {
            if (isMockLocationEnabled()) {
                return true;
            }
        }
        return false;
    }

    /**
     * GPS counts as on only when the GPS provider is enabled and LOCATION_PROVIDERS_ALLOWED is a
     * non-empty string; any exception leaves false. Every call also overwrites statusOfGPS.
     */
    public boolean isGpsEnabled() {

        boolean value = false;

        try {
            value = ((LocationManager) getSystemService(Context.LOCATION_SERVICE)).isProviderEnabled(LocationManager.GPS_PROVIDER);

            if (value) {
                String provider = Settings.Secure.getString(getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
                if (provider == null || provider.isEmpty()) {
                    value = false;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        statusOfGPS = value;
        return value;
    }


    /**
     * Order of checks: an installed blocked app means true; otherwise below API 18 the
     * ALLOW_MOCK_LOCATION setting means mocking unless it equals "0"; from API 18 the accepted
     * location's mock-provider flag decides, or false if none is accepted yet.
     */
    private boolean isMockLocationEnabled() {
        boolean isMockLocation = true;
        if (areThereMockPermissionApps()) {
            isMockLocation = true;
        } else {
            isMockLocation = false;
            // isMockLocation is set to false before this try, so if reading the setting throws
            // (for example a null setting string), the result stays false.
            try {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    String mockLocation = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ALLOW_MOCK_LOCATION);
                    isMockLocation = !mockLocation.equals("0");
                } else if (mLastLocation != null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                        isMockLocation = mLastLocation.isFromMockProvider();
                    } else {
                        isMockLocation = false;
                    }
                } else {
                    isMockLocation = false;
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        return isMockLocation;
    }

    /**
     * Counts every installed package whose name is in NativeUtil.BLOCKED_APPS and gives true for
     * any count above zero; several matches give the same result as one.
     */
    public boolean areThereMockPermissionApps() {
        int count = 0;

        List<ApplicationInfo> packages = getApplicationContext().getPackageManager()
                                                                .getInstalledApplications(PackageManager.GET_META_DATA);
        for (ApplicationInfo applicationInfo : packages) {
            if (NativeUtil.BLOCKED_APPS.contains(applicationInfo.packageName)) {
                count++;
            }
        }
        if (count > 0) {
            return true;
        }
        return false;
    }

    /**
     * If the change status is occurred in the GPS and in order to prompt this function consider this
     * to be false so that the application will prompt the user or not.
     */
    public void changeStatus() {
        // Forces the next promptForLocationEnabling to show the dialog, until a later isGpsEnabled
        // call overwrites statusOfGPS.
        statusOfGPS = false;
    }

    /**
     * Uses the cached statusOfGPS instead of re-reading the provider state.
     */
    public void promptForLocationEnabling() {
        if (!statusOfGPS) {
            //Check if GPS is enabled or not  and if not enabled Prompt the user to enable the location
            displayPromptForEnablingGPS();
        }
    }

    /**
     * Each call replaces mGoogleApiClient with a freshly built client before connecting, so later
     * disconnect calls act only on the newest client.
     */
    public void buildAndConnectApiClient() {
        buildGoogleApiClient();
        if (!mGoogleApiClient.isConnected()) {
            mGoogleApiClient.connect();
        }
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        mLocationRequest = LocationRequest.create();
        mLocationRequest.setInterval(2000L);
        // Priority follows the strongest granted permission: fine gives high accuracy, coarse
        // alone gives balanced power, neither gives low power.
        if (ContextCompat.checkSelfPermission(getApplicationContext(),
                Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        } else if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            mLocationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
        } else {
            mLocationRequest.setPriority(LocationRequest.PRIORITY_LOW_POWER);
        }

        // A failed update request, such as a SecurityException without permission, is logged to
        // Crashlytics and the method still tries the last-known location.
        try {
            LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
        } catch (Exception ex) {
            ex.printStackTrace();
            Crashlytics.logException(ex);
        }
        Location lastLocation = null;
        try {
            lastLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
        } catch (SecurityException ex) {
            ex.printStackTrace();
            Crashlytics.logException(ex);
        }
        // With a cached fix and GPS on, age decides; if the interval constant were 60000 ms at
        // time 1,000,000, a fix stamped 950,000 is accepted, while one stamped 930,000 starts the
        // technical timer. No fix or GPS off goes to onGPSEnabledByUser.
        if (lastLocation != null && isGpsEnabled()) {
            if (lastLocation.getTime() > (System.currentTimeMillis() - LocationFetchUtils.INTERVAL_BETWEEN_LOCATION_FETCH_IN_MILISECONDS)) {
                mLastLocation = lastLocation;
                locationStateCallBack.onLocationAvailable(lastLocation);
                // Disconnecting here stops the updates requested above, so no second location is
                // delivered.
                mGoogleApiClient.disconnect();
            } else {
                startTechnicalTimer();
            }
        } else {
            onGPSEnabledByUser();
        }
    }

    /**
     * Arms a one-shot timer that reports onLocationPermissionDenied after
     * NativeUtil.TIME_TO_DETECT_GPS_PERMISSION_MS unless stopPermissionTimer runs first. Does
     * nothing if GPS is off or a timer is already pending.
     */
    public void onGPSEnabledByUser() {
        if (isGpsEnabled()) {
            synchronized (this) {
                if (mPermissionTimer == null) {
                    mPermissionTimer = new Timer();
                    TimerTask timerTask = new TimerTask() {
                        @Override
                        public void run() {
                            // Runs on the Timer's own thread, not the main thread.
                            locationStateCallBack.onLocationPermissionDenied();
                            // Clearing the field after firing lets a later call arm a new timer.
                            stopPermissionTimer();
                        }
                    };
                    mPermissionTimer.schedule(timerTask,
                            NativeUtil.TIME_TO_DETECT_GPS_PERMISSION_MS);
                }
            }
        }
    }

    /**
     * A second call finds the field null and does nothing.
     */
    public void stopPermissionTimer() {
        synchronized (this) {
            if (mPermissionTimer != null) {
                mPermissionTimer.cancel();
                mPermissionTimer = null;
            }
        }
    }

    /**
     * Arms a one-shot timer that reports onTechnicalError after
     * NativeUtil.TIME_TO_DETECT_GPS_TECH_ERROR_MS unless onLocationChanged accepts a recent
     * location first. Does nothing if GPS is off or a timer is pending.
     */
    public void startTechnicalTimer() {
        if (isGpsEnabled()) {
            synchronized (this) {
                if (mTechnicalTimer == null) {
                    mTechnicalTimer = new Timer();
                    TimerTask timerTask = new TimerTask() {
                        @Override
                        public void run() {
                            locationStateCallBack.onTechnicalError();
                            stopTechnicalTimer();
                        }
                    };
                    mTechnicalTimer.schedule(timerTask,
                            NativeUtil.TIME_TO_DETECT_GPS_TECH_ERROR_MS);
                }
            }
        }
    }

    public void stopTechnicalTimer() {
        synchronized (this) {
            if (mTechnicalTimer != null) {
                mTechnicalTimer.cancel();
                mTechnicalTimer = null;
            }
        }
    }

    /**
     * getBaseContext is the context passed to the constructor; registering this routes connection
     * and failure events back to this instance.
     */
    synchronized void buildGoogleApiClient() {
        mGoogleApiClient = new GoogleApiClient.Builder(getBaseContext())
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
    }

    @Override
    public void onConnectionSuspended(int i) {
        // No LocationStateCallBack method is called here, so the caller hears of the outcome only
        // through a timer that is already armed.
        mGoogleApiClient.disconnect();
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        mGoogleApiClient.disconnect();
    }


    @Override
    public void onLocationChanged(Location location) {
        // Only the first sufficiently recent location is accepted; stale ones start the technical-error timer.
        if (location != null && mLastLocation == null && isGpsEnabled()) {
            // Any non-null update while GPS is on cancels the permission timeout, even a stale
            // one, because an update has arrived.
            stopPermissionTimer();
            if (location.getTime() > (System.currentTimeMillis() - LocationFetchUtils.INTERVAL_BETWEEN_LOCATION_FETCH_IN_MILISECONDS)) {
                mLastLocation = location;
                locationStateCallBack.onLocationAvailable(location);

                // Disconnect and cancelling the technical timer both follow the callback, so no
                // timeout can follow an accepted location, apart from a timer task that is already
                // running.
                mGoogleApiClient.disconnect();
                stopTechnicalTimer();
            } else {
                startTechnicalTimer();
            }
        }
    }

    /**
     * Asks Play services whether a high-accuracy request (10 s interval, 5 s fastest) is
     * satisfiable; the answer arrives later in the result callback through mGoogleApiClient.
     */
    public void displayPromptForEnablingGPS() {
        LocationRequest mRequest = LocationRequest.create();
        mRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        mRequest.setInterval(1000 * 10);
        mRequest.setFastestInterval(1000 * 5);

        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(mRequest);
        builder.setAlwaysShow(true);
        PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi.checkLocationSettings(mGoogleApiClient, builder.build());

        result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
            @Override
            public void onResult(LocationSettingsResult result) {
                final Status status = result.getStatus();
                switch (status.getStatusCode()) {
                    case LocationSettingsStatusCodes.SUCCESS:
                        // All location settings are satisfied.
                        Log.i("Location TAG", "All location settings are satisfied.");
                        break;
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        // Location settings are not satisfied. But could be fixed by showing the user
                        // a dialog.
                        Log.i("Location TAG", "Location settings are not satisfied. Show the user a dialog to" +
                                " upgrade location settings " + status.getStatusMessage());

                        try {

                            // The dialog appears only with a live, non-finishing Activity, and its
                            // outcome goes to that Activity's onActivityResult under
                            // ENABLE_LOCATION_RESULT_CODE; the analytics event is sent only if
                            // startResolutionForResult did not throw.
                            if (mCurrentActivity != null && !mCurrentActivity.isFinishing()) {
                                // Show the dialog by calling startResolutionForResult().
                                status.startResolutionForResult(
                                        mCurrentActivity,
                                        ApplicationConstants.ENABLE_LOCATION_RESULT_CODE);
                                NewAnalytics newAnalytics = NewAnalytics.getInstance(mCurrentActivity);
                                String analyticsJson = newAnalytics.getStringifyJson("gtm.shown", null, null, null, null, "start_gps_dialog", null, null, null, "/player/lobby.html");
                                newAnalytics.sendNewAnalytics(analyticsJson);
                            }
                        } catch (IntentSender.SendIntentException e) {
                            // Ignore the error.
                            Log.i("Location TAG", "PendingIntent unable to execute request.");
                        }
                        break;
                    // Only logged; status codes not listed in this switch are ignored.
                    case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                        // Location settings are not satisfied. However, we have no way to fix the
                        // settings so we won't show the dialog.
                        Log.i("Location TAG", "Location settings are inadequate, and cannot be " + "fixed here. Dialog not created.");
                        break;
                }
            }
        });
    }

    /**
     * onLocationAvailable comes from location callbacks, while the other two methods come from
     * Timer threads, so implementations receive calls on more than one thread.
     */
    public interface LocationStateCallBack {
        void onLocationAvailable(Location location);

        void onLocationPermissionDenied();

        void onTechnicalError();
    }
}
