/*
 * Read-only holder of a minimum user id, a modulus and a list of remainders, with getters and no
 * setters or constructor.
 */
package apps.rummycircle.com.mobilerummy.model;

import java.util.List;

public class PracticePlayerResultZone {

    private long minUserId;
    private int modValue;
    private List<Integer> remainder;

    public long getMinUserId() {
        return minUserId;
    }

    public int getModValue() {
        return modValue;
    }

    public List<Integer> getRemainder() {
        return remainder;
    }
}
