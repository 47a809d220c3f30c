// Stand-in for the private wppiotrek Android library (not served): activity that sets its layout and runs the steps its subclass adds.
package com.wppiotrek.android.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import androidx.appcompat.app.AppCompatActivity;
import com.wppiotrek.android.logic.eventbus.SafeLifecycleBus;
import com.wppiotrek.android.logic.initializers.InitializerManger;
import com.wppiotrek.android.modern.logic.LogicHelper;
import com.wppiotrek.operators.values.ValueHolder;
import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;
import kotlin.jvm.functions.Function0;

public abstract class BaseLogicActivity extends AppCompatActivity {
    private LogicHelper helper;
    private SafeLifecycleBus safeLifecycleBus;
    private Bundle restoredState;
    private final Map<String, ValueHolder<?>> holders = new LinkedHashMap<>();

    public abstract int getActivityLayout();

    public abstract void setupInitializer(InitializerManger init, Bundle savedInstanceState);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        restoredState = savedInstanceState;
        setContentView(getActivityLayout());
        InitializerManger init = new InitializerManger();
        setupInitializer(init, savedInstanceState);
        init.initialize();
    }

    public LogicHelper getHelper() {
        if (helper == null) helper = new LogicHelper(() -> this);
        return helper;
    }

    public SafeLifecycleBus getSafeLifecycleBus() {
        if (safeLifecycleBus == null) safeLifecycleBus = new SafeLifecycleBus(getLifecycle());
        return safeLifecycleBus;
    }

    /** A holder whose value is saved with the activity state under the key and restored from it. */
    @SuppressWarnings("unchecked")
    public <T> ValueHolder<T> createRestoredValueHolder(String key, T defaultValue) {
        T value = defaultValue;
        if (restoredState != null && restoredState.containsKey(key)) value = (T) restoredState.getSerializable(key);
        ValueHolder<T> holder = new ValueHolder<>(value);
        holders.put(key, holder);
        return holder;
    }

    public Function0<View> view(int id) {
        return () -> findViewById(id);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        for (Map.Entry<String, ValueHolder<?>> entry : holders.entrySet()) {
            Object value = entry.getValue().getValue();
            if (value instanceof Serializable) outState.putSerializable(entry.getKey(), (Serializable) value);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (!getHelper().getActivityResultManager().onActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (!getHelper().getActivityResultManager().onRequestPermissionsResult(requestCode, grantResults)) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
