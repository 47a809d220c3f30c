// Stand-in for the private wppiotrek Android library (not served): fragment that inflates its layout and runs the steps its subclass adds.
package com.wppiotrek.android.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseInitializerFragment extends InitializerFragmentSupport {
    public abstract int getLayoutResourceId();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getLayoutResourceId(), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        runInitializer(savedInstanceState);
    }
}
