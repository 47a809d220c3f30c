/*
 * Mutable holder for withdraw-ETA A/B settings: a minimum user id, a modulus and a list of
 * remainders, with a getter and setter for each.
 */
package apps.rummycircle.com.mobilerummy.model;

import java.util.List;

public class WithdrawEtaAB {
    private long withdrawETAMinUserId;
    private int withdrawETAModValue;
    private List<Integer> withdrawETARemainder;

    public WithdrawEtaAB() {
    }

    public long getWithdrawETAMinUserId() {
        return withdrawETAMinUserId;
    }

    public void setWithdrawETAMinUserId(long withdrawETAMinUserId) {
        this.withdrawETAMinUserId = withdrawETAMinUserId;
    }

    public int getWithdrawETAModValue() {
        return withdrawETAModValue;
    }

    public void setWithdrawETAModValue(int withdrawETAModValue) {
        this.withdrawETAModValue = withdrawETAModValue;
    }

    public List<Integer> getWithdrawETARemainder() {
        return withdrawETARemainder;
    }

    /**
     * The list is stored as given with no copy, so changes the caller makes to it afterwards show
     * up here.
     */
    public void setWithdrawETARemainder(List<Integer> withdrawETARemainder) {
        this.withdrawETARemainder = withdrawETARemainder;
    }
}
