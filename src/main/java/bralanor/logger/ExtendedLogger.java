/*
 * Adds to the ring-buffer logger a process-wide registry keyed by id and a per-logger map of
 * string metadata. The static map is guarded by one fair read-write lock: lookups take the read
 * lock, and creation and deletion take the write lock. Each instance guards its metadata with its
 * own fair lock, so metadata calls on one logger never wait on the registry or on another logger.
 */
package bralanor.logger;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.ReentrantReadWriteLock;

@SuppressWarnings("unused")
public class ExtendedLogger extends Logger {
    private static final String LOG_TAG = Logger.class.getSimpleName();

    private static final Map<String, ExtendedLogger> instances = new HashMap<String,ExtendedLogger>();
    /**
     * Fair mode grants the lock to waiting threads roughly in arrival order, so a steady stream of
     * lookups cannot hold back a creating or deleting thread indefinitely.
     */
    private static ReentrantReadWriteLock loggerAccessLock = new ReentrantReadWriteLock(true);

    private Map<String,String> metaData = null;
    private ReentrantReadWriteLock metadataAccessLock = null;


    protected ExtendedLogger(Context context, String id) {
        super(context, id);

        metaData = new HashMap<String, String>();
        metadataAccessLock = new ReentrantReadWriteLock(true);
    }

    /**
     * Returns null when no logger was registered for the id or it has since been deleted.
     */
    public static ExtendedLogger getInstanceForID(String id) {
        ExtendedLogger returnInstance = null;

        loggerAccessLock.readLock().lock();
        returnInstance = instances.get(id);
        loggerAccessLock.readLock().unlock();

        return returnInstance;
    }

    public static ExtendedLogger getOrCreateInstanceForId(Context context, String id) {
        ExtendedLogger returnInstance = null;

        returnInstance = getInstanceForID(id);
        if (returnInstance == null) {
            loggerAccessLock.writeLock().lock();
            try {
                // Checked again under the write lock because another thread may have created the
                // same id after the read-locked lookup; without this, the entry would be replaced
                // and two loggers would exist for one id.
                returnInstance = instances.get(id);
                if (returnInstance == null) {
                    returnInstance = new ExtendedLogger(context, id);
                    instances.put(id, returnInstance);
                }
            } finally {
                loggerAccessLock.writeLock().unlock();
            }
        }

        return returnInstance;
    }

    public static boolean deleteInstanceForId(String id) {
        boolean instanceDeleted = false;

        loggerAccessLock.writeLock().lock();

        Logger checkInstance = instances.get(id);
        if (checkInstance != null) {
            // Cleanup drops the byte buffer first, so a caller still holding this instance gets
            // false from addData and an empty buffer from getAllData afterwards.
            checkInstance.cleanup();

            if (instances.remove(id) != null) {
                instanceDeleted = true;
            }
        }

        loggerAccessLock.writeLock().unlock();

        return instanceDeleted;
    }

    public void addMetaData(String key, String value) {
        metadataAccessLock.writeLock().lock();
        metaData.put(key, value);
        metadataAccessLock.writeLock().unlock();
    }

    /**
     * Keys already present are overwritten, and the whole map is copied in under one lock hold, so
     * readers see either none of it or all of it.
     */
    public void addMetaData(Map<String,String> metaData) {
        metadataAccessLock.writeLock().lock();
        this.metaData.putAll(metaData);
        metadataAccessLock.writeLock().unlock();
    }

    public void removeMetaData(String key) {
        metadataAccessLock.writeLock().lock();
        metaData.remove(key);
        metadataAccessLock.writeLock().unlock();
    }

    public void clearMetaData() {
        metadataAccessLock.writeLock().lock();
        metaData.clear();
        metadataAccessLock.writeLock().unlock();
    }

    public Map<String,String> getAllMetaData() {
        Map<String,String> returnValue = null;

        metadataAccessLock.readLock().lock();
        // A copy is returned, so callers can iterate or change it without the lock and without
        // touching the stored metadata.
        returnValue = new HashMap<String,String>(metaData);
        metadataAccessLock.readLock().unlock();

        return returnValue;
    }

    public String getMetaData(String key) {
        String returnValue = null;

        metadataAccessLock.readLock().lock();
        returnValue = metaData.get(key);
        metadataAccessLock.readLock().unlock();

        return returnValue;
    }
}
