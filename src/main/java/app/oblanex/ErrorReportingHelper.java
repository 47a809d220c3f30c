/*
 * Combines static helpers with three callback roles. The static methods are precondition checks
 * that throw AssertionError or NullPointerException, a routine that turns each line of an Android
 * Layout into a React Native map of density-independent metrics, a lazily built shared
 * AssetPackComponent, and colon joiners for keys. The instance methods answer a SplitCompat dex
 * check through reflection, hand out a delegate from ServiceHolder, and, when enabled, collect
 * stored error report files and send them in one batch. INSTANCE and ALT_INSTANCE are two separate
 * objects, and the class has no instance fields.
 */
package app.oblanex;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.Layout;
import android.text.Spannable;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.util.Log;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.json.JSONArray;

import collections.ListSorting;
import errorreports.ErrorReport;
import errorreports.ReportComparator;
import errorreports.ReportFileFilter;
import errorreports.ReportsSentCallback;
import features.Environment;
import features.FeatureCheck;
import instrument.ReportStore;
import playcore.DelegateSource;
import sdk.Behavior;
import sdk.SdkSettings;
import sdk.SdkState;
import services.ServiceHolder;
import splitcompat.ReflectionUtils;
import splitcompat.SplitCompatHook;
import splitcompat.SplitRegistry;

public class ErrorReportingHelper implements SplitCompatHook, DelegateSource, FeatureCheck.Callback {
    /**
     * Created on the first getInstance call and reused on every later call; reads and writes
     * happen under the class lock.
     */
    public static AssetPackComponent sharedComponent;
    /**
     * The two constants are distinct objects, but with no instance state they behave identically.
     */
    public static final ErrorReportingHelper INSTANCE = new ErrorReportingHelper();
    public static final ErrorReportingHelper ALT_INSTANCE = new ErrorReportingHelper();

    /**
     * Throws an AssertionError without a message on false; unlike the assert keyword, this check
     * runs whether or not assertions are enabled.
     */
    public static void checkTrue(boolean statement) {
        if (!statement) {
            throw new AssertionError();
        }
    }

    public static void checkTrueWithMessage(boolean statement, String errorMessage) {
        if (!statement) {
            throw new AssertionError(errorMessage);
        }
    }

    public static void checkNotNull(Object ref) {
        if (ref == null) {
            throw new AssertionError();
        }
    }

    public static void checkNotNullWithMessage(Object ref, String errorMessage) {
        if (ref == null) {
            throw new AssertionError(errorMessage);
        }
    }

