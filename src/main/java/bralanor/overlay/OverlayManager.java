/*
 * Coordinates a single app-wide overlay. Each public request is wrapped in a runnable and posted
 * to an OperationHandler, and each runnable records itself as the transaction's last operation
 * before forwarding to the current OverlayState's handler. The state's delegate reports back
 * through this manager's lifecycle, state-change and data-source interfaces. Lifecycle callbacks
 * fan out to weakly held listeners, and most then call notifyTaskCompleted. A state change moves
 * the delegate wiring to the new state and can replay the last operation by reflection. Minimizing
 * shows a floating action head and maximizing hides it; closing tears the singleton down, so the
 * next getInstance starts a fresh transaction in the INIT state.
 */
package bralanor.overlay;

import android.app.Activity;
import android.widget.FrameLayout;

import com.my11circle.android.R;

import bralanor.overlay.interfaces.IOverlayDataSource;
import bralanor.overlay.interfaces.IOverlayHandler;
import bralanor.overlay.interfaces.IOverlayLifecycleCallback;
import bralanor.overlay.interfaces.OverlayStateChangedListener;
import bralanor.overlay.states.OverlayState;
import bralanor.utils.ActionHead;
import bralanor.utils.ExtendedWeakReference;
import bralanor.utils.NewAnalytics;
import bralanor.utils.OperationHandler;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.cocos2dx.javascript.CoreActivity;

/**
 * This class controls the flow of the overlay lifecycle and handles the state changes of the overlay.
 */
public class OverlayManager implements IOverlayHandler, IOverlayLifecycleCallback, OverlayStateChangedListener, IOverlayDataSource{

    private static final String LOG_TAG = OverlayManager.class.getSimpleName();
    /** Singleton instance */
    private static volatile OverlayManager instance = null;
    /** Synchronization object */
    private static final Object instanceLock = new Object();
    /** Set of any listeners who might be interested in listening to overlay lifecycle callbacks.*/
    private final Set<ExtendedWeakReference<IOverlayLifecycleCallback>> lifecycleCallbackSet = new HashSet<ExtendedWeakReference<IOverlayLifecycleCallback>>();
    /** Details of the current transaction */
    private OverlayTransaction currentOverlayTransactionDetails = null;
    /** Current overlay state */
    private OverlayState currentOverlayState;
    /** The overlay controller */
    private OverlayController overlayController = null;
    /** Action head appearing in the minimized state */
    private ActionHead actionHead = null;
    /** Handler on which all overlay operations are posted */
    private OperationHandler operationHandler = null;
    /** Callback method implementation for overlay management */
    private OperationHandler.OperationHandlerCallback operationHandlerCallback = null;

    /**
     * The callback is attached before anything can be posted. One OverlayTransaction object is
     * created here and handed to the OverlayController, so the controller and this manager work on
     * the same transaction for the manager's whole life.
     */
    private OverlayManager() {
        operationHandler = OperationHandler.createHander();
        operationHandlerCallback = new OverlayOperationCallback();
        operationHandler.setCallback(operationHandlerCallback);
        currentOverlayTransactionDetails = new OverlayTransaction();
        currentOverlayState = OverlayState.INIT;
        overlayController = OverlayController.getInstance();
        overlayController.setOverlayTransaction(currentOverlayTransactionDetails);
    }

    /**
     * Retrieve the singleton instance of the overlay manager
     * @return The initialized overlay manager object
     */
    public static OverlayManager getInstance() {
        // Double-checked locking: the unsynchronized first check skips the lock once the instance
        // exists, and the second check inside the lock stops two threads that both saw null from
        // each building a manager; the volatile field makes the finished object visible to other
        // threads.
        if (instance == null) {
            synchronized (instanceLock) {
                if (instance == null) {
                    instance = new OverlayManager();
                }
            }
        }
        return instance;
    }

