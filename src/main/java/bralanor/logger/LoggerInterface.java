/*
 * Static facade that callers use by string id to create, feed, read and destroy loggers, reaching
 * each ExtendedLogger through the wrapper registry. Each method that takes an id ignores an empty
 * or null one. Log lines are appended on a single background handler thread, while reads and
 * metadata calls run on the caller's thread. Uploading takes two steps: sendLogsToServer stores
 * the upload metadata and the id in a shared static field, then either asks for a screenshot or
 * uploads at once. The screenshot callbacks read that field to find which wrapper to upload.
 */
package bralanor.logger;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.util.Log;

import com.crashlytics.android.Crashlytics;

import bralanor.utils.NativeUtil;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.cocos2dx.javascript.AppActivity;

@SuppressWarnings("unused")
public class LoggerInterface {
    private static final String LOG_TAG = LoggerInterface.class.getSimpleName();
    private static Context applicationContext = null;
    // Background thread that runs logging work
    private static final HandlerThread handlerThread = new HandlerThread("logger_worker");
    /**
     * Every task posted here runs on that one looper thread, one at a time in the order queued, so
     * log appends and uploads never overlap.
     */
    private static final Handler handler;

    static {
        // Started in the static initializer so the thread is running before the handler is built
        // from its looper; getLooper waits until the thread has prepared one.
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
    }

     public static void initialize(Context context) {
        // Keeps the application context rather than the one passed, so no activity is held by this
        // static field; it must run before createLogger, or new wrappers receive null.
        applicationContext = context.getApplicationContext();
    }

    public static void createLogger(String id) {
        if(TextUtils.isEmpty(id) == false) {
            // Gives no result; when production logs are off no wrapper is made, and later lookups
            // for the id find nothing.
            LoggerWrapper.getOrCreateInstance(applicationContext, id);
        }
    }

    private static ExtendedLogger loggerFor(String id) {
        LoggerWrapper loggerWrapper = LoggerWrapper.getInstance(id);
        return loggerWrapper != null ? loggerWrapper.getLogger() : null;
    }

    public static ExtendedLogger getLogger(String id) {
        ExtendedLogger logger = null;

        if(TextUtils.isEmpty(id) == false) {
            logger = loggerFor(id);
        }

        return logger;
    }

    /**
     * Reports the same flag that decides whether getOrCreateInstance creates any wrapper.
     */
    public static boolean isLoggerAvailable() {
        return NativeUtil.shouldEnableProductionLogs;
    }

    public static boolean addMetaData(String id, Map<String,String> metaData) {
        boolean metaDataAdded = false;

        if(TextUtils.isEmpty(id) == false) {
            ExtendedLogger logger = loggerFor(id);
            if (logger != null) {
                logger.addMetaData(metaData);
                metaDataAdded = true;
            } else {
                Log.i(LOG_TAG, "Logger with this id " + id + " does not exist");
            }
        }

        return metaDataAdded;
    }

    public static boolean addMetaData(String id, String key, String value) {
        boolean metaDataAdded = false;

        if(TextUtils.isEmpty(id) == false) {
            ExtendedLogger logger = loggerFor(id);
            if (logger != null) {
                logger.addMetaData(key, value);
                metaDataAdded = true;
            } else {
                Log.i(LOG_TAG, "Logger with this id " + id + " does not exist");
            }
        }

        return metaDataAdded;
    }

    //Passing meta data to Logger in string Array
    public static boolean addMetaData(String id, String[] stringMetaData) {
        boolean metaDataAdded = false;

        if(TextUtils.isEmpty(id) == false) {
            ExtendedLogger logger = loggerFor(id);
            // Does nothing, and logs nothing, when the logger is missing or the array is null or
            // empty.
            if (logger != null && stringMetaData != null && stringMetaData.length > 0) {
                Map<String, String> metaData = new HashMap<>();
                for (int i = 0; i < stringMetaData.length; i++) {
                    // Only entries that split into exactly two parts are kept: "mode=fast" gives
                    // key mode and value fast, while "a=b=c" gives three parts and "flag=" gives
                    // one, since split drops trailing empty strings, so both are skipped.
                    String[] t = stringMetaData[i].split("=");
                    if (t.length == 2)
                        metaData.put(t[0], t[1]);
                }
                logger.addMetaData( metaData );
                // True is returned even when no entry was kept.
                metaDataAdded = true;
            }
        }

        return metaDataAdded;
    }

