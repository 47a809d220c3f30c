/*
 * Runs one account-picker or phone-number-hint request from the extras of its launching intent,
 * and reports the outcome as an InternalGoogleApiResponse posted on the default EventBus. onCreate
 * registers two result launchers and then passes the extras to handleRequest, which stores the
 * callback id and picker type in fields and starts the picker. The request code picks the route
 * back: a launcher callback, or onActivityResult for codes 121 and 122. Both routes map the result
 * to the same success and error responses and pass them to emit, which posts the response and
 * closes the activity with no transition animation.
 */
package com.bralanor.pggoogleapi

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.Window
import android.view.WindowManager
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.IntentSenderRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import com.bralanor.pggoogleapi.communication.events.InternalGoogleApiResponse
import com.bralanor.pggoogleapi.utils.LoginPickerUtils
import com.bralanor.pggoogleapi.utils.LoginPickerUtils.getResponseObject
import com.bralanor.pggoogleapi.utils.LoginPickerUtils.sendAnalyticsEvent
import com.google.android.gms.auth.api.credentials.Credential
import com.google.android.gms.auth.api.identity.Identity
import com.my11circle.android.R

class PGGoogleApiActivity : AppCompatActivity() {

    private val TAG = "PGGoogleApiActivity"
    /**
     * Assigned in onCreate before handleRequest runs; AndroidX requires registerForActivityResult
     * to be called before the activity reaches STARTED, so registration cannot move into a later
     * callback.
     */
    lateinit var phoneResultLauncher: ActivityResultLauncher<IntentSenderRequest>
    lateinit var emailResultLauncher: ActivityResultLauncher<Intent>
    /**
     * Set only by the phone branch of handleRequest from the "useOldPhonePicker" extra, and read
     * when the phone result returns to choose how extractPhoneNumber parses it; for email requests
     * it stays false.
     */
    private var isOldPhonePickerRequested = false
    /**
     * Replaced in handleRequest by the "callbackID" extra, or kept as "404" when that extra is
     * missing; every response and emit call carries it so the EventBus subscriber can match the
     * answer to its request.
     */
    private var requestID = "404"

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Suppresses the enter animation; the same call follows every finish so the activity also
        // closes without a visible transition.
        overridePendingTransition(0, 0);
        // If Color.parseColor rejects LoginPickerUtils.COLOR_STATUSBAR, the error is only logged
        // and the picker still starts.
        try {
            val window: Window = window
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.setStatusBarColor(Color.parseColor(LoginPickerUtils.COLOR_STATUSBAR))
        } catch (ex: Exception) {
            ex.printStackTrace()
            Log.e(TAG, "error in setting status bar color:: ${ex.message}");
        }
        setContentView(R.layout.activity_google_api)
        Log.d(TAG, "onCreate")




        // Handles email picks started through the launcher, which is any email request whose
        // requestCode is not 121.
        emailResultLauncher =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->

