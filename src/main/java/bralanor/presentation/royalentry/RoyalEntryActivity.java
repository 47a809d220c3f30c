/*
 * Runs the royal entry purchase flow as a full-screen activity with two fragment containers. The
 * primary container starts with the ticket list and is later replaced by a result screen, pushed
 * on the back stack under "launch_purchase_result". The secondary container lays a confirmation or
 * terms fragment over the hidden primary one, without using the back stack. Fragment callbacks
 * drive each switch, and onBackPressed undoes them by hand. Location fetching is set up on create
 * and its GPS prompt result comes back through onActivityResult.
 */
package bralanor.presentation.royalentry;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.appcompat.app.AppCompatActivity;
import android.util.Log;
import android.view.View;

import com.my11circle.android.R;

import bralanor.PGDeeplink.configuration.DeepLinkRoute;
import bralanor.PGDeeplink.router.Router;
import bralanor.PGDeeplink.router.RouterFactory;
import bralanor.PGDeeplink.screen.Screen;
import bralanor.PGDeeplink.screen.ScreenType;
import bralanor.presentation.royalentry.models.PurchaseInfoModel;
import bralanor.presentation.royalentry.models.PurchaseResponseModel;
import bralanor.utils.LocationFetchUtils;
import bralanor.utils.NativeUtil;
import bralanor.utils.NewAnalytics;

import java.lang.ref.WeakReference;

import org.cocos2dx.javascript.EdsMessageHandler;

public class RoyalEntryActivity extends AppCompatActivity implements RoyalEntryFragment.RoyalEntryTicketsListener,PurchaseConfirmationFragment.PurchaseConfirmationListener,PurchaseResultFragment.PurchaseResultListener,TermsFragment.OnTermsAndConditionBackPressedListener,Screen{
    private static final String TAG = RoyalEntryActivity.class.getSimpleName();

    /**
     * Set once in onCreate, before any fragment transaction; every container lookup and
     * transaction in this class goes through it.
     */
    private FragmentManager mFragmentManager=null;

