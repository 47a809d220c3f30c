package com.bralanor.pgnotification.communication;

import android.content.Context;
import android.util.Log;

import com.bralanor.pgeventbus.PGEventBus;
import com.bralanor.pgeventbus.event.EventInfo;
import com.bralanor.pgeventbus.event.PGEvent;
import com.bralanor.pgeventbus.model.ResponseData;
import com.bralanor.pgeventbus.util.PGEventBusUtil;
import com.bralanor.pgnotification.PGNotificationManager;
import com.bralanor.pgnotification.PreferenceWriter;
import com.bralanor.pgnotification.configuration.CommonNotificationConfig;
import com.bralanor.pgnotification.configuration.NotificationConfig;

import org.json.JSONObject;

/**
 * @param notificationType - Notification Type
 * @param mContext          - Pass Context
 * @param pgEventBus       - Bus instance of PGEventBus
 * @param commonNotificationConfig -It contains details about whether you want to Store the token in sharedPref or not
 * And also what you want mention in Sp name and key
 * @param callBackInfo     - Contains callback information at which the token received part needs to emit
 * @param notificationConfig - Notification configuration
 * @param deeplinkClass    - Class registered as the deeplink class
 * @param trackNotificationActionClass - Class registered for tracking notification actions
 */

public final class PGNotificationEventHandler implements CommunicationInterface {
  /**
   * The handler's constructor sets the shared notification config, deeplink class and tracking
   * class on PGNotificationManager.Companion. FirebaseFCMService checks the config and deeplink
   * class before building any notification, so they must be set before messages can be shown.
   */
  public final Context mContext;
  public PGNotificationManager mManager;
  public final CommonNotificationConfig commonNotificationConfig;
  public final PGEventBus pgEventBus;
  public final EventInfo callBackInfo;
  public final String TAG;

  public PGNotificationEventHandler(
      String notificationType, NotificationConfig notificationConfig,
      Class<?> deeplinkClass,
      Class<?> trackNotificationActionClass,Context mContext,CommonNotificationConfig commonNotificationConfig,EventInfo callBackInfo,PGEventBus pgEventBus
  ) {
    this.mContext = mContext;
    this.commonNotificationConfig = commonNotificationConfig;
    this.callBackInfo=callBackInfo;
      this.pgEventBus =pgEventBus;
    TAG = "PGNotificationHandler";
    mManager = new PGNotificationManager(notificationType, this);

    PGNotificationManager.Companion.initConfig(notificationConfig);
    PGNotificationManager.Companion.registerDeeplinkClass(deeplinkClass);
    PGNotificationManager.Companion.registerTrackNotificationClass(trackNotificationActionClass);
  }

  /**
   *
   * @param fcmToken -->This is a callback we are getting when notification sdk gives the Generated fcmToken.
   */
  @Override
  public void onReceiveEvent(String fcmToken) {
    try {
      Log.e(TAG, "onReceiveEvent :: FCM Token is :: "+fcmToken);
      // The token is stored before the emit check, so storing still happens when emitting is
      // turned off.
      if(commonNotificationConfig.getStoreTokenInSharedPref()) {
        PreferenceWriter preferenceWriter = new PreferenceWriter(mContext, commonNotificationConfig.getSpNameForFcmId());
        preferenceWriter.saveString(commonNotificationConfig.getSpKeyForFcmId(), fcmToken);
      }
      if(!commonNotificationConfig.getEmitEventOnReceiveToken()){
        return;
      }
      // With no callback registered, the token is posted under a placeholder EventInfo whose
      // fields are "na". The payload is the same in both branches: {"fcmToken": token}.
      if(callBackInfo==null){
        pgEventBus.postEvent(
            new PGEvent(new EventInfo("na", "na", null, null, 12, null), PGEventBusUtil.INSTANCE.convertToJson(new ResponseData(true, new JSONObject().put("fcmToken", fcmToken).toString(), null, null)), null, 4, null)
        );
        return;
      }
      pgEventBus.postEvent(
          new PGEvent(callBackInfo, PGEventBusUtil.INSTANCE.convertToJson(new ResponseData(true, new JSONObject().put("fcmToken", fcmToken).toString(), null, null)), null, 4, null)
      );

    } catch (Exception e) {
      e.printStackTrace();
      Log.e(TAG,e.toString());
    }
  }
}
