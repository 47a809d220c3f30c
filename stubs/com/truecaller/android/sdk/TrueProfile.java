// Stand-in for the Truecaller SDK (com.truecaller.android.sdk, not served here): the signed profile a sign-in shares.
package com.truecaller.android.sdk;

public class TrueProfile {
    public String payload;
    public String signature;
    public String signatureAlgorithm;
    public String phoneNumber;
}
