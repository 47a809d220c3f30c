/*
 * Collects unrelated static helpers in one class, and its shared INSTANCE acts as native-library
 * loader, split installer and flag supplier by delegating to the static class-loader patching
 * methods further down. The calendar helpers validate a year-month-day triple, turn it into a
 * signed day count using a year that starts in March, turn that count back into a packed
 * year/month/day long, and compute a weekday number from a lookup table. The cache helpers read,
 * write and delete named files in an instrument folder under the app cache directory, which
 * getInstrumentDir creates on demand. The other helpers cover touch coordinates, float-bit
 * packing, stack inspection, byte escaping, array filter and reduce for the script types, and a
 * run-length penalty over a byte grid.
 */
package app.instrument.util;

import android.app.Activity;
import android.view.MotionEvent;

import app.init.GraphApiRequest;
import app.init.SdkConfig;

import shared.ClassLoaderPatcher;
import shared.DefaultPathElementMaker;
import shared.FlagDefaults;
import shared.FlagSupplier;
import shared.MathUtils;
import shared.ReflectionUtils;
import shared.ZipPathElementFactory;

import playcore.ArrayFieldAccessor;
import playcore.PathElementMaker;
import playcore.SplitLoader;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.play.core.internal.zzbt;

import app.support.ClassProvider;

import ranges.IntInterval;
import ranges.IntStepProgression;

import types.TypeReference;

import dates.CalendarDate;

import matrix.ByteGrid;

import textutil.StringsUtil;
import textutil.TextCharsets;

import reflection.ListFieldAccessor;

import dexload.DexPathInstaller;

import apioptions.ClientOptions;

import splitinstall.NativeLibraryRegistry;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import sdkutil.SdkUtility;

import apiclient.ActivityApiClient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import script.ArgumentChecks;
import script.ArrayValue;
import script.ByteSequence;
import script.CallableValue;
import script.ControlValue;
import script.FlagSource;
import script.FunctionValue;
import script.MemoizingSupplier;
import script.NumberValue;
import script.Scope;
import script.ScriptValue;
import script.SerializableMemoizingSupplier;
import script.ValueSupplier;

/**
 * Holds no instance state, so the single INSTANCE can be shared by every caller of the three
 * interfaces.
 */
public class AppUtils implements NativeLibraryLoader, SplitLoader, FlagSupplier {
    public static final AppUtils INSTANCE = new AppUtils();

    @Override
    public boolean loadNativeLibrary(String libraryName) {
        // System.loadLibrary throws on failure instead of returning a status, so this method
        // returns true or throws and never returns false.
        System.loadLibrary(libraryName);
        return true;
    }

    @Override
    public boolean installSplitZip(ClassLoader classLoader, File file, File file2, boolean verify) {
        // Hands off to installDexZip, which supplies the dex installer, the "zip" kind and the zip
        // path-element factory.
        return installDexZip(classLoader, file, file2, verify);
    }

    @Override
    public void installNativeLibraries(ClassLoader classLoader, HashSet hashSet) {
        // The set is expected to hold File objects: only their parent directories are added to the
        // loader's native search path.
        installNativeLibraryPaths(classLoader, hashSet, new DefaultPathElementMaker());
    }

    @Override
    public Object getBoxedValue() {
        List defaults = FlagDefaults.DEFAULTS;
        // The long flag value is narrowed by the cast, which keeps only its low 32 bits, and is
        // then autoboxed to Integer.
        return (int) FlagSource.INSTANCE.currentFlags().longValue();
    }

