// Stand-in for React Native's com.facebook.react.uimanager.ViewManager (React Native host not available here): makes the native view of a JS
// component.
package com.facebook.react.uimanager;

import android.view.View;

public abstract class ViewManager<T extends View> {
}
