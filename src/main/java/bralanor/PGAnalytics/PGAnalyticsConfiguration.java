/*
 * Mutable analytics settings with defaults; batchSize sets both the dispatch threshold and the
 * upload batch size.
 */
package bralanor.PGAnalytics;

public class PGAnalyticsConfiguration {

    public int minTimeInterval = 2;
    public int maxTimeInterval = 15;
    public String clickStreamEndPoint = "";
    public int batchSize = 30;
    public DispatchStrategyType strategy = DispatchStrategyType.DEFAULT;
}
