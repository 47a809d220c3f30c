/*
 * Posts the device fingerprint payload to the attribution endpoint, stores the reply, then marks
 * local APK files and hands over to the AppsFlyer stage. process reads fingerprint, url,
 * fingerprint_type and install_flag from the bundle and starts FetchNAETask. The background step
 * merges device fields into the reply's "data" object and saves it through Storage. After a
 * successful save, a single-thread executor rewrites the fingerprint entry in the app's APK copies
 * and renames matching files. onPostExecute moves to the unavailable state on failure; on success
 * it moves to the AppsFlyer-retrieved or waiting state, depending on whether an AppsFlyer cache
 * exists.
 */
package com.bralanor.nae.NativeAttributionModule.Attribution.state;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.bralanor.nae.NativeAttributionModule.Constants;
import com.bralanor.nae.NativeAttributionModule.Device;
import com.bralanor.nae.NativeAttributionModule.Network.NetworkUtils;
import com.bralanor.nae.NativeAttributionModule.Storage.Storage;
import com.bralanor.nae.NativeAttributionModule.util.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This state defines processing logic for attribution if the attribution fingerprint is retrieved.
 */
public class AttributionFingerprintRetrivedStateProcessor implements IAttributionStateProcessor {

    private static final String  LOG_TAG = AttributionFingerprintRetrivedStateProcessor.class.getSimpleName();

    private static final String TAG = "AttributionFingerprintR";

    private static final int FRESH_INSTALL_FLAG = 0;
    private static final int REPEAT_INSTALL_FLAG = 1;
    private Context context = null;
    private AttributionType attributionType;
    private String fingerprint = null;
    private String naeURL = null;
    /**
     * Holds -1 until process copies install_flag from the bundle; Bundle.getInt yields 0 when the
     * key is absent.
     */
    private int installFlag = -1;
    private Bundle data = null;
    private IAttributionStateProcessor.Callback callback;



    /**
     * For each APK that Utils finds for this package, every entry is copied into "<name>_temp",
     * and an entry whose name contains the fingerprint becomes the directory entry
     * "assets/<directory prefix><fingerprint>-<res>/". For example, fingerprint "abc" and res 1
     * give "assets/<prefix>abc-1/". A failure closes and deletes the temp file and leaves the
     * original in place.
     */
    private void changeFlag(int res){
        String  fileNameTrim;
        for (File f : Utils.getAllApkFilesWithPackageName(context, context.getApplicationContext().getPackageName(), null, null)) {
            ZipFile z = null;
            File outputFile = null;
            FileOutputStream fo = null;
            ZipOutputStream zo = null;
            try {
                z = new ZipFile(f);
                List<? extends ZipEntry> lists = Collections.list(z.entries());

                byte buffer[] = new byte[512];

                String fname = f.getName();
                outputFile = new File(f.getParentFile(), fname + "_temp");
                fo = new FileOutputStream(outputFile);
                zo = new ZipOutputStream(fo);

                for (ZipEntry ze : lists)
                {
                    ZipEntry zoutentry;
                    try {
                        int chunkSize = 0;

                        String fn = ze.getName();
                        if (fn == null)
                        {
                            fn = "";
                        }
                        // The fingerprint must be non-null here; two matching entries would map to
                        // the same name, so putNextEntry throws and the whole file is rolled back.
                        if(fn.contains(fingerprint))
                        {
                            fileNameTrim = AttributionType.TYPE_DIRECTORY_FINGERPRINT.getPrefix() + fingerprint + "-" + res;
                            fn = ("assets/" + fileNameTrim + "/");

                        }

                        zoutentry = new ZipEntry(fn);
                        zo.putNextEntry(zoutentry);

                        InputStream is = z.getInputStream(ze);
                        if(is != null) {
                            while((chunkSize = is.available()) > 0) {
                                chunkSize = is.read(buffer);
                                zo.write(buffer, 0, chunkSize);
                            }
                            is.close();
                        }

                        zo.closeEntry();
                    } catch (IOException e) {
                        e.printStackTrace();
                        // Rethrown so the outer handler removes the partial temp file rather than
                        // writing the remaining entries.
                        throw e;
                    }
                }
                zo.flush();
                zo.close();
                fo.close();
                // The source is deleted only after the new archive is fully written and closed.
                f.delete();
                outputFile.renameTo(new File(outputFile.getParent() + "/" + fname));
            } catch(Exception e) {
                e.printStackTrace();
                if (zo != null) {
                    try { zo.close(); } catch (IOException ignored) {}
                }
                if (fo != null) {
                    try { fo.close(); } catch (IOException ignored) {}
                }
                if (outputFile != null) outputFile.delete();
            } finally {
                if (z != null) {
                    try { z.close(); } catch (IOException ignored) {}
                }
            }
        }
    }

