// Stand-in for the private wppiotrek Android library (not served): fragment without its own view that works on its activity's views.
package com.wppiotrek.android.fragments;

import android.os.Bundle;

public abstract class BaseInitializerFragmentWithoutView extends InitializerFragmentSupport {
    /** The id of the activity view this fragment works in (0: the whole activity). */
    public abstract int getParentViewId();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        runInitializer(savedInstanceState);
    }
}
