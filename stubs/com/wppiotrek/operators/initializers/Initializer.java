// Stand-in for the private wppiotrek "operators" library (not served): one step of an initializer.
package com.wppiotrek.operators.initializers;

public interface Initializer {
    void initialize();
}
