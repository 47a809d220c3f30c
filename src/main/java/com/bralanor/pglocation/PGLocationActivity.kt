package com.bralanor.pglocation

import android.app.Activity
import android.content.Intent
import android.content.IntentSender
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import com.bralanor.pglocation.communication.LocationCommunicationManager
import com.bralanor.pglocation.communication.events.InternalLocationResponse
import com.bralanor.pglocation.communication.events.LastLocationPayload
import com.bralanor.pglocation.util.LocationConstants
import com.bralanor.pglocation.util.LocationUtils
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.LocationSettingsResponse
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.my11circle.android.R
import com.google.android.gms.location.LocationRequest

// Android activity for checking GPS settings via Google API call
class PGLocationActivity : AppCompatActivity() {

    /**
     * Request code passed to startResolutionForResult; onActivityResult only treats a result with
     * this code as the settings dialog's answer.
     */
    private val REQUEST_CHECKGPSSETTINGS = 1004
    /**
     * Set in checkGPSSettings before the dialog can open, so onActivityResult can still tag its
     * response after the async callbacks have returned.
     */
    private lateinit var requestID: String

    /**
     * Starts a GoogleApi call which checks the mobile's Location Settings against the Location Request
     * Adds listeners for success & fail of above call
     * @param activity Context of the activity call
     * @param callBackID Callback Identifier for sending appropriate response upon success or failure
     * @param interval Location Request parameter that specifies the desired interval for active location updates in milliseconds
     * @param fastestInterval Location Request parameter that specifies the fastest rate at which the application can handle updates in milliseconds
     * @param priority Location Request parameter that specifies the priority for location request
     */
    private fun checkGPSSettings(activity: Activity, callBackID: String, interval: Long, fastestInterval: Long, priority: Int) {
        requestID = callBackID
        val locationRequest = LocationUtils.createLocationRequest(interval, fastestInterval, priority)
        val requestList = ArrayList<LocationRequest>()
        // If createLocationRequest returns null, the settings check runs with an empty request
        // list rather than failing here.
        locationRequest?.let { requestList.add(it) }
        LocationServices.API.let {
            // Location settings check (method key 2426) on the settings client
            LocationServices.getSettingsClient(activity).checkLocationSettings(
                LocationSettingsRequest.Builder().addAllLocationRequests(requestList).build()
            ).apply {
                addOnSuccessListener(object : OnSuccessListener<LocationSettingsResponse?> {
                    override fun onSuccess(locationSettingsResponse: LocationSettingsResponse?) {
                        emit(true, "true", requestID = callBackID)
                    }
                })
                addOnFailureListener(object : OnFailureListener {
                    override fun onFailure(exception: Exception) {
                        if (exception is ResolvableApiException) {
                            try {
                                // Shows the system dialog. The activity is not finished on this
                                // path, because the user's choice comes back through
                                // onActivityResult.
                                exception.startResolutionForResult(activity, REQUEST_CHECKGPSSETTINGS)
                                overridePendingTransition(0, 0)
                                LocationUtils.sendAnalyticsEvent("gtm.shown", "start_gps_dialog")
                            } catch (sendEx: IntentSender.SendIntentException) {
                                sendEx.printStackTrace()
                                Log.d("LocationRequestHandler", "gps setting resolution failed")
                                // The dialog could not be launched, so this request ends here with
                                // an error response.
                                emit(false, null, "LOCATION_INTENTSENDER_ERROR", sendEx.message, callBackID)
                            }
                        } else {
                            exception.printStackTrace()
                            Log.d("LocationRequestHandler", "check gps settings failed")
                            emit(false, null, "UNKNOWN_ERROR", exception.message, callBackID)
                        }
                    }
                })
            }
        }
    }

    /**
     * Emits the Location event wrapped in response object to the Event Bus
     * Also finish the current activity
     * @param isSuccess true means requested Event was successful
     * @param data Data to be sent as result
     * @param errorCode Error code to be sent
     * @param errorMsg Error message to be sent
     * @param requestID Request Identifier for appropriate mapping
     */
    private fun emit(isSuccess: Boolean, data: Any?, errorCode: String? = null, errorMsg: String? = null, requestID: String) {
        // Every outcome posts one InternalLocationResponse with the caller's request ID and then
        // closes this screen.
        org.greenrobot.eventbus.EventBus.getDefault().post(InternalLocationResponse(isSuccess, data, errorCode, errorMsg, requestID))
        finish()
        // Zero animations keep this screen from visibly appearing or disappearing.
        overridePendingTransition(0, 0)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CHECKGPSSETTINGS) {
            when (resultCode) {
                Activity.RESULT_OK -> {
                    // On OK the last location is processed with request ID "na" before emit
                    // finishes the activity.
                    LocationDelegate.getInstance(this@PGLocationActivity, null).processLastLocation(
                        LastLocationPayload(LocationCommunicationManager.locationFetchInterval), "na")
                    emit(true, "true", requestID = requestID)
                    LocationUtils.sendAnalyticsEvent("gtm.started", "start_gps_dialog")
                    LocationUtils.sendAnalyticsEvent("clicked", "splash/locationSettingsDialog/okButton")
                }
                else -> {
                    // Any result other than RESULT_OK, including the user backing out, is reported
                    // as a cancellation.
                    emit(false, null, "LOCATION_RESULTCANCELED_ERROR", "Location Result Canceled", requestID)
                    LocationUtils.sendAnalyticsEvent("gtm.cancelled", "start_gps_dialog")
                    LocationUtils.sendAnalyticsEvent("clicked", "splash/locationSettingsDialog/cancelButton")
                }
            }
        } else {
            // An unknown request code closes the screen without emitting, so no response is posted
            // for it.
            val response = "UNEXPECTED EXECUTION:: REQ_CODE::$requestCode, RES_CODE::$resultCode, DATA::$data"
            Log.d("LocationRequestHandler", response)
            finish()
            overridePendingTransition(0, 0)
        }
    }

    /**
     * Override method
     * Handles status bar background color along with creation of current activity
     * Check GPS settings if intent bundle is valid otherwise send event response to upstream
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        overridePendingTransition(0, 0)
        try {
            window.apply {
                addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                // parseColor throws IllegalArgumentException for a bad color string; the catch
                // keeps the screen loading.
                statusBarColor = Color.parseColor(LocationConstants.COLOR_STATUSBAR)
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
            Log.e("LocationRequestHandler", "error in setting status bar color:: ${ex.message}")
        }
        setContentView(R.layout.activity_pglocation)

        //Fetch the bundle (params)
        intent.extras?.let { extras ->
            val callBackID = extras.getString("callbackID") as String
            // getLong and getInt return 0 for absent keys, so missing values reach
            // createLocationRequest as 0.
            val interval = extras.getLong("interval")
            val fastestInterval = extras.getLong("fastestInterval")
            val priority = extras.getInt("priority")
            checkGPSSettings(this@PGLocationActivity, callBackID, interval, fastestInterval, priority)
        } ?: kotlin.run {
            // With no extras there is no callback ID, so the fixed ID "404" tags the error.
            // Returning stops any further setup.
            emit(false, null, "LOCATION_NULLPARAMS_ERROR", "Null/Invalid Params", "404")
            return
        }
    }

    /**
     * Suppresses the transition animation again when the activity leaves the foreground.
     */
    override fun onPause() {
        super.onPause()
        overridePendingTransition(0, 0)
    }

}
