// Stand-in for react-native-fast-image's FastImageViewPackage (React Native host not available here): registers no native modules or views.
package com.dylanvann.fastimage;

import com.facebook.react.ReactPackage;

public class FastImageViewPackage implements ReactPackage {
}
