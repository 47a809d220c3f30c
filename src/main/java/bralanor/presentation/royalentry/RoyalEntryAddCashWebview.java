/*
 * Shows the add-cash web page opened during a royal entry purchase, on top of the inherited web
 * view screen. It reads the purchase details from the "purchase_info" intent extra and logs a
 * view-displayed event; only instalment purchases include the instalment number. When back is
 * pressed on an add-cash URL, the inherited count decides the path. If it is above zero, a failure
 * event is logged and a failure result is returned to the caller. Otherwise a cancel-click event
 * is logged and the key goes on to the superclass.
 */
package bralanor.presentation.royalentry;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebBackForwardList;

import bralanor.PGDeeplink.screen.Screen;
import bralanor.PGDeeplink.screen.ScreenType;
import bralanor.presentation.royalentry.models.PurchaseInfoModel;
import bralanor.utils.NativeUtil;
import bralanor.utils.NewAnalytics;

import org.cocos2dx.javascript.LoadWebView;

public class RoyalEntryAddCashWebview extends LoadWebView implements Screen{

    /**
     * Set in onCreate from the intent extra and read again on every back press, so both analytics
     * paths and the result intent reuse the same instance.
     */
    private PurchaseInfoModel mPurchaseInfoModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!NativeUtil.isLaunchedFromSplashScreen) {
            NativeUtil.launchSplashScreen(this);
            finish();
        }
        mPurchaseInfoModel = (PurchaseInfoModel) getIntent().getSerializableExtra("purchase_info");
        // The two branches differ only in the instalment number: full purchases pass null in that
        // position.
        if(!mPurchaseInfoModel.isInstalment()) {
            String metadata = NativeUtil.getRoyalEntryAnalyticsMetadata(this,mPurchaseInfoModel.getTicketId(), mPurchaseInfoModel.isInstalment(),String.valueOf(mPurchaseInfoModel.getAmount()),null,null,null,null);
            NewAnalytics.getInstance(this).sendNewAnalytics(NewAnalytics.getInstance(this).getStringifyJsonModified("view_displayed","lobby/royalEntry/addCashWindow",metadata, null, String.valueOf(System.currentTimeMillis()), "lobby/royalEntry/addCashWindow"));
        }
        else{
            String metadata = NativeUtil.getRoyalEntryAnalyticsMetadata(this,mPurchaseInfoModel.getTicketId(), mPurchaseInfoModel.isInstalment(),String.valueOf(mPurchaseInfoModel.getAmount()),mPurchaseInfoModel.getInstalmentNumber(), null,null,null);
            NewAnalytics.getInstance(this).sendNewAnalytics(NewAnalytics.getInstance(this).getStringifyJsonModified("view_displayed","lobby/royalEntry/addCashWindow",metadata, null, String.valueOf(System.currentTimeMillis()), "lobby/royalEntry/addCashWindow"));
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            String url = "";
            // The URL of the current history entry decides whether back is handled here; with no
            // current entry, url stays empty.
            WebBackForwardList webBackForwardList = webview.copyBackForwardList();
            if (webBackForwardList.getCurrentItem()!=null)
                url = webBackForwardList.getCurrentItem().getUrl();

            if (NativeUtil.isAddCashURL(url))
            {
                // A positive inherited count takes the failure path. The event's page field names
                // the instalment or the full-purchase failure window, and "Device back button
                // pressed" is sent as the extra detail.
                if (count > 0)
                {
                    if(mPurchaseInfoModel.isInstalment()) {
                        String metadata = NativeUtil.getRoyalEntryAnalyticsMetadata(this,mPurchaseInfoModel.getTicketId(), mPurchaseInfoModel.isInstalment(),mPurchaseInfoModel.getAmount()+"",mPurchaseInfoModel.getInstalmentNumber(), null,null,"Device back button pressed");
                        NewAnalytics.getInstance(this).sendNewAnalytics(NewAnalytics.getInstance(this).getStringifyJsonModified("action_failed","lobby/royalEntry/addCashWindow/cancelButtonClicked",metadata, null, String.valueOf(System.currentTimeMillis()), "lobby/royalEntry/installmentFailureWindow"));
                    }
                    else{
                        String metadata = NativeUtil.getRoyalEntryAnalyticsMetadata(this,mPurchaseInfoModel.getTicketId(), mPurchaseInfoModel.isInstalment(),mPurchaseInfoModel.getAmount()+"",null, null,null,"Device back button pressed");
                        NewAnalytics.getInstance(this).sendNewAnalytics(NewAnalytics.getInstance(this).getStringifyJsonModified("action_failed","lobby/royalEntry/addCashWindow/cancelButtonClicked",metadata, null, String.valueOf(System.currentTimeMillis()), "lobby/royalEntry/fullPurchaseFailureWindow"));
                    }
                    Intent intent = new Intent();
                    intent.putExtra("isSuccess", false);
                    intent.putExtra("tournamentSuccessData","{\"errorMessage\": \"Failure! Your transaction could not go through.\"}");
                    intent.putExtra("purchase_info",mPurchaseInfoModel);
                    // The result code is RESULT_OK even on failure, so the caller has to read the
                    // "isSuccess" extra (false here) and the error JSON in
                    // "tournamentSuccessData". The purchase info is sent back with them.
                    setResult(RESULT_OK, intent);
                    finish();
                    // Returning true consumes the key, so the superclass back handling does not
                    // run on this path.
                    return true;
                }
                else {
                    // When count is not positive, only a cancel-click event is logged and
                    // execution falls through to the superclass.
                    if(mPurchaseInfoModel.isInstalment()) {
                        String metadata = NativeUtil.getRoyalEntryAnalyticsMetadata(this,mPurchaseInfoModel.getTicketId(), mPurchaseInfoModel.isInstalment(),mPurchaseInfoModel.getAmount()+"",mPurchaseInfoModel.getInstalmentNumber(), null,null,null);
                        NewAnalytics.getInstance(this).sendNewAnalytics(NewAnalytics.getInstance(this).getStringifyJsonModified("clicked","lobby/royalEntry/addCashWindow/cancelButtonClicked",metadata, null, String.valueOf(System.currentTimeMillis()), "lobby/royalEntryWindow"));
                    }
                    else{
                        String metadata = NativeUtil.getRoyalEntryAnalyticsMetadata(this,mPurchaseInfoModel.getTicketId(), mPurchaseInfoModel.isInstalment(),mPurchaseInfoModel.getAmount()+"",null, null,null,null);
                        NewAnalytics.getInstance(this).sendNewAnalytics(NewAnalytics.getInstance(this).getStringifyJsonModified("clicked","lobby/royalEntry/addCashWindow/cancelButtonClicked",metadata, null, String.valueOf(System.currentTimeMillis()), "lobby/royalEntryWindow"));
                    }
                }
            }
        }
        // Reached for every key other than back, for back on non-add-cash URLs, and after the
        // cancel-click logging.
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public ScreenType getScreenType() {
        return ScreenType.ROYAL_ENTRY_ADD_CASH;
    }
}
