package com.bralanor.pgdownloader;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

import androidx.work.Configuration;
import androidx.work.WorkManager;

import java.util.concurrent.Executors;

import org.robolectric.shadows.ShadowNetworkCapabilities;

/** WorkManager for tests (work-testing is not served): its work on one background thread, network validated. */
public final class WorkManagerForTests {
    private static Application initializedWith;

    /** The Application WorkManager (and so every worker) runs with. */
    public static Application app() { return initializedWith; }

    public static void init(Application app) {
        // The manifest names no android:process, and SDK 35's PackageParser leaves ApplicationInfo.processName
        // null then (a device fills in the package name), while Application.getProcessName() is the package
        // name: WorkManager's GreedyScheduler takes that for a secondary process and runs no work at all.
        if (app.getApplicationInfo().processName == null) app.getApplicationInfo().processName = app.getPackageName();
        if (initializedWith == null) {
            try {
                WorkManager.initialize(app, new Configuration.Builder()
                        .setExecutor(Executors.newSingleThreadExecutor()).setTaskExecutor(Executors.newSingleThreadExecutor()).build());
            } catch (IllegalStateException byTheStartupProvider) {
                // already initialised: the Application it kept is taken below
            }
        }
        // WorkManager keeps the Application it was initialised with; its CONNECTED constraint wants a validated network there
        initializedWith = (Application) androidx.work.impl.WorkManagerImpl.getInstance(app).getApplicationContext();
        ConnectivityManager cm = initializedWith.getSystemService(ConnectivityManager.class);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
    }
}
