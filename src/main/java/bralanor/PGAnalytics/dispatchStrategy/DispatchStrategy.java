/*
 * Common contract; each implementation schedules event sync its own way.
 */
package bralanor.PGAnalytics.dispatchStrategy;

public interface DispatchStrategy {
    void dispatch();
}
