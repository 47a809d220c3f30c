/*
 * Translates short permission codes into Android permission names and builds the JSON reply for a
 * permission request. PGPermissionHandler calls the first to validate and log an incoming request,
 * and the second inside sendResponse. The mapping depends on the running API level: from Android
 * 13 (TIRAMISU, API 33) the storage codes map to READ_MEDIA_IMAGES and NOTIFICATION maps to
 * POST_NOTIFICATIONS. Both methods signal bad input by throwing.
 */
package com.bralanor.pgpermission;

import android.os.Build;

import com.bralanor.pgeventbus.model.ResponseData;
import com.bralanor.pgeventbus.util.PGEventBusUtil;

import kotlin.jvm.internal.Intrinsics;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no state; PGPermissionHandler calls both methods through INSTANCE.
 */
public final class PermissionUtils {
    public static final PermissionUtils INSTANCE = new PermissionUtils();

    public PermissionUtils() { }

    /**
     * Codes are matched case-sensitively: "camera" is rejected while "CAMERA" gives
     * android.permission.CAMERA. Several codes are short forms: CONTACTS yields READ_CONTACTS, and
     * NETWORK_STATE, WIFI_STATE, FINE_LOCATION and COARSE_LOCATION gain the ACCESS_ prefix.
     */
    public static String toAndroidPermission(String permissionCode) throws Exception {
        if (permissionCode != null) {
            // The hashCode switch only narrows the candidates; each case still checks equals, so a
            // different string with the same hash breaks out and reaches the throw below.
            switch (permissionCode.hashCode()) {
                case -1801207529:
                    if (permissionCode.equals("READ_PHONE_STATE")) {
                        return "android.permission.READ_PHONE_STATE";
                    }
                    break;
                case -1382453013:
                    if (permissionCode.equals("NOTIFICATION")) {
                        // Below API 33 the bare code "NOTIFICATION" comes back unchanged, so the
                        // result is not always an android.permission name.
                        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? "android.permission.POST_NOTIFICATIONS" : "NOTIFICATION";
                    }
                    break;
                case -1166291365:
                    if (permissionCode.equals("STORAGE")) {
                        // STORAGE, READ_EXTERNAL_STORAGE and WRITE_EXTERNAL_STORAGE all map to
                        // READ_MEDIA_IMAGES on API 33 and later; below that, STORAGE asks for
                        // write access, e.g. API 30 gives WRITE_EXTERNAL_STORAGE.
                        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? "android.permission.READ_MEDIA_IMAGES" : "android.permission.WRITE_EXTERNAL_STORAGE";
                    }
                    break;
                case -1107406106:
                    if (permissionCode.equals("WAKE_LOCK")) {
                        return "android.permission.WAKE_LOCK";
                    }
                    break;
                case -965649363:
                    if (permissionCode.equals("CALL_PHONE")) {
                        return "android.permission.CALL_PHONE";
                    }
                    break;
                case -866856192:
                    if (permissionCode.equals("NETWORK_STATE")) {
                        return "android.permission.ACCESS_NETWORK_STATE";
                    }
                    break;
                case -83622128:
                    if (permissionCode.equals("READ_SMS")) {
                        return "android.permission.READ_SMS";
                    }
                    break;
                case 22403397:
                    if (permissionCode.equals("COARSE_LOCATION")) {
                        return "android.permission.ACCESS_COARSE_LOCATION";
                    }
                    break;
                case 50812349:
                    if (permissionCode.equals("RECEIVE_SMS")) {
                        return "android.permission.RECEIVE_SMS";
                    }
                    break;
                case 215175251:
                    if (permissionCode.equals("CONTACTS")) {
                        return "android.permission.READ_CONTACTS";
                    }
                    break;
                case 303398256:
                    if (permissionCode.equals("READ_EXTERNAL_STORAGE")) {
                        // Unlike STORAGE, this code keeps read access below API 33, so API 30
                        // gives READ_EXTERNAL_STORAGE.
                        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? "android.permission.READ_MEDIA_IMAGES" : "android.permission.READ_EXTERNAL_STORAGE";
                    }
                    break;
                case 442700470:
                    if (permissionCode.equals("CHANGE_WIFI_STATE")) {
                        return "android.permission.CHANGE_WIFI_STATE";
                    }
                    break;
                case 460509838:
                    if (permissionCode.equals("BLUETOOTH")) {
                        return "android.permission.BLUETOOTH";
                    }
                    break;
                case 521038035:
                    if (permissionCode.equals("WRITE_CONTACTS")) {
                        return "android.permission.WRITE_CONTACTS";
                    }
                    break;
                case 548079311:
                    if (permissionCode.equals("GET_ACCOUNTS")) {
                        return "android.permission.GET_ACCOUNTS";
                    }
                    break;
                case 910164926:
                    if (permissionCode.equals("WRITE_CALENDAR")) {
                        return "android.permission.WRITE_CALENDAR";
                    }
                    break;
                case 1107437128:
                    if (permissionCode.equals("RECORD_AUDIO")) {
                        return "android.permission.RECORD_AUDIO";
                    }
                    break;
                case 1146135706:
                    if (permissionCode.equals("FINE_LOCATION")) {
                        return "android.permission.ACCESS_FINE_LOCATION";
                    }
                    break;
                case 1169293647:
                    if (permissionCode.equals("VIBRATE")) {
                        return "android.permission.VIBRATE";
                    }
                    break;
                case 1406612423:
                    if (permissionCode.equals("READ_CALENDAR")) {
                        return "android.permission.READ_CALENDAR";
                    }
                    break;
                case 1413591628:
                    if (permissionCode.equals("READ_CALL_LOG")) {
                        return "android.permission.READ_CALL_LOG";
                    }
                    break;
                case 1498249393:
                    if (permissionCode.equals("CHANGE_NETWORK_STATE")) {
                        return "android.permission.CHANGE_NETWORK_STATE";
                    }
                    break;
                case 1883661927:
                    if (permissionCode.equals("WRITE_EXTERNAL_STORAGE")) {
                        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? "android.permission.READ_MEDIA_IMAGES" : "android.permission.WRITE_EXTERNAL_STORAGE";
                    }
                    break;
                case 1887924935:
                    if (permissionCode.equals("WIFI_STATE")) {
                        return "android.permission.ACCESS_WIFI_STATE";
                    }
                    break;
                case 1980544805:
                    if (permissionCode.equals("CAMERA")) {
                        return "android.permission.CAMERA";
                    }
                    break;
            }
            // Reached for any non-null code without an exact match; the message matches the null
            // case below, so callers cannot tell the two cases apart by message.
            throw new Exception("Incorrect Permission Request Code...");
        }
        // A null code is rejected the same way; PGPermissionHandler puts this message into its
        // INCORRECT_PERMISSION_ERROR_CODE reply.
        throw new Exception("Incorrect Permission Request Code...");
    }

