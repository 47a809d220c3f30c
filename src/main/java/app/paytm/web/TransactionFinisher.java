package app.paytm.web;

import com.paytm.pgsdk.PaytmPGActivity;

import model.TransactionResponse;

/**
 * How UI would behave with {@link TransactionResponse}.
 */
public final class TransactionFinisher implements ResultListener<TransactionResponse>
{
    public final PaytmPGActivity activity;


    /**
     * Constructor.
     *
     * @param activity the activity holding the webview.
     */
    public TransactionFinisher(PaytmPGActivity activity)
    {
        this.activity = activity;
    }

    /**
     * Reports an empty transaction response and finishes the activity.
     */
    public final void finishTransaction() {
        //This code is calling only on failure
        ServiceLocator.getInstance().getListener().onTransactionResponse(null);
        // The listener is told first and the activity is closed after; every call to this method
        // reports null as the response.
        activity.finish();
    }

}
