package com.bralanor.coregame.common.utility;

import android.app.Application;
import android.content.Context;
import android.content.pm.ServiceInfo;
import android.os.Bundle;

import com.bralanor.coregame.KrakenApplication;
import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;

import java.lang.reflect.Method;

import org.robolectric.Shadows;

/**
 * Test host for these tests. The host's FirebaseInitProvider (google-services values) is not part of this
 * build, so the default FirebaseApp is set up here with placeholder options, then the program's
 * KrakenApplication (final, so not subclassed) is attached to this context and started as the host would.
 */
public class CoregameTestApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        // the Firebase components the AAR manifests declare (no manifest merger in this build)
        ServiceInfo discovery = new ServiceInfo();
        discovery.name = "com.google.firebase.components.ComponentDiscoveryService";
        discovery.packageName = getPackageName();
        discovery.metaData = new Bundle();
        for (String registrar : new String[] {"com.google.firebase.messaging.FirebaseMessagingRegistrar",
                "com.google.firebase.installations.FirebaseInstallationsRegistrar", "com.google.firebase.iid.Registrar",
                "com.google.firebase.datatransport.TransportRegistrar",
                "com.google.firebase.analytics.connector.internal.AnalyticsConnectorRegistrar"}) {
            discovery.metaData.putString("com.google.firebase.components:" + registrar, "com.google.firebase.components.ComponentRegistrar");
        }
        Shadows.shadowOf(getPackageManager()).addOrUpdateService(discovery);
        if (FirebaseApp.getApps(this).isEmpty()) {
            FirebaseApp.initializeApp(this, new FirebaseOptions.Builder()
                    .setApplicationId("1:000000000000:android:0000000000000000")
                    .setProjectId("placeholder-project")
                    .setApiKey("A" + "x".repeat(38))
                    .setGcmSenderId("000000000000")
                    .build());
        }
        try {
            KrakenApplication kraken = new KrakenApplication();
            Method attach = Application.class.getDeclaredMethod("attach", Context.class);
            attach.setAccessible(true);
            attach.invoke(kraken, getBaseContext());
            kraken.onCreate();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
