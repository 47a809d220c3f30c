/*
 * Builds a platform trace section name, optionally followed by key-value details, and opens it
 * with Trace.beginSection. Callers add details with putInt and putObject, which return the same
 * section so calls can chain, and then call begin. The details appear only while the static
 * enabled flag is true.
 */
package app.trace;

import android.os.Trace;

import text.LogMessageBuilder;

import java.util.ArrayList;
import java.util.Iterator;

public final class TraceFlags {
   /**
    * This flag is static, so it is shared by every section and read on each begin call.
    */
   public static Boolean enabled = false;

   public abstract static class SectionBase {
   }

   public static final class SectionTrace extends TraceFlags.SectionBase {
      public ArrayList args = new ArrayList<>();
      public String name;

      public SectionTrace(String name) {
         this.name = name;
      }

      public final void begin() {
         StringBuilder builder = new StringBuilder().append(this.name);
         String suffix;
         // Args are dropped when enabled is false or the list is empty. For example, "id: 3" and
         // "tag: x" join to "id: 3, tag: x", which is placed after the LogMessageBuilder prefix
         // and closed with ")".
         if (TraceFlags.enabled && this.args.size() > 0) {
            StringBuilder details = LogMessageBuilder.start(" (");
            StringBuilder joined = new StringBuilder();
            Iterator iterator = this.args.iterator();
            // A separator is appended only between items, so no trailing comma appears.
            if (iterator.hasNext()) {
               while (true) {
                  joined.append(iterator.next());
                  if (!iterator.hasNext()) {
                     break;
                  }
                  joined.append(", ");
               }
            }
            suffix = details.append(joined.toString()).append(")").toString();
         } else {
            suffix = "";
         }

         Trace.beginSection(builder.append(suffix).toString());
      }

      public final TraceFlags.SectionBase putInt(int value, String key) {
         String text = String.valueOf(value);
         this.args.add(key + ": " + text);
         return this;
      }

      public final TraceFlags.SectionBase putObject(Object value, String key) {
         String text = String.valueOf(value);
         this.args.add(key + ": " + text);
         return this;
      }
   }
}
