/*
 * Holds one shared JsModelUserDetailInterface statically; GetModelUserDetails returns null until
 * init runs.
 */
package bralanor.android.models;

public class ModelManager {

    static JsModelUserDetailInterface modelUser;

    public static void init() {

        modelUser = new JsModelUserDetailInterface();
    }

    public static JsModelUserDetailInterface GetModelUserDetails() {
        return modelUser;
    }

}
