package bralanor.data.royalentry.events;

/**
 * Sent when the lobby socket reports that Royal Entry became available or unavailable.
 */
public class RoyalEntryAvailabilityChangeEvent {

    private final boolean isRoyalEntryAvailable;

    public RoyalEntryAvailabilityChangeEvent(boolean isRoyalEntryAvailable) {
        this.isRoyalEntryAvailable = isRoyalEntryAvailable;
    }

    public boolean isRoyalEntryAvailable() {
        return isRoyalEntryAvailable;
    }

    @Override
    public String toString() {
        return "RoyalEntryAvailabilityChangeEvent{isRoyalEntryAvailable=" + isRoyalEntryAvailable + "}";
    }
}
