// Stand-in for an unnamed React Native community package (v3.a_2 in the controllers' package lists; no class name to map it to) (React Native host not available here): registers no native modules or views.
package v3;

import com.facebook.react.ReactPackage;

public class a_2 implements ReactPackage {
}
