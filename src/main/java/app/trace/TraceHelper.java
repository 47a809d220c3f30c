/*
 * Groups static tracing helpers, a binary search over a segment directory and a date-time pattern
 * builder, and acts as a d2_2 singleton through INSTANCE. On API 29 and up, the counter and
 * async-section methods delegate to c_2, b_2 and d_2. On older versions they find the matching
 * android.os.Trace method by reflection on the first call, cache it in a static field of a_2 and
 * invoke it with a_2.a as the tag. A failure is passed to a_2.a with the method name rather than
 * thrown.
 */
package app.trace;

import android.os.Build;
import android.os.Trace;

import bg.d2_2;
import bg.f2_2;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

import os.x_2;

import r2.a_2;
import r2.b_2;
import r2.c_2;
import r2.d_2;

import sf.rc;

import text.StringConcat;

public final class TraceHelper implements d2_2 {
   public static final TraceHelper INSTANCE = new TraceHelper();
   public static final e8.b_2 provider = new e8.b_2();

   // Binary search for pos + 1 in the directory; a miss yields the insertion point.
   public static final int segment(x_2 byteString, int pos) {
      int[] directory = byteString.f;
      int key = pos + 1;
      int low = 0;
      int size = byteString.e.length;
      // The bounds come from the length of e, not of f, so f must hold at least that many entries
      // in ascending order.
      int high = size - 1;
      int index;
      while (true) {
         if (low > high) {
            index = -low - 1;
            break;
         }
         // The unsigned shift halves the sum without going negative if low + high exceeds
         // Integer.MAX_VALUE.
         int mid = low + high >>> 1;
         int value = directory[mid];
         if (value < key) {
            low = mid + 1;
         } else if (value > key) {
            high = mid - 1;
         } else {
            index = mid;
            break;
         }
      }

      // A miss stores -(insertion point) - 1, and ~ turns that back into the insertion point. For
      // example, with directory {3, 7, 10} and pos 5, the search seeks 6 and ends with low 1 and
      // index -2, and ~(-2) gives 1.
      return index < 0 ? ~index : index;
   }

   public static void setCounter(int value, String name) {
      if (Build.VERSION.SDK_INT >= 29) {
         c_2.a(value, name);
      } else {
         try {
            if (a_2.e == null) {
               a_2.e = Trace.class.getMethod("traceCounter", Long.TYPE, String.class, Integer.TYPE);
            }
            a_2.e.invoke(null, a_2.a, name, value);
         } catch (Exception e) {
            a_2.a("traceCounter", e);
         }
      }
   }

   public static void beginAsyncSection(int cookie, String name) {
      if (Build.VERSION.SDK_INT >= 29) {
         b_2.a(cookie, name);
      } else {
         try {
            if (a_2.c == null) {
               a_2.c = Trace.class.getMethod("asyncTraceBegin", Long.TYPE, String.class, Integer.TYPE);
            }
            a_2.c.invoke(null, a_2.a, name, cookie);
         } catch (Exception e) {
            a_2.a("asyncTraceBegin", e);
         }
      }
   }

   public static void endAsyncSection(int cookie, String name) {
      if (Build.VERSION.SDK_INT >= 29) {
         d_2.a(cookie, name);
      } else {
         try {
            if (a_2.d == null) {
               a_2.d = Trace.class.getMethod("asyncTraceEnd", Long.TYPE, String.class, Integer.TYPE);
            }
            a_2.d.invoke(null, a_2.a, name, cookie);
         } catch (Exception e) {
            a_2.a("asyncTraceEnd", e);
         }
      }
   }

   /**
    * Maps the DateFormat style codes 0 full, 1 long, 2 medium and 3 short to US-English patterns.
    * Any other date or time code throws IllegalArgumentException.
    */
   public static SimpleDateFormat dateTimeFormat(int dateStyle, int timeStyle) {
      StringBuilder builder = new StringBuilder();
      String pattern;
      if (dateStyle != 0) {
         if (dateStyle != 1) {
            if (dateStyle != 2) {
               if (dateStyle != 3) {
                  throw new IllegalArgumentException(StringConcat.concat("Unknown DateFormat style: ", dateStyle));
               }

               pattern = "M/d/yy";
            } else {
               pattern = "MMM d, yyyy";
            }
         } else {
            pattern = "MMMM d, yyyy";
         }
      } else {
         pattern = "EEEE, MMMM d, yyyy";
      }

      StringBuilder datePart = builder.append(pattern).append(" ");
      String timePattern;
      // The full and long time styles share one pattern with a zone. Style 2 drops the zone, and
      // style 3 also drops the seconds.
      if (timeStyle != 0 && timeStyle != 1) {
         if (timeStyle != 2) {
            if (timeStyle != 3) {
               throw new IllegalArgumentException(StringConcat.concat("Unknown DateFormat style: ", timeStyle));
            }

            timePattern = "h:mm a";
         } else {
            timePattern = "h:mm:ss a";
         }
      } else {
         timePattern = "h:mm:ss a z";
      }

      // For example, dateStyle 2 and timeStyle 3 give "MMM d, yyyy h:mm a".
      String fullPattern = datePart.append(timePattern).toString();
      // Locale.US fixes the month names, day names and AM/PM marker regardless of the device
      // locale.
      return new SimpleDateFormat(fullPattern, Locale.US);
   }

   @Override
   public Object b() {
      // The result comes from calling b() on the object that rc.b.b_5() returns.
      List list = f2_2.a;
      return rc.b.b_5().b();
   }
}
