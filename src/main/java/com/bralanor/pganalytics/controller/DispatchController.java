/*
 * Common contract for scheduling analytics work given the current connectivity state.
 */
package com.bralanor.pganalytics.controller;

public interface DispatchController {
    void dispatch(boolean isInternetAvailable);
}
