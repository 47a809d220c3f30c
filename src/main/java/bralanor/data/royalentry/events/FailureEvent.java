/*
 * Base failure event holding an error message, an error code and a ticket id. Subclasses only
 * choose a type and a toString prefix.
 */
package bralanor.data.royalentry.events;

public class FailureEvent {

    /**
     * The one-argument constructor replaces this message but keeps the other defaults, so a
     * message-only failure reports code "-1" and ticket id "".
     */
    private String mErrorMessage = "No Message";
    private String mErrorCode = "-1";

    private String mTicketId = "";

    public FailureEvent(String errorMessage) {
        mErrorMessage = errorMessage;
    }

    public FailureEvent(String errorMessage, String errorCode, String pTicketID) {
        mErrorMessage = errorMessage;
        mErrorCode = errorCode;
        mTicketId = pTicketID;
    }

    public String getErrorCode() {
        return mErrorCode;
    }

    public String getTicketId() {
        return mTicketId;
    }

    @Override
    public String toString() {
        return "FailureEvent{" +
                "mErrorMessage='" + mErrorMessage + '\'' +
                ", mErrorCode='" + mErrorCode + '\'' +
                ", mTicketId='" + mTicketId + '\'' +
                '}';
    }

    public String getErrorMessage() {
        return mErrorMessage;
    }
}
