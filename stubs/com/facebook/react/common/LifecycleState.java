// Stand-in for React Native's com.facebook.react.common.LifecycleState (React Native host not available here).
package com.facebook.react.common;

public enum LifecycleState {
    BEFORE_CREATE
}
