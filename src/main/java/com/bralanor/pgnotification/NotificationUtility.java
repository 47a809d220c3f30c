/*
 * Builds the JSON metadata string attached to a notification and maps numeric account ids to app
 * name strings; it holds no state.
 */
package com.bralanor.pgnotification;

import kotlin.jvm.internal.Intrinsics;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The utility class to segregate the variations across different accounts here.
 */
public final class NotificationUtility {
    public static final NotificationUtility INSTANCE = new NotificationUtility();

    public NotificationUtility() {
    }

    /**
     * Each argument becomes one field under a fixed key; a category of 2, for example, appears as
     * "notification_category":2. A null string argument makes JSONObject.put drop that key instead
     * of storing it.
     */
    public final String buildMetaData(String landingUrl, String campaignInfo, String sourceOfInvocation, String notificationId, int notificationCategory, int notificationPriority, int notificationOverride) {
        try {
            JSONObject pndlMetaData = new JSONObject();
            pndlMetaData.put("campaignInfo", campaignInfo);
            pndlMetaData.put("landing_url", landingUrl);
            pndlMetaData.put("notification_id", notificationId);
            pndlMetaData.put("campaignInfo", campaignInfo);
            pndlMetaData.put("sourceOfInvocation", sourceOfInvocation);
            pndlMetaData.put("notification_override", notificationOverride);
            pndlMetaData.put("notification_priority", notificationPriority);
            pndlMetaData.put("notification_category", notificationCategory);
            String string = pndlMetaData.toString();
            Intrinsics.checkNotNullExpressionValue(string, "pndlMetaData.toString()");
            return string;
        } catch (JSONException e) {
            // JSONException is checked; it is rethrown unchanged, so the method needs no throws
            // clause.
            throw sneakyThrow(e);
        }
    }

    public final String getAppName(int accountId) {
        String appName;
        // Ids 1, 2 and 3 each give a fixed name; any other id, including 0 or a negative, gives an
        // empty string.
        if (accountId != 1) {
            if (accountId != 2) {
                if (accountId != 3) {
                    appName = "";
                } else {
                    appName = "rummycirclelite";
                }
            } else {
                appName = "my11circle";
            }
        } else {
            appName = "rummycircle";
        }
        return appName;
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

}
