package com.bralanor.pgpayment.model;

/**
 * A UPI app as a gateway SDK (or the upi://pay query) lists it: display name and package name.
 */
public class SdkUpiApp {
    private final String name;
    private final String packageName;

    public SdkUpiApp(String name, String packageName) {
        this.name = name;
        this.packageName = packageName;
    }

    public String getName() {
        return name;
    }

    public String getPackageName() {
        return packageName;
    }
}
