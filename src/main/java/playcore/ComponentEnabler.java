package playcore;

import android.content.ComponentName;
import android.content.pm.ComponentInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public final class ComponentEnabler {
    /**
     * Leaves the component alone if it is already enabled. Otherwise it enables the component, so
     * it ends up enabled either way.
     */
    public static void ensureComponentEnabled(PackageManager packageManager, ComponentName componentName) {
        int componentEnabledSetting = packageManager.getComponentEnabledSetting(componentName);
        // 1 is PackageManager's explicit enabled state.
        if (componentEnabledSetting == 1) {
            return;
        }
        // A state of 2 is explicitly disabled. It skips the manifest lookup and goes straight to
        // enabling.
        if (componentEnabledSetting != 2) {
            String packageName = componentName.getPackageName();
            String className = componentName.getClassName();
            try {
                PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 516);
                ComponentInfo[][] componentInfoArrays = {packageInfo.activities, packageInfo.services, packageInfo.providers};
                ComponentInfo componentInfo = null;
                search:
                for (ComponentInfo[] componentInfoArr : componentInfoArrays) {
                    if (componentInfoArr != null) {
                        int length = componentInfoArr.length;
                        for (int i = 0; i < length; i++) {
                            ComponentInfo componentInfo2 = componentInfoArr[i];
                            if (componentInfo2.name.equals(className)) {
                                componentInfo = componentInfo2;
                                break search;
                            }
                        }
                    }
                }
                // A component that is enabled by its manifest default needs no explicit setting.
                if (componentInfo != null && componentInfo.isEnabled()) {
                    return;
                }
            } catch (PackageManager.NameNotFoundException e) {
                // Fall through and enable the component explicitly.
            }
        }
        // Reached when the component is explicitly disabled, disabled in the manifest, not listed,
        // or its package is not found.
        packageManager.setComponentEnabledSetting(componentName, 1, 1);
    }
}