    /**
     * Recreate the action head if a transaction is running and the overlay is minimized.
     */
    public void recreateTransientState() {
        // The head is only recreated when both a transaction is running and the last state is
        // MINIMIZED; a maximized or never-started overlay gets nothing.
        if (currentOverlayTransactionDetails.getCurrentTransactionStatus() == OverlayTransaction.TRANSACTION_STATE_BEGUN
                && currentOverlayState == OverlayState.MINIMIZED) {
            showActionHead();
        }
    }

    /**
     * Hide the actionhead.
     */
    public void destroyTransientState() {
        hideActionHead();
    }

    /**
     * Helps clear the singleton instance.
     */
    public static void destroy() {
        synchronized (instanceLock) {
            // The controller is torn down even when no manager instance exists.
            OverlayController.destroy();
            if (instance != null) {
                // The pending task is marked complete before the handler is destroyed.
                instance.operationHandler.notifyTaskCompleted();
                instance.operationHandler.destroy();
                // The hide runs later on the UI thread but reads this instance's fields, so it
                // still finds the action head after the static reference is cleared below.
                instance.hideActionHead();
                // After this, getInstance builds a new manager with a new transaction and state
                // INIT; listeners registered on the old instance are not carried over.
                instance = null;
            }
        }
    }

    /**
     * Adding a lifecycle listener to listen to the overlay lifecycle callbacks.
     * @param callback the listener to add, held weakly
     */
    public void addLifecycleCallback(IOverlayLifecycleCallback callback) {
        // Listeners are held through weak references, so registering does not keep them alive; a
        // collected listener stays in the set but is skipped during dispatch.
        ExtendedWeakReference<IOverlayLifecycleCallback> weakReference = new ExtendedWeakReference<IOverlayLifecycleCallback>(callback);
        lifecycleCallbackSet.add(weakReference);
    }

    @Override
    public void createOverlayWithURL(Activity activity, String overlayType, String startingURL) {
        Runnable runnable = new CreateOverlayRunnable(activity, overlayType, startingURL);
        // Nothing runs on the caller's thread; the request only takes effect when the handler runs
        // the runnable. The same holds for the four methods below.
        operationHandler.post(runnable);
    }

    @Override
    public void destroyOverlayIfExists() {
        Runnable runnable = new DestroyOverlayRunnable();
        operationHandler.post(runnable);
    }

    @Override
    public void minimizeOverlay() {
        Runnable runnable = new MinimizeOverlayRunnable();
        operationHandler.post(runnable);
    }

    @Override
    public void maximizeOverlay() {
        Runnable runnable = new MaximizeOverlayRunnable();
        operationHandler.post(runnable);
    }

    @Override
    public void setData(String key, String data) {
        Runnable runnable = new SetDataRunnable(key, data);
        operationHandler.post(runnable);
    }

    public boolean isOverlayOpenOrMinimized() {
        // True for any state while the transaction is begun, maximized or minimized alike, since
        // the overlay state is not checked.
        return (currentOverlayTransactionDetails.getCurrentTransactionStatus() == OverlayTransaction.TRANSACTION_STATE_BEGUN);
    }

    @Override
    public void onOverlayVisible(boolean fromNewTransaction) {
        // Listeners whose referent has been collected return null here and are skipped.
        for (Iterator<ExtendedWeakReference<IOverlayLifecycleCallback>> iterator = lifecycleCallbackSet.iterator(); iterator.hasNext();) {
            ExtendedWeakReference<IOverlayLifecycleCallback> currentIndexedReference = iterator.next();
            IOverlayLifecycleCallback indexedCallback =  currentIndexedReference.get();
            if (indexedCallback != null) {
                indexedCallback.onOverlayVisible(fromNewTransaction);
            }
        }
        // Marks the handler's current task done once every listener has been told.
        operationHandler.notifyTaskCompleted();
    }

