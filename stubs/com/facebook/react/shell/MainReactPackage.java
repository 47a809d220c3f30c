// Stand-in for React Native's MainReactPackage (React Native host not available here): registers no native modules or views.
package com.facebook.react.shell;

import com.facebook.react.ReactPackage;

public class MainReactPackage implements ReactPackage {
}
