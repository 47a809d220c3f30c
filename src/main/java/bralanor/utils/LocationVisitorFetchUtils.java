/*
 * Fetches one visitor location through the fused location API and, when it finds one, hands the
 * coordinates to a background server sync and to LocationFetchUtils. Outcomes are reported through
 * onLocationSuccessOrCancel with the flag given to getVisitorLocation. getVisitorLocation builds
 * and connects a client. onConnected then uses the last-known location if fine permission is
 * granted, or requests updates every second and, unless the user has already enabled location,
 * checks settings and may show a resolution dialog. onLocationChanged handles an arriving update,
 * and disconnectLocation removes updates and disconnects.
 */
package bralanor.utils;

import android.Manifest;
import android.app.Activity;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.PersistableBundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import android.util.Log;

import apps.rummycircle.com.mobilerummy.util.PreferenceManager;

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

import org.cocos2dx.javascript.ApplicationConstants;

/**
 * The instance itself receives connection, failure and location events from the client it builds.
 */
public class LocationVisitorFetchUtils implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,LocationListener{

    private static final String TAG = LocationVisitorFetchUtils.class.getSimpleName();

    //Location Objects
    private GoogleApiClient googleApiClient;

    //Context
    private Context context;

    //If user already enabled the location and re-syncing need to be done
    private boolean isLocationEnabledByUser;

    //Location CallBack
    private LocationVisitorCallBack locationVisitorCallBack;

    /**
     * Other paths only need a Context, but the resolution-dialog path casts context to Activity.
     */
    public LocationVisitorFetchUtils(Context context, LocationVisitorCallBack locationVisitorCallBack) {
        this.context = context;
        this.locationVisitorCallBack = locationVisitorCallBack;
    }

