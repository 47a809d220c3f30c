/*
 * Holds reconnect settings with defaults of 5 attempts and a retry delay of 30000. The setters
 * accept any value without checks.
 */
package com.bralanor.nativenotifierClient.config;

public class ConfigProps {

    private int numberOfReconnectAttempts = 5;
    private long retryDelay = 30000;

    public int getNumberOfReconnectAttempts() {
        return numberOfReconnectAttempts;
    }

    public long getRetryDelay() {
        return retryDelay;
    }

    public void setNumberOfReconnectAttempts(int connectAttempts) {
        numberOfReconnectAttempts = connectAttempts;
    }

    public void setRetryDelay(long delay) {
        retryDelay = delay;
    }

}
