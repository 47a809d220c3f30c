// Stand-in for the private wppiotrek "operators" library (not served): tests an object.
package com.wppiotrek.operators.matchers;

public interface Matcher<P> {
    boolean match(P p);
}