    /**
     * payloadInfo is the request payload JSON, and errorCode/errorMsg are passed through
     * unchanged. Only GRANTED, RATIONAL and HARD_DENIED count as success. Any other
     * status, including null, produces success=false and a null payload.
     */
    public final String buildResponseJson(String status, String payloadInfo, String errorCode, String errorMsg) throws JSONException {
        // payloadInfo must be non-null even for an unknown status, when it is never parsed.
        Intrinsics.checkNotNullParameter(payloadInfo, "permissionName");
        // areEqual accepts a null status; a status such as DENIED, or a null one, leaves
        // isKnownStatus false.
        boolean isKnownStatus = Intrinsics.areEqual(status, "GRANTED") || Intrinsics.areEqual(status, "RATIONAL") || Intrinsics.areEqual(status, "HARD_DENIED");
        // Stays null unless the status is known, which is how the error path sends no payload.
        String payload = null;
        if (isKnownStatus) {
            JSONObject jSONObject = new JSONObject();
            // payloadInfo is parsed only for a known status, and then it must be valid JSON text or a
            // JSONException propagates. Example: GRANTED with {"permissionName":"CAMERA"} gives
            // {"permissionName":"CAMERA","status":"GRANTED"}.
            jSONObject.put("permissionName", new JSONObject(payloadInfo).optString("permissionName"));
            // The status is echoed as given, and this branch runs only for a known status, so the
            // payload carries one of the three accepted values.
            jSONObject.put("status", status);
            payload = jSONObject.toString();
        }
        // The ResponseData success flag equals isKnownStatus, and PGEventBusUtil turns that object
        // into the returned string.
        return PGEventBusUtil.INSTANCE.convertToJson(new ResponseData(isKnownStatus, payload, errorCode, errorMsg));
    }
}
