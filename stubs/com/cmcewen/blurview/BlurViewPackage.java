// Stand-in for @react-native-community/blur's BlurViewPackage (React Native host not available here): registers no native modules or views.
package com.cmcewen.blurview;

import com.facebook.react.ReactPackage;

public class BlurViewPackage implements ReactPackage {
}
