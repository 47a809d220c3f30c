/*
 * Process-wide holder that either passes an OTP straight to the current subscriber or keeps it
 * until it is read once through getOtp.
 */
package apps.rummycircle.com.mobilerummy.otpmanager;

public class OTPRepository {

    private OTPSubscriber otpSubscriber = null;
    private String otp;

    private OTPRepository(){}

    public static OTPRepository getInstance() {
        return OTPRepositoryHolder.INSTANCE;
    }

    /**
     * The holder class creates the instance the first time getInstance runs, and class
     * initialization makes that creation happen only once.
     */
    private static class OTPRepositoryHolder {

        static final OTPRepository INSTANCE = new OTPRepository();
    }

    /**
     * With a subscriber set, the OTP skips storage and any older stored value is cleared, so a
     * later getOtp returns null.
     */
    public void saveOtp(String otp){
        if(otpSubscriber!=null){
            this.otp = null;
            otpSubscriber.onOtpReceived(otp);
        }else{
            this.otp = otp;
        }
    }
    public void subscribe(OTPSubscriber otpSubscriber){
        this.otpSubscriber = otpSubscriber;
    }
    public void unSubscribe(){
        this.otpSubscriber = null;
    }

    /**
     * Returns the stored OTP and clears it, so a second call returns null.
     */
    public String getOtp(){
        String tempOtp = otp;
        otp = null;
        return tempOtp;
    }
}