    /**
     * Rejects a day outside 1..31 or past the month's length before any arithmetic, so the table
     * lookup below always gets a valid date.
     */
    public static int dayOfWeek(int year, int howto, int day) {
        if (day >= 1 && day <= 31) {
            if (day > daysInMonth(year, howto)) {
                throw new IllegalArgumentException("Day exceeds month length: " +
                        formatDate(year, howto, day));
            }

            int monthpart;
            switch(howto) {
                case 1:
                    monthpart=28;
                    break;
                case 2:
                    monthpart=31;
                    break;
                case 3:
                    monthpart=2;
                    break;
                case 4:
                    monthpart=5;
                    break;
                case 5:
                    monthpart=7;
                    break;
                case 6:
                    monthpart=10;
                    break;
                case 7:
                    monthpart=12;
                    break;
                case 8:
                    monthpart=15;
                    break;
                case 9:
                    monthpart=18;
                    break;
                case 10:
                    monthpart=20;
                    break;
                case 11:
                    monthpart=23;
                    break;
                case 12:
                    monthpart=25;
                    break;
                default:
                    throw new IllegalArgumentException("Month out of range: " + howto);
            }

            // Java's % keeps the sign of the dividend, so a negative year gives a negative
            // remainder, which the check below moves into 0..99; floorDiv rounds the century down
            // to match.
            int yearpart = year % 100; // two-digit year

            int centurypart = MathUtils.floorDiv(year, 100);
            if(yearpart<0) {
                yearpart+=100;
            }
            // January and February count as months of the previous year
            if(howto<=2) {
                // Borrowing across a century boundary, as for January 2000, turns yearpart 0 into
                // 99 and lowers the century by one.
                yearpart--;
                if(yearpart<0) {
                    yearpart=99;
                    centurypart--;
                }
            }

            // Java's % can give a result from -6 to 6, and the next line maps it to 1..7. For
            // 2024-03-01: yearpart 24, century 20 and monthpart 2 give 6 + 27 + 5 - 40 = -2,
            // returned as 5.
            int temp = ((yearpart/4)+(day+monthpart+yearpart)+MathUtils.floorDiv(centurypart, 4)-(centurypart*2))%7;
            return temp<=0?temp+7:temp;
        }
        throw new IllegalArgumentException("Day out of range: " + day);
    }

    /**
     * Any failure, including a missing file or text that is not valid JSON, deletes the cache
     * entry and returns null, so a damaged entry is dropped rather than read again.
     */
    public static final JSONObject readCacheJson(String str) {
        File instrumentDir = getInstrumentDir();
        if (instrumentDir == null || str == null) {
            return null;
        }
        try {
            File file = new File(instrumentDir, str);
            String inputStream = SdkUtility.readStreamToString(new FileInputStream(file));
            return new JSONObject(inputStream);
        } catch (Exception unused) {
            deleteCacheFile(str);
            return null;
        }
    }

    /**
     * A null name or content, a missing cache folder or any write error makes this return quietly
     * with no signal to the caller.
     */
    public static final void writeCacheFile(String str, String str2) {
        File instrumentDir = getInstrumentDir();
        if (instrumentDir == null) {
            return;
        }
        if (str != null) {
            if (str2 == null) {
                return;
            }
            try {
                File file = new File(instrumentDir, str);
                FileOutputStream fileOutputStream = new FileOutputStream(file);
                try {
                    // FileOutputStream replaces an existing file's content, and the finally block
                    // closes the stream even when the write throws.
                    byte[] bytes = str2.getBytes(TextCharsets.DEFAULT);
                    fileOutputStream.write(bytes);
                } finally {
                    fileOutputStream.close();
                }
            } catch (Exception unused) {
                return;
            }
        } else {
            return;
        }
    }

    public static final void deleteCacheFile(String str) {
        File instrumentDir = getInstrumentDir();
        if (instrumentDir == null) {
            return;
        }
        if (str != null) {
            // The boolean result of delete is ignored, so a missing file is not an error.
            new File(instrumentDir, str).delete();
        } else {
            return;
        }
        return;
    }

