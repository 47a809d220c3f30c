/*
 * Names the attribution sources and carries, for each one, the file-name prefix, suffix and
 * fallback value used to match and reject fingerprints.
 */
package com.bralanor.nae.NativeAttributionModule.Attribution.state;

public enum AttributionType {

    TYPE_INVALID("", "", ""),
    /**
     * Directory-style asset names start with rc- and file names with SampleGame_; every fallback
     * starts empty.
     */
    TYPE_DIRECTORY_FINGERPRINT("rc-", "", ""),
    TYPE_FILENAME_FINGERPRINT("SampleGame_", "", ""),
    TYPE_APPSFLYER_ATTRIBUTION("", "", ""),
    TYPE_BRANCH_ATTRIBUTION("", "", ""),
    TYPE_WORD_OF_MOUTH("", "", ""),
    TYPE_UNKNOWN("", "", "");

    /**
     * Mutable state on shared enum constants: a setter changes the value for every user in the
     * process until it is set again.
     */
    private String prefix;
    private String suffix;
    private String fallbackString;

    AttributionType(String prefix, String suffix, String fallbackString) {
        this.prefix = prefix;
        this.suffix = suffix;
        this.fallbackString = fallbackString;
    }

    public String getFallbackString() {
        return fallbackString;
    }

    public String getPrefix() {
        return prefix;
    }

    public String getSuffix() {
        return suffix;
    }

    public void setFallbackString(String fallbackString) {
        this.fallbackString = fallbackString;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }
}
