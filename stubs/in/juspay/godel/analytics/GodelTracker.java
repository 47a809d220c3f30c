// Stand-in for Juspay's in.juspay.godel.analytics.GodelTracker (Juspay godel payment SDK, not served): keeps the
// tracked events in memory (getEvents()) instead of sending them to Juspay.
package in.juspay.godel.analytics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GodelTracker {

    public enum PaymentStatus { SUCCESS, FAILURE }

    private static final GodelTracker INSTANCE = new GodelTracker();

    private final List<String[]> events = Collections.synchronizedList(new ArrayList<String[]>());

    public static GodelTracker getInstance() {
        return INSTANCE;
    }

    public void trackEvent(String key, String value) {
        events.add(new String[]{key, value});
    }

    public void trackPaymentStatus(String transactionId, PaymentStatus status) {
        events.add(new String[]{"payment_status", transactionId, status.name()});
    }

    /** Each entry: key, value (or "payment_status", transaction id, status). */
    public List<String[]> getEvents() {
        return events;
    }
}