    /**
     * Gather visitor location
     */
    public void getVisitorLocation(boolean isLocationEnabled){
        // Each call builds and connects a new client; passing true means no settings dialog is
        // shown when no cached fix exists, and the class just waits for an update.
        isLocationEnabledByUser = isLocationEnabled;
        googleApiClient = new GoogleApiClient.Builder(context)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
        googleApiClient.connect();
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        Log.d(TAG, "onConnected(): ");
        // Only fine location is checked; with coarse alone, it disconnects and reports at once
        // with no location.
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            Location lastLocation = LocationServices.FusedLocationApi.getLastLocation(googleApiClient);
            if (lastLocation != null) {
                Log.d(TAG, "onConnected(): "+lastLocation.getLatitude() +" : "+ lastLocation.getLongitude());
                // Coordinates are stored as strings from String.valueOf, so 12.5 becomes "12.5";
                // only this last-known path writes them to PreferenceManager.
                PreferenceManager.getInstance(context).setLatitude(String.valueOf(lastLocation.getLatitude()));
                PreferenceManager.getInstance(context).setLongitude(String.valueOf(lastLocation.getLongitude()));
                syncLocationToServer(String.valueOf(lastLocation.getLatitude()),
                        String.valueOf(lastLocation.getLongitude()));

                // Disconnecting before the callback removes this listener, so no later update
                // repeats the sync.
                disconnectLocation();
                LocationFetchUtils.setLastLocation(lastLocation);
                locationVisitorCallBack.onLocationSuccessOrCancel(isLocationEnabledByUser);
            } else {
                // One-second updates at default priority; onLocationChanged handles the first
                // non-null one.
                LocationRequest locationRequest = LocationRequest.create();
                locationRequest.setInterval(1000);
                LocationServices.FusedLocationApi.requestLocationUpdates(googleApiClient, locationRequest, this);
                if(!isLocationEnabledByUser) {
                    showLocationEnableDialog();
                }
            }
        } else {
            disconnectLocation();
            locationVisitorCallBack.onLocationSuccessOrCancel(isLocationEnabledByUser);
        }
    }

    @Override
    public void onConnectionSuspended(int cause) {
        // Suspension reports the same way as a cancel, with no location stored.
        locationVisitorCallBack.onLocationSuccessOrCancel(isLocationEnabledByUser);
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        // Connection failure also reports as a cancel, with no location stored.
        locationVisitorCallBack.onLocationSuccessOrCancel(isLocationEnabledByUser);
    }

    /**
     * Sync location to server
     * @param lat
     * @param lng
     */
    private void syncLocationToServer(String lat, String lng) {
        // From API 21 the sync runs as job id 0 on JobScheduler, due between 1 and 2 seconds from
        // now; scheduling with the same id replaces a pending job. Older versions start an
        // IntentService with the same two extras instead.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            PersistableBundle bundle = new PersistableBundle();
            bundle.putString("apps.rummycircle.com.mobilerummy.extra.LAT",lat);
            bundle.putString("apps.rummycircle.com.mobilerummy.extra.LNG",lng);
            ComponentName serviceComponent = new ComponentName(context, VisitorLocationJobService.class);
            JobInfo.Builder builder = new JobInfo.Builder(0, serviceComponent);
            builder.setExtras(bundle);
            builder.setMinimumLatency(1000);
            builder.setOverrideDeadline(2000);
            builder.setRequiresCharging(false);
            JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
            // If JobScheduler is unavailable, the sync is skipped without any report.
            if (jobScheduler != null)
                jobScheduler.schedule(builder.build());
        } else {
            Intent intent = new Intent(context, VisitorLocationIntentService.class);
            intent.putExtra("apps.rummycircle.com.mobilerummy.extra.LAT", lat);
            intent.putExtra("apps.rummycircle.com.mobilerummy.extra.LNG", lng);
            context.startService(intent);
        }
    }

    /**
     * Show dialog to enable location
     */
    private void showLocationEnableDialog(){
        // Requests a high-accuracy check (10 s interval, 5 s fastest); the result is handled
        // asynchronously below.
        LocationRequest mRequest = LocationRequest.create();
        mRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        mRequest.setInterval(1000 * 10);
        mRequest.setFastestInterval(1000 * 5);

        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(mRequest);
        builder.setAlwaysShow(true);
        PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi.checkLocationSettings(googleApiClient, builder.build());

        result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
            @Override
            public void onResult(LocationSettingsResult result) {
                // Disconnecting first stops the updates requested in onConnected, so a location
                // after the user enables it needs a new getVisitorLocation call.
                disconnectLocation();
                final Status status = result.getStatus();
                switch (status.getStatusCode()) {
                    case LocationSettingsStatusCodes.SUCCESS:
                        Log.i(TAG, "LocationSettingsStatusCodes: Success");
                        locationVisitorCallBack.onLocationSuccessOrCancel(isLocationEnabledByUser);
                        break;
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        Log.i(TAG, "Location settings are not satisfied. Show the user a dialog to" +
                                " upgrade location settings " + status.getStatusMessage());
                        // With NativeUtil.ENABLE_VISITOR_LOCATION_TRACKING off, it reports at once
                        // instead of showing the dialog.
                        if(NativeUtil.ENABLE_VISITOR_LOCATION_TRACKING){
                            try {
                                // context must be an Activity here. When the dialog is shown
                                // nothing is reported from this class; the result goes to that
                                // Activity under ENABLE_VISITOR_LOCATION_RESULT_CODE, and a
                                // finishing Activity also gets no report.
                                if(context!=null && !((Activity)context).isFinishing()) {
                                    status.startResolutionForResult((Activity)context, ApplicationConstants.ENABLE_VISITOR_LOCATION_RESULT_CODE);
                                }
                            } catch (IntentSender.SendIntentException e) {
                                // Ignore the error.
                                Log.i(TAG, "PendingIntent unable to execute request.");
                                locationVisitorCallBack.onLocationSuccessOrCancel(isLocationEnabledByUser);
                            }
                        }else{
                            locationVisitorCallBack.onLocationSuccessOrCancel(isLocationEnabledByUser);
                        }
                        break;
                    case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                        // Location settings are not satisfied. However, we have no way to fix the
                        // settings so we won't show the dialog.
                        Log.i("Location TAG", "Location settings are inadequate, and cannot be " + "fixed here. Dialog not created.");
                        locationVisitorCallBack.onLocationSuccessOrCancel(isLocationEnabledByUser);
                        break;
                }
            }
        });
    }

    @Override
    public void onLocationChanged(Location location) {
        // Disconnecting first removes this listener, so later updates are not delivered to it;
        // unlike the last-known path, coordinates are not written to PreferenceManager.
        if(location!=null){
            disconnectLocation();
            Log.d(TAG, "onLocationChanged(): "+location.getLatitude() +" : "+ location.getLongitude());
            syncLocationToServer(String.valueOf(location.getLatitude()), String.valueOf(location.getLongitude()));
            LocationFetchUtils.setLastLocation(location);
            locationVisitorCallBack.onLocationSuccessOrCancel(isLocationEnabledByUser);
        }
    }

    /**
     * disconnect google api client
     */
    private void disconnectLocation(){
        // If called before getVisitorLocation, googleApiClient is null and the exception is
        // swallowed; when not connected, nothing happens.
        try {
            if (googleApiClient.isConnected()) {
                LocationServices.FusedLocationApi.removeLocationUpdates(googleApiClient, this);
                googleApiClient.disconnect();
            }
        }catch (Exception e){
        }
    }

    /**
     * The flag passed back is the one given to getVisitorLocation, not whether a location was
     * obtained.
     */
    public interface LocationVisitorCallBack {
        void onLocationSuccessOrCancel(boolean isLocationEnabled);
    }
}
