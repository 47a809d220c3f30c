package timezone;

import is.TransitionModel;

import java.io.Serializable;

public abstract class AbstractZoneModel
        implements TransitionModel, Serializable {
    public static final int ZERO = 0;

    // Epoch seconds at the given number of mean Gregorian years from now.
    public static long yearsFromNow(int years) {
        // 3.1556952E7 is the number of seconds in 365.2425 days, so years = 1 adds 31,556,952. The
        // product is taken in double and then cast.
        return System.currentTimeMillis() / 1000 + (long) (years * 3.1556952E07);
    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    static {
        System.getProperty("line.separator");
    }
}
