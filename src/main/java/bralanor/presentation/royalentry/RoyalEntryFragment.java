/*
 * Shows a paged carousel of tournament entry tickets, loads them and the user's cash limits
 * through RoyalEntryPresenter, and handles purchase, instalment and add-cash actions. The
 * presenter calls back through the RoyalEntryContract.View methods. The ticket list arrives first,
 * then the cash limits, and the pager is shown on the chosen ticket only after both have arrived.
 * RoyalEntryTicketsAdapter holds the tickets, the purchased records and the flip state. This class
 * keeps the current page in mCurrentTicketId and mCurrentTicketNumber, which most analytics and
 * unreserve calls read. Add-cash runs in a separate activity started for a result, and that result
 * is turned into a purchase result for the host activity. Some actions run JavaScript on the
 * Cocos2d-x GL thread to update or open panels in the game scene.
 */
package bralanor.presentation.royalentry;

import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.animation.TimeInterpolator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.constraintlayout.widget.Group;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.Scroller;
import android.widget.TextView;
import android.widget.Toast;

import apps.rummycircle.com.mobilerummy.util.PreferenceManager;

import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.my11circle.android.R;

import bralanor.RNModules.acr.view.AddCashRevampActivity;
import bralanor.data.royalentry.RoyalEntryDataRepository;
import bralanor.data.royalentry.entity.mapper.PurchaseTicketsMapper;
import bralanor.data.royalentry.entity.mapper.RoyalTicketsMapper;
import bralanor.domain.royalentry.usecases.IsRoyalEntryAvailableUseCase;
import bralanor.presentation.royalentry.models.PurchaseInfoModel;
import bralanor.presentation.royalentry.models.PurchaseResponseModel;
import bralanor.presentation.royalentry.models.PurchasedRoyalEntryTicketModel;
import bralanor.presentation.royalentry.models.RoyalEntryTicketModel;
import bralanor.presentation.royalentry.models.UserCashLimitsModel;
import bralanor.utils.ConnectionStatusReceiver;
import bralanor.utils.CustomProcessingDialog;
import bralanor.utils.LocationFetchUtils;
import bralanor.utils.NativeUtil;
import bralanor.utils.NewAnalytics;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Locale;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.AppSettings;
import org.cocos2dx.javascript.LoadOverlay;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment serves as the presenter's view, the adapter's click listener, the pager's page
 * listener and the processing dialog's cancel listener, so callbacks from all four sources change
 * the same current-ticket fields.
 */