    /**
     * Copied from the launching intent so the location timer is skipped when the caller has
     * already shown the location dialog.
     */
    private boolean isVisitorLocationDialogShown;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without the splash-screen flag the activity starts the splash screen and calls finish on
        // itself.
        if (!NativeUtil.isLaunchedFromSplashScreen) {
            NativeUtil.launchSplashScreen(this);
            RoyalEntryActivity.this.finish();
        }
        setContentView(R.layout.activity_royalentry);
        // Hiding status bar and navigation bar
        int uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        // The immersive-sticky flag is only added on KitKat and later; older versions get the
        // other flags alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            uiOptions |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        }
        this.getWindow().getDecorView().setSystemUiVisibility(uiOptions);
        // Must be assigned before launchRoyalEntryTicketsFragment, which commits through it.
        mFragmentManager = getSupportFragmentManager();
        launchRoyalEntryTicketsFragment();
        // Runs after the ticket fragment is added, so the location helper and timer are set up
        // once the first screen is queued.
        initLocation();
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-registers on each resume so the location helper points at this activity again after
        // another screen was in front.
        LocationFetchUtils.setCurrentActivity(this);
    }

    /**
     * Defaults to false when the extra is absent, so the fetch timer starts unless the caller set
     * the flag.
     */
    private void initLocation(){
        isVisitorLocationDialogShown = getIntent().getBooleanExtra("IS_VISITOR_LOCATION_DIALOG_SHOWN",false);
        LocationFetchUtils.setCurrentActivity(this);
        if(!isVisitorLocationDialogShown){
            LocationFetchUtils.startFetchLocationTimer();
        }
    }

    /**
     * Back is handled in three cases, checked in order. An overlay in the secondary container is
     * removed through onCancelled. A result fragment in the primary container is popped back to
     * the ticket list. Anything else sends the close analytics event and lets the activity finish.
     */
    @Override
    public void onBackPressed() {
        if(mFragmentManager!=null && mFragmentManager.findFragmentById(R.id.layout_secondFragmentContainer)!=null){
            onCancelled();
        }
        else{
            if(mFragmentManager!=null && mFragmentManager.findFragmentById(R.id.layout_fragmentContainer)!=null) {
                Fragment fragment = mFragmentManager.findFragmentById(R.id.layout_fragmentContainer);

                if(fragment instanceof PurchaseResultFragment){

                    // The response is read from the result fragment's arguments under
                    // "purchase_response"; if it is missing, ticketId stays empty.
                    PurchaseResponseModel purchaseResponseModel = (PurchaseResponseModel) fragment.getArguments().getSerializable("purchase_response");
                    String ticketId ="";
                    if(purchaseResponseModel!=null) {
                        ticketId = purchaseResponseModel.getTicketId();
                    }
                    showRoyalEntryTickets(ticketId);
                }
                else {
                    sendRoyalEntryClosedEvent();
                    super.onBackPressed();
                }
            }
            else{
                sendRoyalEntryClosedEvent();
                super.onBackPressed();
            }
        }
    }

    /**
     * Launching the fragment which shows the royal entry tickets
     */
    private void launchRoyalEntryTicketsFragment(){
        // Only one identifier is forwarded, and the tournament flag wins. If the extras carry both
        // is_tournament_id and is_ticket_id as true, only tournament_id reaches the fragment. A
        // missing id string becomes "".
        Bundle args=new Bundle();
        Bundle bundle = getIntent().getExtras();

        if(bundle != null) {
            if (bundle.getBoolean("is_tournament_id", false)) {
                args.putBoolean("is_tournament_id", true);
                args.putString("tournament_id", bundle.getString("tournament_id", ""));
            } else if (bundle.getBoolean("is_ticket_id", false)) {
                args.putBoolean("is_ticket_id", true);
                args.putString("ticket_id", bundle.getString("ticket_id", ""));
            }
        }
        RoyalEntryFragment royalEntryFragment=RoyalEntryFragment.newInstance(args);
        // Added without a back-stack entry, so this ticket fragment is the base that popping
        // "launch_purchase_result" restores.
        mFragmentManager.beginTransaction().add(R.id.layout_fragmentContainer,royalEntryFragment).commit();
    }


    @Override
    public void launchConfirmation(PurchaseInfoModel purchaseInfoModel) {
        PurchaseConfirmationFragment purchaseConfirmationFragment=PurchaseConfirmationFragment.newInstance(purchaseInfoModel);
        // The ticket list is hidden rather than removed, so onCancelled can show the same instance
        // again.
        hideRoyalEntryWindow();
        mFragmentManager.beginTransaction().add(R.id.layout_secondFragmentContainer,purchaseConfirmationFragment).commit();

    }

    @Override
    public void launchPurchaseResult(PurchaseInfoModel purchaseInfoModel, PurchaseResponseModel purchaseResponseModel) {
        // Shows the primary fragment first, because the add-cash window may have left it hidden,
        // and then replaces it. Because of the back-stack name, showRoyalEntryTickets can return
        // to the list.
        showRoyalEntryWindow();

        PurchaseResultFragment purchaseResultFragment=PurchaseResultFragment.newInstance(purchaseInfoModel,purchaseResponseModel);
        mFragmentManager.beginTransaction().replace(R.id.layout_fragmentContainer,purchaseResultFragment)
                .addToBackStack("launch_purchase_result").commit();

    }

    @Override
    public void onAddCashWindowLaunched() {
        hideRoyalEntryWindow();
    }

    @Override
    public void onAddCashWindowDismissed() {
        showRoyalEntryWindow();

    }

    @Override
    public void handleReservationFailed(PurchaseInfoModel purchaseInfoModel, PurchaseResponseModel purchaseResponseModel) {
        // Same replace as launchPurchaseResult, but without re-showing the primary container
        // first.
        PurchaseResultFragment purchaseResultFragment=PurchaseResultFragment.newInstance(purchaseInfoModel,purchaseResponseModel);
        mFragmentManager.beginTransaction().replace(R.id.layout_fragmentContainer,purchaseResultFragment)
                .addToBackStack("launch_purchase_result").commit();
    }

    @Override
    public void handlePurchaseError(PurchaseInfoModel purchaseInfoModel, PurchaseResponseModel purchaseResponseModel) {
        PurchaseResultFragment purchaseResultFragment=PurchaseResultFragment.newInstance(purchaseInfoModel,purchaseResponseModel);
        mFragmentManager.beginTransaction().replace(R.id.layout_fragmentContainer,purchaseResultFragment)
                .addToBackStack("launch_purchase_result").commit();
    }

    @Override
    public void onCancelled() {
        // Reverses launchConfirmation: the ticket list is shown again and the overlay is removed
        // in a separate transaction.
        mFragmentManager.beginTransaction().show(mFragmentManager.findFragmentById(R.id.layout_fragmentContainer)).commit();
        mFragmentManager.beginTransaction().remove(mFragmentManager.findFragmentById(R.id.layout_secondFragmentContainer)).commit();
    }

    @Override
    public void onPurchaseResult(PurchaseResponseModel purchaseResponseModel) {
        // The overlay's arguments are read before it is removed, since the purchase info under
        // "purchase_info" is taken from that fragment.
        Fragment fragment=mFragmentManager.findFragmentById(R.id.layout_secondFragmentContainer);

        PurchaseInfoModel purchaseInfoModel = (PurchaseInfoModel) fragment.getArguments().getSerializable("purchase_info");
        mFragmentManager.beginTransaction().remove(fragment).commit();
        showRoyalEntryWindow();
        PurchaseResultFragment purchaseResultFragment= PurchaseResultFragment.newInstance(purchaseInfoModel,purchaseResponseModel);
        mFragmentManager.beginTransaction().replace(R.id.layout_fragmentContainer,purchaseResultFragment)
                .addToBackStack("launch_purchase_result").commit();
    }

    @Override
    public void onPurchaseResponseActionButtonClicked(String ticketId,int cancellationCode) {

        // With cancellation code 12014 the action button follows the "submitKycButton" deep-link
        // route from the shared configuration, tagged with source ROYAL_ENTRY_SUBMIT_KYC, and then
        // closes this activity. Any other code goes back to the ticket list.
        if(cancellationCode == 12014){
            DeepLinkRoute deepLinkRoute = (DeepLinkRoute) NativeUtil.royalEntryConfiguration.getClickActionUrls().get("submitKycButton");
            Router router = RouterFactory.createRouter(deepLinkRoute.getType());
            router.setDLSource("ROYAL_ENTRY_SUBMIT_KYC");
            router.route(Uri.parse(deepLinkRoute.getUrl()), new WeakReference<>(this));
            finish();
            return;
        }
        showRoyalEntryTickets(ticketId);
    }

    @Override
    public void onTermsAndConditionBackPressed() {
        showRoyalEntryWindow();
        mFragmentManager.beginTransaction().remove(mFragmentManager.findFragmentById(R.id.layout_secondFragmentContainer)).commit();
    }

    private void showRoyalEntryTickets(String ticketId) {

        // The inclusive pop also removes the named entry itself, which undoes the replace and
        // brings back the original ticket fragment.
        mFragmentManager.popBackStack("launch_purchase_result",
                FragmentManager.POP_BACK_STACK_INCLUSIVE);

    }



    private void hideRoyalEntryWindow(){
        // Looks up whatever fragment is in the primary container at call time; used while an
        // overlay or the add-cash window is in front.
        mFragmentManager.beginTransaction().hide(mFragmentManager.
                findFragmentById(R.id.layout_fragmentContainer)).commit();

    }

    private void showRoyalEntryWindow(){
        mFragmentManager.beginTransaction().show(mFragmentManager.
                findFragmentById(R.id.layout_fragmentContainer)).commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Check the request code matches the one we're interested in.  If so,
        // act on the result code.
        if (requestCode == 1)
        {
            switch (resultCode)
            {
                // User has turned on the GPS
                case RESULT_OK:
                    LocationFetchUtils.onGPSEnabledByUser();
                    break;
                // User has denied access to enable GPS
                case RESULT_CANCELED:
                    LocationFetchUtils.onGPSEnableCancelledByUser();
                    break;
            }
        }
    }

    @Override
    public void launchTermsFragment(String url,String ticketId) {
        // Hides the list before adding the terms overlay; onTermsAndConditionBackPressed shows it
        // again and removes the overlay.
        hideRoyalEntryWindow();
        Bundle arguments = new Bundle();
        arguments.putString("url",url);
        arguments.putString("ticketId",ticketId);
        TermsFragment termsFragment = TermsFragment.newInstance(arguments);
        mFragmentManager.beginTransaction().add(R.id.layout_secondFragmentContainer, termsFragment).commit();
    }

    public void sendRoyalEntryClosedEvent(){
        // The analytics call runs on a new background thread, so back handling continues without
        // waiting for it.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String event = "clicked";
                String id = "lobby/royalEntryWindow/closeButtonClicked";
                String url = "/player/nativelobby.html";
                // Every optional metadata argument is null, so only the activity context feeds
                // this event's metadata.
                String metadata = NativeUtil.getRoyalEntryAnalyticsMetadata(RoyalEntryActivity.this,null,null,null,null,null,null,null);
                NewAnalytics.getInstance(RoyalEntryActivity.this)
                        .sendNewAnalytics(NewAnalytics.getInstance(RoyalEntryActivity.this).getStringifyJsonModified
                                (event, id,metadata, null, String.valueOf(System.currentTimeMillis()), url));
            }

        }).start();
    }

    @Override
    public ScreenType getScreenType() {
        return ScreenType.ROYAL_ENTRY;
    }

    @Override
    public void onDestroy() {
        Log.d("EDSCheck","RoyalEntryActivity onDestroy true");
        // On destroy the shared message handler's processing flag is set back to true.
        EdsMessageHandler.getInstance().setIsProcessMessage(true);
        super.onDestroy();
    }
}
