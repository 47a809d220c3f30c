// Stand-in for lottie-react-native's LottiePackage (React Native host not available here): registers no native modules or views.
package com.airbnb.android.react.lottie;

import com.facebook.react.ReactPackage;

public class LottiePackage implements ReactPackage {
}