    public static void addLogs(final String id, final String data) {
        // The line is queued rather than written now, so this returns at once, and a getAllLogs
        // call made right after may not see it yet.
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The id and logger are looked up when the task runs, so a logger destroyed before
                // then is skipped.
                if(TextUtils.isEmpty(id) == false) {
                    LoggerWrapper loggerWrapper = LoggerWrapper.getInstance(id);
                    if(loggerWrapper != null) {
                        ExtendedLogger logger = loggerWrapper.getLogger();
                        if(logger != null) {
                            // The timestamp in the stored line is taken here on the worker thread,
                            // so it marks when the line entered the buffer, not when addLogs was
                            // called.
                            logger.addData(data);
                        }
                    }
                }
            }
        });
    }
    
    public static ByteBuffer getAllLogs(String id) {
        ByteBuffer logs = null;

        if(TextUtils.isEmpty(id) == false){
            LoggerWrapper loggerWrapper = LoggerWrapper.getInstance(id);
            if(loggerWrapper != null) {
                ExtendedLogger logger = loggerWrapper.getLogger();
                if(logger != null) {
                    // Stays null when no wrapper exists for the id; otherwise the buffer holds
                    // exactly the stored bytes, oldest first, with its position at the end.
                    logs = logger.getAllData();
                }
            }
        }

        return logs;
    }

    @SuppressWarnings("unused")
    public static String[] getAllMetaDataAsStringArray(String id) {
        String[] stringArray = null;
        if(TextUtils.isEmpty(id) == false) {
            Map<String, String> map = getAllMetaData(id);
            List<String> stringList = new ArrayList<>();
            // An id with no wrapper yields an empty array, not null; null comes back only for an
            // empty id. Order follows the HashMap iteration and is not fixed.
            if (map != null && map.size() > 0) {
                for (Map.Entry<String, String> entry : map.entrySet()) {
                    // Each pair becomes "key=value", the form addMetaData(String, String[])
                    // parses, but a value containing '=' does not parse back.
                    stringList.add(entry.getKey() + "=" + entry.getValue());
                }
            }
            stringArray = new String[stringList.size()];
            stringArray = stringList.toArray(stringArray);
        }

        return stringArray;
    }

    public static Map<String, String> getAllMetaData(String id) {
        Map<String, String> metaData = null;

        if(TextUtils.isEmpty(id) == false){
            ExtendedLogger logger = loggerFor(id);
            if(logger != null) {
                metaData = logger.getAllMetaData();
            }
        }

        return metaData;
    }

    public static String getMetaDataForKey(String id, String key) {
        String metaData = null;

        if(TextUtils.isEmpty(id) == false){
            ExtendedLogger logger = loggerFor(id);
            if(logger != null) {
                metaData = logger.getMetaData(key);
            }
        }

        return metaData;
    }

    public static void destroyLogger(String id) {
        if(TextUtils.isEmpty(id) == false){
            LoggerWrapper.destroyInstance(id);
        }
    }

    public static void sendLogsToServer(String id, String ts, String aaid, String gameId, String tournamentId) {

        if(TextUtils.isEmpty(id) == false){
            // Set before the wrapper lookup, so it changes even when the id has no wrapper; the
            // screenshot callbacks use whichever id was set last.
            rap_logger_id = id;
            LoggerWrapper loggerWrapper = LoggerWrapper.getInstance(id);
            if(loggerWrapper != null) {
                ExtendedLogger logger = loggerWrapper.getLogger();
                if(logger != null) {

                    Map<String, String> rapMetaData = new HashMap<String, String>();
                    rapMetaData.put(LoggerWrapper.METADATA_AA_ID, aaid);
                    rapMetaData.put(LoggerWrapper.METADATA_GAME_ID, gameId);
                    rapMetaData.put(LoggerWrapper.METADATA_TOURNAMENT_ID, tournamentId);
                    rapMetaData.put(LoggerWrapper.TIMESTAMP, ts);
                    // These four entries overwrite earlier values under the same keys, and the
                    // wrapper reads them back when it builds the upload.
                    logger.addMetaData(rapMetaData);

                    // With screenshots on, the upload starts only once a screenshot callback
                    // reaches rapTakeScreenshot; otherwise it is queued at once with no image.
                    if (NativeUtil.rapScreenshotEnabled == 1) {
                        AppActivity.takeScreenshot();
                    } else {
                        rapTakeScreenshot(null);
                    }
                }
            }
        }
    }

    //Called from java on screenshot getting captured
    public static void onScreenshotSuccess(byte[] screenshot) {
        rapTakeScreenshot(screenshot);
    }

    //Called from java if screenshot capturing failed
    public static void onScreenshotFailure() {
        rapTakeScreenshot(null);
    }


    public static String rap_logger_id;
    /**
     * Looks the wrapper up on the calling thread but uploads on the worker thread, queued behind
     * any pending log lines, so those lines are in the uploaded data.
     */
    public static void rapTakeScreenshot(final byte[] screenshot) {
        final LoggerWrapper loggerWrapper = LoggerWrapper.getInstance(rap_logger_id);
        if (loggerWrapper == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    loggerWrapper.sendLogsToServer(screenshot);
                } catch (IOException e) {
                    e.printStackTrace();
                    Crashlytics.logException(e);
                }
            }
        });
    }

    public static String getLogsBaseURL(){
        return NativeUtil.logsBaseURL;
    }
}
