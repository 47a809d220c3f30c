// Stand-in for an unnamed React Native community package (wl.d_2 in the controllers' package lists; no class name to map it to) (React Native host not available here): registers no native modules or views.
package wl;

import com.facebook.react.ReactPackage;

public class d_2 implements ReactPackage {
    public d_2(int variant) {
    }
}