public class RoyalEntryFragment extends Fragment implements View.OnClickListener, ViewPager.OnPageChangeListener,
        RoyalEntryTicketsAdapter.ViewClickListener, RoyalEntryContract.View, CustomProcessingDialog.OnCancelListener {

    /**
     * Created in initializeViews and never replaced. Every presenter callback that touches it
     * assumes onCreateView has already run.
     */
    private RoyalEntryTicketsAdapter mRoyalEntryTicketsAdapter = null;

    private ConstraintLayout mRoyalEntryFragmentLayout = null;

    private ViewPager mViewPager = null;

    private ImageView mCloseWindowImageView;

    private ImageView mLoadingImageView = null;

    private ImageView mProcessingImageView = null;

    private Group mViewPagerGroup = null;

    private TextView mTicketNumber = null;

    private ImageView mPreviousTicket = null;

    private ImageView mNextTicket = null;

    private Group mNoTournamentsGroup = null;

    private AnimatorSet mLoadingAnimatorSet = null;

    private AnimatorSet mProcessingAnimatorSet = null;

    private RoyalEntryPresenter mRoyalEntryPresenter = null;

    /**
     * Null until the presenter delivers limits. Every reader falls back to a balance and add-cash
     * limit of 0 while it is null.
     */
    private UserCashLimitsModel userCashLimits = null;

    /**
     * The latest ticket list from either a fetch or a refresh. getRoyalEntryTicket and the
     * position lookups search it by ticket id.
     */
    private List<RoyalEntryTicketModel> mRoyalEntryTicketList;

    private List<PurchasedRoyalEntryTicketModel> mPurchasedRoyalEntryTicketList;

    private RoyalEntryTicketsListener mRoyalEntryTicketsListener = null;

    /**
     * The id of the ticket on screen. displayTicketNumber sets it from the pager, and a deep link
     * can preset it before the pager is shown. onCancelled, unReserveTicket and the ticket-shown
     * event all act on this ticket.
     */
    private String mCurrentTicketId;

    /**
     * The zero-based pager index that goes with mCurrentTicketId. It is used as the target page
     * when the pager is first shown after cash limits arrive.
     */
    private int mCurrentTicketNumber = 0;

    /**
     * The request code for every add-cash activity launched from launchAddCashFlow, matched again
     * in onActivityResult.
     */
    private static int TOURNAMENT_REQUEST_CODE = 2008;

    /**
     * Holds the reflected handle to ViewPager's private scroller field. It stays null if the
     * lookup fails, and the default scroll speed is then kept.
     */
    private Field mScroller = null;

    /**
     * True until the first ticket list is handled, so deep-link positioning from the arguments
     * applies to that first fetch only.
     */
    private boolean mIsLaunchedFirstTime = true;

    /**
     * Ensures the load-tickets analytics event is sent at most once per fragment instance, whether
     * the first load finds tickets or finds none.
     */
    private boolean mIsRoyalEntryLaunchedEventSent = false;

    /**
     * The error codes read from the add-cash result JSON on the native add-cash paths (3 to 6) in
     * onActivityResult.
     */
    private int BACK_FROM_ADD_CASH_PAGE = 1001;
    private int BACK_FROM_PARTNERS_ADD_CASH_PAGE = 1002;
    private int ERROR_FROM_ADD_CASH = 1003;

    /**
     * The bundle is stored as the fragment arguments. onRoyalEntryTicketsFetched reads it without
     * a null check, so the bundle passed here should be non-null.
     */
    public static RoyalEntryFragment newInstance(Bundle bundle) {
        Log.v("RoyalEntryFragment", "newInstance()");
        RoyalEntryFragment fragment = new RoyalEntryFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement RoyalEntryTicketsListener. Otherwise this cast throws
        // ClassCastException when the fragment is attached.
        mRoyalEntryTicketsListener = (RoyalEntryTicketsListener) context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Logs the deep-link landing with no ticket id as soon as the fragment is created. The
        // actual event fires only when the launching intent carries an inferred_url extra.
        trackDeepLinkLandingEvent(null, "deepLinking/landedOnIntendedScreen", "view_displayed");
        // The presenter is created once per fragment instance. Because setRetainInstance(true) is
        // set later, it survives configuration changes along with the fragment.
        mRoyalEntryPresenter = new RoyalEntryPresenter(getActivity());
        mRoyalEntryPresenter.addView(this);
        // Sent from onCreate and not from onCreateView, so a retained fragment that only rebuilds
        // its view does not report a second display.
        mRoyalEntryPresenter.sendRoyalEntryDisplayedEvent();
    }

    /**
     * Reads the deep-link extras from the host activity's intent and sends one tracking event
     * built by NativeUtil. When the activity is missing or finishing, every extra stays null and
     * nothing is sent.
     */
    private void trackDeepLinkLandingEvent(String ticketId, String eventId, String eventName) {
        String screenType = null;
        String dlSource = null;
        String inferredUrl = null;

        if (getActivity() != null && !getActivity().isFinishing()) {
            screenType = getActivity().getIntent().getStringExtra("screen_type");
            dlSource = getActivity().getIntent().getStringExtra("dl_source_of_invocation");
            inferredUrl = getActivity().getIntent().getStringExtra("inferred_url");
        }

        // Without an inferred URL there is nothing to attribute, so the event is skipped.
        // campaign_info is taken from that URL's query string, and is null when the parameter is
        // absent.
        if (inferredUrl != null) {
            String campaignInfo = Uri.parse(inferredUrl).getQueryParameter("campaign_info");
            String metadata = NativeUtil.getDLMetadata(getContext(), null, null, null, dlSource, campaignInfo, null,
                    inferredUrl, screenType, ticketId);
            NativeUtil.trackEvents(getContext(), eventName, eventId, "", metadata);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_royalentry, container, false);
        // Hides the status and navigation bars and lays the content out under them, so the ticket
        // window uses the full screen.
        int uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        // Immersive sticky mode is only available from KitKat, so it is added only on those
        // releases.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            uiOptions |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        }
        // onDestroyView calls destroyView on the presenter, and a retained fragment does not run
        // onCreate again when its view is rebuilt. The view is therefore handed back to the
        // presenter here, each time a new view is made.
        mRoyalEntryPresenter.addView(this);
        getActivity().getWindow().getDecorView().setSystemUiVisibility(uiOptions);
        setRetainInstance(true);
        // The order matters. loadAnimation must come before initializeViews, which targets and
        // starts the animator sets and would hit null fields otherwise. initializeViews must come
        // before setClickListeners and before the ticket request, whose callbacks use the adapter
        // and views.
        loadAnimation();
        initializeViews(view);
        setClickListeners();
        getRoyalEntryTickets();
        Log.v("RoyalEntryFragment",
                "onCreateView() mCurrentTicketId = " + mCurrentTicketId + "  " + mCurrentTicketNumber);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mRoyalEntryPresenter.destroyView();
    }

    @Override
    public void onClick(View view) {
        // The arrow buttons move one page with animation, which CustomScroller stretches to its
        // fixed duration. ViewPager keeps the requested index inside 0 to count-1, so pressing
        // past either end stays on the edge page.
        switch (view.getId()) {
            case R.id.imageView_close:
                // Closing sends its analytics event and detaches the presenter before finishing
                // the activity, so presenter callbacks that arrive later do not reach this view.
                mRoyalEntryPresenter.sendRoyalEntryClosedEvent();
                mRoyalEntryPresenter.destroyView();
                getActivity().finish();
                break;
            case R.id.imageView_nextTicket:
                mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1, true);
                break;
            case R.id.imageView_previousTicket:
                mViewPager.setCurrentItem(mViewPager.getCurrentItem() - 1, true);
            default:
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * A page change re-reads the current ticket from the pager before sending analytics, so the
     * event reports the newly selected ticket.
     */
    @Override
    public void onPageSelected(int position) {
        displayTicketNumber();
        sendTicketShownEvent();
    }

    /**
     * Reports the ticket now on screen. If the ticket has a purchased record with no pending
     * amount, it is treated as fully paid and reported with the ticket's total instalments.
     * Otherwise the record's paid count is used, or 0 when there is no record. Example: with 3
     * total instalments and pending 0, the event sends 3 and true. With pending 200 and 1 paid, it
     * sends 1 and false.
     */
    private void sendTicketShownEvent() {
        RoyalEntryTicketModel royalEntryTicketModel = getRoyalEntryTicket(mCurrentTicketId);
        PurchasedRoyalEntryTicketModel purchasedRoyalEntryTicketModel = null;
        if (null != getRoyalEntryPurchasedTicket(mCurrentTicketId)) {
            purchasedRoyalEntryTicketModel = getRoyalEntryPurchasedTicket(mCurrentTicketId);
            int paidInstallments =
                    purchasedRoyalEntryTicketModel.getPendingAmount() == 0 ? royalEntryTicketModel.getTotalInstalments()
                            : purchasedRoyalEntryTicketModel.getInstallmentsPaid();
            mRoyalEntryPresenter.sendRoyalEntryTicketShownEvent(royalEntryTicketModel.getTicketId(), paidInstallments,
                    royalEntryTicketModel.isInstallmentAvailable(),
                    purchasedRoyalEntryTicketModel.getPendingAmount() == 0);
        } else {
            mRoyalEntryPresenter.sendRoyalEntryTicketShownEvent(royalEntryTicketModel.getTicketId(), 0,
                    royalEntryTicketModel.isInstallmentAvailable(), false);
        }
    }

    /**
     * Returns null for tickets the adapter does not list as purchased, so callers can tell "no
     * purchase yet" from a purchased record.
     */
    public PurchasedRoyalEntryTicketModel getRoyalEntryPurchasedTicket(String ticketId) {
        if (mRoyalEntryTicketsAdapter.isRoyalEntryTicketPurchased(ticketId)) {
            return mRoyalEntryTicketsAdapter.getPurchasedRoyalEntryTicket(ticketId);
        } else {
            return null;
        }
    }

    /**
     * Finds the ticket through a probe model built from the id, so the match depends on
     * RoyalEntryTicketModel.equals comparing ticket ids. The id must be in the current list,
     * because indexOf returns -1 for a missing id and get(-1) throws IndexOutOfBoundsException.
     */
    public RoyalEntryTicketModel getRoyalEntryTicket(String ticketId) {
        int ticketIndex = mRoyalEntryTicketList.indexOf(new RoyalEntryTicketModel(ticketId));
        return mRoyalEntryTicketList.get(ticketIndex);
    }

    /**
     * Applies a refresh that was held back while a ticket was flipped. The adapter is rebuilt only
     * once scrolling has fully stopped, which keeps a swipe in progress intact. Once applied, the
     * flip list and the pending flag are cleared, and the counter is redrawn because the page
     * count may have changed.
     */
    @Override
    public void onPageScrollStateChanged(int state) {
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            if (mRoyalEntryTicketsAdapter.isDiffRequiredToApplysDiff()) {
                mRoyalEntryTicketsAdapter.notifyDataSetChanged();
                mRoyalEntryTicketsAdapter.clearFlippedTicketList();
                mRoyalEntryTicketsAdapter.setDiffRequiredToApply(false);
                displayTicketNumber();
            }
        }
    }

    @Override
    public void onRoyalEntryTicketsFetched(List<RoyalEntryTicketModel> royalEntryTicketsList) {
        if (royalEntryTicketsList != null) {
            mRoyalEntryTicketList = royalEntryTicketsList;
            Log.v("RoyalEntryFragment", "ticketsSize = " + royalEntryTicketsList.size());
            Bundle bundle = getArguments();
            // An empty tournament_id string counts as absent, so the ticket-id branch, or the
            // fallback, is tried next.
            if ((mIsLaunchedFirstTime && bundle.getBoolean("is_tournament_id", false)
                    && !bundle.getString("tournament_id", "").equals(""))) {
                String tournamentId = bundle.getString("tournament_id", "");
                findTicketPositionWithTournamentId(tournamentId);
            } else if ((mIsLaunchedFirstTime && bundle.getBoolean("is_ticket_id", false)
                    && !bundle.getString("ticket_id", "").equals(""))) {
                String ticketId = bundle.getString("ticket_id", "");
                findTicketPositionWithTicketId(ticketId);
                trackDeepLinkLandingEvent(bundle.getString("ticket_id", ""),
                        "deepLinking/landedOnIntendedScreen/royalEntryTicketFetched", "action_succeeded");
            } else if (mCurrentTicketId != null) {
                // On later fetches the same ticket is kept on screen even if its position moved.
                // If it is gone, the index falls back to 0.
                mCurrentTicketNumber = getTicketPosition(mCurrentTicketId, royalEntryTicketsList);
            }
            // Cleared whether or not a deep-link target matched, so a later fetch never jumps back
            // to the deep-linked ticket.
            mIsLaunchedFirstTime = false;
            if (royalEntryTicketsList.size() > 0) {
                mRoyalEntryTicketsAdapter.setRoyalEntryTicketsList(royalEntryTicketsList);
                mRoyalEntryPresenter.getUserCashLimits();
            } else {
                // With no tickets, the loader is replaced by the empty-state group and the pager
                // and arrows are hidden. The load event is still reported, once, with no ticket id
                // and a reason text.
                mLoadingImageView.setVisibility(View.GONE);
                mNoTournamentsGroup.setVisibility(View.VISIBLE);
                mViewPagerGroup.setVisibility(View.GONE);
                mPreviousTicket.setVisibility(View.GONE);
                mNextTicket.setVisibility(View.GONE);
                if (!mIsRoyalEntryLaunchedEventSent) {
                    mRoyalEntryPresenter.sendRoyalEntryLoadTicketsEvent(null, 0, "No tournaments available.");
                    mIsRoyalEntryLaunchedEventSent = true;
                }
            }
        }
    }

    @Override
    public void onPurchasedRoyalEntryTicketsFetched(List<PurchasedRoyalEntryTicketModel> purchasedRoyalEntryTicketsList) {
        // The list is kept locally and also pushed to the adapter, which answers the
        // isRoyalEntryTicketPurchased and getPurchasedRoyalEntryTicket lookups used across this
        // class.
        mPurchasedRoyalEntryTicketList = purchasedRoyalEntryTicketsList;
        mRoyalEntryTicketsAdapter.setPurchasedRoyalEntryTicketsList(purchasedRoyalEntryTicketsList);
    }

    @Override
    public void updateUserCashLimits(UserCashLimitsModel userCashLimits) {
        // A null response is ignored, so the loader keeps spinning until limits arrive.
        if (userCashLimits != null) {
            this.userCashLimits = userCashLimits;
            Log.v("RoyalEntryFragment", "CahLimitResponse() mBalance = " + userCashLimits.getBalance()
                    + "mAddCashLimit = " + userCashLimits.getAddCashLimit());
            // The pager is shown only once tickets are also in the adapter, so limits that arrive
            // before the ticket list show nothing yet. It opens at mCurrentTicketNumber, which
            // onRoyalEntryTicketsFetched may have set from a deep link.
            if (mRoyalEntryTicketsAdapter.isRoyalEntryTicketListAvailable()) {
                hideLoaderViews();
                displayViewPager(mCurrentTicketNumber);
                if (!mIsRoyalEntryLaunchedEventSent) {
                    mRoyalEntryPresenter
                            .sendRoyalEntryLoadTicketsEvent(mRoyalEntryTicketsAdapter.getTicketId(mCurrentTicketNumber),
                                    mRoyalEntryTicketsAdapter.getCount(), null);
                    mIsRoyalEntryLaunchedEventSent = true;
                }
            }
        }
    }

    /**
     * Switches from the loading state to the carousel state. displayTicketNumber later hides
     * whichever arrow points past an end.
     */
    private void hideLoaderViews() {
        mLoadingImageView.setVisibility(View.GONE);
        mNoTournamentsGroup.setVisibility(View.GONE);
        mViewPagerGroup.setVisibility(View.VISIBLE);
        mPreviousTicket.setVisibility(View.VISIBLE);
        mNextTicket.setVisibility(View.VISIBLE);
    }

    @Override
    public void refreshRoyalEntryTickets(List<RoyalEntryTicketModel> royalEntryTicketModelList) {
        Log.v("RoyalEntryFragment", "refreshRoyalEntryTickets");
        mRoyalEntryTicketList = royalEntryTicketModelList;
        if (royalEntryTicketModelList.size() > 0) {
            mNoTournamentsGroup.setVisibility(View.GONE);
            mViewPagerGroup.setVisibility(View.VISIBLE);
            mPreviousTicket.setVisibility(View.VISIBLE);
            mNextTicket.setVisibility(View.VISIBLE);
            if (mCurrentTicketId != null && royalEntryTicketModelList
                    .contains(new RoyalEntryTicketModel(mCurrentTicketId))) {
                int newTicketPosition =
                        royalEntryTicketModelList.indexOf(new RoyalEntryTicketModel(mCurrentTicketId));
                boolean toNotify = true;
                // If the current ticket is flipped, the adapter is not notified now, since
                // notifying rebuilds the pages. The change is marked as pending and applied when
                // the pager is idle or by the next full notify.
                if (mRoyalEntryTicketsAdapter.isRoyalEntryTicketFlipped(mCurrentTicketId)) {
                    toNotify = false;
                    mRoyalEntryTicketsAdapter.setDiffRequiredToApply(true);
                }
                displayViewPager(royalEntryTicketModelList, newTicketPosition, toNotify);
            } else {
                // If the current ticket vanished, the old index is kept but clamped to the last
                // page. Example: index 5 with 3 tickets left gives page 2.
                if (mCurrentTicketNumber >= royalEntryTicketModelList.size()) {
                    displayViewPager(royalEntryTicketModelList, royalEntryTicketModelList.size() - 1, true);
                } else {
                    displayViewPager(royalEntryTicketModelList, mCurrentTicketNumber, true);
                }
            }
        } else {
            // Unlike the first fetch, an empty refresh sends no analytics event and only switches
            // to the empty state.
            mLoadingImageView.setVisibility(View.GONE);
            mNoTournamentsGroup.setVisibility(View.VISIBLE);
            mViewPagerGroup.setVisibility(View.GONE);
            mPreviousTicket.setVisibility(View.GONE);
            mNextTicket.setVisibility(View.GONE);
        }
    }

    /**
     * Returns the ticket's index, or 0 when the id is not in the list, so the caller always gets a
     * valid page for a non-empty list.
     */
    private int getTicketPosition(String ticketId, List<RoyalEntryTicketModel> royalEntryTicketsList) {
        return royalEntryTicketsList.contains(new RoyalEntryTicketModel(ticketId))
                ? royalEntryTicketsList.indexOf(new RoyalEntryTicketModel(ticketId))
                : 0;
    }

    @Override
    public void launchAddCashFlow(PurchaseInfoModel purchaseInfoModel) {
        int addCash = purchaseInfoModel.getAmount() - (int) (userCashLimits != null ? userCashLimits.getBalance() : 0);
        addCash = addCash < 25 ? 25 : addCash;
        if (purchaseInfoModel.isOffline()) {
            addCash = purchaseInfoModel.getAmount();
        }
        // Marks an add-cash flow as running before any activity starts, so other code checking
        // NativeUtil sees it during the hand-off.
        NativeUtil.getInstance().setAddCashInProgress(true);
        int addCashABPath = NativeUtil.getAddCashABPath();
        // Paths 3 to 6 open the native add-cash screen, which receives the purchase through
        // PreferenceManager instead of intent extras. The whole PurchaseInfoModel is also stored
        // as Gson JSON alongside the separate fields.
        if (addCashABPath == 3 || addCashABPath == 4 || addCashABPath == 5 || addCashABPath == 6) {
            PreferenceManager.getInstance(AppSettings.getApplication()).setTicketAmount(addCash);
            PreferenceManager.getInstance(AppSettings.getApplication()).setAddCashSource("royal_entry");
            PreferenceManager.getInstance(AppSettings.getApplication())
                    .setTicketId(purchaseInfoModel.getTicketId());
            PreferenceManager.getInstance(AppSettings.getApplication())
                    .setIsInstallment(purchaseInfoModel.isInstalment());
            PreferenceManager.getInstance(AppSettings.getApplication())
                    .setPurchaseModel(new Gson().toJson(purchaseInfoModel));
            PreferenceManager.getInstance(AppSettings.getApplication())
                    .setIsOffline(purchaseInfoModel.isOffline());
            PreferenceManager.getInstance(AppSettings.getApplication())
                    .setPayableAmount(purchaseInfoModel.getAmount());
            Intent intent = new Intent(getActivity(), AddCashRevampActivity.class);
            startActivityForResult(intent, TOURNAMENT_REQUEST_CODE);
            NativeUtil.showNewAddCashHeader = false;
        } else {
            // The other paths load a web page, and the purchase details travel as query parameters
            // on the add-cash URL. The values are appended without URL encoding, so only ids and
            // numbers that need no escaping form a valid query.
            String addCashUrl =
                    NativeUtil.addCashUrlNew + "?ticketId=" + purchaseInfoModel.getTicketId() + "&ticketAmount="
                            + addCash + "&isInstallment=" + purchaseInfoModel.isInstalment()
                            + "&acwTrackingSource=royal_entry"
                            + "&isOffline=" + purchaseInfoModel.isOffline() + "&payableAmount=" + purchaseInfoModel
                            .getAmount();

            Intent intent = null;
            // Path 0 opens an overlay with NativeUtil's overlay data and leaves the header flag
            // unchanged. Paths 1 and 2 open a full-screen web view in landscape or portrait, and
            // any other path falls back to landscape. Every full-screen choice sets the new
            // add-cash header flag.
            switch (addCashABPath) {
                case 0:
                    intent = new Intent(getActivity(), LoadOverlay.class);
                    intent.putExtra("url", addCashUrl);
                    intent.putExtra("data", NativeUtil.getInstance().getOverlayData());
                    intent.putExtra("overlaySizeData", NativeUtil.getInstance().getOverlaySizeData());
                    break;
                case 1:
                    intent = getIntentForFullScreen(intent, addCashUrl, "landscape");
                    NativeUtil.showNewAddCashHeader = true;
                    break;
                case 2:
                    intent = getIntentForFullScreen(intent, addCashUrl, "portrait");
                    NativeUtil.showNewAddCashHeader = true;
                    break;
                default:
                    intent = getIntentForFullScreen(intent, addCashUrl, "landscape");
                    NativeUtil.showNewAddCashHeader = true;
                    break;
            }
            // The purchase model travels in the intent so that onActivityResult can read it back
            // as purchase_info and tie the result to the same ticket.
            intent.putExtra("purchase_info", purchaseInfoModel);
            intent.putExtra("addCashFromRoyalEntry", true);
            startActivityForResult(intent, TOURNAMENT_REQUEST_CODE);
        }
        // Tells the host after the activity has been started, whichever path was taken.
        mRoyalEntryTicketsListener.onAddCashWindowLaunched();
    }

    /**
     * The intent argument is replaced, not used. It always returns a fresh
     * RoyalEntryAddCashWebview intent, with an opaque background and the given orientation.
     */
    private Intent getIntentForFullScreen(Intent intent, String addCashUrl, String orientation) {
        intent = new Intent(getActivity(), RoyalEntryAddCashWebview.class);
        intent.putExtra("url", addCashUrl);
        intent.putExtra("orientation", orientation);
        intent.putExtra("isBackGroundTransparent", false);
        return intent;
    }

    @Override
    public double getBalance() {
        // Reports 0 until the cash limits have loaded, the same default the pager setup and
        // launchAddCashFlow use.
        double balance = (userCashLimits != null ? userCashLimits.getBalance() : 0);
        return balance;
    }

    @Override
    public double getAddCashLimit() {
        double addCashLimit = (userCashLimits != null ? userCashLimits.getAddCashLimit() : 0);
        return addCashLimit;
    }

    @Override
    public UserCashLimitsModel getUserCashLimits() {
        return userCashLimits;
    }

    @Override
    public void launchConfirmationFlow(PurchaseInfoModel purchaseInfoModel) {
        mRoyalEntryTicketsListener.launchConfirmation(purchaseInfoModel);
    }

    @Override
    public void refreshPurchasedTickets(List<PurchasedRoyalEntryTicketModel> purchasedRoyalEntryTicketsList) {
        mPurchasedRoyalEntryTicketList = purchasedRoyalEntryTicketsList;
        mRoyalEntryTicketsAdapter.setPurchasedRoyalEntryTicketsList(purchasedRoyalEntryTicketsList);
        if (mRoyalEntryTicketsAdapter.isRoyalEntryTicketFlipped(mCurrentTicketId)) {
            mRoyalEntryTicketsAdapter.setDiffRequiredToApply(true);
        } else {
            mRoyalEntryTicketsAdapter.notifyDataSetChanged();
            mRoyalEntryTicketsAdapter.clearFlippedTicketList();
            mRoyalEntryTicketsAdapter.setDiffRequiredToApply(false);
        }
    }

    @Override
    public void onReservationFailed(PurchaseInfoModel purchaseInfoModel,
            PurchaseResponseModel purchaseResponseModel) {
        mRoyalEntryTicketsListener.handleReservationFailed(purchaseInfoModel, purchaseResponseModel);
    }

    /**
     * Any dialog already under this tag is removed first, so repeated calls leave one processing
     * dialog. Both transactions are committed in order. The target fragment lets the dialog reach
     * this fragment, which implements its cancel listener and receives onCancelled.
     */
    @Override
    public void showProcessingLoader() {
        /*
        Open Processing Dialog
         */
        Fragment previousFragment = getActivity().getSupportFragmentManager().findFragmentByTag("processing_dialog");
        if (previousFragment != null) {
            FragmentTransaction fragmentTransaction =
                    getActivity().getSupportFragmentManager().beginTransaction();
            fragmentTransaction.remove(previousFragment);
            fragmentTransaction.commit();
        }
        FragmentTransaction fragmentTransaction =
                getActivity().getSupportFragmentManager().beginTransaction();
        DialogFragment dialogFragment = new CustomProcessingDialog();
        dialogFragment.setTargetFragment(this, 0);
        dialogFragment.show(fragmentTransaction, "processing_dialog");
    }

    @Override
    public void hideProcessingLoader() {
        // Looks the dialog up by tag, so this is a no-op when no processing dialog is showing.
        DialogFragment dialogFragment =
                (DialogFragment) getActivity().getSupportFragmentManager().findFragmentByTag("processing_dialog");
        if (dialogFragment != null) {
            dialogFragment.dismiss();
        }
    }

    /**
     * Releases the reservation on cancel only when the current ticket has a purchased record with
     * status 1 and no instalments paid. Unlike unReserveTicket, a ticket with no purchased record
     * is left alone here.
     */
    @Override
    public void onCancelled() {
        PurchasedRoyalEntryTicketModel purchasedRoyalEntryTicketModel = null;
        if (mRoyalEntryTicketsAdapter.isRoyalEntryTicketPurchased(mCurrentTicketId)) {
            purchasedRoyalEntryTicketModel =
                    mRoyalEntryTicketsAdapter.getPurchasedRoyalEntryTicket(mCurrentTicketId);
            if (purchasedRoyalEntryTicketModel != null && purchasedRoyalEntryTicketModel.getTicketStatus() == 1
                    && purchasedRoyalEntryTicketModel.getInstallmentsPaid() == 0) {
                mRoyalEntryPresenter.unReserveTicket(mCurrentTicketId);
            }
        }
    }

    @Override
    public void onPurchaseErrorOccured(PurchaseInfoModel purchaseInfoModel,
            PurchaseResponseModel purchaseResponseModel) {
        mRoyalEntryTicketsListener.handlePurchaseError(purchaseInfoModel, purchaseResponseModel);
    }

    @Override
    public void openTermsConditions(String tcUrl, String tournamentId, String backendTournamentID) {
        // The analytics event and the terms screen need a connection. When offline, only the toast
        // is shown and no event is sent.
        if (ConnectionStatusReceiver.isConnected()) {
            mRoyalEntryPresenter.sendRoyalEntryTermsAndConditionsLinkClickedEvent(backendTournamentID);
            if (tcUrl != null) {
                mRoyalEntryTicketsListener.launchTermsFragment(tcUrl, backendTournamentID);
            } else {
                Toast.makeText(getActivity(), "TC URL not available", Toast.LENGTH_SHORT).show();
            }
        } else {
            showNetworkError();
        }
    }

    @Override
    public int getCurrentItemPosition() {
        return mViewPager.getCurrentItem();
    }

    @Override
    public void onPurchaseTicketClicked(PurchaseInfoModel purchaseInfoModel) {
        // The check runs before the presenter is asked to validate, so a purchase is never started
        // while offline.
        if (ConnectionStatusReceiver.isConnected()) {
            mRoyalEntryPresenter.validatePrePurchase(purchaseInfoModel);
        } else {
            showNetworkError();
        }
    }

    @Override
    public boolean checkAndProcessForOffline(PurchaseInfoModel purchaseInfoModel) {
        // Defaults to true, so when offline the method reports the purchase as processed after
        // showing the toast, and the presenter is not asked.
        boolean isProcessed = true;
        if (ConnectionStatusReceiver.isConnected()) {
            isProcessed = mRoyalEntryPresenter.checkAndProcessForOffline(purchaseInfoModel);
        } else {
            showNetworkError();
        }
        return isProcessed;
    }

    @Override
    public void onPayInstallmentBtnClickedEvent(String ticketId) {
        // Reports the instalment about to be paid, which is one past those already paid. Example:
        // 2 paid gives instalment 3. A ticket with no purchased record starts at 1.
        RoyalEntryTicketModel royalEntryTicketModel = getRoyalEntryTicket(ticketId);
        PurchasedRoyalEntryTicketModel purchasedRoyalEntryTicketModel = null;
        int currentPayingInstallmentNumber = 1;
        if (null != getRoyalEntryPurchasedTicket(ticketId)) {
            purchasedRoyalEntryTicketModel = getRoyalEntryPurchasedTicket(ticketId);
            currentPayingInstallmentNumber = purchasedRoyalEntryTicketModel.getInstallmentsPaid() + 1;
        }
        mRoyalEntryPresenter.sendRoyalEntryPayInstallmentClickedEvent(royalEntryTicketModel.getTicketId(),
                royalEntryTicketModel.isInstallmentAvailable(), currentPayingInstallmentNumber);
    }

    @Override
    public void onPayFullAmountBtnClickedEvent(String ticketId) {
        RoyalEntryTicketModel royalEntryTicketModel = getRoyalEntryTicket(ticketId);
        mRoyalEntryPresenter.sendRoyalEntryPayFullAmountClickedEvent(royalEntryTicketModel.getTicketId(),
                royalEntryTicketModel.isInstallmentAvailable());
    }

    @Override
    public void onBackBtnClickedOnMultipleInstallmentView(String ticketId) {
        mRoyalEntryPresenter.sendRoyalEntryBackBtnClickedOnMultipleInstallmentView(ticketId);
    }

    @Override
    public void onMultipleInstallmentPayBtnClickedEvent(String ticketId, int numberOfInstallmentsSelected) {
        // Uses the ticket on screen (mCurrentTicketId), not the ticketId argument, for the lookup
        // and for the reported id. The amount is the per-instalment value times the count chosen.
        // Example: value 50 and 3 instalments give 150, and with 1 already paid the paying number
        // is 2.
        RoyalEntryTicketModel royalEntryTicketModel = getRoyalEntryTicket(mCurrentTicketId);
        PurchasedRoyalEntryTicketModel purchasedRoyalEntryTicketModel = null;
        int currentPayingInstallmentNumber = 1;
        if (null != getRoyalEntryPurchasedTicket(mCurrentTicketId)) {
            purchasedRoyalEntryTicketModel = getRoyalEntryPurchasedTicket(mCurrentTicketId);
            currentPayingInstallmentNumber = purchasedRoyalEntryTicketModel.getInstallmentsPaid() + 1;
        }
        mRoyalEntryPresenter.sendRoyalEntryMultipleInstallmentPayBtnClicked(royalEntryTicketModel.getTicketId(),
                currentPayingInstallmentNumber, numberOfInstallmentsSelected,
                royalEntryTicketModel.getInstallmentValue() * numberOfInstallmentsSelected);
    }

    @Override
    public void onViewTournamentDetailsClicked(String ticketId, final String tournamentId,
            String backendTournamentId) {
        // Finishes the activity first, then asks the game scene to open the tournament panel. The
        // id is concatenated without quotes, so the JS engine reads it as a literal expression.
        // For example, 123 becomes createTournamentInfoPanel(123, true).
        if (ConnectionStatusReceiver.isConnected()) {
            mRoyalEntryPresenter.sendRoyalEntryViewDetailsClickedEvent(backendTournamentId);
            getActivity().finish();
            try {
                // The script runs on the Cocos2d-x GL thread, where the JavaScript bridge is used.
                // Any failure inside is logged to Crashlytics and not rethrown.
                AppActivity.app.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Cocos2dxJavascriptJavaBridge.evalStringWrapper(
                                    "TournamentInfoPanelCreator.createTournamentInfoPanel(" + tournamentId
                                            + ", true);");
                        } catch (Exception e) {
                            Crashlytics.logException(e);
                        }
                    }
                });
            } catch (Exception e) {
                Crashlytics.logException(e);
            }
        } else {
            showNetworkError();
        }
    }

    @Override
    public void onTournamentInfoClicked(final String tournamentId, String backendTournamentId) {
        // Follows the same path as onViewTournamentDetailsClicked: an event, then finish, then the
        // panel script on the GL thread. The only difference is the analytics event sent.
        if (ConnectionStatusReceiver.isConnected()) {
            mRoyalEntryPresenter.sendRoyalEntryInfoButtonClickedEvent(backendTournamentId);
            getActivity().finish();
            AppActivity.app.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Cocos2dxJavascriptJavaBridge.evalStringWrapper(
                                "TournamentInfoPanelCreator.createTournamentInfoPanel(" + tournamentId + ", true);");
                    } catch (Exception e) {
                        Crashlytics.logException(e);
                    }
                }
            });
        } else {
            showNetworkError();
        }
    }

    @Override
    public void onPurchaseEntryBtnClickedEvent(String ticketId) {
        RoyalEntryTicketModel royalEntryTicketModel = getRoyalEntryTicket(ticketId);
        PurchasedRoyalEntryTicketModel purchasedRoyalEntryTicketModel = null;
        // Uses the same paid-instalment rule as sendTicketShownEvent: a pending amount of 0
        // reports the total instalments and fully paid. Otherwise it reports the paid count, or 0
        // when there is no purchased record.
        if (null != getRoyalEntryPurchasedTicket(ticketId)) {
            purchasedRoyalEntryTicketModel = getRoyalEntryPurchasedTicket(ticketId);
            int paidInstallments =
                    purchasedRoyalEntryTicketModel.getPendingAmount() == 0 ? royalEntryTicketModel.getTotalInstalments()
                            : purchasedRoyalEntryTicketModel.getInstallmentsPaid();
            mRoyalEntryPresenter.sendRoyalEntryPurchaseEntryBtnClickedEvent(royalEntryTicketModel.getTicketId(),
                    paidInstallments, royalEntryTicketModel.isInstallmentAvailable(),
                    purchasedRoyalEntryTicketModel.getPendingAmount() == 0);
        } else {
            mRoyalEntryPresenter.sendRoyalEntryPurchaseEntryBtnClickedEvent(royalEntryTicketModel.getTicketId(), 0,
                    royalEntryTicketModel.isInstallmentAvailable(), false);
        }
    }

    @Override
    public void onTicketBackViewShown(String backendTournamentId) {
        mRoyalEntryPresenter.sendRoyalEntryInstallmentViewDisplayedEvent(backendTournamentId);
    }

    private void showNetworkError() {
        Toast.makeText(getActivity(), "Oops! You seem to be disconnected. Kindly retry after sometime",
                Toast.LENGTH_SHORT).show();
    }

    /**
     * Swaps ViewPager's private scroller for CustomScroller through reflection, so every animated
     * page change takes 1000 ms. If the field is missing or cannot be set, the error is printed
     * and the default scroller remains.
     */
    private void initializeViews(View view) {
        try {
            mScroller = ViewPager.class.getDeclaredField("mScroller");
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
        mRoyalEntryFragmentLayout = view.findViewById(R.id.layout_royalEntryFragment);
        mViewPagerGroup = view.findViewById(R.id.group_viewPager);
        mViewPager = view.findViewById(R.id.viewPager);
        if (mScroller != null) {
            mScroller.setAccessible(true);
            try {
                mScroller.set(mViewPager, new CustomScroller(getActivity(), 1000));
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        // The adapter gets this fragment as its click listener, and this fragment also listens for
        // page changes, so taps and swipes on tickets come back here.
        mRoyalEntryTicketsAdapter = new RoyalEntryTicketsAdapter(getActivity(), this);
        mViewPager.setAdapter(mRoyalEntryTicketsAdapter);
        mViewPager.addOnPageChangeListener(this);
        mTicketNumber = view.findViewById(R.id.textView_ticketNumber);
        mPreviousTicket = view.findViewById(R.id.imageView_previousTicket);
        mNextTicket = view.findViewById(R.id.imageView_nextTicket);
        mCloseWindowImageView = view.findViewById(R.id.imageView_close);
        mNoTournamentsGroup = view.findViewById(R.id.group_noTournaments);
        mLoadingImageView = view.findViewById(R.id.imageView_loading);
        // The loading spinner starts at once, because tickets are requested right after the views
        // are set up. The processing animation is only attached to its view here and is not
        // started.
        mLoadingAnimatorSet.setTarget(mLoadingImageView);
        mLoadingAnimatorSet.start();
        mProcessingImageView = view.findViewById(R.id.imageView_processing);
        mProcessingAnimatorSet.setTarget(mProcessingImageView);
        // The close button's position depends on its measured width, so it is placed in a one-shot
        // layout listener. The listener removes itself on the first pass. The button is pulled up
        // and right by 7/20 of its width from the window margins. Example: width 40 and margin 24
        // give 24 - 280/20 = 10. Integer division truncates, so width 30 gives a shift of 10.
        mCloseWindowImageView.getViewTreeObserver()
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        mCloseWindowImageView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        int closeImageWidth = mCloseWindowImageView.getWidth();
                        int closeImageMarginVertical =
                                (int) getActivity().getResources().getDimension(R.dimen.royalentry_window_margin_vertical);
                        int closeImageMarginHorizontal =
                                (int) getActivity().getResources().getDimension(R.dimen.royalentry_window_margin_horizontal);
                        ConstraintSet constraintSet = new ConstraintSet();
                        constraintSet.clone(mRoyalEntryFragmentLayout);
                        constraintSet.connect(mCloseWindowImageView.getId(), ConstraintSet.TOP, ConstraintSet.PARENT_ID,
                                ConstraintSet.TOP, closeImageMarginVertical - ((closeImageWidth * 7) / 20));
                        constraintSet.connect(mCloseWindowImageView.getId(), ConstraintSet.END,
                                ConstraintSet.PARENT_ID, ConstraintSet.END,
                                closeImageMarginHorizontal - ((closeImageWidth * 7) / 20));
                        constraintSet.applyTo(mRoyalEntryFragmentLayout);
                    }
                });
    }

    /**
     * Only the arrows and the close button are handled by onClick. Ticket buttons report through
     * the adapter's ViewClickListener callbacks instead.
     */
    private void setClickListeners() {
        mPreviousTicket.setOnClickListener(this);
        mNextTicket.setOnClickListener(this);
        mCloseWindowImageView.setOnClickListener(this);
    }

    /**
     * Both spinners inflate the same animator resource but get separate instances, so they can run
     * on different views. The interpolator rounds time down to twelfths, which gives
     * frame-by-frame motion. Example: inputs 0.5 and 0.55 both map to 6/12 = 0.5, and 1.0 maps to
     * 1.0.
     */
    private void loadAnimation() {
        mLoadingAnimatorSet = (AnimatorSet) AnimatorInflater.loadAnimator(getActivity(), R.animator.loading_animation);
        mLoadingAnimatorSet.setInterpolator(new TimeInterpolator() {
            private final int frameCount = 12;

            @Override
            public float getInterpolation(float input) {
                return (float) Math.floor(input * frameCount) / frameCount;
            }
        });
        mProcessingAnimatorSet =
                (AnimatorSet) AnimatorInflater.loadAnimator(getActivity(), R.animator.loading_animation);
        mProcessingAnimatorSet.setInterpolator(new TimeInterpolator() {
            private final int frameCount = 12;

            @Override
            public float getInterpolation(float input) {
                return (float) Math.floor(input * frameCount) / frameCount;
            }
        });
    }

    private void getRoyalEntryTickets() {
        mRoyalEntryPresenter.getRoyalEntryTickets();
    }

    /**
     * Used by refreshes. The index -1 is treated as page 0. Balance and limit are always pushed to
     * the adapter, but the adapter is rebuilt and the page moved only when toNotify is true. With
     * a flipped ticket the current page stays as it is. The ticket-shown event is sent here for
     * page 0, where selecting the page already showing raises no onPageSelected.
     */
    private synchronized void displayViewPager(List<RoyalEntryTicketModel> royalEntryTicketsList, int ticketNumber,
            boolean toNotify) {
        if (ticketNumber == -1) {
            ticketNumber = 0;
        }
        mRoyalEntryTicketsAdapter.setRoyalEntryTicketsList(royalEntryTicketsList);
        mRoyalEntryTicketsAdapter.setBalance(userCashLimits != null ? userCashLimits.getBalance() : 0);
        mRoyalEntryTicketsAdapter.setAddCashLimit(userCashLimits != null ? userCashLimits.getAddCashLimit() : 0);
        if (toNotify) {
            mRoyalEntryTicketsAdapter.notifyDataSetChanged();
            mViewPager.setCurrentItem(ticketNumber);
            mRoyalEntryTicketsAdapter.clearFlippedTicketList();
            mRoyalEntryTicketsAdapter.setDiffRequiredToApply(false);
        }
        displayTicketNumber();
        if (ticketNumber == 0) {
            sendTicketShownEvent();
        }
    }

    /**
     * Used for the first display once both tickets and cash limits are present. It always rebuilds
     * the adapter and clears any pending flip refresh before moving to the chosen page.
     */
    private synchronized void displayViewPager(int ticketNumber) {
        mRoyalEntryTicketsAdapter.setBalance(userCashLimits != null ? userCashLimits.getBalance() : 0);
        mRoyalEntryTicketsAdapter.setAddCashLimit(userCashLimits != null ? userCashLimits.getAddCashLimit() : 0);
        mRoyalEntryTicketsAdapter.notifyDataSetChanged();
        mRoyalEntryTicketsAdapter.clearFlippedTicketList();
        mRoyalEntryTicketsAdapter.setDiffRequiredToApply(false);
        mViewPager.setCurrentItem(ticketNumber);
        displayTicketNumber();
        if (ticketNumber == 0) {
            sendTicketShownEvent();
        }
    }

    /**
     * Syncs mCurrentTicketNumber and mCurrentTicketId from the pager and updates the counter and
     * arrows. Example: page 0 of 5 shows 1/5 with the previous arrow hidden, and page 4 shows 5/5
     * with the next arrow hidden. With one ticket, both arrows are hidden.
     */
    private void displayTicketNumber() {
        mCurrentTicketNumber = mViewPager.getCurrentItem();
        mCurrentTicketId = mRoyalEntryTicketsAdapter.getTicketId(mCurrentTicketNumber);
        int ticketsTotalCount = mViewPager.getAdapter().getCount();
        mTicketNumber
                .setText(String.format(Locale.ENGLISH, "%d/%d", mCurrentTicketNumber + 1, ticketsTotalCount));
        if (mCurrentTicketNumber == 0) {
            mPreviousTicket.setVisibility(View.INVISIBLE);
        } else {
            mPreviousTicket.setVisibility(View.VISIBLE);
        }

        if (mCurrentTicketNumber == (ticketsTotalCount - 1)) {
            mNextTicket.setVisibility(View.INVISIBLE);
        } else {
            mNextTicket.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Leaves the current ticket unchanged when the id is not in the list, so an unknown deep-link
     * ticket falls back to the existing index.
     */
    private void findTicketPositionWithTicketId(String ticketId) {
        if (mRoyalEntryTicketList != null && mRoyalEntryTicketList.contains(new RoyalEntryTicketModel(ticketId))) {
            mCurrentTicketNumber = mRoyalEntryTicketList.indexOf(new RoyalEntryTicketModel(ticketId));
            mCurrentTicketId = ticketId;
        }
    }

    /**
     * The first ticket whose tournament id matches wins. If none matches, the current ticket stays
     * unchanged. Each model's tournament id must be non-null, since equals is called on it.
     */
    private void findTicketPositionWithTournamentId(String tournamentId) {
        if (mRoyalEntryTicketList != null) {
            for (RoyalEntryTicketModel model : mRoyalEntryTicketList) {
                if (model.getTournamentId().equals(tournamentId)) {
                    mCurrentTicketId = model.getTicketId();
                    mCurrentTicketNumber = mRoyalEntryTicketList.indexOf(model);
                    break;
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 carries the result of asking the user to turn on location, which is
        // forwarded to LocationFetchUtils.
        if (requestCode == 1) {
            switch (resultCode) {
                case Activity.RESULT_OK:
                    LocationFetchUtils.onGPSEnabledByUser();
                    break;
                case Activity.RESULT_CANCELED:
                    LocationFetchUtils.onGPSEnableCancelledByUser();
                    break;
                default:
                    break;
            }
        } else if (requestCode == TOURNAMENT_REQUEST_CODE) {
            // For any add-cash result, the processing dialog is closed. The game scene is then
            // told on the GL thread whether the feature is still available, with the availability
            // check itself run on that thread.
            hideProcessingLoader();
            AppActivity.app.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    IsRoyalEntryAvailableUseCase isRoyalEntryAvailableUseCase =
                            new IsRoyalEntryAvailableUseCase(new RoyalEntryDataRepository(new PurchaseTicketsMapper(),
                                    new RoyalTicketsMapper()));
                    Cocos2dxJavascriptJavaBridge.evalStringWrapper(
                            "royalEntry.setRoyalEntryValues(" + isRoyalEntryAvailableUseCase
                                    .checkRoyalEntryIsAvailable() + ");");
                }
            });
            switch (resultCode) {
                case Activity.RESULT_OK:
                    // RESULT_OK expects non-null result data. The success flag defaults to false,
                    // and a missing or unparsable tournamentSuccessData string leaves jsonObject
                    // null, so the fallbacks below apply.
                    boolean isAddCashSuccessful = data.getBooleanExtra("isSuccess", false);
                    String responseData = data.getStringExtra("tournamentSuccessData");
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(responseData);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    PurchaseResponseModel purchaseResponseModel;
                    if (NativeUtil.getAddCashABPath() == 0) {
                        fireOverlayCloseEvent();
                    }
                    PurchaseInfoModel purchaseInfoModel =
                            (PurchaseInfoModel) data.getSerializableExtra("purchase_info");
                    // A result without purchase_info is dropped after the overlay event, with no
                    // result screen and no unreserve.
                    if (purchaseInfoModel != null) {
                        if (isAddCashSuccessful) {
                            // On success, the instalment flag and paid count come from the result
                            // JSON when present, and otherwise from the original purchase. With no
                            // JSON at all, neither setter is called.
                            purchaseResponseModel = new PurchaseResponseModel(true, purchaseInfoModel.getTicketId());
                            if (jsonObject != null) {
                                try {
                                    if (jsonObject.has("isInstallment")) {
                                        purchaseResponseModel
                                                .setIsInstalment(jsonObject.getBoolean("isInstallment"));
                                    } else {
                                        purchaseResponseModel
                                                .setIsInstalment(purchaseInfoModel.isInstalment());
                                    }
                                    if (jsonObject.has("installmentPaid")) {
                                        purchaseResponseModel
                                                .setInstalmentsPaid(jsonObject.getInt("installmentPaid"));
                                    } else {
                                        purchaseResponseModel.setInstalmentsPaid(
                                                purchaseInfoModel.getInstalmentNumber());
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            mRoyalEntryTicketsListener.launchPurchaseResult(purchaseInfoModel, purchaseResponseModel);
                        } else {
                            purchaseResponseModel = new PurchaseResponseModel(false, purchaseInfoModel.getTicketId());
                            int addCashABPath = NativeUtil.getAddCashABPath();
                            // On the native add-cash paths the outcome depends on the errorCode.
                            // 1001 only tells the host the window was dismissed. 1002 shows a
                            // fixed failure message. 1003 shows the purchase_failure string, but
                            // only if the JSON has an errorMessage key, and its text is not used.
                            // With other codes or no JSON, no result screen is shown.
                            if (addCashABPath == 3 || addCashABPath == 4 || addCashABPath == 5
                                    || addCashABPath == 6) {
                                try {
                                    if (jsonObject != null && jsonObject.has("errorCode")) {
                                        purchaseResponseModel.setErrorCode(jsonObject.getInt("errorCode"));
                                        if (purchaseResponseModel.getErrorCode() == BACK_FROM_ADD_CASH_PAGE) {
                                            mRoyalEntryTicketsListener.onAddCashWindowDismissed();
                                        } else if (purchaseResponseModel.getErrorCode()
                                                == BACK_FROM_PARTNERS_ADD_CASH_PAGE) {
                                            purchaseResponseModel.setErrorMessage(
                                                    "Failure! Your transaction could not go through.");
                                            mRoyalEntryTicketsListener.launchPurchaseResult(purchaseInfoModel,
                                                    purchaseResponseModel);
                                        } else if (purchaseResponseModel.getErrorCode() == ERROR_FROM_ADD_CASH
                                                && jsonObject.has("errorMessage")) {
                                            purchaseResponseModel
                                                    .setErrorMessage(getString(R.string.purchase_failure));
                                            mRoyalEntryTicketsListener.launchPurchaseResult(purchaseInfoModel,
                                                    purchaseResponseModel);
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                try {
                                    // On the web paths a result screen is always shown. A missing
                                    // errorCode is recorded as -1, and the message is copied from
                                    // the JSON when one is present.
                                    if (jsonObject != null) {
                                        if (jsonObject.has("errorCode")) {
                                            purchaseResponseModel.setErrorCode(jsonObject.getInt("errorCode"));
                                        } else {
                                            purchaseResponseModel.setErrorCode(-1);
                                        }
                                        if (jsonObject.has("errorMessage")) {
                                            purchaseResponseModel
                                                    .setErrorMessage(jsonObject.getString("errorMessage"));
                                        }
                                    }
                                    mRoyalEntryTicketsListener.launchPurchaseResult(purchaseInfoModel, purchaseResponseModel);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            // After any failed add-cash, the ticket is turned back to its front,
                            // the pages are rebuilt and the reservation is released.
                            mRoyalEntryTicketsAdapter.resetTicketFlippedState(purchaseInfoModel.getTicketId());
                            mRoyalEntryTicketsAdapter.notifyDataSetChanged();
                            unReserveTicket();
                        }
                    }
                    break;
                case Activity.RESULT_CANCELED:
                    // A cancelled add-cash releases the reservation and tells the host the window
                    // closed, without showing any result screen.
                    unReserveTicket();
                    mRoyalEntryTicketsListener.onAddCashWindowDismissed();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Rebuilds the ticket pages, then dispatches the overlay_event custom event with user data
     * overlay_close to the Cocos2d-x event manager on the GL thread. Errors in the script are
     * logged to Crashlytics.
     */
    protected void fireOverlayCloseEvent() {
        try {
            mRoyalEntryTicketsAdapter.notifyDataSetChanged();
            AppActivity.app.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Cocos2dxJavascriptJavaBridge.evalStringWrapper(
                                "//triggering overlay event for notifications display\n" +
                                        "var eventOverlay = new cc.EventCustom(\"overlay_event\");\n" +
                                        "eventOverlay.setUserData(\"overlay_close\");\n" +
                                        "cc.eventManager.dispatchEvent(eventOverlay);");
                    } catch (Exception e) {
                        Crashlytics.logException(e);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Acts on the ticket on screen, not the ticket named in the result. A ticket with no purchased
     * record is always unreserved. A purchased one is unreserved only when it has status 1 and no
     * instalments paid, which leaves partly paid tickets reserved.
     */
    private void unReserveTicket() {
        PurchasedRoyalEntryTicketModel purchasedRoyalEntryTicketModel = null;
        if (mRoyalEntryTicketsAdapter.isRoyalEntryTicketPurchased(mCurrentTicketId)) {
            purchasedRoyalEntryTicketModel =
                    mRoyalEntryTicketsAdapter.getPurchasedRoyalEntryTicket(mCurrentTicketId);
            if (purchasedRoyalEntryTicketModel != null && purchasedRoyalEntryTicketModel.getTicketStatus() == 1
                    && purchasedRoyalEntryTicketModel.getInstallmentsPaid() == 0) {
                mRoyalEntryPresenter.unReserveTicket(mCurrentTicketId);
            }
        } else {
            mRoyalEntryPresenter.unReserveTicket(mCurrentTicketId);
        }
    }

    /**
     * Sends one add-cash cancel analytics event for error code 1001 or 1002, with metadata built
     * from the purchase. Other codes send nothing. The message it returns is never assigned a
     * value other than its initial one.
     */
    private String fireAnalyticsForErrorCodes(int errorCode, PurchaseInfoModel purchaseInfoModel) {

        String message = "";
        String metaData;
        switch (errorCode) {
            // Code 1001 sends a clicked event for the cancel button. Only the instalment branch
            // includes the instalment number in the metadata.
            case 1001:
                if (purchaseInfoModel.isInstalment()) {
                    metaData = NativeUtil
                            .getRoyalEntryAnalyticsMetadata(getActivity(), purchaseInfoModel.getTicketId(),
                                    purchaseInfoModel.isInstalment(), "" + purchaseInfoModel.getAmount(),
                                    purchaseInfoModel.getInstalmentNumber(), null, null, null);
                    String eventJsonMod = NewAnalytics.getInstance(getActivity())
                            .getStringifyJsonModified("clicked",
                                    "lobby/royalEntry/addCashWindow/cancelButtonClicked", metaData, null,
                                    String.valueOf(System.currentTimeMillis()), "lobby/royalEntryWindow");
                    NewAnalytics.getInstance(getActivity()).sendNewAnalytics(eventJsonMod);
                } else {
                    metaData = NativeUtil
                            .getRoyalEntryAnalyticsMetadata(getActivity(), purchaseInfoModel.getTicketId(),
                                    purchaseInfoModel.isInstalment(), "" + purchaseInfoModel.getAmount(), null, null,
                                    null, null);
                    String eventJsonMod = NewAnalytics.getInstance(getActivity())
                            .getStringifyJsonModified("clicked",
                                    "lobby/royalEntry/addCashWindow/cancelButtonClicked", metaData, null,
                                    String.valueOf(System.currentTimeMillis()), "lobby/royalEntryWindow");
                    NewAnalytics.getInstance(getActivity()).sendNewAnalytics(eventJsonMod);
                }
                break;
            // Code 1002 sends an action_failed event with the back-button reason text and a
            // failure-window screen name, which differs between the two branches.
            case 1002:
                if (purchaseInfoModel.isInstalment()) {
                    metaData = NativeUtil
                            .getRoyalEntryAnalyticsMetadata(getActivity(), purchaseInfoModel.getTicketId(),
                                    purchaseInfoModel.isInstalment(), "" + purchaseInfoModel.getAmount(), null, null,
                                    null, "Device back button pressed");
                    String eventJsonMod = NewAnalytics.getInstance(getActivity())
                            .getStringifyJsonModified("action_failed",
                                    "lobby/royalEntry/addCashWindow/cancelButtonClicked", metaData, null,
                                    String.valueOf(System.currentTimeMillis()),
                                    "lobby/royalEntry/fullPurchaseFailureWindow");
                    NewAnalytics.getInstance(getActivity()).sendNewAnalytics(eventJsonMod);
                } else {
                    metaData = NativeUtil
                            .getRoyalEntryAnalyticsMetadata(getActivity(), purchaseInfoModel.getTicketId(),
                                    purchaseInfoModel.isInstalment(), "" + purchaseInfoModel.getAmount(),
                                    purchaseInfoModel.getInstalmentNumber(), null, null,
                                    "Device back button pressed");
                    String eventJsonMod = NewAnalytics.getInstance(getActivity())
                            .getStringifyJsonModified("action_failed",
                                    "lobby/royalEntry/addCashWindow/cancelButtonClicked", metaData, null,
                                    String.valueOf(System.currentTimeMillis()),
                                    "lobby/royalEntry/installmentFailureWindow");
                    NewAnalytics.getInstance(getActivity()).sendNewAnalytics(eventJsonMod);
                }
                break;
        }


        return message;
    }

    /**
     * Replaces the duration of every scroll the pager starts with the fixed value given at
     * construction. Fast flings and arrow taps alike take 1000 ms, as set in initializeViews.
     */
    public class CustomScroller extends Scroller {
        private int mDuration;

        public CustomScroller(Context context, int mDuration) {
            super(context);
            this.mDuration = mDuration;
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            super.startScroll(startX, startY, dx, dy, mDuration);
        }
    }

    /**
     * Implemented by the host activity, which is cast to this type in onAttach. The fragment hands
     * it every result screen, confirmation, terms page and add-cash window change, and does not
     * show these itself.
     */
    interface RoyalEntryTicketsListener {
        void launchPurchaseResult(PurchaseInfoModel purchaseInfoModel, PurchaseResponseModel purchaseResponseModel);

        void launchConfirmation(PurchaseInfoModel purchaseInfoModel);

        void launchTermsFragment(String tcUrl, String backendTournamentId);

        void handlePurchaseError(PurchaseInfoModel purchaseInfoModel, PurchaseResponseModel purchaseResponseModel);

        void handleReservationFailed(PurchaseInfoModel purchaseInfoModel,
                PurchaseResponseModel purchaseResponseModel);

        void onAddCashWindowLaunched();

        void onAddCashWindowDismissed();

    }
}
