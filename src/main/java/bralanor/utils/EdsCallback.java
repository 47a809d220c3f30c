/*
 * Holds a function name, URL and call-to-action read from the _val, _url and _cta keys of a JSON
 * object.
 */
package bralanor.utils;

import com.crashlytics.android.Crashlytics;

import org.json.JSONObject;

public class EdsCallback {
    public String functionName = "";
    public String url = "";
    public String cta = "";

    /**
     * Each key is optional, and a missing key leaves its field at the current value ("" on a new
     * instance). Returns false only when an exception is thrown, for example on null data; fields
     * read before the failure keep their new values, and the exception is logged to Crashlytics.
     */
    public boolean parseJson(JSONObject data) {
        boolean isParsed = false;
        try {
            if (data.has("_val")) {
                functionName = data.getString("_val");
            }
            if (data.has("_cta")) {
                cta = data.getString("_cta");
            }
            if (data.has("_url")) {
                url = data.getString("_url");
            }

            isParsed = true;
        } catch (Exception ex) {
            Crashlytics.logException(ex);
            ex.printStackTrace();
        }
        return isParsed;
    }
}
