// Stand-in for an unnamed React Native community package (w3.h_2 in the controllers' package lists; no class name to map it to) (React Native host not available here): registers no native modules or views.
package w3;

import com.facebook.react.ReactPackage;

public class h_2 implements ReactPackage {
}
