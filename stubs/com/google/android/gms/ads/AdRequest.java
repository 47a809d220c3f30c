// Stand-in for Google AdMob's AdRequest (play-services-ads is not served): an empty ad request.
package com.google.android.gms.ads;

public final class AdRequest {
    private AdRequest() {
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
