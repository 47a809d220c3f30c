// Stand-in for an unnamed React Native community package (tb.b_2 in the controllers' package lists; no class name to map it to) (React Native host not available here): registers no native modules or views.
package tb;

import com.facebook.react.ReactPackage;

public class b_2 implements ReactPackage {
}
