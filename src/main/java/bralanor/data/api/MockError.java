/*
 * Holds a canned error code and message for mock replies; the no-argument form keeps code 0 with
 * the unknown-error text, and both missing flags stay false either way.
 */
package bralanor.data.api;

public class MockError {

    private static final String UNKNOWN_ERROR = "unknown error";

    private int errorCode = 0;
    private String errorMessage = UNKNOWN_ERROR;
    private boolean isDeviceIdMissing = false;
    private boolean isVerificationTextMissing = false;

    public MockError() {
    }

    public MockError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }
}
