/*
 * A singleton comparator that orders models by comparing their b results for the year 2000 and, on
 * a tie, their b fields.
 */
package timezone;

import java.util.Comparator;

public enum TransitionModelComparator
        implements Comparator<net.time4j.tz.model.d_2> {

    INSTANCE;

    @Override
    public int compare(
            net.time4j.tz.model.d_2 m1,
            net.time4j.tz.model.d_2 m2
    ) {

        int year = 2000;
        int diff = m1.b(year).compareTo(m2.b(year));

        if (diff == 0) {
            diff = m1.b.compareTo(m2.b);
        }

        return diff;

    }

}