                if (result.resultCode == RESULT_OK) {
                    Log.d(TAG, "resOK -  " + result.data)
                    val extras = result.data?.extras

                    Log.d(TAG, "extras - $extras")
                    // "authAccount" is the account-name key that Android's account chooser puts in
                    // its result; when the extras are missing, the success response carries null.
                    val extraName = extras?.getString("authAccount")
                    Log.d(TAG, "extraName $extraName")

                    sendAnalyticsEvent("click", "email_picker_click", false, true)

                    var parsedResponse: InternalGoogleApiResponse = getResponseObject(true, extraName, requestID = requestID)
                    emit(parsedResponse, callbackID = requestID)

                } else {

                    Log.d(TAG, "resFail -  " + result.data)
                    sendAnalyticsEvent("click", "email_picker_closed", false, false)

                    var parsedResponse: InternalGoogleApiResponse = getResponseObject(false, null, "GAPI_RESULTCANCELED_ERROR", "Result Canceled",requestID = requestID)
                    emit(parsedResponse, callbackID = requestID)

                }
                finish();
                overridePendingTransition(0, 0);
            }

        // The hint picker is delivered as an IntentSender, so this launcher uses
        // StartIntentSenderForResult instead of StartActivityForResult.
        phoneResultLauncher =
            registerForActivityResult(ActivityResultContracts.StartIntentSenderForResult()) { result: ActivityResult ->

                when (result.resultCode) {
                    RESULT_OK -> {
                        Log.d(TAG, "resOK -  " + result.data)
                        val extras = result.data?.extras

                        Log.d(TAG, "extras - $extras")

                        // The old-picker path yields "" when no Credential is present, so success
                        // can carry an empty phone string.
                        val phoneNum = extractPhoneNumber(result.data, isOldPhonePickerRequested);
                        Log.d(TAG, "phone: $phoneNum");

                        sendAnalyticsEvent("click", "phone_picker_click", false, true);
                        val phone = phoneNum.trim();
                        
                        var parsedResponse: InternalGoogleApiResponse = getResponseObject(true, phone, requestID = requestID)
                        emit(parsedResponse, callbackID = requestID)
                    }
                    // "None of the above" chosen in the picker
                    1001 -> {
                        Log.d(TAG, "resFail -  " + result.data);

                        sendAnalyticsEvent("click", "phone_picker_click", true, false);
                        
                        var parsedResponse: InternalGoogleApiResponse = getResponseObject(false, null, "GAPI_OTHERACCOUNT_ERROR", "None of the above",requestID = requestID)
                        emit(parsedResponse, callbackID = requestID)
                    }
                    // No phone number hints available
                    1002 -> {
                        Log.d(TAG, "resFail -  " + result.data);

                        sendAnalyticsEvent("click", "phone_picker_closed", true, false);
                        
                        var parsedResponse: InternalGoogleApiResponse = getResponseObject(false, null, "GAPI_NOHINTSAVAILABLE_ERROR", "No Hints available",requestID = requestID)
                        emit(parsedResponse, callbackID = requestID)

                    }
                    else -> {
                        
                        Log.d(TAG, "resFail -  " + result.data);
                        
                        sendAnalyticsEvent("click", "phone_picker_closed", false, false);
                        
                        var parsedResponse: InternalGoogleApiResponse = getResponseObject(false, null, "GAPI_RESULTCANCELED_ERROR", "Result Canceled",requestID = requestID)
                        emit(parsedResponse, callbackID = requestID)
                    }
                }
                finish();
                overridePendingTransition(0, 0);
            }
        // With no extras nothing is emitted, so a subscriber waiting on this request gets no
        // response at all.
        val extras = getIntent().getExtras();
        if (extras != null) {
            handleRequest(extras);
        } else {
            Log.e(TAG, "Null Bundle");
            finish();
            overridePendingTransition(0, 0);
        }
    }

    /**
     * Repeats the no-animation override when the activity is paused, for example while a picker
     * covers it.
     */
    public override fun onPause() {
        super.onPause()
        overridePendingTransition(0, 0)
    }

    /**
     * Reads the callback id, action and request code. A missing "requestCode" reads as 0 and
     * selects the launcher route. For example, action "email" with code 121 uses the legacy
     * overload and returns through onActivityResult, while action "email" with code 0 uses
     * emailResultLauncher. Any other action is answered at once with GAPI_INVALIDACTION_ERROR.
     */
    private fun handleRequest(extras: Bundle) {
        // Must be stored before any picker starts, because the result handlers read this field
        // instead of the extras.
        requestID =  extras.getString("callbackID") ?: "404"
        val action = extras.getString("actionName");
        val requestCode = extras.getInt("requestCode");

        try {
            when(action){
                "email"-> {
                    if(requestCode == 121)
                        LoginPickerUtils.showEmailPicker(this,requestCode,requestID);
                    else
                        LoginPickerUtils.showEmailPicker(emailResultLauncher,requestID);
                }
                "phone" -> {
                    // getBoolean returns false when the extra is absent, which selects the
                    // Identity-based parsing in extractPhoneNumber.
                    isOldPhonePickerRequested = extras.getBoolean("useOldPhonePicker");
                    Log.e(TAG, "Phone Picker type from intent: ${isOldPhonePickerRequested} ");
                    if(requestCode == 122)
                        LoginPickerUtils.showPhonePicker(this,requestCode,requestID,isOldPhonePickerRequested)
                    else LoginPickerUtils.showPhonePicker(this,phoneResultLauncher,requestID,isOldPhonePickerRequested)
                }
                else-> {
                    var parsedResponse: InternalGoogleApiResponse = getResponseObject(false, null, "GAPI_INVALIDACTION_ERROR", "Invalid Action",requestID = requestID)
                    emit(parsedResponse, callbackID = requestID)
                }
            }
        }
        catch (ex:Exception){
            ex.printStackTrace();
            var parsedResponse: InternalGoogleApiResponse = getResponseObject(false, null, "UNKNOWN_ERROR", ex.message,requestID = requestID)
            emit(parsedResponse, callbackID = requestID)
        }
    }
    /**
     * Posts the response on EventBus's default instance. If posting throws, an UNKNOWN_ERROR
     * response is built and returned instead, but that response is not posted. The finally block
     * closes the activity in both cases, so every call ends this activity.
     */
    internal fun emit(result: InternalGoogleApiResponse,
                     code: Int? = null, message: String? = null, callbackID: String): InternalGoogleApiResponse {
        Log.d(TAG, "finish");
        var parsedResponse = result;
        try {
            org.greenrobot.eventbus.EventBus.getDefault().post(result);
        }catch(ex:java.lang.Exception){
            ex.printStackTrace();
            Log.d(TAG, ex.message.toString());
            parsedResponse = InternalGoogleApiResponse(false, null, "UNKNOWN_ERROR", ex.message, callbackID);
        }
        finally {
            finish();
            overridePendingTransition(0, 0);
        }
        return  parsedResponse;
    }

        /**
         * Handles both phone-picker result formats. With useOldApi the number is the id of the
         * Credential parcelable stored under the credentials key, or "" when either is missing.
         * Otherwise the intent is parsed by the Identity sign-in client of this activity.
         */
        internal fun extractPhoneNumber(data: Intent?, useOldApi: Boolean = false): String {
            val phoneNum = if (useOldApi) {
                val mCredential: Credential? = data?.getParcelableExtra("com.google.android.gms.credentials.Credential");
                if (mCredential == null) {
                    "";
                } else {
                    mCredential.id ?: "";
                }
            } else {
                Identity.getSignInClient(this).getPhoneNumberFromIntent(data);
            }
            return phoneNum;
        }



    /**
     * Receives results for pickers started through the activity overloads, as handleRequest does
     * for email code 121 and phone code 122. The branches mirror the launcher callbacks in
     * onCreate, so any change to the response mapping must be made in both places.
     */
    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // Email picker result
            121 -> {

                if (resultCode == RESULT_OK) {

                    val credentials = data?.extras
                    Log.d(TAG, "resOK -  ${data}")
                    Log.d(TAG, "extras - ${credentials}")
                    // Same "authAccount" lookup as the email launcher callback; the result is null
                    // when the picker returned no extras.
                    val extraName = credentials?.getString("authAccount");

                    Log.d(TAG, "extraName $extraName");

                    // Emit Email Here
                    // Analytics
                    sendAnalyticsEvent("click", "email_picker_click", false, true)

                    var parsedResponse: InternalGoogleApiResponse = getResponseObject(true, extraName, requestID = requestID)
                    emit(parsedResponse, callbackID = requestID)

                } else {

                    Log.d(TAG, "resFail -  " + data)
                    sendAnalyticsEvent("click", "email_picker_closed", false, false)

                    var parsedResponse: InternalGoogleApiResponse = getResponseObject(false, null, "GAPI_RESULTCANCELED_ERROR", "Result Canceled",requestID = requestID)
                    emit(parsedResponse, callbackID = requestID)

                }
                finish();
                overridePendingTransition(0, 0);
            }
            // Phone picker result
            122 -> {

                // Same mapping as the phone launcher: OK gives the trimmed number, 1001 gives
                // GAPI_OTHERACCOUNT_ERROR, 1002 gives GAPI_NOHINTSAVAILABLE_ERROR, and any other
                // code gives GAPI_RESULTCANCELED_ERROR.
                when (resultCode) {
                    RESULT_OK -> {
                        Log.d(TAG, "resOK -  " + data);
                        val extras = data?.extras;

                        Log.d(TAG, "extras - $extras");

                        // isOldPhonePickerRequested still holds the value set in handleRequest, so
                        // the intent is parsed in the same format the picker was started with.
                        val phoneNum = extractPhoneNumber(data, isOldPhonePickerRequested);
                        Log.d(TAG, "phone: $phoneNum");

                        sendAnalyticsEvent("click", "phone_picker_click", false, true);
                        val phone = phoneNum.trim();
                       
                        var parsedResponse: InternalGoogleApiResponse = getResponseObject(true, phone,requestID = requestID)
                        emit(parsedResponse, callbackID = requestID)
                    }
                    1001 -> {

                        Log.d(TAG, "resFail -  " + data);

                        sendAnalyticsEvent("click", "phone_picker_click", true, false);
                        
                        var parsedResponse: InternalGoogleApiResponse = getResponseObject(false, null, "GAPI_OTHERACCOUNT_ERROR", "None of the above",requestID = requestID)
                        emit(parsedResponse, callbackID = requestID)
                    }
                    1002 -> {
                        Log.d(TAG, "resFail -  " + data);

                        sendAnalyticsEvent("click", "phone_picker_closed", true, false);
                       
                        var parsedResponse: InternalGoogleApiResponse = getResponseObject(false, null, "GAPI_NOHINTSAVAILABLE_ERROR", "No Hints available",requestID = requestID)
                        emit(parsedResponse, callbackID = requestID)
                    }
                    else -> {
                        Log.d(TAG, "resFail -  " + data);
                        sendAnalyticsEvent("click", "phone_picker_closed", false, false);
                        var parsedResponse: InternalGoogleApiResponse = getResponseObject(false, null, "GAPI_RESULTCANCELED_ERROR", "Result Canceled",requestID = requestID)
                        emit(parsedResponse, callbackID = requestID)
                    }
                }
                finish();
                overridePendingTransition(0, 0);
            }
            else -> {
                // Results for other request codes close the activity without emitting any
                // response.
                finish();
                overridePendingTransition(0, 0);
            }
        }
    }
}
