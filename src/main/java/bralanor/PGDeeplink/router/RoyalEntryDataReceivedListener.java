/*
 * Callback through which RoyalEntryRouter later receives a royal-entry eligibility result.
 */
package bralanor.PGDeeplink.router;

public interface RoyalEntryDataReceivedListener {

    void onTicketsDataReceived(boolean eligibleForRoyalEntry);
}
