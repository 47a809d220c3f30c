// Stand-in for an unnamed React Native community package (fq.k_2 in the controllers' package lists; no class name to map it to) (React Native host not available here): registers no native modules or views.
package fq;

import com.facebook.react.ReactPackage;

public class k_2 implements ReactPackage {
}
