// Stand-in for the start-up initialiser that KrakenApplication.onCreate calls under the obfuscated name
// startup.AppInitializer (the library behind it is not identified, so nothing of it can be had here):
// it only remembers the application it was given.
package startup;

import android.app.Application;

public final class AppInitializer {
    private static Application application;

    private AppInitializer() {
    }

    public static void initialize(Application app) {
        application = app;
    }

    public static Application getApplication() {
        return application;
    }
}
