/*
 * JSON keys and message-type values shared by the message builders, the parsed payload objects and
 * the socket listener, so sent and received messages use the same spellings.
 */
package com.bralanor.nativenotifierClient.util;

public class NotifierConstants {

    /**
     * Types of outgoing messages; the values match the literals MessagePublisher writes under
     * messageType.
     */
    public static final String INIT_REQUEST = "initMessage";
    public static final String RE_INIT_REQUEST = "reinitMessage";
    /**
     * Type of the server's heartbeat reply, which the listener drops without any action.
     */
    public static final String HEART_BEAT_RESPONSE = "heartbeatres";
    public static final String ZONE_REQUEST = "notifierRequest";
    public static final String ZONE_DATA_LIST = "zoneDataList";
    public static final String HEART_BEAT_INTERVAL_IN_MILLISECONDS = "heartBeatIntervalInMilliSeconds";
    /**
     * Type that makes the listener read the interval under HEART_BEAT_INTERVAL_IN_MILLISECONDS and
     * start the heartbeat timer.
     */
    public static final String HEART_BEAT_SETUP = "heartBeatSetup";
    public static final String HEART_BEAT_REQUEST = "heartbeat";
    /**
     * Source value given to every parsed add object.
     */
    public static final String SOURCE_EDS = "EDS";
    public static final String SOURCE_EDS_GMS = "eds/gms";
    public static final String FINALDATA = "finaldata";
    public static final String MESSAGE_ID = "messageid";
    public static final String MESSAGE_TEXT = "messagetext";
    public static final String MESSAGE_TYPE = "messageType";
    public static final String USER_ID = "userId";
    public static final String CHANNEL = "channel";
    public static final String TIME_STAMP = "timestamp";
    public static final String ZONE = "zone";
    public static final String SOURCE = "source";
    public static final String ID = "id";
    public static final String MESSAGES = "messages";
    public static final String MESSAGE = "message";
    public static final String GMS = "gms";
    public static final String DATA_LIST = "dataList";
    public static final String APP_VERSION = "appVersion";
    public static final String BUILD_FLAVOR_CODE = "primaryApp";
    public static final String SSID = "sessionId";

}
