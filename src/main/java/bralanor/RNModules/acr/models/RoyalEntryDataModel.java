/*
 * Holds a stored royal entry ticket for the add cash screen. Boxed types let each value stay null
 * when unset, and Gson then leaves it out of the JSON instead of writing a default such as 0 or
 * false. Only ticket id, amount and installment have getters. Offline and payable amount are
 * write-only here and reach the JSON only through Gson reflection.
 */
package bralanor.RNModules.acr.models;

public class RoyalEntryDataModel {
    private String ticketId;
    private Integer ticketAmount;
    private Boolean isInstallment;
    private Boolean isOffline;
    private Integer payableAmount;

    public String getTicketId() {
        return ticketId;
    }

    public void setTicketId(String ticketId) {
        this.ticketId = ticketId;
    }

    public Integer getTicketAmount() {
        return ticketAmount;
    }

    public void setTicketAmount(Integer ticketAmount) {
        this.ticketAmount = ticketAmount;
    }

    public Boolean getInstallment() {
        return isInstallment;
    }

    public void setInstallment(Boolean installment) {
        isInstallment = installment;
    }

    public void setOffline(Boolean offline) {
        isOffline = offline;
    }

    public void setPayableAmount(Integer payableAmount) {
        this.payableAmount = payableAmount;
    }

    @Override
    public String toString() {
        // Prints every field, and an unset one appears as the literal null.
        return "RoyalEntryDataModel{" +
                "ticketId='" + ticketId + '\'' +
                ", ticketAmount=" + ticketAmount +
                ", isInstallment=" + isInstallment +
                ", isOffline=" + isOffline +
                ", payableAmount=" + payableAmount +
                '}';
    }
}
