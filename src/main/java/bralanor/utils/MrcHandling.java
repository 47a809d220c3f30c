/*
 * Holds four values read from a JSON object: a url string, a cta string, a list of ids and a list
 * of classes. parseJson fills all four in place.
 */
package bralanor.utils;

import com.crashlytics.android.Crashlytics;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MrcHandling {
    public String url = "";
    public String cta = "";
    public List<String> ids = new ArrayList<String>();
    public List<String> classes = new ArrayList<String>();

    /**
     * Returns false and logs to Crashlytics if any read throws, including on a null object or a
     * value of the wrong type; fields updated before the failure keep their new values. A missing
     * "_val" or "_cta" leaves the previous url or cta, but both lists are cleared on every call.
     */
    public boolean parseJson(JSONObject object) {
        boolean success = true;
        try {
            if (object.has("_val")) {
                url = object.getString("_val");
            }
            if (object.has("_cta")) {
                cta = object.getString("_cta");
            }

            ids.clear();
            if (object.has("ids")) {
                JSONArray arrIds = object.getJSONArray("ids");
                for (int i = 0; i < arrIds.length(); i++) {
                    ids.add(arrIds.getString(i));

                }
            }

            classes.clear();
            if (object.has("class")) {
                JSONArray arrCalss = object.getJSONArray("class");
                for (int i = 0; i < arrCalss.length(); i++) {
                    classes.add(arrCalss.getString(i));

                }
            }
        } catch (Exception e ) {
            success = false;
            Crashlytics.logException(e);
            e.printStackTrace();
        }
        return success;
    }

}