    @Override
    public void onOverlayMinimized() {
        // The head is requested before listeners are notified, though it is created asynchronously
        // on the UI thread.
        showActionHead();
        for (Iterator<ExtendedWeakReference<IOverlayLifecycleCallback>> iterator = lifecycleCallbackSet.iterator(); iterator.hasNext();) {
            ExtendedWeakReference<IOverlayLifecycleCallback> currentIndexedReference = iterator.next();
            IOverlayLifecycleCallback indexedCallback =  currentIndexedReference.get();
            if (indexedCallback != null) {
                indexedCallback.onOverlayMinimized();
            }
        }
        operationHandler.notifyTaskCompleted();
    }

    @Override
    public void onOverlayMaximized() {
        // Removes the floating head, because the overlay now covers it.
        hideActionHead();
        for (Iterator<ExtendedWeakReference<IOverlayLifecycleCallback>> iterator = lifecycleCallbackSet.iterator(); iterator.hasNext();) {
            ExtendedWeakReference<IOverlayLifecycleCallback> currentIndexedReference = iterator.next();
            IOverlayLifecycleCallback indexedCallback =  currentIndexedReference.get();
            if (indexedCallback != null) {
                indexedCallback.onOverlayMaximized();
            }
        }
        operationHandler.notifyTaskCompleted();
    }

    @Override
    public void onOverlayClosed() {
        for (Iterator<ExtendedWeakReference<IOverlayLifecycleCallback>> iterator = lifecycleCallbackSet.iterator(); iterator.hasNext();) {
            ExtendedWeakReference<IOverlayLifecycleCallback> currentIndexedReference = iterator.next();
            IOverlayLifecycleCallback indexedCallback =  currentIndexedReference.get();
            if (indexedCallback != null) {
                indexedCallback.onOverlayClosed();
            }
        }
        // Closing ends the manager itself: destroy also completes the pending task, destroys the
        // handler and hides the head.
        destroy();
    }

    @Override
    public void onURLLoaded(String url) {
        // Keeps DATA_LAST_URL in step with what is actually loaded, not only with the URL that was
        // requested.
        currentOverlayTransactionDetails.addTransactionData(OverlayTransaction.DATA_LAST_URL, url);
        for (Iterator<ExtendedWeakReference<IOverlayLifecycleCallback>> iterator = lifecycleCallbackSet.iterator(); iterator.hasNext();) {
            ExtendedWeakReference<IOverlayLifecycleCallback> currentIndexedReference = iterator.next();
            IOverlayLifecycleCallback indexedCallback =  currentIndexedReference.get();
            if (indexedCallback != null) {
                indexedCallback.onURLLoaded(url);
            }
        }
    }

    @Override
    public void onError(Error error) {
        for (Iterator<ExtendedWeakReference<IOverlayLifecycleCallback>> iterator = lifecycleCallbackSet.iterator(); iterator.hasNext();) {
            ExtendedWeakReference<IOverlayLifecycleCallback> currentIndexedReference = iterator.next();
            IOverlayLifecycleCallback indexedCallback =  currentIndexedReference.get();
            if (indexedCallback != null) {
                indexedCallback.onError(error);
            }
        }
        operationHandler.notifyTaskCompleted();
    }

