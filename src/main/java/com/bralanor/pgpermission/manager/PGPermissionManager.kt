/*
 * Starts a permission flow and passes its outcome to the callback. The constructor registers the
 * instance on the default EventBus, so it must exist before any response is posted. Requests start
 * PGPermissionActivity with the payload and uuid. The InternalResponseEvent that comes back is
 * passed unchanged to sendResponse under that uuid.
 */
package com.bralanor.pgpermission.manager

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import com.bralanor.pgpermission.PGPermissionActivity
import com.bralanor.pgpermission.communication.CommunicationInterface
import com.bralanor.pgpermission.communication.event.InternalResponseEvent
import java.util.UUID
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class PGPermissionManager(private val context: Context, private val communicationInterface: CommunicationInterface) {
    private val TAG = "PgPermissionManager"

    init {
        EventBus.getDefault().register(this@PGPermissionManager)
    }

    fun checkAndRequestPermission(uniqueId:String, permissionRequest:String){
          // Runtime permissions begin at API 23, so older devices report GRANTED at once without
          // showing any screen.
          if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
              communicationInterface.sendResponse(uniqueId, "GRANTED")
          } else {
              val intent = Intent(context, PGPermissionActivity::class.java)
              val bundle = Bundle()
              bundle.putString("permission_request_payload", permissionRequest)
              bundle.putString("event_uuid", uniqueId)
              // NEW_TASK is needed because the stored context may not be an Activity.
              intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_NO_ANIMATION
              intent.putExtras(bundle)
              context.startActivity(intent)
          }
    }

    fun generateUUID():String{
        return UUID.randomUUID().toString();
    }

    @Subscribe
    internal fun receiveInternalActivityEvent(responseEvent: InternalResponseEvent) {
        communicationInterface.sendResponse(responseEvent.uuid, responseEvent.result, responseEvent.errorCode, responseEvent.errorMsg)
    }
}
