/*
 * Gathers device and app facts once into a process-wide singleton and serializes them to JSON. The
 * constructor records the clock, OS release, Android ID, root status, screen diagonal, DPI field,
 * app versionName, limit-ad-tracking status and advertising id. For the last two it prefers values
 * cached in Storage; otherwise lat is queried directly, while the advertising id is fetched in the
 * background. Only @Expose fields serialize, under the names taken from Constants, and
 * asJsonObject then merges UserUtils persistent data over them. setAdvId and setLat cache
 * non-empty values, so a later process start reads them back instead of querying again.
 */
package com.bralanor.nae.NativeAttributionModule;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.bralanor.nae.NativeAttributionModule.Storage.Storage;
import com.bralanor.nae.NativeAttributionModule.util.UserUtils;
import com.google.gson.internal.Excluder;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Device {

    /**
     * Created lazily by getInstance and never cleared, so the first caller's context decides the
     * instance for the whole process.
     */
    private static Device instance;
    private Context context = null;

    /**
     * These are the shared-preference keys under which the cached advertising id and lat are
     * stored.
     */
    private static final String DATA_ADV_ID = "adv_id";

    private static final String DATA_LAT = "lat";

    private static final String DEVICE_ID_KEY = "android_id";

    private static final String OS_ANDROID = "Android";


    private Gson gson;

    @Expose
    @SerializedName(Constants.CURRENT_TIME)
    private Long clientTime;

    @Expose
    @SerializedName(Constants.OS_VERSION)
    private String osVersion;

    @Expose
    @SerializedName(Constants.OS)
    private String os;

    @Expose
    @SerializedName(Constants.DEVICE_ID)
    private String deviceId;

    @Expose
    @SerializedName("appVersion")
    private String appVersion;

    @Expose
    @SerializedName(Constants.GAID)
    private String advId;

    @Expose
    @SerializedName(Constants.LAT_KEYNAME)
    private String lat;

    /**
     * Serialized as 1 or 0 instead of a boolean, and isRooted() returns true only when this is 1.
     */
    @Expose
    @SerializedName("isDeviceRooted")
    private int isRooted;

    /**
     * Diagonal in inches, rounded to one decimal place in the constructor.
     */
    @Expose
    @SerializedName("screenSize")
    private Double screenSize;

    @Expose
    @SerializedName("dpi")
    private int densityDpi;


    /**
     * Synchronized so that concurrent first calls create only one instance; on later calls the
     * context argument is ignored.
     */
    public static synchronized Device getInstance(Context context) {
        if (instance == null) {
            instance = new Device(context);
        }
        return instance;
    }

    private Device(Context context) {
        // The application context is kept so that later calls to Storage and UserUtils through
        // this field do not depend on the caller's context.
        this.context = context.getApplicationContext();
        // This is only the initial value, because asJsonString overwrites it on every
        // serialization.
        clientTime = System.currentTimeMillis();
        osVersion = android.os.Build.VERSION.RELEASE;
        this.os = Device.OS_ANDROID;
        deviceId = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);

        // A stored lat wins over a fresh query; the queried value is not saved here, and only
        // setLat writes it to storage.
        String storedLat = fetchLATFromStorage();
        if (TextUtils.isEmpty(storedLat)) {
            lat = UserUtils.getLAT(context);
        } else {
            lat = storedLat;
        }

        isRooted = UserUtils.isDeviceRooted(context) == true ? 1 : 0;


        Display display =
                ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        // xdpi is a float, so the division is floating point. For example, 1080 px at 420 dpi
        // gives 2.571 in and 2340 px gives 5.571 in, so the diagonal is sqrt(6.61 + 31.04), which
        // is about 6.136.
        double x = Math.pow(dm.widthPixels / dm.xdpi, 2);
        double y = Math.pow(dm.heightPixels / dm.ydpi, 2);
        double screenInches = Math.sqrt(x + y);
        Log.d(getClass().getSimpleName(), "screen in inches: " + screenInches);
        // HALF_UP at scale 1 turns 6.136 into 6.1.
        this.screenSize =  new BigDecimal(screenInches).setScale(1, RoundingMode.HALF_UP).doubleValue();

        // If the package lookup fails, appVersion stays null, and Gson's default settings leave
        // null fields out, so the appVersion key is then absent.
        try {
            appVersion = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }


        String storedAdvId = fetchADVIDFromStorage();
        if (!TextUtils.isEmpty(storedAdvId)) {
            advId = storedAdvId;
        } else {
            // The id is fetched off the main thread and assigned in onPostExecute. Until that
            // runs, advId is null and left out of the JSON, and the fetched value is not written
            // to storage here.
            new AsyncTask<Void, Void, String>() {

                @Override
                protected String doInBackground(Void... params) {

                    String advId = UserUtils
                            .getAdvId(context);
                    return advId;
                }

                @Override
                protected void onPostExecute(String adveId) {
                    super.onPostExecute(adveId);
                    advId = adveId;
                }

            }.execute();
        }



        // serialize only the annotated fields
        final GsonBuilder builder = new GsonBuilder();
        builder.excludeFieldsWithoutExposeAnnotation();

        gson = builder.create();
    }

    private String fetchADVIDFromStorage() {
        return Storage.getInstance(context).fetchFromSharedPreferences(DATA_ADV_ID);
    }

    private String fetchLATFromStorage() {
        return Storage.getInstance(context).fetchFromSharedPreferences(DATA_LAT);
    }

    private void saveADVIDToStorage(String advId) {
        if(!TextUtils.isEmpty(advId)) {
            Storage.getInstance(context).writeToSharedPreferences(DATA_ADV_ID, advId);
        }
    }

    private void saveLATToStorage(String lat) {
        if(!TextUtils.isEmpty(lat)) {
            Storage.getInstance(context).writeToSharedPreferences(DATA_LAT, lat);
        }
    }

    /**
     * Refreshes clientTime on the shared instance so that each payload carries the time it was
     * serialized.
     */
    public String asJsonString() {
        clientTime = System.currentTimeMillis();
        return gson.toJson(this);
    }

    /**
     * Returns null if the Device JSON cannot be parsed. Persistent entries overwrite Device keys
     * that have the same name, and a key whose getString call throws is skipped while the
     * remaining keys are still merged.
     */
    public JSONObject asJsonObject() {
        JSONObject json = null;
        try {
            json = new JSONObject(this.asJsonString());
            JSONObject persistentData = UserUtils.getPersistantData(context);
            if (persistentData != null) {
                @SuppressWarnings("unchecked")
                Iterator<String> keys = persistentData.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    try {
                        json.put(key, persistentData.getString(key));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    public String getAdvId() {
        return advId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getLat() {
        return lat;
    }

    public String getOs() {
        return os;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public boolean isRooted() {
        return isRooted == 1;
    }

    /**
     * A null or empty id still replaces the field but is not persisted, so the previously stored
     * id survives a restart.
     */
    public void setAdvId(String advId) {
        this.advId = advId;
        saveADVIDToStorage(advId);
    }

    /**
     * Not persisted, so the next process start reads ANDROID_ID again.
     */
    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    /**
     * As with setAdvId, an empty value changes only the field and leaves the stored value
     * unchanged.
     */
    public void setLat(String lat) {
        this.lat = lat;
        saveLATToStorage(lat);
    }

    public void setOs(String os) {
        this.os = os;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }


}