    /**
     * Builds one JSON body in which key str holds the array serialized as a string, merges in the
     * shared parameters, and posts it asynchronously to "<appId>/instruments".
     */
    public static final void sendInstrumentsPayload(String str, JSONArray jSONArray,
            GraphApiRequest.Callback callback) {
        // An empty array sends nothing and the callback is never invoked.
        if (jSONArray.length() == 0) {
            return;
        }
        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put(str, jSONArray.toString());
            JSONObject commonParameters = SdkUtility.getCommonParameters();
            if (commonParameters != null) {
                Iterator<String> it = commonParameters.keys();
                while (it.hasNext()) {
                    String next = it.next();
                    // These keys are added after str, so a shared parameter with the same name
                    // overwrites the serialized array.
                    jSONObject.put(next, commonParameters.get(next));
                }
            }
            Object[] objArr = new Object[1];
            objArr[0] = SdkConfig.getAppId();
            String format =
                    String.format("%s/instruments", Arrays.copyOf(objArr, objArr.length));
            GraphApiRequest.Factory.newPostRequest(null, format, jSONObject, callback).executeAsync();
        } catch (JSONException e) {
        }
    }

    /**
     * Two NaN values count as equal, one NaN against a number never does, and two numbers match
     * when they are less than 0.00001 apart.
     */
    public static boolean floatsApproxEqual(float first, float second) {
        return !Float.isNaN(first) && !Float.isNaN(second)
                ? (Math.abs(second - first) < 0.00001F)
                : (Float.isNaN(first) && Float.isNaN(second));
    }

    public static long packInts(int input1, int input2) {
        // The ints become floats first, so the packed bits are float encodings, and ints above
        // 2^24 in size can lose precision; packInts(1, 2) equals packFloats(1f, 2f).
        return packFloats(input1, input2);
    }

    // First value's raw bits in the upper 32 bits, second value's raw bits or-ed in
    public static long packFloats(float input1, float input2) {
        int firstBits = Float.floatToRawIntBits(input1);
        // The int result is masked to its low 32 bits before the OR.
        return (Float.floatToRawIntBits(input2) & 0xFFFFFFFFL) | (long) firstBits << 32;
    }

    /**
     * On ACTION_POINTER_UP the pointer being lifted is skipped. With allPointers the x values of
     * the other pointers are averaged; otherwise the last pointer is used, or the one before it if
     * the last one is lifting.
     */
    public static float getTouchX(MotionEvent event, boolean allPointers) {
        int pointerIndexToExclude =
                event.getActionMasked() == MotionEvent.ACTION_POINTER_UP
                        ? event.getActionIndex()
                        : -1;
        if (allPointers) {
            float averageX = 0f;
            int count = 0;
            for (int i = 0; i < event.getPointerCount(); i++) {
                if (i != pointerIndexToExclude) {
                    averageX += event.getX(i);
                    count++;
                }
            }
            return averageX / count;
        }
        int lastPointerIndex = event.getPointerCount() - 1;
        return event.getX(
                lastPointerIndex == pointerIndexToExclude
                        ? lastPointerIndex - 1
                        : lastPointerIndex);
    }

    /**
     * Works like getTouchX but on the y axis, with the same rule for skipping the lifting pointer.
     */
    public static float getTouchY(MotionEvent event, boolean allPointers) {
        int pointerIndexToExclude =
                event.getActionMasked() == MotionEvent.ACTION_POINTER_UP
                        ? event.getActionIndex()
                        : -1;
        if (allPointers) {
            float averageY = 0f;
            int count = 0;
            for (int i = 0; i < event.getPointerCount(); i++) {
                if (i != pointerIndexToExclude) {
                    averageY += event.getY(i);
                    count++;
                }
            }
            return averageY / count;
        }
        int lastPointerIndex = event.getPointerCount() - 1;
        return event.getY(
                lastPointerIndex == pointerIndexToExclude
                        ? lastPointerIndex - 1
                        : lastPointerIndex);
    }

    /**
     * Scans the thread's frames from the top and returns true at the first frame under the checked
     * package prefix that is outside both excluded sub-packages. A frame inside one of them still
     * counts unless its method name starts with onClick, onItemClick or onTouch. Frames outside
     * the prefix are skipped, and false means no frame matched.
     */
    public static final boolean hasFacebookCallerFrame(Thread thread) {
        StackTraceElement[] stackTrace = thread.getStackTrace();
        if (stackTrace != null) {
            for (StackTraceElement stackTraceElement : stackTrace) {
                String className = stackTraceElement.getClassName();
                boolean isFacebookFrame = StringsUtil.startsWith(className, "com.facebook", false);
                if (isFacebookFrame) {
                    String className2 = stackTraceElement.getClassName();
                    boolean isCodeless =
                            StringsUtil.startsWith(className2, "com.facebook.appevents.codeless", false);
                    if (!isCodeless) {
                        String className3 = stackTraceElement.getClassName();
                        boolean isSuggestedEvents =
                                StringsUtil.startsWith(
                                        className3, "com.facebook.appevents.suggestedevents",
                                        false);
                        if (!isSuggestedEvents) {
                            return true;
                        }
                    }
                    String methodName = stackTraceElement.getMethodName();
                    boolean isOnClick = StringsUtil.startsWith(methodName, "onClick", false);
                    if (!isOnClick) {
                        String methodName2 = stackTraceElement.getMethodName();
                        boolean isOnItemClick = StringsUtil.startsWith(methodName2, "onItemClick", false);
                        if (!isOnItemClick) {
                            String methodName3 = stackTraceElement.getMethodName();
                            boolean isOnTouch = StringsUtil.startsWith(methodName3, "onTouch", false);
                            if (!isOnTouch) {
                                return true;
                            }
                        }
                    }
                }
            }
        }
        return false;
    }

    public static boolean isLeapYear(int year) {
        // Inside 1901 to 2099 a year divisible by 4 is always a leap year, because 2000 is
        // divisible by 400, so the bit test is enough there; 1900, 2100 and all other years use
        // the full Gregorian rule.
        return (year > 1900 && year < 2100)
                ? ((year & 3) == 0)
                : ((((year & 3) == 0) && (year % 100 != 0)) || (year % 400 == 0));
    }

    public static ActivityApiClient createClient(Activity activity) {
        // Preconditions.checkNotNull rejects a null activity before the client is built.
        return new ActivityApiClient(Preconditions.checkNotNull(activity), new ClientOptions());
    }

    public static int daysInMonth(int year, int month) {
        switch (month) {
            case 1:
            case 3:
            case 5:
            case 7:
            case 8:
            case 10:
            case 12:
                return 31;
            case 4:
            case 6:
            case 9:
            case 11:
                return 30;
            case 2:
                // February has 29 days only when isLeapYear approves the year.
                return 28 + (isLeapYear(year) == true ? 1 : 0);
            default:
                throw new IllegalArgumentException("Invalid month: " + month);
        }
    }

    /**
     * Checks in a fixed order: year range, then month, then the day in 1..31, then the exact
     * length of that month. The first check that fails gives the error message, so an invalid
     * month is reported before its day is checked.
     */
    public static void validateDate(int year, int howto, int day) {
        if ((year < -999999999 || year > 999999999)) {
            throw new IllegalArgumentException("YEAR out of range: " + year);
        }
        if ((howto < 1 || howto > 12)) {
            throw new IllegalArgumentException("MONTH out of range: " + howto);
        }
        if (day < 1 || day > 31) {
            throw new IllegalArgumentException("DAY_OF_MONTH out of range: " + day);
        }
        if (day > daysInMonth(year, howto)) {
            throw new IllegalArgumentException(
                    "DAY_OF_MONTH exceeds month length in given year: " +
                            formatDate(year, howto, day));
        }
    }

    /**
     * Pads month and day to two digits but not the year, so (2024, 3, 5) gives "2024-03-05" and
     * year 7 gives "7-01-01".
     */
    public static String formatDate(int year, int howto, int day) {
        StringBuilder sb = new StringBuilder();
        sb.append(year);
        sb.append('-');
        if (howto < 10) {
            sb.append('0');
        }
        sb.append(howto);
        sb.append('-');
        if (day < 10) {
            sb.append('0');
        }
        sb.append(day);
        return sb.toString();
    }

    /**
     * Moves January and February to the end of the previous year so that the leap day falls last,
     * adds the days of all earlier years and the days of earlier months from the 153/5 slope, then
     * subtracts a fixed offset. 1970-01-01 traces to 719162 + 305 + 1 - 678881 = 40587.
     */
    public static long toEpochDay(int year, int howto, int day) {
        validateDate(year, howto, day);
        long longResult = (long) year;

        if (howto < 3) {
            longResult--;
            howto += 12;
        }

        longResult = (365 * longResult) + MathUtils.floorDivBy(4, longResult) -
                MathUtils.floorDivBy(100, longResult) + MathUtils.floorDivBy(400, longResult);

        // With the shifted months running from 3 to 14, this gives the days before that month
        // counted from March; March itself gives 122 - 123 = -1, which the added day cancels.
        longResult += ((howto + 1) * 153 / 5) - 123;
        longResult += day;

        longResult -= 678881L;

        return longResult;
    }

    /**
     * Repeats toEpochDay step by step for a CalendarDate's fields, so a change to one must be
     * copied to the other or the two will give different results.
     */
    public static long epochDayOf(CalendarDate date) {
        int year = date.getYear();
        int month = date.getMonth();
        int day = date.getDay();

        validateDate(year, month, day);
        long longResult = (long) year;

        if (month < 3) {
            longResult--;
            month += 12;
        }

        longResult = (365 * longResult) + MathUtils.floorDivBy(4, longResult) -
                MathUtils.floorDivBy(100, longResult) + MathUtils.floorDivBy(400, longResult);

        longResult += ((month + 1) * 153 / 5) - 123;
        longResult += day;

        longResult -= 678881L;

        return longResult;
    }

    // Returns year in the upper 32 bits, month in bits 16-31 and day of month in the low bits
    public static long epochDayToPacked(long epochDay) {
        // Adds back the offset that toEpochDay subtracts, then splits the count into Gregorian
        // 400-year blocks of 146097 days, using floor division so that negative counts still give
        // a remainder from 0 to 146096.
        long n = MathUtils.add(epochDay, 678881L);
        long q400 = MathUtils.floorDivBy(146097, n);
        int r400 = MathUtils.floorModBy(146097, n);
        long year;
        int month;
        int dom;

        // The last day of each 400-year block is handled apart because 146096 / 36524 would give a
        // fourth century index, one past the valid 0..3.
        if (r400 == 146096) {
            year = (q400 + 1) * 400;
            month = 2;
            dom = 29;
        } else {
            int q100 = r400 / 36524;
            int r100 = r400 % 36524;
            int q4 = r100 / 1461;
            int r4 = r100 % 1461;
            int q1 = r4 / 365;
            int r1 = r4 % 365;

            if (r4 == 1460) {
                // Last day of a four-year cycle is February 29
                q4++;
                // The year count starts in March, so this February 29 belongs to the calendar year
                // after the cycle's last shifted year, which is why q4 is raised first.
                year = q400 * 400L + q100 * 100 + q4 * 4;
                month = 2;
                dom = 29;
            } else {
                year = q400 * 400L + q100 * 100 + q4 * 4 + q1;
                // Inverts the month slope used by toEpochDay and gives 3..14 for March to
                // February. 40587 traces to r1 = 306, month 13 and dom 1, and the month > 12 step
                // below turns that into year 1970, month 1.
                month = 2 + (r1 + 31) * 5 / 153;
                dom = r1 - ((month + 1) * 153 / 5) + 123;

                if (month > 12) {
                    year++;
                    month -= 12;
                }
            }
        }

        if (year < -999999999 || year > 999999999) {
            throw new IllegalArgumentException("Year out of range: " + year);
        }

        // month and dom are ints, but they fit below bit 32, so the OR with the long year does not
        // overlap them.
        return ((year << 32) | (month << 16) | dom);
    }

    public static final File getInstrumentDir() {
        // The folder is created on first use; null means it neither exists nor could be made, and
        // every cache helper above treats null as "do nothing".
        File io = new File(SdkConfig.getContext().getCacheDir(), "instrument");
        if (io.exists() || io.mkdirs()) {
            return io;
        }
        return null;
    }

    public static final Class boxedClass(TypeReference type) {
        // The cast assumes every TypeReference passed in also implements ClassProvider; any other
        // type throws ClassCastException here.
        Class javaClass = ((ClassProvider) type).getJavaClass();
        if (!javaClass.isPrimitive()) {
            return javaClass;
        }
        // Maps each primitive, including void, to its wrapper class by name; the default case
        // keeps the class unchanged.
        switch (javaClass.getName()) {
            case "double":
                javaClass = Double.class;
                break;
            case "int":
                javaClass = Integer.class;
                break;
            case "byte":
                javaClass = Byte.class;
                break;
            case "char":
                javaClass = Character.class;
                break;
            case "long":
                javaClass = Long.class;
                break;
            case "void":
                javaClass = Void.class;
                break;
            case "boolean":
                javaClass = Boolean.class;
                break;
            case "float":
                javaClass = Float.class;
                break;
            case "short":
                javaClass = Short.class;
                break;
            default:
                break;
        }
        return javaClass;
    }

    /**
     * Strips an optional "_<digits>" suffix and ".apk", maps base master or main to "", base
     * config splits to "config.<name>", and others to "<module>.config.<name>". For example
     * "base-xhdpi.apk" gives "config.xhdpi", and "feature-master_2.apk" gives "feature".
     */
    public static String apkSplitName(File file) {
        if (!file.getName().endsWith(".apk")) {
            throw new IllegalArgumentException("Non-apk found in splits directory.");
        }

        String splitName = file
                .getName()
                .replaceFirst("(_\\d+)?\\.apk", "");
        if (splitName.equals("base-master") || splitName.equals("base-main")) {
            return "";
        }
        if (splitName.startsWith("base-")) {
            return splitName.replace("base-", "config.");
        }
        return splitName
                .replace("-", ".config.")
                .replace(".config.master", "")
                .replace(".config.main", "");
    }

    /**
     * Produces escape sequences for quote, apostrophe, backslash and the named control characters.
     * Any other byte outside 32..126, including every negative byte because Java bytes are signed,
     * becomes a three-digit octal escape.
     */
    public static String escapeBytes(ByteSequence bytes) {
        StringBuilder sb = new StringBuilder(bytes.size());
        for (int i = 0; i < bytes.size(); i++) {
            byte b = bytes.byteAt(i);
            if (b == 34) {
                sb.append("\\\"");
            } else if (b == 39) {
                sb.append("\\'");
            } else if (b != 92) {
                switch (b) {
                    case 7:
                        sb.append("\\a");
                        break;
                    case 8:
                        sb.append("\\b");
                        break;
                    case 9:
                        sb.append("\\t");
                        break;
                    case 10:
                        sb.append("\\n");
                        break;
                    case 11:
                        sb.append("\\v");
                        break;
                    case 12:
                        sb.append("\\f");
                        break;
                    case 13:
                        sb.append("\\r");
                        break;
                    default:
                        if (b < 32 || b > 126) {
                            // Octal escape for non-printable bytes
                            sb.append('\\');
                            // The byte is promoted to int with its sign, and masking each shifted
                            // field keeps only the digit needed: -1 gives \377 and 27 gives \033.
                            sb.append((char) (((b >>> 6) & 3) + 48));
                            sb.append((char) (((b >>> 3) & 7) + 48));
                            sb.append((char) ((b & 7) + 48));
                            break;
                        } else {
                            sb.append((char) b);
                            break;
                        }
                }
            } else {
                sb.append("\\\\");
            }
        }
        return sb.toString();
    }

    public static final IntInterval rangeUntil(int start, int endExclusive) {
        // Subtracting 1 from Integer.MIN_VALUE would wrap to Integer.MAX_VALUE, so that bound
        // returns the empty interval instead.
        if (endExclusive <= Integer.MIN_VALUE) {
            return IntInterval.EMPTY;
        }
        return new IntInterval(start, endExclusive - 1);
    }

    public static final void checkToIndex(int toIndex, int size) {
        // A toIndex equal to size is allowed, and only the upper bound is checked.
        if (toIndex > size) {
            throw new IndexOutOfBoundsException("toIndex (" + toIndex + ") is greater than size (" + size + ").");
        }
    }

    public static final IntStepProgression withStep(IntStepProgression progression, int step) {
        boolean isPositive = step > 0;
        if (!isPositive) {
            throw new IllegalArgumentException("Step must be positive, was: " + step + ".");
        }
        int first = progression.first;
        int last = progression.last;
        // The new step keeps the direction of the old one: a progression with step -2 given step 3
        // gets step -3, while first and last stay the same.
        int newStep = progression.step <= 0 ? -step : step;
        return new IntStepProgression(first, last, newStep);
    }

    public static final long clampToSafeLong(long value) {
        // Values are clamped into a symmetric range, so any long outside ±4611686018427387903
        // comes back as the nearest bound.
        if (value < -4611686018427387903L) {
            return -4611686018427387903L;
        }
        if (value > 4611686018427387903L) {
            return 4611686018427387903L;
        }
        return value;
    }

    public static ValueSupplier toSerializableWrapper(ValueSupplier supplier) {
        // A supplier that already memoizes is returned unchanged so it is never wrapped twice;
        // otherwise the wrapper is chosen by whether the supplier is Serializable.
        return ((supplier instanceof MemoizingSupplier) || (supplier instanceof SerializableMemoizingSupplier))
                ? supplier
                : (supplier instanceof Serializable)
                ? new SerializableMemoizingSupplier(supplier)
                : new MemoizingSupplier(supplier);
    }

    /**
     * Calls the callback with (element, index as a number, array) only for indexes that hasIndex
     * reports present. If the boolean of the result equals stopValue, it returns the entries
     * gathered so far. Otherwise it stores the callback result, not the element, at the same index
     * when keepValue is null or matches.
     */
    public static ArrayValue filterArray(
            ArrayValue array,
            final Scope scope,
            final CallableValue callback,
            final Boolean stopValue,
            final Boolean keepValue) {
        final ArrayValue filtered = new ArrayValue();
        Iterator<Integer> it = array.indexIterator();
        while (it.hasNext()) {
            Integer index = it.next();
            if (array.hasIndex(index.intValue())) {
                ScriptValue result =
                        callback.call(
                                scope,
                                Arrays.asList(array.get(index.intValue()), new NumberValue((double) index.intValue()), array));
                if (result.toBooleanValue().equals(stopValue)) {
                    return filtered;
                }
                if (keepValue == null || result.toBooleanValue().equals(keepValue)) {
                    filtered.set(index.intValue(), result);
                }
            }
        }
        return filtered;
    }

    public static ScriptValue reduceArray(
            ArrayValue array,
            Scope scope,
            ArrayList<ScriptValue> arguments,
            boolean forward) {
        ScriptValue accumulator;
        // Accepts the callback plus an optional initial value; fewer than one or more than two
        // arguments are rejected before anything is evaluated.
        ArgumentChecks.checkMinArgs("reduce", 1, arguments);
        ArgumentChecks.checkMaxArgs("reduce", 2, arguments);
        ScriptValue callback = scope.evaluate(arguments.get(0));
        if (!(callback instanceof FunctionValue)) {
            throw new IllegalArgumentException("Callback should be a method");
        }
        if (arguments.size() == 2) {
            accumulator = scope.evaluate(arguments.get(1));
            if (accumulator instanceof ControlValue) {
                throw new IllegalArgumentException("Failed to parse initial value");
            }
        } else {
            // An empty array is an error only when no initial value is given; with one, the loop
            // below does not run and the initial value is returned.
            if (array.length() == 0) {
                throw new IllegalStateException("Empty array with no initial value error");
            }
            accumulator = null;
        }
        FunctionValue function = (FunctionValue) callback;
        int length = array.length();
        int index = forward ? 0 : length - 1;
        int end = forward ? length - 1 : 0;
        int step = forward ? 1 : -1;
        // Without an initial value the first visited element seeds the accumulator
        if (accumulator == null) {
            accumulator = array.get(index);
            index += step;
        }
        // Multiplying by step lets one test serve both directions. Forward over length 3 with no
        // initial value, index 0 seeds the accumulator and the loop visits 1 and 2. With length 1,
        // the loop does not run and the single element is returned.
        for (; (end - index) * step >= 0; index += step) {
            if (array.hasIndex(index)) {
                accumulator = function.call(
                        scope,
                        Arrays.asList(
                                accumulator,
                                array.get(index),
                                new NumberValue((double) index),
                                array));
                // A ControlValue returned from any call stops the reduction with an exception
                // instead of being passed on as the accumulator.
                if (accumulator instanceof ControlValue) {
                    throw new IllegalStateException("Reduce operation failed");
                }
            }
        }
        return accumulator;
    }

    /**
     * Adds the parent directories of the given files to the class loader's
     * nativeLibraryDirectories through reflection, then builds path elements for just the newly
     * added directories and writes them to nativeLibraryPathElements. An empty set returns before
     * anything is touched.
     */
    public static void installNativeLibraryPaths(
            ClassLoader classLoader, HashSet hashSet, PathElementMaker elementMaker) {
        Class<NativeLibraryRegistry> lockClass = NativeLibraryRegistry.class;
        if (hashSet.isEmpty()) {
            return;
        }
        HashSet hashSet2 = new HashSet();
        Iterator it = hashSet.iterator();
        while (true) {
            boolean hasNext = it.hasNext();
            if (hasNext == false) {
                break;
            }
            hashSet2.add(((File) it.next()).getParentFile());
        }
        Object pathList = ClassLoaderPatcher.getPathList(classLoader);
        ListFieldAccessor directoriesField =
                new ListFieldAccessor(
                        pathList, ReflectionUtils.findField(pathList, "nativeLibraryDirectories"), List.class);
        // Both reflective writes lock on the same registry class, so concurrent installs do not
        // lose each other's copied-and-replaced directory lists.
        synchronized (lockClass) {
            ArrayList directories = new ArrayList((Collection) directoriesField.get());
            // After this, hashSet2 holds only directories the loader did not have yet, so
            // makePathElements below is given only new ones.
            hashSet2.removeAll(directories);
            directories.addAll(hashSet2);
            directoriesField.set(directories);
        }
        ArrayList errors = new ArrayList();
        Object[] pathElements =
                elementMaker.makePathElements(pathList, new ArrayList(hashSet2), errors);
        // All IOExceptions from makePathElements are attached as suppressed to one thrown error.
        // This happens after the directory list has already been updated, and
        // nativeLibraryPathElements is not written in that case.
        if (!errors.isEmpty()) {
            zzbt failure = new zzbt("Error in makePathElements");
            for (int i = 0; i < errors.size(); ++i) {
                IOException error = (IOException) errors.get(i);
                failure.addSuppressed(error);
            }
            throw failure;
        }
        synchronized (lockClass) {
            new ArrayFieldAccessor(
                        pathList, ReflectionUtils.findField(pathList, "nativeLibraryPathElements"), Object.class)
                .setFromList(Arrays.asList(pathElements));
        }
    }

    public static boolean installDexZip(ClassLoader classLoader, File file, File file2, boolean verify) {
        return ClassLoaderPatcher.installZip(classLoader, file, file2, verify, new DexPathInstaller(), "zip", new ZipPathElementFactory());
    }

    // Penalty for runs of five or more equal cells along rows or columns
    public static int computePenalty(ByteGrid matrix, boolean horizontal) {
        // For each row (horizontal) or column, it finds runs of equal cells and adds 3 for a run
        // of five plus 1 for each extra cell, so a run of 7 adds 5. n counts the lines to scan and
        // m the cells in each line.
        int penalty = 0;
        int n;
        if (horizontal) {
            n = matrix.height;
        } else {
            n = matrix.width;
        }
        int m;
        if (horizontal) {
            m = matrix.width;
        } else {
            m = matrix.height;
        }
        byte[][] arr = matrix.cells;
        for (int i = 0; i < n; i++) {
            byte prevValue = -1;
            int inARow = 0;
            for (int j = 0; j < m; j++) {
                byte value;
                if (horizontal) {
                    value = arr[i][j];
                } else {
                    value = arr[j][i];
                }
                if (value == prevValue) {
                    inARow++;
                } else {
                    if (inARow >= 5) {
                        penalty += 3 + (inARow - 5);
                    }
                    inARow = 1;
                    prevValue = value;
                }
            }
            // A run that reaches the end of the line is never closed by a different value inside
            // the loop, so it is scored here.
            if (inARow >= 5) {
                penalty += 3 + (inARow - 5);
            }
        }
        return penalty;
    }
}
