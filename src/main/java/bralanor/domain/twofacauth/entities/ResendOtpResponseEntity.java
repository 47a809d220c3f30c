package bralanor.domain.twofacauth.entities;

/**
 * Domain form of the resend-OTP reply.
 */
public class ResendOtpResponseEntity {

    private boolean isSucess = false;
    private String transactionId;

    public boolean isSucess() {
        return isSucess;
    }

    public void setSucess(boolean sucess) {
        isSucess = sucess;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }
}
