/*
 * Holds a single flag, read by Gson, that says whether code push is on.
 */
package bralanor.RNModules.acr.models;

class CodePushConfigModel {
    boolean codePushEnabled;
}
