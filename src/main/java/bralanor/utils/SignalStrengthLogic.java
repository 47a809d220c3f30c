/*
 * Classifies link quality from a short record of ping outcomes: the boolean array is read as a
 * binary number, and that number indexes a fixed 32-entry table of four signal levels.
 */
package bralanor.utils;

public class SignalStrengthLogic {

    /**
     * Levels run from no signal to best, and the lookup table below holds only these four values.
     */
    public static enum SignalStrengthStates {
        DISCONNECTED,
        POOR,
        MODERATE,
        GOOD
    }

    // Indexed by the ping history read as a binary number, most recent ping as the lowest bit
    private static final SignalStrengthStates[] STRENGTH_LOGIC = new SignalStrengthStates[]{
            SignalStrengthStates.DISCONNECTED,
            SignalStrengthStates.POOR,
            SignalStrengthStates.POOR,
            SignalStrengthStates.MODERATE,
            SignalStrengthStates.POOR,
            SignalStrengthStates.MODERATE,
            SignalStrengthStates.POOR,
            SignalStrengthStates.MODERATE,
            SignalStrengthStates.POOR,
            SignalStrengthStates.MODERATE,
            SignalStrengthStates.POOR,
            SignalStrengthStates.MODERATE,
            SignalStrengthStates.POOR,
            SignalStrengthStates.MODERATE,
            SignalStrengthStates.MODERATE,
            SignalStrengthStates.GOOD,
            SignalStrengthStates.POOR,
            SignalStrengthStates.POOR,
            SignalStrengthStates.POOR,
            SignalStrengthStates.MODERATE,
            SignalStrengthStates.POOR,
            SignalStrengthStates.MODERATE,
            SignalStrengthStates.MODERATE,
            SignalStrengthStates.GOOD,
            SignalStrengthStates.POOR,
            SignalStrengthStates.MODERATE,
            SignalStrengthStates.MODERATE,
            SignalStrengthStates.GOOD,
            SignalStrengthStates.MODERATE,
            SignalStrengthStates.GOOD,
            SignalStrengthStates.MODERATE,
            SignalStrengthStates.GOOD
    };

    /**
     * The last array element is bit 0 and the first element is the highest bit, so {true, false,
     * true} gives 4 + 0 + 1 = 5 and returns MODERATE. An empty array gives 0, which is
     * DISCONNECTED.
     */
    public static SignalStrengthStates getSignalStrength(boolean[] pingList) {
        int pingValue = 0;
        String signalStrengthString = "";
        for (int i = pingList.length - 1, power = 0; i >= 0; i--, power++) {
            if (pingList[i]) {
                pingValue += Math.pow(2, power);
            }
            signalStrengthString = signalStrengthString + " " + (pingList[i] ? 1 : 0);
        }
        // The table covers values 0 to 31, which is five pings. Any larger value needs six or more
        // pings with an early one true, and it falls back to index 0 and so to DISCONNECTED.
        if (pingValue >= STRENGTH_LOGIC.length) {
            pingValue = 0;
        }
        return STRENGTH_LOGIC[pingValue];
    }
}
