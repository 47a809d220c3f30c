/*
 * Sends requests in the background from one shared queue object. addEventToQueue records a request
 * in a list and hands its POST to a thread pool; the worker removes it once NetworkUtils.postData
 * returns a body. The list also works as a duplicate filter, so a request equal to one still
 * listed is skipped. Both the synchronized methods and the worker's removal block lock the
 * RequestQueue monitor, which guards the list.
 */
package com.bralanor.nae.NativeAttributionModule.Network;

import android.util.Log;

import com.bralanor.nae.NativeAttributionModule.util.Utils;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RequestQueue {
    private static final String TAG = "RequestQueue";
    private static RequestQueue mRequestQueue;
    /**
     * The cached pool creates threads as needed and reuses idle ones, so several requests can post
     * at once, with no ordering between them.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private ArrayList<RequestObject> requests;

    private RequestQueue() {
        requests = new ArrayList<>();
    }

    /**
     * Function to call to post on NAE
     */
    public synchronized void addEventToQueue(final RequestObject request) {
        Log.d(this.getClass().getSimpleName(), "Adding event to Queue");

        // contains depends on RequestObject equality to decide whether a request is the same one.
        if (!getRequests().contains(request)) {

            getRequests().add(request);
            Utils.logDebug(TAG, "call: " + request.getUrl() + " || " + request.getType() + " || " + request.getData());

            // Each request is run on a shared cached thread pool. A request leaves the list only
            // when postData returns non-null. A failed request stays listed, so equal requests are
            // refused until the queue is cleared.
            EXECUTOR.submit(new Runnable() {
                @Override
                public void run() {

                    if (null != NetworkUtils.getInstance().postData(request.getUrl(),
                            request.getType(), request.getData())) {
                        // Locking the same monitor as the synchronized methods makes the check and
                        // the removal one atomic step against concurrent adds or clearQueue.
                        synchronized (RequestQueue.this) {
                            if (getRequests().contains(request)) {
                                removeRequestFromQueue(request);
                            }
                        }
                    }
                }
            });

        } else {
            Log.d(this.getClass().getSimpleName(), "Event already added in queue");

        }
    }

    public static RequestQueue getInstance() {

        if (mRequestQueue == null) {
            synchronized (RequestQueue.class) {
                if (mRequestQueue == null) {
                    mRequestQueue = new RequestQueue();
                }
            }
        }
        return mRequestQueue;
    }

    /**
     * Function to clear the queue
     */
    public synchronized void clearQueue(){
        requests.clear();
    }

    public ArrayList<RequestObject> getRequests() {
        return requests;
    }

    /**
     * Returns false when the request is absent, for example after clearQueue has run before the
     * worker finished.
     */
    public synchronized boolean removeRequestFromQueue(RequestObject request) {
        if (requests.contains(request))
            return requests.remove(request);
        else
            return false;
    }
}
