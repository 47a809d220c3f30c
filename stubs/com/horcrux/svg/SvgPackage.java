// Stand-in for react-native-svg's SvgPackage (React Native host not available here): registers no native modules or views.
package com.horcrux.svg;

import com.facebook.react.ReactPackage;

public class SvgPackage implements ReactPackage {
}