    private String fetchNAEData() throws JSONException, MalformedURLException {
        String naeAttributionUrlString = null;
        // Same priority as the AppsFlyer stage: Play Circle, then channel "2003", then plain
        // install.
        if(Utils.isPlayCircle){
            naeAttributionUrlString = Utils.getURIWithAdditionalParams(Uri.parse(naeURL), "pc_install", null).toString();
        }
        else if(Utils.getChannelId().equalsIgnoreCase("2003")){
            naeAttributionUrlString = Utils.getURIWithAdditionalParams(Uri.parse(naeURL), "ft_install", null).toString();
        }
        else{
            naeAttributionUrlString = Utils.getURIWithAdditionalParams(Uri.parse(naeURL), "install", null).toString();
        }
        Log.d(LOG_TAG, "in fetchNAE data URL: " + naeAttributionUrlString);
        URL naeAttributionUrl = new URL(naeAttributionUrlString);
        JSONObject npJsonObject = Device.getInstance(context).asJsonObject();
        if (npJsonObject == null) return null;
        npJsonObject.put("fingerprint", fingerprint);
        npJsonObject.put("install_flag", installFlag);

        JSONObject userData;
        if (data.containsKey("userData")) {
            userData = new JSONObject(data.getString("userData"));
        }

        Set<String> appKeys = Constants.APP_KEYS;
        // Add any additional params bundled
        for (String key : data.keySet()) {

            if (!appKeys.contains(key)) {
                npJsonObject.put(key, data.get(key));
            }
        }

        Utils.logDebug(TAG,"fetchNAEData NAE: " + npJsonObject.toString());

        String responseString = NetworkUtils.getInstance().postData(naeAttributionUrl, "application/json", npJsonObject.toString());

        if (responseString == null) {
            Log.d(LOG_TAG, "in fetchParams(), no data received");
            return null;
        }

        // the nested json format for data
        JSONObject responseJson = new JSONObject(responseString);

        // The reply must hold a "data" object, and device fields win on clashes: data
        // {"campaign":"c","fingerprint":"x"} with fingerprint "abc" gives
        // {"campaign":"c","fingerprint":"abc"}. A missing "data" key throws JSONException, which
        // doInBackground turns into null.
        String dataToSend = getDeviceData(npJsonObject, (JSONObject) (responseJson.get("data")));
        return dataToSend;
    }

    private void fireInstallEvent() {
        new AttributionFingerprintRetrivedStateProcessor.FetchNAETask().execute();
    }

    public class FetchNAETask extends AsyncTask<Void, Void, String> {
        private FetchNAETask() {}

        @Override
        public String doInBackground(Void... params) {
            Log.d(LOG_TAG, "Fetch NAE data and write to Shared Preferences");
            try {
                String response = fetchNAEData();
                if (TextUtils.isEmpty(response)) {
                    return null;
                }

                JSONObject responseJson = new JSONObject(response);
                // The stored record keeps the bundle's install flag, whereas the AppsFlyer stage
                // forces 1.
                responseJson.put("install_flag", installFlag);
                boolean isWritten = Storage.getInstance(context).saveNAEResponse(responseJson.toString());

                // File work runs on its own thread, so onPostExecute may run before the APKs
                // change; shutdown lets the queued job finish but accepts no more jobs.
                ExecutorService fileExecutor = Executors.newSingleThreadExecutor();
                fileExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        if (isWritten && response != null) {
                            // The APK entry is rewritten only for directory-type fingerprints with
                            // flag 0, so its name ends in "-1"; renaming runs after every
                            // successful save, whatever the type.
                            if(attributionType == AttributionType.TYPE_DIRECTORY_FINGERPRINT && installFlag == 0)
                                changeFlag(REPEAT_INSTALL_FLAG);
                            renameFiles(AttributionType.TYPE_FILENAME_FINGERPRINT.getPrefix(),"");
                        }
                    }
                });
                fileExecutor.shutdown();

