// Stand-in for PhonePe's Intent SDK environment enum (not on Maven Central).
package com.phonepe.intent.sdk.api.models;

public enum PhonePeEnvironment {
    RELEASE
}
