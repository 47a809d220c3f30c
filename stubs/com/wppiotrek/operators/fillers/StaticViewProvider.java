// Stand-in for the private wppiotrek "operators" library (not served): provides one fixed view.
package com.wppiotrek.operators.fillers;

public class StaticViewProvider<V> {
    private final V view;

    public StaticViewProvider(V view) {
        this.view = view;
    }

    public V getView() {
        return view;
    }
}
