/*
 * Makes sure a component is enabled, setting it to enabled through PackageManager unless it
 * already is, either by an explicit setting or by its manifest default. For the default state, it
 * scans the package's activities, services and providers for the class name and checks that
 * entry's manifest enabled state. If the package is not found, it enables the component anyway.
 */
package playcore;

import android.content.ComponentName;
import android.content.pm.ComponentInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public final class ComponentEnabler {
    public static void ensureComponentEnabled(PackageManager packageManager, ComponentName componentName) {
        int componentEnabledSetting = packageManager.getComponentEnabledSetting(componentName);
        // Already explicitly enabled.
        if (componentEnabledSetting == PackageManager.COMPONENT_ENABLED_STATE_ENABLED) {
            return;
        }
        // An explicitly disabled state skips the manifest lookup and goes straight to
        // enabling.
        if (componentEnabledSetting != PackageManager.COMPONENT_ENABLED_STATE_DISABLED) {
            String packageName = componentName.getPackageName();
            String className = componentName.getClassName();
            try {
                // The flags value decides which component arrays are filled; any array left null
                // is skipped below.
                PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 516);
                // Search order is activities, then services, then providers, and the first exact
                // class-name match ends both loops.
                ComponentInfo[][] componentInfoArrays = {packageInfo.activities, packageInfo.services, packageInfo.providers};
                ComponentInfo componentInfo = null;
                search:
                for (ComponentInfo[] componentInfoArr : componentInfoArrays) {
                    if (componentInfoArr != null) {
                        int length = componentInfoArr.length;
                        for (int i = 0; i < length; i++) {
                            ComponentInfo candidate = componentInfoArr[i];
                            if (candidate.name.equals(className)) {
                                componentInfo = candidate;
                                break search;
                            }
                        }
                    }
                }
                // For example, a component in the default state whose manifest says enabled=false
                // fails this test and is explicitly enabled below; so is one with no matching
                // entry.
                if (componentInfo != null && componentInfo.isEnabled()) {
                    return;
                }
            } catch (PackageManager.NameNotFoundException e) {
                // Fall through and enable the component explicitly.
            }
        }
        // DONT_KILL_APP keeps the app process running while the setting changes.
        packageManager.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
    }
}
