/*
 * Dispatch strategies the analytics manager can select through its configuration.
 */
package bralanor.PGAnalytics;

public enum DispatchStrategyType {
    TIMEOUT, BATCH,DEFAULT
}
