// Part of the stand-in for the private wppiotrek Android library (not served): what both initializer fragments share,
// running the steps the subclass adds, the logic helper, the lifecycle-safe bus, parent lookup and values restored
// from the saved state.
package com.wppiotrek.android.fragments;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import com.wppiotrek.android.logic.eventbus.SafeLifecycleBus;
import com.wppiotrek.android.logic.initializers.InitializerManger;
import com.wppiotrek.android.modern.logic.LogicHelper;
import com.wppiotrek.operators.values.ValueHolder;

public abstract class InitializerFragmentSupport extends Fragment {
    private LogicHelper helper;
    private SafeLifecycleBus safeLifecycleBus;
    private Bundle restoredState;

    public abstract void setupInitializer(InitializerManger init, Bundle savedInstanceState);

    /** Keeps the saved state for createRestoredValueHolder and runs the steps setupInitializer adds. */
    void runInitializer(Bundle savedInstanceState) {
        restoredState = savedInstanceState;
        InitializerManger init = new InitializerManger();
        setupInitializer(init, savedInstanceState);
        init.initialize();
    }

    public LogicHelper getHelper() {
        if (helper == null) helper = new LogicHelper(this::getActivity);
        return helper;
    }

    public SafeLifecycleBus getSafeLifecycleBus() {
        if (safeLifecycleBus == null) safeLifecycleBus = new SafeLifecycleBus(getLifecycle());
        return safeLifecycleBus;
    }

    /** The nearest parent fragment, or else the activity, that is a cls. */
    public <T> T getParent(Class<T> cls) {
        for (Fragment parent = getParentFragment(); parent != null; parent = parent.getParentFragment()) {
            if (cls.isInstance(parent)) return cls.cast(parent);
        }
        if (cls.isInstance(getActivity())) return cls.cast(getActivity());
        throw new IllegalStateException("No parent of " + this + " is a " + cls.getName());
    }

    @SuppressWarnings("unchecked")
    public <T> ValueHolder<T> createRestoredValueHolder(String key, T defaultValue) {
        if (restoredState != null && restoredState.containsKey(key)) return new ValueHolder<>((T) restoredState.getSerializable(key));
        return new ValueHolder<>(defaultValue);
    }
}
