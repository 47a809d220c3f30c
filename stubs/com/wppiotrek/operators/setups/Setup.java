// Stand-in for the private wppiotrek "operators" library (not served): configures an object.
package com.wppiotrek.operators.setups;

public interface Setup<T> {
    void setup(T t);
}
