/*
 * Builds a fixed mock verification reply from one flag: false stores a 401 error with a
 * verification-failed message, while true keeps the default error and sets a redirect page path.
 */
package bralanor.data.api;

public class MockResponse {

    private boolean isSuccessful = false;
    private MockError muckError = new MockError();
    private String redirectPage = "";

    public MockResponse(boolean isSuccessful) {
        this.isSuccessful = isSuccessful;

        if (!isSuccessful) {
            muckError = new MockError(401, "Verification failed");
        } else {
            redirectPage = "/player/tournaments.html";
        }
    }
}
