package bralanor.data.royalentry;

/**
 * An enum class containing constants representing terminology for eligibility
 * by user to Royal Entry
 */
public enum RoyalEntryEligibilityStatus {
    /**
     * STATUS_AWAITING is a third state, separate from both ELIGIBLE and NOT_ELIGIBLE.
     */
    ELIGIBLE, NOT_ELIGIBLE, STATUS_AWAITING
}
