/*
 * Static helpers used across the app. They turn a string-keyed map into an Android Bundle and
 * check it for required values, and they write zip archives from byte arrays or files. Others ask
 * the Cocos2d-x JavaScript layer to show location error dialogs, expose values held by NativeUtil,
 * and format numbers, ordinal suffixes and enlarged text spans. The zip methods share two close
 * helpers that swallow close failures, so their finally blocks can release every stream without
 * throwing.
 */
package bralanor.utils;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class Utils {
    public static final String LOG_TAG = Utils.class.getSimpleName();

    public static Bundle createBundleFromMap(Map<String, Object> input) {
        Bundle bundle = new Bundle();

        // A null or empty map yields an empty Bundle rather than null.
        if (input == null || input.size() <= 0)
            return bundle;

        Set<Map.Entry<String, Object>> entrySet = input.entrySet();
        Iterator<Map.Entry<String, Object>> entryIterator = entrySet.iterator();
        while (entryIterator.hasNext()) {
            Map.Entry<String, Object> entry = entryIterator.next();
            Object value = entry.getValue();
            // A String also passes the Serializable test in the chain below, so it is written
            // twice under the same key, and the second put replaces the first with the same
            // object.
            if (value instanceof String) {
                String stringValue = (String) value;
                bundle.putString(entry.getKey(), stringValue);
            }
            // Booleans go to putBoolean and other Serializable values, such as Integer or Long, go
            // to putSerializable. Null or non-Serializable values are logged and left out.
            if (value instanceof Boolean) {
                boolean boolValue = (Boolean) value;
                bundle.putBoolean(entry.getKey(), boolValue);
            } else if (value instanceof Serializable) {
                Serializable serializable = (Serializable) value;
                bundle.putSerializable(entry.getKey(), serializable);
            } else {
                Log.i(LOG_TAG, "currently does not support this type ... skipping");
            }
        }
        return bundle;
    }

    /**
     * Stops at the first mandatory key that is absent, maps to null, or maps to an empty string;
     * values of other types only need to be non-null. An empty key list returns true, and input
     * must be non-null once any key is listed.
     */
    public static boolean areAllMandatoryItemsPresent(Map<String, Object> input, List<String> mandatoryItems) {
        for (String key : mandatoryItems) {
            if (!input.containsKey(key)) {
                return false;
            }
            Object object = input.get(key);
            if (object == null || object instanceof String && TextUtils.isEmpty((String) object)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Generates zip file from screenshot byte and log
     */
    public static File createZip(File zipFileDirectory, String zipFileName, String screenshotName, String logName, byte[] screenshotData, byte[] logData) {
        // Writes an optional screenshot entry and a required log entry into one archive, and any
        // IOException is printed and turned into a null result. logData must be non-null, since
        // write(null) throws NullPointerException, which is not caught here.
        FileOutputStream fileStream = null;
        BufferedOutputStream bufferedStream = null;
        ZipOutputStream zipStream = null;
        File zipFile = null;
        try {
            zipFile = new File(zipFileDirectory, zipFileName);

            zipFile.setReadable(true);
            zipFile.setWritable(true);

            fileStream = new FileOutputStream(zipFile);
            bufferedStream = new BufferedOutputStream(fileStream);
            zipStream = new ZipOutputStream(bufferedStream);
            if (screenshotData != null) {
                ZipEntry zipEntry = new ZipEntry(screenshotName);
                zipStream.putNextEntry(zipEntry);
                zipStream.write(screenshotData);
                zipStream.closeEntry();
            }
            ZipEntry logZipEntry = new ZipEntry(logName);
            zipStream.putNextEntry(logZipEntry);
            zipStream.write(logData);
            zipStream.closeEntry();
        } catch (IOException e) {
            e.printStackTrace();
            zipFile = null;
        } finally {
            // The zip stream closes first because closing it writes the archive's central
            // directory and flushes through the buffer into the file. The two later calls reach
            // streams it has already closed.
            closeOutputStream(zipStream);
            closeOutputStream(bufferedStream);
            closeOutputStream(fileStream);
        }
        return zipFile;
    }

    /**
     * Failures here propagate as IOException instead of becoming a null result. Each file becomes
     * one entry named by its bare file name, so two files with the same name in different
     * directories make putNextEntry throw a ZipException for a duplicate entry. An empty array
     * produces an archive with no entries.
     */
    public static File createZipFile(File zipFileDirectory, String zipFileName, File[] files) throws IOException {
        final int BUFFER = 1024;
        File zipFile = new File(zipFileDirectory, zipFileName);

        BufferedInputStream origin = null;
        FileInputStream fileInputStream = null;
        // Opened before the try, so if this throws there is nothing yet to close.
        FileOutputStream dest = new FileOutputStream(zipFile);
        ZipOutputStream out = null;
        try {
        out = new ZipOutputStream(new BufferedOutputStream(
                dest));
        byte[] buffer = new byte[BUFFER];

        for (int i = 0; i < files.length; i++) {

            File file = files[i];

            fileInputStream = new FileInputStream(file.getAbsolutePath());
            origin = new BufferedInputStream(fileInputStream, BUFFER);

            ZipEntry entry = new ZipEntry(file.getName());
            out.putNextEntry(entry);
            int count;

            // Copies in chunks of up to 1024 bytes, and count trims the final partial chunk so no
            // stale buffer bytes reach the entry.
            while ((count = origin.read(buffer, 0, BUFFER)) != -1) {
                out.write(buffer, 0, count);
            }

            out.closeEntry();

            origin.close();

            fileInputStream.close();
        }

        // Closing inside the try lets an error while finishing the archive propagate, and the
        // finally closes then repeat on streams already closed. The finally block also releases
        // the current input file if a copy fails mid-loop.
        out.close();
        } finally {
            closeOutputStream(out);
            closeOutputStream(dest);
            closeInputStream(origin);
            closeInputStream(fileInputStream);
        }
        return zipFile;
    }

    /**
     * Create a zip file from the given file
     */
    public static File createZip(File originalFile, File zipFileDirectory, String zipFileName) {
        // Wraps one existing file as the single entry of a new archive. The entry is named
        // zipFileName, the archive's own name, so zipping to "log.zip" stores an entry called
        // "log.zip". Errors are printed and give null.
        FileInputStream fileInputStream = null;
        FileOutputStream fileOutputStream = null;
        BufferedInputStream bufferedInputStream = null;
        BufferedOutputStream bufferedStream = null;
        ZipOutputStream zipStream = null;

        File zipFile = null;
        try {
            byte[] buffer = new byte[1000];
            zipFile = new File(zipFileDirectory, zipFileName);

            zipFile.setReadable(true);
            zipFile.setWritable(true);

            fileInputStream = new FileInputStream(originalFile);

            fileOutputStream = new FileOutputStream(zipFile);
            bufferedInputStream = new BufferedInputStream(fileInputStream);
            bufferedStream = new BufferedOutputStream(fileOutputStream);
            zipStream = new ZipOutputStream(bufferedStream);

            ZipEntry zipEntry = new ZipEntry(zipFileName);
            zipStream.putNextEntry(zipEntry);
            int count;
            while ((count = bufferedInputStream.read(buffer)) != -1) {
                zipStream.write(buffer, 0, count);
            }

            zipStream.closeEntry();
        } catch (IOException e) {
            e.printStackTrace();
            zipFile = null;
        } finally {
            closeOutputStream(zipStream);
            closeOutputStream(bufferedStream);
            closeOutputStream(fileOutputStream);

            closeInputStream(bufferedInputStream);
            closeInputStream(fileInputStream);
        }
        return zipFile;
    }

    /**
     * Closes a stream if it is non-null, and prints and swallows any IOException, so finally
     * blocks can call it for every stream, including ones never opened.
     */
    private static void closeInputStream(InputStream inputStream) {
        if (inputStream != null) try {
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static void closeOutputStream(OutputStream outputStream) {
        if (outputStream != null) try {
            outputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * runOnGLThread queues the Runnable onto the Cocos2d-x GL thread, where the JavaScript engine
     * runs, so the script is evaluated there and not on the caller's thread. The three dialog
     * methods below follow the same pattern.
     */
    public static void showLocationBlockedDialog(Cocos2dxActivity activity) {
        activity.runOnGLThread(new Runnable() {
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalStringWrapper("CommonUtility.showLocationBlockedError()");
            }
        });
    }

    public static void showDisableMockLocationsDialog(Cocos2dxActivity activity) {
        activity.runOnGLThread(new Runnable() {
            public void run() {
                String text = NativeUtil.MOCK_LOCATION_MESSAGE;
                // The message is spliced between single quotes with no escaping, so its characters
                // become part of the evaluated JavaScript string literal.
                Cocos2dxJavascriptJavaBridge.evalStringWrapper("CommonUtility.showMockLocationError('" + text + "')");
            }
        });
    }

    public static void showLocationPermissionDialog(Cocos2dxActivity activity){
        activity.runOnGLThread(new Runnable() {
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalStringWrapper("CommonUtility.showLocationPermissionDialog()");
            }
        });
    }

    public static void showLocationTechnicalErrorDialog(Cocos2dxActivity activity){
        activity.runOnGLThread(new Runnable() {
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalStringWrapper("CommonUtility.showLocationTechnicalErrorDialog()");
            }
        });
    }

    /**
     * These getters return NativeUtil's current static values as they are, with no defaults
     * applied.
     */
    public static String getMockMessage(){
        return NativeUtil.MOCK_LOCATION_MESSAGE;
    }
    public static String getPracticeGamesBlockedData(){
        return NativeUtil.BLOCK_PRACTICE_GAMES;
    }

    public static String getGameDemoUrl(){
        return NativeUtil.gameDemoUrl;
    }

    public static String decimalFormatter (String value){
        // DecimalFormat takes the grouping size from the digits after the last separator, so this
        // pattern groups by three throughout: "1234567" becomes "1,234,567". value must parse as a
        // long, and decimals, blanks or null throw NumberFormatException.
        DecimalFormat formatter = new DecimalFormat("#,##,###");
        return formatter.format(Long.parseLong(value));
    }

    public static SpannableString getSpannedStringForRoyalEntryFlippedStateOnline(String value){

        SpannableString ss2 =  new SpannableString(value);
        // value must be at least seven characters, or setSpan throws IndexOutOfBoundsException.
        // For "12345ab678", "12345" and "678" are enlarged 1.8 times and "ab" gets the
        // SuperscriptSpanAdjuster span.
        ss2.setSpan(new SuperscriptSpanAdjuster(0.7), 5, 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss2.setSpan(new RelativeSizeSpan(1.8f), 0, 5, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        ss2.setSpan(new RelativeSizeSpan(1.8f), 7, value.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        return ss2;

    }

    public static SpannableString getSpannedStringForRoyalEntryFlippedStateOffline(String value){

        SpannableString ss2 =  new SpannableString(value);
        ss2.setSpan(new RelativeSizeSpan(1.8f), 0, value.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        return ss2;
    }

    public static String getNumSuffix(int number){

        // Rebuilt on each call as an anonymous HashMap subclass. Only last digits 0 to 3 have
        // keys, so 7 looks up null, and 113 takes the teens rule despite ending in 3.
        Map<Integer,String> numberSuffixes = new HashMap<Integer, String>(){{

            put(0,"th");
            put(1,"st");
            put(2,"nd");
            put(3,"rd");

        }};
        // The last digit decides, except that 11 to 13 in the last two digits give "th", so 22
        // gives "nd" and 40 gives "th". A negative number gives
        // a negative remainder, which is not a key, so it gets "th".
        String suffix = numberSuffixes.get(number%10);
        if(suffix == null || (number % 100 >= 11 && number % 100 <= 13)){
            suffix="th";
        }
        return suffix;
    }

}
