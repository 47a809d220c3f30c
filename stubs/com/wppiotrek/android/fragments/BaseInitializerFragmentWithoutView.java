// Stand-in for the private wppiotrek Android library (not served): fragment without its own view that works on its activity's views.
package com.wppiotrek.android.fragments;

import android.os.Bundle;
import com.wppiotrek.android.logic.initializers.InitializerManger;

public abstract class BaseInitializerFragmentWithoutView extends InitializerFragmentSupport {
    /** The id of the activity view this fragment works in (0: the whole activity). */
    public abstract int getParentViewId();

    public abstract void setupInitializer(InitializerManger init, Bundle savedInstanceState);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        restoredState = savedInstanceState;
        InitializerManger init = new InitializerManger();
        setupInitializer(init, savedInstanceState);
        init.initialize();
    }
}
