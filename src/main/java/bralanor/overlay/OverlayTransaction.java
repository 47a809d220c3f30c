package bralanor.overlay;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

/**
 * Holds details of the last transaction related to overlays.
 */
public class OverlayTransaction {
    /** First URL loaded inside the webview. */
    public static final String DATA_FIRST_URL = "first_url";
    /** Current URL loaded inside the webview. */
    public static final String DATA_LAST_URL = "last_url";
    /** Type of overlay being loaded. */
    public static final String DATA_OVERLAY_TYPE = "overlay_type";
    /** Extra information if any, can be loaded as data with this key. */
    public static final String DATA_EXTRA = "extra";
    /** Flag, signifying the current state of a transaction. */
    public static final int TRANSACTION_STATE_INVALID = 1;
    /** Flag, signifying the current state of a transaction. */
    public static final int TRANSACTION_STATE_BEGUN = 2;
    /** Flag, signifying the current state of a transaction. */
    public static final int TRANSACTION_STATE_FINISHED = 3;
    /** Actual data store. */
    private Bundle transactionData = new Bundle();
    /** The actual parent activity. */
    private Activity parentActivity = null;
    /** Current state of the transaction. */
    private int transactionStatus = TRANSACTION_STATE_INVALID;
    /** The last operation that was run for the transaction */
    private Operation lastOperation = null;

    /**
     * Start the transaction.
     */
    public void beginTransaction() {
        // Does not clear earlier data. Only endTransaction does.
        transactionStatus = OverlayTransaction.TRANSACTION_STATE_BEGUN;
    }

    /**
     * Finish the transaction.
     */
    public void endTransaction() {
        // Also drops the last operation and parent activity. After this, hiding the action head
        // does nothing.
        transactionStatus = OverlayTransaction.TRANSACTION_STATE_FINISHED;
        transactionData.clear();
        lastOperation = null;
        parentActivity = null;
    }

    /**
     * Current state of the transaction.
     * @return one of the TRANSACTION_STATE_ flags
     */
    public int getCurrentTransactionStatus() {
        return transactionStatus;
    }

    /**
     * Add data with the given key.
     * @param key key to store the data under
     * @param data value to store
     */
    public void addTransactionData(String key, String data) {
        // Stores strings only, and a second put with the same key replaces the value.
        transactionData.putString(key, data);
    }

    /**
     * Get data with the given key.
     * @param key key the data was stored under
     * @return Requested Data
     */
    public Object getTransactionData(String key) {
        // Returns null for a key that was never stored or was cleared.
        return transactionData.get(key);
    }

    /**
     * Clears the stored data.
     */
    public void clearTransactionData() {
        transactionData.clear();
    }

    /**
     * Resume only if the provided url matches the first url.
     * @param newURL url to compare against the first url
     * @return true if should resume transaction, false otherwise
     */
    public boolean shouldResume(String newURL) {
        // A null or empty URL never resumes.
        boolean shouldResume = false;
        if (!TextUtils.isEmpty(newURL)) {
            Uri uri = Uri.parse(newURL);
            // Query, fragment and port of the new URL are dropped. A new URL ending in /p?x=1
            // therefore resumes a first URL ending in /p/q on the same scheme and host.
            String baseAndPathFromSuppliedURL = uri.getScheme() + "://" + uri.getHost() + uri.getPath();
            String firstURL = transactionData.getString(DATA_FIRST_URL);
            if (firstURL != null && firstURL.startsWith(baseAndPathFromSuppliedURL)) {
                shouldResume = true;
            }
        }
        return shouldResume;
    }

    /** The parent activity for an overlay. */
    public Activity getParentActivity() {
        return parentActivity;
    }

    /** Set the parent activity. */
    public void setParentActivity(Activity activity) {
        parentActivity = activity;
    }

    /** Set last operation. */
    public void setLastOperation(Operation operation) {
        lastOperation = operation;
    }

    /** Get last operation. */
    public Operation getLastOperation() {
        return lastOperation;
    }

    /**
     * Each operation is an operation from the manager interface, along with the specific parameters.
     */
    public static class Operation {
        /**
         * Params are kept by reference, in the order of the handler method's parameters, since
         * they are replayed by reflection.
         */
        public final OperationType operationType;
        public final Object[] params;

        /**
         * Create a new instance of an operation.
         * @param operationType type of the operation
         * @param params arguments the operation was called with
         */
        public Operation(OperationType operationType, Object[] params) {
            this.operationType = operationType;
            this.params = params;
        }
    }

    /**
     * Type of the operations.
     */
    public enum OperationType {
        /**
         * Each name must equal the handler method it replays, because OverlayManager looks methods
         * up by this string.
         */
        CREATE("createOverlayWithURL"),
        DESTROY("destroyOverlayIfExists"),
        MINIMIZE("minimizeOverlay"),
        MAXIMIZE("maximizeOverlay"),
        SETDATA("setData");

        public final String name;

        /**
         * Create an operation type.
         * @param name name of the handler method the operation maps to
         */
        private OperationType(String name) {
            this.name = name;
        }
    }

}