    /**
     * Returns one map per laid-out line, in line order, and divides every pixel value by the
     * display density so React receives dp units. For example, a Layout with 3 lines yields 3
     * maps, and an empty layout yields an empty array.
     */
    public static WritableArray measureLines(Spannable spannable, Layout layout, TextPaint textPaint, ReactContext context) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        WritableArray warnedSet = Arguments.createArray();
        Paint paint = new TextPaint(textPaint);
        // Glyph bounds are measured at 100 times the text size and later divided by 100. This
        // keeps fractional precision that the integer Rect bounds would lose at normal sizes.
        paint.setTextSize(paint.getTextSize() * 100.0f);
        Rect bounds = new Rect();
        paint.getTextBounds("T", 0, 1, bounds);
        // Cap height is the height of the "T" glyph. For example, bounds 2800 px tall at the
        // scaled size on a screen with density 2.0 give 2800 / 100 / 2 = 14 dp. It is measured
        // once and shared by every line.
        double capHeight = (double) ((((float) bounds.height()) / 100.0f) / displayMetrics.density);
        Rect bounds2 = new Rect();
        paint.getTextBounds("x", 0, 1, bounds2);
        // x-height comes from the "x" glyph in the same way and is likewise repeated in each
        // line's map.
        double xHeight = (double) (((float) bounds2.height() / 100.0f) / displayMetrics.density);
        for (int i = 0; i < layout.getLineCount(); i++) {
            Rect lineBounds = new Rect();
            layout.getLineBounds(i, lineBounds);
            WritableMap map = Arguments.createMap();
            // x is the line's left edge from getLineLeft, while y and height come from
            // getLineBounds, which gives whole pixels.
            map.putDouble("x", (double) (((float) layout.getLineLeft(i)) / displayMetrics.density));
            map.putDouble("y", (double) (((float) lineBounds.top) / displayMetrics.density));
            map.putDouble("width", (double) (layout.getLineWidth(i) / displayMetrics.density));
            map.putDouble("height", (double) (((float) lineBounds.height()) / displayMetrics.density));
            map.putDouble("descender", (double) (((float) layout.getLineDescent(i)) / displayMetrics.density));
            // Layout reports ascent as a negative offset above the baseline, so it is negated to
            // give a positive ascender.
            map.putDouble("ascender", (double) ((-((float) layout.getLineAscent(i))) / displayMetrics.density));
            map.putDouble("baseline", (double) (((float) layout.getLineBaseline(i)) / displayMetrics.density));
            map.putDouble("capHeight", capHeight);
            map.putDouble("xHeight", xHeight);
            // The text covers the characters from the line's start offset to its end offset,
            // including any trailing whitespace or newline that the layout placed on that line.
            map.putString("text", spannable.subSequence(layout.getLineStart(i), layout.getLineEnd(i)).toString());
            warnedSet.pushMap(map);
        }
        return warnedSet;
    }
    /**
     * The synchronized static method and the inner block both lock ErrorReportingHelper.class. The
     * first caller's context decides the component for every later caller.
     */
    public static synchronized AssetPackComponent getInstance(Context context) {
        AssetPackComponent component;
        synchronized (ErrorReportingHelper.class) {
            if (sharedComponent == null) {
                // The application context is used when present, so the shared component keeps the
                // application-wide context rather than the caller's. If getApplicationContext
                // returns null, the given context is used instead.
                Context applicationContext = context.getApplicationContext();
                sharedComponent = new AssetPackComponent(new ContextHolder(applicationContext != null ? applicationContext : context));
            }
            component = sharedComponent;
        }
        return component;
    }

    /**
     * Throws NullPointerException with a fixed message when a provider's result is null;
     * SingleThreadExecutorFactory applies it to the executor it builds.
     */
    public static void checkProvidesNonNull(Object ref) {
        if (ref == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
    }

    /**
     * Rethrows only VirtualMachineError, ThreadDeath and LinkageError. Any other throwable makes
     * this method return normally, leaving the caller to decide what to do with it.
     */
    public static void rethrowFatal(Throwable e) {
        if (e instanceof VirtualMachineError) {
            throw ((VirtualMachineError) e);
        }
        if (e instanceof ThreadDeath) {
            throw ((ThreadDeath) e);
        }
        if (e instanceof LinkageError) {
            throw ((LinkageError) e);
        }
    }

    /**
     * Presizes the builder to key length + 1 + subkey length. A null subkey counts as the 4
     * characters of "null", which append then writes. For example, ("a", "b") gives "a:b". A null
     * key throws NullPointerException at key.length().
     */
    public static String joinWithColon(String key, String subkey) {
        String str = subkey;
        StringBuilder sb = new StringBuilder(key.length() + 1 + String.valueOf(str).length());
        sb.append(key).append(":").append(str);
        return sb.toString();
    }

    /**
     * Works like joinWithColon with two separators; for example, ("a", "b", "c") gives "a:b:c".
     */
    public static String joinWithColons(String key, String subkey1, String subkey2) {
        String str = subkey1;
        String str2 = subkey2;
        StringBuilder sb = new StringBuilder(key.length() + 2 + String.valueOf(str).length() + String.valueOf(str2).length());
        sb.append(key).append(":").append(str).append(":").append(str2);
        return sb.toString();
    }

    @Override
    public boolean isNotDexFile(Object optimizedDirectory, File dexPath, File targetDirectory) {
        try {
            return !((Boolean) ReflectionUtils.callStatic(Class.forName("dalvik.system.DexFile"), dexPath.getPath())).booleanValue();
        } catch (ClassNotFoundException e) {
            Log.e("SplitCompat", "Unexpected missing dalvik.system.DexFile.");
            return false;
        }
    }

    @Override
    public Object getDelegate() {
        List list = SplitRegistry.entries;
        return ServiceHolder.provider.create().unwrap();
    }

    @Override
    public void sendCrashReports(boolean enabled) {
        if (enabled) {
            HashSet<Behavior> behaviors = SdkSettings.enabledBehaviors;
            if (SdkState.isEnabled() && !Environment.isRestricted()) {
                File reportDir = ReportStore.getReportDir();
                File[] reportFiles;
                // A null report directory is treated as having no files. The rest of the method
                // still runs and sends an empty array.
                if (reportDir != null) {
                    reportFiles = reportDir.listFiles(ReportFileFilter.INSTANCE);
                } else {
                    reportFiles = new File[0];
                }
                // Keep only reports with both fields present, sort them and send at most 1000.
                ArrayList arrayList = new ArrayList();
                for (File it : reportFiles) {
                    ErrorReport report = new ErrorReport(it);
                    if (report.message != null && report.timestamp != null) {
                        arrayList.add(report);
                    }
                }
                List list = arrayList;
                // Sorting uses ReportComparator, so that comparator decides which reports fall
                // within the first 1000.
                ListSorting.sortWith(list, ReportComparator.INSTANCE);
                JSONArray jSONArray = new JSONArray();
                for (int i = 0; i < list.size() && i < 1000; i++) {
                    jSONArray.put(list.get(i));
                }
                // The callback receives the full filtered list, including any entries beyond the
                // 1000 that were sent.
                ReportStore.sendReports("error_reports", jSONArray, new ReportsSentCallback(arrayList));
            }
        }
    }
}
