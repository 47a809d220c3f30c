/*
 * Headless activity with no transition animation that checks or requests one runtime permission
 * and reports the outcome on the default EventBus. onCreate reads "event_uuid" and
 * "permission_request_payload" from the extras, maps the payload through
 * PermissionUtils.toAndroidPermission, and either emits GRANTED at once or asks the system with
 * request code 201. onRequestPermissionsResult classifies the answer as GRANTED, RATIONAL or
 * HARD_DENIED. emit only stores the result and finishes, and onStop posts an InternalResponseEvent
 * keyed by requestUUID when a result was stored.
 */
package com.bralanor.pgpermission

import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.Window
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.bralanor.pgpermission.communication.event.InternalResponseEvent
import com.my11circle.android.R
import org.greenrobot.eventbus.EventBus

class PGPermissionActivity : AppCompatActivity() {
    val TAG = "PgPermissionActivity"
    /**
     * Assigned only when extras are present; requestPermission reads it, so that call must follow
     * onCreate's assignment.
     */
    private lateinit var permissionCode: String
    private var finalResponse: String? = null
    private var finalErrorCode: String? = null
    private var finalErrorMsg: String? = null
    /**
     * Read in onStop only when finalResponse is set, and every emit path runs after onCreate
     * assigned this from the extras.
     */
    lateinit var requestUUID: String
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Passing 0, 0 disables the enter and exit animations, keeping the activity invisible to
        // the user.
        overridePendingTransition(0, 0)
        Log.d(TAG, "onCreate")
        try {
            val window: Window = window
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            // An unparsable colour string is caught below, and the window keeps its default status
            // bar colour.
            window.statusBarColor = Color.parseColor(PermissionConstant.statusBarColor)
        } catch (e: Exception) {
            e.printStackTrace()
            Log.e(TAG, StringBuilder("error in setting status bar color:: ").append(e.message).toString())
        }
        setContentView(R.layout.activity_pg_permission)
        val extras = intent.extras
        extras?.apply {
            // A missing key yields null, and toString turns that into the text "null".
            requestUUID = getString("event_uuid").toString()
            permissionCode = PermissionUtils.toAndroidPermission(getString("permission_request_payload"))
            startPermissionRequestFlow(permissionCode)
        }
   }

    override fun onPause() {
        super.onPause()
        overridePendingTransition(0, 0)
    }

    private fun startPermissionRequestFlow(permissionCode: String) {
        try {
            val permissionCheckResult = ContextCompat.checkSelfPermission(this@PGPermissionActivity, permissionCode)
            if (permissionCheckResult == PackageManager.PERMISSION_GRANTED) {
                emit("GRANTED")
            } else {
                requestPermission()
            }
        } catch (e: Exception) {
            Log.e(TAG, StringBuilder("startPermissionRequestFlow :: Got Exception in the flow :: ").append(e.message).toString())
            emit(null,"UNKNOWN_ERROR_CODE", "PGPermission InCorrect Permission Requested"+" - "+e.message!!)
        }



    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // 201 is the request code used in requestPermission; results for any other code are
        // ignored.
        if (requestCode == 201) {
            // An interrupted request delivers empty result arrays, which counts as not granted.
            val isResultEmpty = grantResults.isEmpty()
            val isPermissionGranted = !isResultEmpty
            if (isPermissionGranted && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                emit("GRANTED")
            } else {
                // shouldShowRequestPermissionRationale exists only from API 23, so on older
                // versions every denial is reported as HARD_DENIED.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    val isGrantedEmpty = permissions.isEmpty()
                    if (isGrantedEmpty) {
                        emit("RATIONAL");
                    } else {
                        // Returns true after an ordinary denial and false once the user has chosen
                        // not to be asked again, which is reported as HARD_DENIED.
                        if (shouldShowRequestPermissionRationale(permissions[0])) {
                            emit("RATIONAL")
                        } else {
                            emit("HARD_DENIED")
                        }
                    }
                } else {
                    emit("HARD_DENIED")
                }
            }
        }
    }

    /**
     * Calls that pass only a state reset both error fields to null. The event is posted later, in
     * onStop, after finish has taken effect.
     */
    internal fun emit(state: String?, errorCode: String? = null, errorMsg: String? = null) {
        Log.d(TAG, "emit:: finish")
        finalResponse = state
        finalErrorCode = errorCode
        finalErrorMsg = errorMsg
        finish()
        overridePendingTransition(0, 0)
    }

    private fun requestPermission() {
        ActivityCompat.requestPermissions(this,
            arrayOf(permissionCode),
            201
        )
    }

    override fun onStop() {
        Log.d(TAG, "onStop pgpermission")
        super.onStop()

        // A null finalResponse means emit has not run with a state, so nothing is posted and only
        // a log line is written.
        if (finalResponse != null) {
            // post result to active subscriber
            EventBus.getDefault().post(InternalResponseEvent(requestUUID, finalResponse, finalErrorCode, finalErrorMsg))
            Log.e(TAG, StringBuilder("onStop:: emit :: Emitted Permission Status from the HeadLess Activity. Emit State is :: ").append(finalResponse).toString())
        } else {
            Log.e(TAG, "onStop:: no response")
        }
    }

}