                return isWritten ? response : null;
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(String response) {
            super.onPostExecute(response);
            // Failure reports completion false before the unavailable state; the success branch
            // reports no completion itself.
            if(TextUtils.isEmpty(response)) {
                Log.d(LOG_TAG, "No NAE data is received, clear all callbacks");
                callback.onAttributionComplete(false);
                callback.onMovedToState(AttributionState.STATE_ATTRIBUTION_UNAVAILABLE, null);
            }
            else{
                // A cached AppsFlyer result is added to the bundle as "appsflyerReferralData"
                // along with the retrieved state; without a cache the machine moves to the waiting
                // state.
                String appsFlyerResponse = Storage.getInstance(context).getAppsflyerAttributionCache();
                if(!TextUtils.isEmpty(appsFlyerResponse)){
                    data.putString("appsflyerReferralData", appsFlyerResponse == null ? "" : appsFlyerResponse);
                    callback.onMovedToState(AttributionState.STATE_APPSFLYER_ATTRIBUTION_RETRIEVED, data);
                }
                else {
                    callback.onMovedToState(AttributionState.STATE_WAITING_FOR_APPSFLYER_ATTRIBUTION, data);
                }
            }
        }
    }

    /**
     * Copies each top-level key of npData into finalData, replacing existing ones, and returns
     * finalData as text.
     */
    private String getDeviceData(JSONObject npData,JSONObject finalData){
        Iterator<String> iterator = npData.keys();
        while (iterator.hasNext()) {
            String key = iterator.next();
            try {
                finalData.put(key, npData.get(key));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return finalData.toString();
    }

    /**
     * Matching files become GameClient<n>.apk with consecutive n, starting at the first n for
     * which no listed file's folder already has that name. If GameClient0.apk exists and
     * GameClient1.apk does not, two files become GameClient1.apk and GameClient2.apk. An empty
     * list renames nothing.
     */
    private void renameFiles(String pattern, String extension) {

        Log.d(LOG_TAG, "renaming files");
        String filename = "GameClient";
        int fileNumber = 0;
        List<File> filesList = Utils.getAllApkFilesWithPackageName(context, context.getApplicationContext().getPackageName(), pattern, extension);

        fileNumber = 0;
        boolean foundAvailable = false;

        while(!foundAvailable){
            if(isNameTaken(filesList, filename+ fileNumber+ ".apk")){
                fileNumber++;
            }
            else{
                foundAvailable = true;
            }
        }

        for (File f : filesList) {
            try {
                boolean result = f.renameTo(new File(f.getParentFile().getPath()+"/"+ filename+ fileNumber++ + ".apk"));
                Log.d(LOG_TAG, "Renamed File"+result+"0000--  " + f.getParentFile().getPath() + "/" + filename + fileNumber + ".apk");
            } catch(Exception e) {
                e.printStackTrace();
            }


        }

    }

    /**
     * True when the name exists in the folder of any listed file; an empty list gives false.
     */
    private boolean isNameTaken(List<File> files, String name) {
        for (File f : files) {
            if (new File(f.getParentFile(), name).exists()) return true;
        }
        return false;
    }

    @Override
    public void process(Context context, Bundle data, IAttributionStateProcessor.Callback cb) {
        this.context = context;
        this.callback = cb;
        this.data = data;
        this.fingerprint = this.data.getString("fingerprint");
        this.naeURL = this.data.getString("url");
        // fingerprint_type must name an AttributionType constant, since valueOf throws otherwise;
        // unlike the AppsFlyer stage, there is no default url.
        this.attributionType = AttributionType.valueOf(this.data.getString("fingerprint_type"));
        this.installFlag = this.data.getInt("install_flag");
        fireInstallEvent();
    }
}
