// Stand-in for React Native's com.facebook.react.bridge.UiThreadUtil (React Native host not available here): the
// RN screen imports it and calls none of its members.
package com.facebook.react.bridge;

public class UiThreadUtil {
}
