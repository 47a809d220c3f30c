/*
 * Holds one shared, lazily created list of analytics objects that callers fetch, add to directly
 * and empty with clearAnalyticsQueue.
 */
package bralanor.utils;

import bralanor.android.analytics.ClassicAnalyticsObj;

import java.util.ArrayList;

public class AnalyticsQueue {
    static AnalyticsQueue analyticsQueue;

    ArrayList<ClassicAnalyticsObj> analyticsUrlQueue = new ArrayList<>();

    private AnalyticsQueue() {}

    /**
     * Creates the instance on the first call and returns that same instance afterwards.
     */
    static AnalyticsQueue getInstance() {
        if (analyticsQueue == null) {
            analyticsQueue = new AnalyticsQueue();
        }
        return analyticsQueue;
    }

    /**
     * Returns the live list, not a copy, so whatever callers add is what clearAnalyticsQueue later
     * removes.
     */
    public ArrayList<ClassicAnalyticsObj> getAnalyticsQueue() {
        if (analyticsUrlQueue == null) {
            analyticsUrlQueue = new ArrayList<ClassicAnalyticsObj>();
        }
        return analyticsUrlQueue;
    }

    public void clearAnalyticsQueue() {
        analyticsUrlQueue.clear();
    }
}
