// Stand-in for @shopify/flash-list's ReactNativeFlashListPackage (React Native host not available here): registers no native modules or views.
package com.shopify.reactnative.flash_list;

import com.facebook.react.ReactPackage;

public class ReactNativeFlashListPackage implements ReactPackage {
}
