// Stand-in for the Branch attribution SDK's io.branch.referral.TrackingController (the service is not served here):
// holds the "tracking disabled" flag.
package io.branch.referral;

public class TrackingController {

    private boolean trackingDisabled;

    public boolean isTrackingDisabled() {
        return trackingDisabled;
    }

    public void setTrackingDisabled(boolean disabled) {
        this.trackingDisabled = disabled;
    }
}
