// Stand-in for the private wppiotrek Android library (not served): fragment that inflates its layout and runs the steps its subclass adds.
package com.wppiotrek.android.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import com.wppiotrek.android.logic.initializers.InitializerManger;

public abstract class BaseInitializerFragment extends InitializerFragmentSupport {
    public abstract int getLayoutResourceId();

    public abstract void setupInitializer(InitializerManger init, Bundle savedInstanceState);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getLayoutResourceId(), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        restoredState = savedInstanceState;
        InitializerManger init = new InitializerManger();
        setupInitializer(init, savedInstanceState);
        init.initialize();
    }
}
