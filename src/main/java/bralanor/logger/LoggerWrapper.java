/*
 * Ties an ExtendedLogger to an upload path. Each wrapper, kept in a static map by id, sets its
 * logger's size and id metadata when built. Later it packs the logged bytes and an optional
 * screenshot into a zip handed to a network service. Registry methods are synchronized on the
 * class, and creation happens only while production logs are enabled. Upload reads the metadata
 * stored by LoggerInterface and converts it through LoggerMetaData into form fields and a file
 * name.
 */
package bralanor.logger;

import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import bralanor.network.uploader.NetworkService;
import bralanor.network.uploader.RequestItem;
import bralanor.utils.NativeUtil;
import bralanor.utils.Utils;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.javascript.AppActivity;

@SuppressWarnings("unused")
public class LoggerWrapper {

    private static final String LOG_TAG = LoggerWrapper.class.getSimpleName();

    /**
     * Six placeholders, filled by deriveLogfileName with id, user id, aa id, game id, tournament
     * id and timestamp.
     */
    private static final String LOGFILE_PREFIX = "LOG_FILE_%s_%s_%s_%s_%s_%s";
    private static final String LOGFILE_SUFFIX = "zip";

    public static final String EXTENSION = "extension";
    public static final String TIMESTAMP = "timestamp";

    public static final String METADATA_LOG_ID = "id";
    public static final String METADATA_USER_ID = "user_id";
    public static final String METADATA_AA_ID = "aa_id";
    public static final String METADATA_GAME_ID = "game_id";
    public static final String METADATA_TOURNAMENT_ID = "tournament_id";

    private static final String UPLOAD_METHOD_NAME = "uploadData";
    private static final String FILE_PART_NAME = "log";
    private static final Gson gson = new GsonBuilder().serializeNulls().excludeFieldsWithoutExposeAnnotation().create();

    private static final Map<String, LoggerWrapper> instances = new HashMap<String, LoggerWrapper>();

    private ExtendedLogger logger = null;
    private Context context = null;

    private LoggerWrapper(Context context, String id) {
        this.context = context;

        logger = ExtendedLogger.getOrCreateInstanceForId(context, id);

        // Allocates a new buffer even when the logger already existed, erasing its lines; a limit
        // of 64 gives 64 * 1024 = 65536 bytes, while a limit of 0 or less is rejected and leaves
        // the buffer as it was, 1 KB for a new logger.
        logger.setMaximumSize(NativeUtil.loggerFileSizeLimitInKB, Logger.SIZE_TYPE_KB);

        logger.addMetaData(METADATA_LOG_ID, id);
        logger.addMetaData(METADATA_USER_ID, AppActivity.getUserId_2());
    }

    /**
     * Returns null while production logs are off, even if a wrapper for the id was created
     * earlier.
     */
    public static synchronized LoggerWrapper getOrCreateInstance(Context context, String id) {
        LoggerWrapper logger = null;

        /*  If logger is not available, it should return a null value here.
            This way, clients are provisioned to handle it when it is null */

        if (NativeUtil.shouldEnableProductionLogs) {
            /* Check if this request is already there */
            logger = instances.get(id);
            if (logger == null) {
                /* Create new logger here */
                logger = new LoggerWrapper(context, id);

                instances.put(id, logger);
            }
        }

        return logger;
    }

    public static synchronized LoggerWrapper getInstance(String id) {
        return instances.get(id);
    }

    /**
     * The logger is cleaned up and unregistered before the wrapper is removed, so a wrapper
     * reference held elsewhere keeps a logger whose addData returns false.
     */
    public static synchronized void destroyInstance(String id) {

        /* Called from within destroy, cleanup the corresponding instance */
        ExtendedLogger.deleteInstanceForId(id);
        LoggerWrapper loggerWrapper = instances.get(id);

        if (loggerWrapper != null) {
            /* Remove from mapping */
            instances.remove(id);
        }
    }

    public ExtendedLogger getLogger() {
        return logger;
    }

    public void sendLogsToServer(byte[] screenshot) throws IOException {
        // Nothing is built or sent while production logs are off, even though the wrapper exists.
        if (NativeUtil.shouldEnableProductionLogs) {

            LoggerMetaData d = new LoggerMetaData(logger.getMetaData(METADATA_LOG_ID),
                    logger.getMetaData(METADATA_USER_ID),
                    logger.getMetaData(METADATA_AA_ID),
                    logger.getMetaData(METADATA_GAME_ID),
                    logger.getMetaData(METADATA_TOURNAMENT_ID),
                    logger.getMetaData(TIMESTAMP));

            Type type = new TypeToken<HashMap<String, String>>() {
            }.getType();

            // Round-trips through JSON to get the four exposed fields as strings, so game_id 7
            // becomes "7"; EXTENSION then adds ".zip" as a fifth field.
            HashMap<String, String> data = gson.fromJson(gson.toJson(d, LoggerMetaData.class), type);
            data.put(EXTENSION, "." + LOGFILE_SUFFIX);

            String name = deriveLogfileName(d);

            // getAllData returns a buffer sized to the stored bytes, so array() is exactly the
            // log, oldest first.
            byte[] logData = logger.getAllData().array();

            // The zip is written into the files directory under the derived name, which the
            // request below uses to refer to it; screenshot is null when none was taken.
            Utils.createZip(context.getFilesDir(), name + "." + LOGFILE_SUFFIX, "screenshot.jpeg", name + ".log", screenshot, logData);

            HashMap<String, String> fileData = new HashMap<String, String>();
            fileData.put(name + "." + LOGFILE_SUFFIX, FILE_PART_NAME);

            RequestItem item = new RequestItem(null, UPLOAD_METHOD_NAME, NativeUtil.raplogPostURL, data, fileData, true);

            Intent intent = new Intent(context, NetworkService.class);
            intent.putExtra("request_item", item);

            // The request travels in the intent extra "request_item", and the upload itself is
            // left to the service.
            context.startService(intent);
        }
    }

    private static String deriveLogfileName(LoggerMetaData data) {

        // For example, id "match", user 12, other ids 0 and timestamp 1000 give
        // LOG_FILE_match_12_0_0_0_1000.
        String name = String.format(LOGFILE_PREFIX, data.getId(),
                data.getUserID(),
                data.getAaID(),
                data.getGameID(),
                data.getTournamentID(),
                data.getTimestamp());

        return name;
    }
}
