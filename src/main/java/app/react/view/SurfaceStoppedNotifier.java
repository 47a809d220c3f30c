/*
 * Runnable that tells each ViewManager in the registry's managers map that the surface with the
 * stored id has stopped.
 */
package app.react.view;

import com.facebook.react.uimanager.ViewManager;

import java.util.Iterator;
import java.util.Map;

public final class SurfaceStoppedNotifier implements Runnable {
    public final ViewManagerRegistry registry;
    public final int surfaceId;

    public SurfaceStoppedNotifier(final ViewManagerRegistry registry, final int surfaceId) {
        this.registry = registry;
        this.surfaceId = surfaceId;
    }

    public void run() {
        // Iterates the live entry set, so changing the map during the loop may throw
        // ConcurrentModificationException.
        final Iterator<Map.Entry<String, ViewManager>> iterator = registry.managers.entrySet().iterator();
        while (iterator.hasNext()) {
            ((ViewManager) ((Map.Entry) iterator.next()).getValue()).onSurfaceStopped(this.surfaceId);
        }
    }
}