    @Override
    public void onOverlayStateChanged(OverlayState previousState, OverlayState newState, boolean repeatOperation) {
        // The old state's delegate is detached first so it no longer calls back into this manager,
        // then the new state's delegate is attached.
        resetState();
        currentOverlayState = newState;
        configureState();
        if (repeatOperation) {
            OverlayTransaction.Operation previousOperation = currentOverlayTransactionDetails.getLastOperation();
            String methodName = previousOperation.operationType.name;
            Object[] params = previousOperation.params;
            // Re-run the last operation on the new state's handler, looked up by method name
            Method[] methods = currentOverlayState.handler.getClass().getMethods();
            try {
                // Replays the recorded call on the new handler's public methods by matching the
                // operation's method name. For example, a MINIMIZE operation maps to
                // "minimizeOverlay" and is invoked with an empty argument array; CREATE passes
                // activity, type and URL.
                for (Method overlayStateMethod : methods) {
                    if (overlayStateMethod.getName().equals(methodName)) {
                        overlayStateMethod.invoke(currentOverlayState.handler, params);
                        // Only the first method whose name matches is invoked; any failure below
                        // is printed or swallowed and the state change still stands.
                        return;
                    }
                }
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (Throwable t) { }
        }
    }

    @Override
    public OverlayState getCurrentOverlayState() {
        return currentOverlayState;
    }

    @Override
    public OverlayTransaction getOverlayTransactionDetails() {
        return currentOverlayTransactionDetails;
    }

    private void configureState() {
            // Wires the current state's delegate to report lifecycle events, state changes and
            // data requests back to this manager.
            currentOverlayState.delegate.setLifecycleCallback(this);
            currentOverlayState.delegate.setOverlayStateChangedListener(this);
            currentOverlayState.delegate.setDataSource(this);
    }

    private void resetState() {
        // Clears the same three links that configureState sets, on whichever state is current when
        // called.
        currentOverlayState.delegate.setLifecycleCallback(null);
        currentOverlayState.delegate.setOverlayStateChangedListener(null);
        currentOverlayState.delegate.setDataSource(null);
    }

    private void showActionHead() {
        // Views must be touched on the UI thread, so creation is posted to the parent activity
        // recorded in the transaction.
        currentOverlayTransactionDetails.getParentActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Repeated show requests reuse the existing head instead of stacking a second one.
                if (actionHead == null) {
                    FrameLayout containerLayout = null;
                    Activity parent = currentOverlayTransactionDetails.getParentActivity();
                    // Only a CoreActivity supplies a container layout; any other activity leaves
                    // it null when building the head.
                    if (parent instanceof CoreActivity) {
                        CoreActivity coreActivity = (CoreActivity) parent;
                        containerLayout = coreActivity.getFrameLayout();
                    }
                    actionHead = new ActionHead(currentOverlayTransactionDetails.getParentActivity(), R.drawable.minimize_icon, containerLayout);
                    // Tapping the head maximizes the overlay through ActionHeadClickedListener.
                    actionHead.show(new ActionHeadClickedListener());
                }
            }
        });
    }

    private void hideActionHead() {
        // Without a transaction or a parent activity there is no UI thread to post to, so nothing
        // is hidden.
        if (currentOverlayTransactionDetails == null || currentOverlayTransactionDetails.getParentActivity() == null)
            return;
        currentOverlayTransactionDetails.getParentActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (actionHead != null) {
                    actionHead.dismiss();
                    // Clearing the field lets a later show create a fresh head.
                    actionHead = null;
                }
            }
        });
    }

    /** Callback to handle task creation events */
    private class OverlayOperationCallback implements OperationHandler.OperationHandlerCallback {
        /**
         * Task ids are received here but not acted upon.
         */
        @Override
        public void onTaskInitiatedWithId(int taskId) {

        }
    }

    class CreateOverlayRunnable implements Runnable {
        private Activity activity;
        private String type;
        private String url;

        public CreateOverlayRunnable(Activity activity, String type, String url) {
            this.activity = activity;
            this.type = type;
            this.url = url;
        }

        @Override
        public void run() {
            // Transaction details are only set when no transaction is running. For example,
            // create(A, "x", u1) then create(B, "y", u2) keeps parent A, type "x" and first URL
            // u1, while the last URL becomes u2.
            if (currentOverlayTransactionDetails.getCurrentTransactionStatus() != OverlayTransaction.TRANSACTION_STATE_BEGUN) {
                currentOverlayTransactionDetails.beginTransaction();
                currentOverlayTransactionDetails.setParentActivity(activity);
                currentOverlayTransactionDetails.addTransactionData(OverlayTransaction.DATA_OVERLAY_TYPE, type);
                currentOverlayTransactionDetails.addTransactionData(OverlayTransaction.DATA_FIRST_URL, url);
            }
            currentOverlayTransactionDetails.addTransactionData(OverlayTransaction.DATA_LAST_URL, url);
            // The current state's delegate must be wired to this manager before its handler runs,
            // so that its callbacks reach the listeners.
            configureState();
            OverlayTransaction.Operation lastOperation = new OverlayTransaction.Operation(OverlayTransaction.OperationType.CREATE, new Object[] {
                    activity,
                    type,
                    url
            });
            // Recorded before the handler call so a state change raised during that call can
            // replay this create with the same three arguments.
            currentOverlayTransactionDetails.setLastOperation(lastOperation);
            try {
                currentOverlayState.handler.createOverlayWithURL(activity, type, url);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    private class DestroyOverlayRunnable implements Runnable {
        @Override
        public void run() {
            // The head is hidden before the destroy is forwarded, whatever the current state does
            // with it.
            hideActionHead();
            OverlayTransaction.Operation lastOperation = new OverlayTransaction.Operation(OverlayTransaction.OperationType.DESTROY, new Object[] { });
            // As with create, recording first lets a state change replay this operation.
            currentOverlayTransactionDetails.setLastOperation(lastOperation);
            try {
                currentOverlayState.handler.destroyOverlayIfExists();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    private class MinimizeOverlayRunnable implements Runnable {
        @Override
        public void run() {
            OverlayTransaction.Operation lastOperation = new OverlayTransaction.Operation(OverlayTransaction.OperationType.MINIMIZE, new Object[] { });
            currentOverlayTransactionDetails.setLastOperation(lastOperation);
            try {
                currentOverlayState.handler.minimizeOverlay();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    private class MaximizeOverlayRunnable implements Runnable {
        @Override
        public void run() {
            OverlayTransaction.Operation lastOperation = new OverlayTransaction.Operation(OverlayTransaction.OperationType.MAXIMIZE, new Object[] { });
            currentOverlayTransactionDetails.setLastOperation(lastOperation);
            try {
                currentOverlayState.handler.maximizeOverlay();
            } catch (IllegalStateException e) {
                e.printStackTrace();
                // A maximize the current state rejects tears down the whole manager instead of
                // leaving it half-configured.
                OverlayManager.destroy();
            }
        }
    }

    private class SetDataRunnable implements Runnable {
        private String key;
        private String value;
        public SetDataRunnable(String key, String value) {
            this.key = key;
            this.value = value;
        }
        @Override
        public void run() {
            OverlayTransaction.Operation lastOperation = new OverlayTransaction.Operation(OverlayTransaction.OperationType.SETDATA, new Object[]{
                key,
                value
            });
            currentOverlayTransactionDetails.setLastOperation(lastOperation);
            // The value is stored in the transaction before the handler sees it, and no exception
            // from the handler is caught here.
            currentOverlayTransactionDetails.addTransactionData(key, value);
            currentOverlayState.handler.setData(key, value);
        }
    }

    private static class ActionHeadClickedListener implements ActionHead.EventListener {
        @Override
        public void onChatHeadClicked(ActionHead chatHead) {
            // The maximize is only posted, so it takes effect after this click returns.
            OverlayManager.getInstance().maximizeOverlay();
            NewAnalytics analyticsLogger = NewAnalytics.getInstance(OverlayManager.getInstance().currentOverlayTransactionDetails.getParentActivity());
            // The positional arguments describe a "gtm.click" event on the "acgtw-maximize-button"
            // element of the "/player/gametable" page.
            String analytics = analyticsLogger.getStringifyJson("gtm.click", null, null, null, null, "acgtw-maximize-button", null, null, null, "/player/gametable");
            analyticsLogger.sendNewAnalytics(analytics);
        }
    }
}
