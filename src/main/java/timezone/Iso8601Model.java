/*
 * A serializable model tagged "iso8601" that passes the standard offset, rule and valid years to
 * its superclass. It also keeps one extra byte taken from an OffsetIndicator's index, which
 * isSameAs includes in its comparison.
 */
package timezone;

import fs.CalendarType;

import java.io.Serializable;

import net.time4j.g_2;

import zr.OffsetIndicator;

@CalendarType("iso8601")

public class Iso8601Model
        extends net.time4j.tz.model.d_2
        implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Being transient, it is not restored on deserialization and reads 0 afterwards, even though
     * it is final.
     */
    public transient final byte zoneOffset;

    public Iso8601Model(
            OffsetIndicator zoneOffset,
            int stdOffset,
            TransitionRule rule,
            int validYears
    ) {
        super(stdOffset,rule,validYears);
        // Narrowed to a byte, so only the low 8 bits of getIndex are kept.
        this.zoneOffset = (byte) zoneOffset.getIndex();
    }

    @Override
    public final String a() {
        return "iso8601";
    }

    public g_2 newTransition(int year) {
        throw null;
    }

    @Override
    public final g_2 b(int year) {
        return (g_2) this.newTransition(year).v(
                a,
                net.time4j.a_2.DAYS);
    }

    @Override
    public final int d(long utcMillis) {
        // Keeps the upper 32 bits of the long returned by toPackedDate.
        return (int) (ac.DateMath.toPackedDate(utcMillis) >> 32);
    }

    public final boolean isSameAs(Iso8601Model other) {
        // Compares field by field; other and its b must not be null.
        return (
                this.b.equals(other.b)
                        && this.a == other.a
                        && this.c == other.c
                        && this.d_4 == other.d_4
                        && this.zoneOffset == other.zoneOffset
        );
    }

}
