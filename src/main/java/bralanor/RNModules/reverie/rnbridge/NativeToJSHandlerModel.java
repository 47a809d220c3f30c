package bralanor.RNModules.reverie.rnbridge;

/**
 * Message sent to the React layer on the "NativeToJSHandler" event: a key naming the kind of data
 * and its payload (Gson).
 */
public class NativeToJSHandlerModel {
    private String key;
    private String payload;

    public String getKey() { return key; }
    public void setKey(String key) { this.key = key; }
    public String getPayload() { return payload; }
    public void setPayload(String payload) { this.payload = payload; }
}
