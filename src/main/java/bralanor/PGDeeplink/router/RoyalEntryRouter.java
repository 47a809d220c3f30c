/*
 * Routes a royal-entry deep link according to the eligibility held by NativeUtil. Eligible users
 * get RoyalEntryActivity, while ineligible ones get a logged event and a toast. If the status is
 * neither, a loading indicator appears and this router registers itself as the listener, so
 * onTicketsDataReceived finishes the work later. The context and URI are kept in fields because
 * that callback comes after route has returned and the repository has been cleared.
 */
package bralanor.PGDeeplink.router;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.my11circle.android.R;

import bralanor.data.royalentry.RoyalEntryEligibilityStatus;
import bralanor.presentation.royalentry.RoyalEntryActivity;
import bralanor.utils.NativeUtil;

import java.lang.ref.WeakReference;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.AppSettings;
import org.cocos2dx.javascript.EdsMessageHandler;

public class RoyalEntryRouter extends Router implements RoyalEntryDataReceivedListener {

    /**
     * Kept weak, like the reference passed in, so a pending listener does not keep the screen
     * alive. The launch and ineligibility paths check it for null before use.
     */
    private WeakReference<Context> contextWeakReference;
    /**
     * Null until route runs with a live context; read by the launch and event code.
     */
    private Uri uri;

    @Override
    public void route(Uri uri, WeakReference<Context> contextWeakReference) {

        if (contextWeakReference.get() != null) {

            this.contextWeakReference = contextWeakReference;
            this.uri = uri;

            if (NativeUtil.isConnected()) {

                if (NativeUtil.getInstance().getRoyalEntryStatus() == RoyalEntryEligibilityStatus.ELIGIBLE) {

                    launchRoyalEntryActivity();

                } else if (NativeUtil.getInstance().getRoyalEntryStatus() == RoyalEntryEligibilityStatus.NOT_ELIGIBLE) {

                    handleRoyalEntryIneligibility();

                } else {

                    // Eligibility not known yet: show loading and continue once the listener is called back.
                    AppActivity.startLoading();
                    NativeUtil.getInstance().setRoyalEntryDataReceivedListener(this);
                }

            } else {
                handleInternetDisconnected(contextWeakReference);
            }
        }
    }

    /**
     * Called through NativeUtil once eligibility data arrives. It closes the loading shown by
     * route, acts on the result, and then unregisters so later updates no longer reach this
     * router.
     */
    @Override
    public void onTicketsDataReceived(boolean eligibleForRoyalEntry) {

        AppActivity.dismissProgressDialog();

        if (eligibleForRoyalEntry) {

            launchRoyalEntryActivity();

        } else {

            handleRoyalEntryIneligibility();
        }

        NativeUtil.getInstance().setRoyalEntryDataReceivedListener(null);
    }

    /**
     * The toast is skipped if the context was collected. The event is logged before the toast, and
     * message processing then resumes.
     */
    private void handleRoyalEntryIneligibility() {

        royalEntryNotEligibleEvent();
        Context context = contextWeakReference.get();
        if (context != null) {
            Toast.makeText(context, context.getResources().getString(R.string.not_eligible_for_royal_entry),
                    Toast.LENGTH_LONG).show();
        }
        EdsMessageHandler.getInstance().setIsProcessMessage(true);
    }

    /**
     * Without a matching ticket-id parameter the activity still starts, but carries only the
     * location-dialog extra.
     */
    private void launchRoyalEntryActivity() {

        if (contextWeakReference.get() != null) {

            Intent intent = new Intent(contextWeakReference.get(), RoyalEntryActivity.class);

            intent.putExtra(contextWeakReference.get().getString(R.string.locationDialogShown), false);

            String query = uri.getQuery();

            if (!TextUtils.isEmpty(query)) {

                String[] queryParams = query.split("&");

                for (String queryParam : queryParams) {

                    if (!TextUtils.isEmpty(queryParam)) {

                        // The ticket-id key is a string resource, matched as a substring of the
                        // whole parameter. The first parameter that contains it and has an '='
                        // supplies the value, so <key>=42 gives ticket id 42, and the loop stops
                        // there.
                        if (queryParam.contains(contextWeakReference.get().getString(R.string.ticketId))) {

                            int keyValSepIndex = queryParam.indexOf("=");

                            if (keyValSepIndex != -1) {

                                String ticketIdStr = queryParam.substring(keyValSepIndex + 1, queryParam.length());

                                // All deep-link tracking extras are added only together with a
                                // found ticket id.
                                intent.putExtra("is_ticket_id", true);
                                intent.putExtra("ticket_id", ticketIdStr);
                                intent.putExtra("source", "deepLink");
                                intent.putExtra("screen_type", DeepLinkRouteType.ROYAL_ENTRY.toString());
                                intent.putExtra("dl_source_of_invocation", dlSource);
                                intent.putExtra("inferred_url", String.valueOf(uri));
                                break;
                            }
                        }
                    }
                }
            }

            contextWeakReference.get().startActivity(intent);
        }
    }

    /**
     * Unlike the base class's disconnect event, this uses the URI stored by route and this
     * router's own dlSource, since the repository may already be cleared.
     */
    private void royalEntryNotEligibleEvent() {

        Uri uri = this.uri;

        // This is skipped when no URI was stored by route.
        if (uri == null) {
            return;
        }

        NativeUtil.trackEvents(AppSettings.getApplication().getApplicationContext(), "action_failed",
                "deepLinking/deepLinkDiscarded", "",
                NativeUtil.getDLMetadata(AppSettings.getApplication().getApplicationContext(), "dl Royal Entry not eligible",
                        "ROYAL_ENTRY_NOT_ELIGIBLE",
                        String.valueOf(uri),
                        dlSource,
                        uri.getQueryParameter("campaign_info"),
                        null,
                        null,
                        null,
                        null));
    }

}
