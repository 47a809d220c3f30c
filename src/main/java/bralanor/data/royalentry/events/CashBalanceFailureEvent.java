/*
 * Failure event for a cash-balance request that carries only a message. Its code and ticket id
 * keep FailureEvent's defaults.
 */
package bralanor.data.royalentry.events;

public class CashBalanceFailureEvent extends FailureEvent {

    public CashBalanceFailureEvent(String message) {
        super(message);
    }

    @Override
    public String toString() {
        return "CashBalanceFailureEvent{} " + super.toString();
    }

}
