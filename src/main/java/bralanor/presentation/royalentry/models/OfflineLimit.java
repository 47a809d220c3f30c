/*
 * Mutable holder for two deposit figures, a total deposit and a remaining limit, which Gson reads
 * from and writes to the JSON keys named by the SerializedName annotations.
 */
package bralanor.presentation.royalentry.models;

import com.google.gson.annotations.SerializedName;

public class OfflineLimit {

    /**
     * Gson matches the annotation key, not the field name, so renaming the field leaves the JSON
     * shape unchanged.
     */
    @SerializedName("totalDeposit")
    private double totalDeposit;

    @SerializedName("limitRemaining")
    private double limitRemaining;

    public OfflineLimit(double totalDeposit, double limitRemaining) {
        this.totalDeposit = totalDeposit;
        this.limitRemaining = limitRemaining;
    }

    public double getTotalDeposit() {
        return totalDeposit;
    }

    public void setTotalDeposit(double totalDeposit) {
        this.totalDeposit = totalDeposit;
    }

    public double getLimitRemaining() {
        return limitRemaining;
    }

    public void setLimitRemaining(double limitRemaining) {
        this.limitRemaining = limitRemaining;
    }
}
