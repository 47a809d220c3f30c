/*
 * Feeds a pager of tournament entry tickets, choosing an offline or online layout for each item
 * and painting each card from its ticket model, the purchased-ticket list and the wallet figures
 * set by the caller. Each bind resets the card to its front face and then picks one of five visual
 * states: purchased, next instalment due, purchase in progress, purchasable or sold out. Clicks on
 * a card are resolved against the pager's current item, turned into PurchaseInfoModel objects or
 * deep-link routes, and passed to the ViewClickListener. Flipping to the payment-choice side and
 * back uses four animator sets shared by all cards, and a map of flipped ticket ids records which
 * cards show their back. A pending data refresh is held back while a ticket is flipped and applied
 * with notifyDataSetChanged when that card is turned back.
 */
package bralanor.presentation.royalentry;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.text.style.TypefaceSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.my11circle.android.R;

import bralanor.PGDeeplink.configuration.DeepLinkRoute;
import bralanor.PGDeeplink.router.Router;
import bralanor.PGDeeplink.router.RouterFactory;
import bralanor.presentation.royalentry.models.PurchaseInfoModel;
import bralanor.presentation.royalentry.models.PurchasedRoyalEntryTicketModel;
import bralanor.presentation.royalentry.models.RoyalEntryTicketModel;
import bralanor.utils.NativeUtil;
import bralanor.utils.RoyalEntryConfiguration;
import bralanor.utils.Utils;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Holds the ticket models, purchase records and wallet figures that every TicketViewHolder reads
 * at bind time and at click time. None of the setters calls notifyDataSetChanged, so a caller that
 * changes data must refresh the pages itself.
 */
public class RoyalEntryTicketsAdapter extends RecycledPagerAdapter<RoyalEntryTicketsAdapter.TicketViewHolder> {

    /**
     * Used to inflate animators, read resources and format strings; the deep-link router also
     * receives it inside a WeakReference.
     */
    private Context mContext = null;
    private Resources mResources = null;
    /**
     * Receives every click and analytics callback raised by the cards, and also supplies the
     * current pager position that onClick and startMultipleInstallmentFlow use to find the ticket.
     */
    private ViewClickListener mViewClickListener = null;
    /**
     * Pager data source. getCount treats null as empty, but onCreateViewHolder, getTicketId and
     * the click paths index into it directly, so it must be set before pages are created.
     */
    private List<RoyalEntryTicketModel> mRoyalEntryTicketsList = null;
    /**
     * Tickets the user has bought or started buying, looked up by ticket id. It may stay null, and
     * then isRoyalEntryTicketPurchased reports false for every id.
     */
    private List<PurchasedRoyalEntryTicketModel> mPurchasedRoyalEntryTicketsList = null;
    /**
     * The four animator sets are loaded once and shared by all cards. Each flip retargets them
     * with setTarget, so starting a flip on one card points them away from any other card.
     */
    private AnimatorSet mRightOut = null;
    private AnimatorSet mRightIn = null;
    private AnimatorSet mLeftIn = null;
    private AnimatorSet mLeftOut = null;
    /**
     * Ids of tickets whose back face is showing. Only the keys are read, and the stored value is
     * always true. An id is added when a forward flip ends and removed when a reverse flip ends or
     * the whole map is cleared.
     */
    private Map<String, Boolean> mFilppedTickets = new HashMap<>();
    /**
     * Current balance and add cash limit. A payment action is enabled only when
     * balance + add cash limit covers the amount to be paid.
     */
    private double mBalance, mAddCashLimit;

    /**
     * Whether the data set has to be refreshed once a flipped ticket is turned back.
     */
    private boolean mIsDiffRequiredToApply = false;

    /**
     * Loads the flip animators eagerly, so a card can start them on click without inflating
     * resources each time.
     */
    public RoyalEntryTicketsAdapter(Context context, ViewClickListener viewClickListener) {
        mContext = context;
        this.mViewClickListener = viewClickListener;
        mResources = mContext.getResources();
        loadAnimation();
    }

    @Override
    public int getCount() {
        // A null list yields zero pages instead of an exception.
        return mRoyalEntryTicketsList != null ? mRoyalEntryTicketsList.size() : 0;
    }

    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE for every object makes the pager treat all pages as changed on
        // notifyDataSetChanged. Each page is then rebuilt and rebound from the current list
        // instead of keeping stale state.
        return POSITION_NONE;
    }

    @Override
    public TicketViewHolder onCreateViewHolder(ViewGroup parent, int position) {
        // The layout is chosen from the ticket at this position. Offline tickets get a layout with
        // its own back face and a stub for the multi-instalment panel, and the same flag goes to
        // the holder so it looks up the matching ids.
        boolean isOffline = mRoyalEntryTicketsList.get(position).isOffline();
        View view;
        if(isOffline){
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.royalentry_offline_ticket, parent, false);
        }
        else{
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.royalentry_ticket, parent, false);
        }
        // The flag must match the layout just inflated, because the holder picks its back-face id
        // from it.
        return new TicketViewHolder(view, isOffline);
    }

    @Override
    public void onBindViewHolder(TicketViewHolder viewHolder, int position) {
        // show resets the card to its front face before painting the state for this ticket, so a
        // page bound again never opens on its back.
        viewHolder.show(mRoyalEntryTicketsList.get(position));
    }

    /**
     * Right-in and left-out run together for the forward flip, and left-in and right-out for the
     * reverse flip. The casts require each animator resource to have a set at its root.
     */
    private void loadAnimation() {
        mRightOut = (AnimatorSet) AnimatorInflater.loadAnimator(mContext, R.animator.right_out_animation);
        mLeftIn = (AnimatorSet) AnimatorInflater.loadAnimator(mContext, R.animator.left_in_animation);
        mRightIn = (AnimatorSet) AnimatorInflater.loadAnimator(mContext, R.animator.right_in_animation);
        mLeftOut = (AnimatorSet) AnimatorInflater.loadAnimator(mContext, R.animator.left_out_animation);
    }

    public float getCameraDistance(){
        // Scales a fixed distance by screen density so the rotation looks alike on all screens; at
        // density 2.0 the result is 8000 * 2.0 = 16000.
        int distance = 8000;
        float scale = mContext.getResources().getDisplayMetrics().density * distance;
        return scale;
    }

    void setRoyalEntryTicketsList(List<RoyalEntryTicketModel> royalEntryTicketsList) {
        // Stores the list reference as given and does not refresh the pager.
        this.mRoyalEntryTicketsList = royalEntryTicketsList;
    }

    boolean isRoyalEntryTicketListAvailable() {
        // True only for a non-null list holding at least one ticket.
        return mRoyalEntryTicketsList != null && mRoyalEntryTicketsList.size() > 0;
    }

    String getTicketId(int position) {
        // Throws if the list is null or the position is out of range.
        return mRoyalEntryTicketsList.get(position).getTicketId();
    }

    public void setPurchasedRoyalEntryTicketsList(List<PurchasedRoyalEntryTicketModel> purchasedRoyalEntryTicketsList) {
        this.mPurchasedRoyalEntryTicketsList = purchasedRoyalEntryTicketsList;
    }

    public void setBalance(double balance) {
        this.mBalance = balance;
    }

    public void setAddCashLimit(double addCashLimit) {
        this.mAddCashLimit = addCashLimit;
    }

    public boolean isRoyalEntryTicketPurchased(String ticketId) {
        // Builds a probe model from the id and asks the list for it, so a match depends on that
        // model's equals. With a null list no ticket counts as purchased.
        return mPurchasedRoyalEntryTicketsList != null && mPurchasedRoyalEntryTicketsList.contains(new PurchasedRoyalEntryTicketModel(ticketId));
    }

    public PurchasedRoyalEntryTicketModel getPurchasedRoyalEntryTicket(String ticketId) {
        // Unlike isRoyalEntryTicketPurchased, this needs the purchased list to be set. It returns
        // null when no entry matches the id.
        int index = mPurchasedRoyalEntryTicketsList.indexOf(new PurchasedRoyalEntryTicketModel(ticketId));

        return index == -1 ? null : mPurchasedRoyalEntryTicketsList.get(index);

    }

    public boolean isRoyalEntryTicketFlipped(String ticketId) {
        // Null and empty ids always report not flipped; for other ids the presence of the key
        // decides.
        return ticketId != null && !TextUtils.isEmpty(ticketId) && mFilppedTickets.containsKey(ticketId);
    }

    public void resetTicketFlippedState(String ticketId) {
        // Removing an id that is not present leaves the map unchanged.
        mFilppedTickets.remove(ticketId);
    }

    public void clearFlippedTicketList() {
        mFilppedTickets.clear();
    }

    /**
     * Sets whether the data set has to be refreshed once a flipped ticket is turned back.
     */
    public void setDiffRequiredToApply(boolean mIsDiffRequiredToApply) {
        // Read by the reverse-flip end listener, which applies the deferred refresh and then
        // resets this flag.
        this.mIsDiffRequiredToApply = mIsDiffRequiredToApply;
    }

    public boolean isDiffRequiredToApplysDiff() {
        return mIsDiffRequiredToApply;
    }

    /**
     * One ticket card. Its front shows prize, seats and purchase state, its back offers paying in
     * full or by instalments, and offline cards can also open a slider panel for paying several
     * instalments at once. It handles clicks on its own views and receives the slider's value
     * callback.
     */
    public class TicketViewHolder extends ViewHolder implements View.OnClickListener, MultipleInstalmentSliderListener {

        /**
         * Front and back faces of the card. At rest only one is visible; while a flip runs both
         * are visible.
         */
        private ConstraintLayout mRoyalEntryTicketFrontLayout, mRoyalEntryTicketBackLayout;

        private Group mBannerGroup;
        private Group mSeatsRemainingGroup;
        private Group mNoSeatsRemainingGroup;
        private Group mPendingAmountGroup;
        private Group mAccessFeeGroup;
        private Group mPurchaseProgressGroup;

        private ImageView mPurchasedImageView;
        private TextView mSeatsRemainingTextView;
        private TextView mAmountPendingTextView;
        private TextView mTournamentNameTextView;
        private ImageView mInfoImageView;
        private TextView mTournamentPrizeTextView;
        private TextView mTournamentTicketPrizeTextView;
        private ImageView mClockImageView;
        private TextView mTournamentStartTimeTextView;
        private TextView mOfflineTournamentPerksTextView;
        private TextView mTournamentAccessFeeLabelTextView;
        private TextView mTournamentAccessFeeTextView;
        private Button mPurchaseEntryButton;
        private Button mViewDetailsButton;
        private TextView mTournamentTermsTextView;
        private TextView mTournamentOfferExpiresTextView;
        private ImageView mInstalmentsAvailableImageView;
        private TextView mInstalmentsAvailableTextView;
        private TextView mInstalmentValueTextView;
        private View mLeftDividerView;
        private View mRightDividerView;

        private ImageView mBackButtonImageView;
        private TextView mInstalmentTournamentNameTextView;
        private TextView mInstalmentTournamentPrizeTextView;
        private TextView mInstalmentTournamentTicketPrizeTextView;
        private TextView mInstalmentAccessFeeTextView;
        private View mPayFullAmountBackgroundView;
        private ImageView mPayFullAmountImageView;
        private TextView mPayFullAmountTextView;
        private TextView mFirstInstalmentValueTextView;
        private View mPayFirstInstalmentBackgroundView;
        private ImageView mPayFirstInstalmentImageView;
        private TextView mPayFirstInstalmentTextView;

        private ImageView mHourGlassImageView;
        private ImageView mRibbonImageView;
        private ImageView mRibbonTip;
        /**
         * Looked up only for offline cards and null otherwise. It is inflated into
         * mMultipleInstallmentView on the first call to startMultipleInstallmentFlow, and the
         * slider and panel text views below are set at that point.
         */
        private ViewStub mMultipleInstallmentViewStub;
        private View mMultipleInstallmentView;
        private ImageView mMultipleInstallmentBackImageView;
        private TextView mMultipleInstallmentDueDateTextView;
        private TextView mMultipleInstallmentInstallmentsPaidTextView;
        private TextView mMultipleInstallmentInstallmentsPendingTextView;
        private TextView mMultipleInstallmentPayBtn;
        private MultipleInstalmentSlider mMultipleInstallmentSlider;

        private TextView mDescriptionTextView1;
        private TextView mDescriptionTextView2;
        private TextView mDescriptionTextView3;
        private TextView mDescriptionTextView4;
        private TextView mDescriptionTextView5;
        private TextView mDescriptionTextView6;

        TicketViewHolder(View itemView, boolean isOffline) {
            super(itemView);

            mRoyalEntryTicketFrontLayout = (ConstraintLayout) itemView.findViewById(R.id.layout_front);

            // Offline and online layouts use different ids for the back face, so a flag that does
            // not match the layout leaves the face null and the next lines throw.
            if(isOffline){
                mRoyalEntryTicketBackLayout = (ConstraintLayout) itemView.findViewById(R.id.offline_layout_back);
                mMultipleInstallmentViewStub = (ViewStub) itemView.findViewById(R.id.multiple_installment_view_stub);
            }
            else{
                mRoyalEntryTicketBackLayout = (ConstraintLayout) itemView.findViewById(R.id.layout_back);
            }

            // Both faces get the same camera distance, so the rotation looks the same in both
            // directions of the flip.
            mRoyalEntryTicketFrontLayout.setCameraDistance(getCameraDistance());
            mRoyalEntryTicketBackLayout.setCameraDistance(getCameraDistance());

            // Each Group sets the visibility of all views it references, so a whole block of the
            // card is toggled with one call.
            mBannerGroup = (Group) itemView.findViewById(R.id.group_banner);
            mSeatsRemainingGroup = (Group) itemView.findViewById(R.id.group_seatsRemaining);
            mNoSeatsRemainingGroup = (Group) itemView.findViewById(R.id.group_noSeatsRemaining);
            mPendingAmountGroup = (Group) itemView.findViewById(R.id.group_pendingAmount);
            mAccessFeeGroup = (Group) itemView.findViewById(R.id.group_accessFee);
            mPurchaseProgressGroup = (Group) itemView.findViewById(R.id.group_purchaseProgress);

            mPurchasedImageView = (ImageView) itemView.findViewById(R.id.imageView_purchased);
            mSeatsRemainingTextView = (TextView) itemView.findViewById(R.id.textView_remainingSeats);
            mAmountPendingTextView = (TextView) itemView.findViewById(R.id.textView_amountPending);
            mTournamentNameTextView = (TextView) itemView.findViewById(R.id.textView_tournmentName);
            mInfoImageView = (ImageView) itemView.findViewById(R.id.imageView_info);
            mTournamentPrizeTextView = (TextView) itemView.findViewById(R.id.textView_tournmentPrize);
            mTournamentTicketPrizeTextView = (TextView) itemView.findViewById(R.id.textView_tournmentTicketPrize);
            mClockImageView = (ImageView) itemView.findViewById(R.id.imageView_time);
            mTournamentStartTimeTextView = (TextView) itemView.findViewById(R.id.textView_tournmentStartTime);
            mOfflineTournamentPerksTextView = (TextView) itemView.findViewById(R.id.textView_offlineTournamentPerks);
            mTournamentAccessFeeLabelTextView = (TextView) itemView.findViewById(R.id.textView_accessFeeLabel);
            mTournamentAccessFeeTextView = (TextView) itemView.findViewById(R.id.textView_accessFee);
            mPurchaseEntryButton = (Button) itemView.findViewById(R.id.button_purchaseEntry);
            mViewDetailsButton = (Button) itemView.findViewById(R.id.button_viewDetails);
            mTournamentTermsTextView = (TextView) itemView.findViewById(R.id.textView_termsConditions);
            mTournamentOfferExpiresTextView = (TextView) itemView.findViewById(R.id.textView_offerExpires);
            mInstalmentsAvailableImageView = (ImageView) itemView.findViewById(R.id.imageView_instalmentsAvailable);
            mInstalmentsAvailableTextView = (TextView) itemView.findViewById(R.id.textView_instalmentsAvailable);
            mInstalmentValueTextView = (TextView) itemView.findViewById(R.id.textView_instalmentValue);
            mLeftDividerView = itemView.findViewById(R.id.view_leftDivider);
            mRightDividerView = itemView.findViewById(R.id.view_rightDivider);

            // Views of the back face, where the user picks between paying in full and paying the
            // first instalment.
            mBackButtonImageView = (ImageView) itemView.findViewById(R.id.imageView_backButton);
            mInstalmentTournamentNameTextView = (TextView) itemView.findViewById(R.id.textView_installmentTournamentName);
            mInstalmentTournamentPrizeTextView = (TextView) itemView.findViewById(R.id.textView_installmentTournamentPrize);
            mInstalmentTournamentTicketPrizeTextView = (TextView) itemView.findViewById(R.id.textView_installmentTournamentTicketPrize);
            mInstalmentAccessFeeTextView = (TextView) itemView.findViewById(R.id.textView_accessFee2);
            mPayFullAmountBackgroundView = itemView.findViewById(R.id.view_payFullAmount);
            mPayFullAmountImageView = (ImageView) itemView.findViewById(R.id.imageView_payment);
            mPayFullAmountTextView = (TextView) itemView.findViewById(R.id.textView_payFullAmount);
            mFirstInstalmentValueTextView = (TextView) itemView.findViewById(R.id.textView_instalmentAmount2);
            mPayFirstInstalmentBackgroundView = itemView.findViewById(R.id.view_payFirstInstalment);
            mPayFirstInstalmentImageView = (ImageView) itemView.findViewById(R.id.imageView_payment2);
            mPayFirstInstalmentTextView = (TextView) itemView.findViewById(R.id.textView_payFirstInstalment);

            // The hourglass image must hold an AnimationDrawable, because every state handler
            // casts its drawable to start or stop it.
            mHourGlassImageView = (ImageView) itemView.findViewById(R.id.imageView_hourGlass);
            mRibbonImageView = (ImageView) itemView.findViewById(R.id.imageView_banner);
            mRibbonTip = (ImageView) itemView.findViewById(R.id.imageView_bannerTip);

            mDescriptionTextView1 = (TextView) itemView.findViewById(R.id.textView_description1);
            mDescriptionTextView2 = (TextView) itemView.findViewById(R.id.textView_description2);

            mDescriptionTextView3 = (TextView) itemView.findViewById(R.id.textView_description3);
            mDescriptionTextView4 = (TextView) itemView.findViewById(R.id.textView_description4);
            mDescriptionTextView5 = (TextView) itemView.findViewById(R.id.textView_description5);
            mDescriptionTextView6 = (TextView) itemView.findViewById(R.id.textView_description6);

            // Listeners are set once here; views inside the multi-instalment stub get theirs when
            // it is inflated.
            setClickListeners();
        }

        /**
         * Every clickable view routes to the single onClick, which tells them apart by view id.
         */
        private void setClickListeners() {
            mInfoImageView.setOnClickListener(this);
            mPurchaseEntryButton.setOnClickListener(this);
            mViewDetailsButton.setOnClickListener(this);
            mBackButtonImageView.setOnClickListener(this);
            mTournamentTermsTextView.setOnClickListener(this);
            mPayFullAmountBackgroundView.setOnClickListener(this);
            mPayFirstInstalmentBackgroundView.setOnClickListener(this);
        }

        public void show(RoyalEntryTicketModel royalEntryTicket) {
            // Each bind starts from the front face with the ribbon shown, undoing any flip or
            // multi-instalment panel left from an earlier bind of this holder.
            mRoyalEntryTicketFrontLayout.setVisibility(View.VISIBLE);
            mRibbonImageView.setVisibility(View.VISIBLE);
            mRibbonTip.setVisibility(View.VISIBLE);
            mRoyalEntryTicketBackLayout.setVisibility(View.GONE);

            mTournamentNameTextView.setText(royalEntryTicket.getTournamentName());
            mInstalmentTournamentNameTextView.setText(royalEntryTicket.getTournamentName());

            // The prize pool text is built once and used on the front, and also on the back for
            // online tickets.
            String formattedPrize = mContext.getString(R.string.prize, Utils.decimalFormatter(royalEntryTicket.getTotalPrizePool()));
            mTournamentPrizeTextView.setText(formattedPrize);
            // Offline tickets hide the ticket prize, clock, start time and info icon, and show the
            // prize ticket name as a perk line prefixed with "+ ". An empty name clears that line.
            if (royalEntryTicket.isOffline()) {
                mTournamentTicketPrizeTextView.setVisibility(View.INVISIBLE);
                mClockImageView.setVisibility(View.INVISIBLE);
                if(!royalEntryTicket.getPrizeTicketName().isEmpty()){
                    mOfflineTournamentPerksTextView.setText("+ " + royalEntryTicket.getPrizeTicketName());
                }
                else{
                    mOfflineTournamentPerksTextView.setText("");
                }
                mTournamentStartTimeTextView.setVisibility(View.INVISIBLE);
                mInfoImageView.setVisibility(View.GONE);
            } else {
                // Online tickets copy the prize onto the back face and hide the offline perk line.
                mInstalmentTournamentPrizeTextView.setText(formattedPrize);
                String formattedStartTime = mContext.getString(R.string.start_time, royalEntryTicket.getStartTime());

                mOfflineTournamentPerksTextView.setVisibility(View.INVISIBLE);
                mTournamentStartTimeTextView.setText(formattedStartTime);


                // The ticket prize line is shown on both faces or hidden on both.
                if (royalEntryTicket.isTicketPrizeAvailable()) {
                    String formattedTicketPrize = mContext.getString(R.string.ticket_prize, royalEntryTicket.getTicketPrize());
                    mTournamentTicketPrizeTextView.setText(formattedTicketPrize);
                    mTournamentTicketPrizeTextView.setVisibility(View.VISIBLE);
                    mInstalmentTournamentTicketPrizeTextView.setText(formattedTicketPrize);
                    mInstalmentTournamentTicketPrizeTextView.setVisibility(View.VISIBLE);
                } else {
                    mTournamentTicketPrizeTextView.setVisibility(View.GONE);
                    mInstalmentTournamentTicketPrizeTextView.setVisibility(View.GONE);
                }
            }

            // The back-face access fee is set for every ticket, whether or not it offers
            // instalments.
            String formattedAccessFee = mContext.getString(R.string.access_fee, Utils.decimalFormatter(String.valueOf(royalEntryTicket.getAccessFee())));
            mInstalmentAccessFeeTextView.setText(formattedAccessFee);

            // The first instalment value is filled only when instalments exist; otherwise that
            // view keeps its earlier text.
            if (royalEntryTicket.isInstallmentAvailable()) {
                String formattedInstalmentValue = mContext.getString(R.string.installment_amount, Utils.decimalFormatter(String.valueOf(royalEntryTicket.getInstallmentValue())));
                mFirstInstalmentValueTextView.setText(formattedInstalmentValue);
            }
            // Bolds from where the expiry value starts in the formatted text to its end. For a
            // formatted "Ends at 9 PM" with value "9 PM" the bold span covers index 8 to 12. The
            // value must appear in the formatted text, or indexOf returns -1 and setSpan throws.
            String offerExpireTime = royalEntryTicket.getOfferExpiresForFrontView();
            String formattedOfferExpireTime = mResources.getString(R.string.offer_expires, offerExpireTime);
            SpannableStringBuilder offerExpiresText = new SpannableStringBuilder(formattedOfferExpireTime);
            offerExpiresText.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), formattedOfferExpireTime.indexOf(offerExpireTime), formattedOfferExpireTime.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mTournamentOfferExpiresTextView.setText(offerExpiresText);

            // A ticket with no purchase record takes the unpurchased path, and that path switches
            // to the sold-out card when no seats are left.
            String ticketId = royalEntryTicket.getTicketId();
            if (isRoyalEntryTicketPurchased(ticketId)) {
                PurchasedRoyalEntryTicketModel purchasedRoyalEntryTicket = getPurchasedRoyalEntryTicket(ticketId);
                // Status 2 shows the purchased card and status 1 shows either the next-instalment
                // card or the in-progress hourglass; any other status is painted as unpurchased.
                switch (purchasedRoyalEntryTicket.getTicketStatus()) {
                    // purchase completed
                    case 2:
                        handlePurchasedTicketVisibility(royalEntryTicket);
                        break;
                    // purchase in progress
                    case 1:
                        int numberOfInstallments = purchasedRoyalEntryTicket.getInstallmentsPaid();
                        //If any installment has been paid successfully then show other state of the ticket else show the pay first installment state.
                        if (numberOfInstallments > 0) {
                            handleInstalmentPaidTicketVisibility(royalEntryTicket, numberOfInstallments);
                        } else {
                            handlePurchaseInProgressTicketVisibility(royalEntryTicket);
                        }
                        break;
                    default:
                        handleUnPurchasedTicketVisibility(royalEntryTicket);
                        break;
                }

            } else {
                handleUnPurchasedTicketVisibility(royalEntryTicket);
            }
        }

        /**
         * Purchased state: the purchased mark and the view details button replace the seat count,
         * banner, purchase button and instalment hints.
         */
        private void handlePurchasedTicketVisibility(RoyalEntryTicketModel royalEntryTicket) {

            mSeatsRemainingGroup.setVisibility(View.GONE);
            mNoSeatsRemainingGroup.setVisibility(View.GONE);
            mPendingAmountGroup.setVisibility(View.GONE);
            mBannerGroup.setVisibility(View.GONE);

            mPurchasedImageView.setVisibility(View.VISIBLE);
            mAccessFeeGroup.setVisibility(View.INVISIBLE);
            mViewDetailsButton.setVisibility(View.VISIBLE);
            // The hourglass is stopped next; only the purchase-in-progress state leaves it
            // running.
            mPurchaseProgressGroup.setVisibility(View.GONE);

            ((AnimationDrawable) mHourGlassImageView.getDrawable()).stop();

            mTournamentTermsTextView.setVisibility(View.VISIBLE);
            mTournamentOfferExpiresTextView.setVisibility(View.INVISIBLE);
            mPurchaseEntryButton.setVisibility(View.GONE);
            mInstalmentsAvailableImageView.setVisibility(View.GONE);
            mInstalmentsAvailableTextView.setVisibility(View.GONE);
            mInstalmentValueTextView.setVisibility(View.GONE);
            mLeftDividerView.setVisibility(View.GONE);
            mRightDividerView.setVisibility(View.GONE);

            mInfoImageView.setVisibility(View.GONE);
        }

        /**
         * Next-instalment state for a ticket with at least one instalment paid: it shows the
         * amount still due, the amount paid so far and a button for the next instalment.
         */
        private void handleInstalmentPaidTicketVisibility(RoyalEntryTicketModel royalEntryTicket, int instalmentsPaid) {


            mSeatsRemainingGroup.setVisibility(View.GONE);
            mNoSeatsRemainingGroup.setVisibility(View.GONE);
            mPendingAmountGroup.setVisibility(View.VISIBLE);
            mBannerGroup.setVisibility(View.VISIBLE);

            mPurchasedImageView.setVisibility(View.GONE);
            mAccessFeeGroup.setVisibility(View.VISIBLE);
            mViewDetailsButton.setVisibility(View.GONE);
            mPurchaseProgressGroup.setVisibility(View.GONE);

            ((AnimationDrawable) mHourGlassImageView.getDrawable()).stop();

            mTournamentTermsTextView.setVisibility(View.VISIBLE);
            mTournamentOfferExpiresTextView.setVisibility(View.VISIBLE);
            mInstalmentsAvailableImageView.setVisibility(View.GONE);
            mInstalmentsAvailableTextView.setVisibility(View.VISIBLE);
            // The instalments label is switched to an amount label here; the unpurchased state
            // does not set it back, so it keeps the layout's text only until this state is shown.
            mInstalmentsAvailableTextView.setText(mResources.getString(R.string.installment_amount_label));
            mInstalmentValueTextView.setVisibility(View.VISIBLE);
            mLeftDividerView.setVisibility(View.VISIBLE);
            mRightDividerView.setVisibility(View.VISIBLE);

            // The due amount comes from the model for the given paid count. The paid figure below
            // is instalment value times instalments paid, e.g. 300 * 2 = 600, shown beside the
            // access fee.
            int amountDue = royalEntryTicket.getDueAmount(instalmentsPaid);
            mAmountPendingTextView.setText(mContext.getString(R.string.pending_amount, Utils.decimalFormatter(String.valueOf(amountDue))));

            mTournamentAccessFeeLabelTextView.setText(mResources.getString(R.string.amount_paid_label));
            String formattedAmountPaid = mContext.getString(R.string.amount_paid,
                    Utils.decimalFormatter(String.valueOf(royalEntryTicket.getInstallmentValue() * instalmentsPaid))
                    , Utils.decimalFormatter(String.valueOf(royalEntryTicket.getAccessFee())));
            mTournamentAccessFeeTextView.setText(formattedAmountPaid);

            String formattedInstalmentAmount = mContext.getString(R.string.installment_amount, Utils.decimalFormatter(String.valueOf(royalEntryTicket.getInstallmentValue())));
            mInstalmentValueTextView.setText(formattedInstalmentAmount);
            // Offline cards only change the button text; online cards also show which instalment
            // is next and enable the button according to funds.
            if (royalEntryTicket.isOffline()) {
                mPurchaseEntryButton.setText(mResources.getString(R.string.pay_first_installment_offline));
            } else {
                // The next instalment number is paid + 1, so with 2 of 5 paid the text is built
                // from 3 and 5. Everything from the first "/" to the end is drawn at 0.75 size;
                // the formatted text must contain "/", or indexOf returns -1 and setSpan throws.
                String formattedPayText = mContext.getString(R.string.pay_instalment, instalmentsPaid + 1, royalEntryTicket.getTotalInstalments());
                SpannableStringBuilder spannablePayInstalmentText = new SpannableStringBuilder(formattedPayText);
                spannablePayInstalmentText.setSpan(new RelativeSizeSpan(0.75f), formattedPayText.indexOf("/"), formattedPayText.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                mPurchaseEntryButton.setText(spannablePayInstalmentText);
                // Balance plus add cash limit must cover one instalment: 200 + 150 = 350 enables a
                // 300 instalment but not a 400 one.
                if (mBalance + mAddCashLimit >= royalEntryTicket.getInstallmentValue()) {
                    mPurchaseEntryButton.setTextColor(mResources.getColor(R.color.royalentry_ticket_payment_text_enabled));
                    mPurchaseEntryButton.setBackground(mResources.getDrawable(R.drawable.bg_button_purchase_enabled));
                    mPurchaseEntryButton.setEnabled(true);
                } else {
                    mPurchaseEntryButton.setTextColor(mResources.getColor(R.color.royalentry_ticket_payment_text_disabled));
                    mPurchaseEntryButton.setBackground(mResources.getDrawable(R.drawable.bg_button_purchase_disabled));
                    mPurchaseEntryButton.setEnabled(false);
                }
            }
        }

        /**
         * Shown while a purchase is in progress and no instalment has been paid yet.
         */
        private void handlePurchaseInProgressTicketVisibility(RoyalEntryTicketModel royalEntryTicket) {

            // Seats and access fee stay visible. The purchase button becomes INVISIBLE, so it
            // keeps its space, while the progress group with the hourglass takes its place.
            mSeatsRemainingGroup.setVisibility(View.VISIBLE);
            mNoSeatsRemainingGroup.setVisibility(View.GONE);
            mPendingAmountGroup.setVisibility(View.GONE);
            mBannerGroup.setVisibility(View.VISIBLE);

            mPurchasedImageView.setVisibility(View.GONE);
            mAccessFeeGroup.setVisibility(View.VISIBLE);
            mViewDetailsButton.setVisibility(View.GONE);

            mTournamentTermsTextView.setVisibility(View.VISIBLE);
            mTournamentOfferExpiresTextView.setVisibility(View.VISIBLE);

            mPurchaseEntryButton.setVisibility(View.INVISIBLE);
            // The hourglass drawable is started right after the progress group is shown; every
            // other state stops it.
            mPurchaseProgressGroup.setVisibility(View.VISIBLE);
            ((AnimationDrawable) mHourGlassImageView.getDrawable()).start();

            mInstalmentsAvailableImageView.setVisibility(View.GONE);
            mInstalmentsAvailableTextView.setVisibility(View.GONE);
            mInstalmentValueTextView.setVisibility(View.GONE);
            mLeftDividerView.setVisibility(View.GONE);
            mRightDividerView.setVisibility(View.GONE);

            // Seats are shown as a plain number here, while the purchasable card passes them
            // through Utils.decimalFormatter.
            mSeatsRemainingTextView.setText(String.valueOf(royalEntryTicket.getAvailableSeats()));
            mTournamentAccessFeeLabelTextView.setText(mResources.getString(R.string.access_fee_label));
            String formattedAccessFee = mContext.getString(R.string.access_fee, Utils.decimalFormatter(String.valueOf(royalEntryTicket.getAccessFee())));
            mTournamentAccessFeeTextView.setText(formattedAccessFee);
        }

        /**
         * Unpurchased state: the card shows seats, the access fee and a purchase button, or hands
         * over to the sold-out card.
         */
        private void handleUnPurchasedTicketVisibility(RoyalEntryTicketModel royalEntryTicket) {

            // Only exactly zero seats counts as sold out; any other value takes the purchasable
            // path.
            int availableSeats = royalEntryTicket.getAvailableSeats();

            if (availableSeats == 0) {
                handleSoldOutTicketVisibility(royalEntryTicket);
            } else {

                mSeatsRemainingGroup.setVisibility(View.VISIBLE);
                mNoSeatsRemainingGroup.setVisibility(View.GONE);
                mPendingAmountGroup.setVisibility(View.GONE);
                mBannerGroup.setVisibility(View.VISIBLE);

                mPurchasedImageView.setVisibility(View.GONE);
                mAccessFeeGroup.setVisibility(View.VISIBLE);
                mViewDetailsButton.setVisibility(View.GONE);
                mPurchaseProgressGroup.setVisibility(View.GONE);

                ((AnimationDrawable) mHourGlassImageView.getDrawable()).stop();

                mTournamentTermsTextView.setVisibility(View.VISIBLE);
                mTournamentOfferExpiresTextView.setVisibility(View.VISIBLE);
                // With instalments the front shows the availability hint and dividers, and the
                // instalment value line stays hidden. The back face is filled now, so it is ready
                // when the card flips.
                if (royalEntryTicket.isInstallmentAvailable()) {
                    mInstalmentsAvailableImageView.setVisibility(View.VISIBLE);
                    mInstalmentsAvailableTextView.setVisibility(View.VISIBLE);
                    mInstalmentValueTextView.setVisibility(View.GONE);
                    mLeftDividerView.setVisibility(View.VISIBLE);
                    mRightDividerView.setVisibility(View.VISIBLE);
                    handleInstalmentTicketVisibility(royalEntryTicket);
                } else {
                    mInstalmentsAvailableImageView.setVisibility(View.GONE);
                    mInstalmentsAvailableTextView.setVisibility(View.GONE);
                    mInstalmentValueTextView.setVisibility(View.GONE);
                    mLeftDividerView.setVisibility(View.GONE);
                    mRightDividerView.setVisibility(View.GONE);
                }
                mSeatsRemainingTextView.setText(Utils.decimalFormatter(String.valueOf(royalEntryTicket.getAvailableSeats())));
                mTournamentAccessFeeLabelTextView.setText(mResources.getString(R.string.access_fee_label));
                String formattedAccessFee = mContext.getString(R.string.access_fee, Utils.decimalFormatter(String.valueOf(royalEntryTicket.getAccessFee())));
                mTournamentAccessFeeTextView.setText(formattedAccessFee);

                // Without instalments, the purchase is enabled only when balance + add cash limit covers the access fee.
                if (royalEntryTicket.isInstallmentAvailable() || mBalance + mAddCashLimit >= royalEntryTicket.getAccessFee()) {
                    // Text, colour, background and enabled state are set together in both
                    // branches, so a rebound card never mixes styles from an earlier state.
                    mPurchaseEntryButton.setText(mResources.getString(R.string.purchase_entry));
                    mPurchaseEntryButton.setTextColor(mResources.getColor(R.color.royalentry_ticket_payment_text_enabled));
                    mPurchaseEntryButton.setBackground(mResources.getDrawable(R.drawable.bg_button_purchase_enabled));
                    mPurchaseEntryButton.setEnabled(true);
                } else {
                    mPurchaseEntryButton.setText(mResources.getString(R.string.purchase_entry));
                    mPurchaseEntryButton.setTextColor(mResources.getColor(R.color.royalentry_ticket_payment_text_disabled));
                    mPurchaseEntryButton.setBackground(mResources.getDrawable(R.drawable.bg_button_purchase_disabled));
                    mPurchaseEntryButton.setEnabled(false);
                }
            }
        }

        /**
         * Sold-out state: the no-seats group replaces the seat count, and the purchase button is
         * shown disabled.
         */
        private void handleSoldOutTicketVisibility(RoyalEntryTicketModel royalEntryTicket) {

            mSeatsRemainingGroup.setVisibility(View.GONE);
            mNoSeatsRemainingGroup.setVisibility(View.VISIBLE);
            mPendingAmountGroup.setVisibility(View.GONE);
            mBannerGroup.setVisibility(View.VISIBLE);

            mPurchasedImageView.setVisibility(View.GONE);
            mAccessFeeGroup.setVisibility(View.VISIBLE);
            mViewDetailsButton.setVisibility(View.GONE);
            mPurchaseProgressGroup.setVisibility(View.GONE);

            ((AnimationDrawable) mHourGlassImageView.getDrawable()).stop();

            // Terms are hidden with INVISIBLE, so the offer-expiry line beside them keeps its
            // position.
            mTournamentTermsTextView.setVisibility(View.INVISIBLE);
            mTournamentOfferExpiresTextView.setVisibility(View.VISIBLE);

            mPurchaseEntryButton.setText(mResources.getString(R.string.purchase_entry));
            mPurchaseEntryButton.setTextColor(mResources.getColor(R.color.royalentry_ticket_payment_text_disabled));
            mPurchaseEntryButton.setBackground(mResources.getDrawable(R.drawable.bg_button_purchase_disabled));
            mPurchaseEntryButton.setEnabled(false);
            mInstalmentsAvailableImageView.setVisibility(View.GONE);
            mInstalmentsAvailableTextView.setVisibility(View.GONE);
            mInstalmentValueTextView.setVisibility(View.GONE);
            mLeftDividerView.setVisibility(View.GONE);
            mRightDividerView.setVisibility(View.GONE);
            mTournamentAccessFeeLabelTextView.setText(mResources.getString(R.string.access_fee_label));
            String formattedAccessFee = mContext.getString(R.string.access_fee, Utils.decimalFormatter(String.valueOf(royalEntryTicket.getAccessFee())));
            mTournamentAccessFeeTextView.setText(formattedAccessFee);
        }

        /**
         * Fills the back face: description lines from the configuration, the first-instalment
         * label, and for online tickets the enabled state of both pay options.
         */
        private void handleInstalmentTicketVisibility(RoyalEntryTicketModel royalEntryTicket) {
            if (royalEntryTicket.isInstallmentAvailable()) {
                //initializing the flipped card section description from the configuration file
                if (NativeUtil.royalEntryConfiguration != null) {
                    String ticketType;

                    // Content is keyed by "offline" or "online", so the map must hold an entry for
                    // each type in use. Each section list is read at indices 0 to 2, so both lists
                    // need at least three entries.
                    if (royalEntryTicket.isOffline()) {
                        ticketType = "offline";
                    } else {
                        ticketType = "online";
                    }
                    RoyalEntryConfiguration.FlippedStateContent ticketTypeContent = NativeUtil.royalEntryConfiguration.ticketDescription.flippedStateContentMap.get(ticketType);

                    mDescriptionTextView1.setText(ticketTypeContent.payFullAmountSection.get(0));
                    mDescriptionTextView2.setText(ticketTypeContent.payFullAmountSection.get(1));

                    mDescriptionTextView4.setText(ticketTypeContent.payInstallmentsSection.get(0));

                    // The second instalment line may carry a placeholder; when it has none, or an
                    // unknown one, the raw text is shown.
                    String description5 = ticketTypeContent.payInstallmentsSection.get(1);
                    Spannable spannable = initializeTicketDescriptionSpannable(royalEntryTicket, description5);

                    if (spannable == null) {
                        mDescriptionTextView5.setText(description5);
                    } else {
                        mDescriptionTextView5.setText(spannable);
                    }

                    if (royalEntryTicket.isOffline()) {
                        // Offline back faces end both sections with a clickable T&C link. A
                        // ClickableSpan only receives taps when LinkMovementMethod is set on its
                        // TextView, which is why it is set before the text.
                        mDescriptionTextView3.setMovementMethod(LinkMovementMethod.getInstance());
                        mDescriptionTextView6.setMovementMethod(LinkMovementMethod.getInstance());

                        String description3 = ticketTypeContent.payFullAmountSection.get(2);

                        spannable = initializeTandCSpannable(royalEntryTicket, description3);

                        mDescriptionTextView3.setText(spannable);

                        String description6 = ticketTypeContent.payInstallmentsSection.get(2);
                        spannable = initializeTandCSpannable(royalEntryTicket, description6);
                        mDescriptionTextView6.setText(spannable);
                    } else {

                        // For online tickets the third full-amount line is plain text, while the
                        // third instalment line goes through the same placeholder replacement as
                        // the second.
                        mDescriptionTextView3.setText(ticketTypeContent.payFullAmountSection.get(2));

                        String description6 = ticketTypeContent.payInstallmentsSection.get(2);

                        spannable = initializeTicketDescriptionSpannable(royalEntryTicket, description6);
                        if (spannable == null) {
                            mDescriptionTextView6.setText(description6);
                        } else {
                            mDescriptionTextView6.setText(spannable);
                        }
                    }
                }


                // Offline pay options are not enabled or disabled by funds in this method; only
                // online tickets compare balance plus add cash limit against the full fee and the
                // instalment value.
                if (royalEntryTicket.isOffline()) {
                    mPayFirstInstalmentTextView.setText(Utils.getSpannedStringForRoyalEntryFlippedStateOffline(mContext.getString(R.string.pay_first_installment_offline)));

                } else {
                    mPayFirstInstalmentTextView.setText(Utils.getSpannedStringForRoyalEntryFlippedStateOnline(mContext.getString(R.string.pay_first_installment)));

                    // Each option is judged on its own: with balance 200 and limit 100 a 250
                    // instalment is payable while a 1000 full fee is not. setClickable(false)
                    // keeps taps on the background from reaching onClick.
                    if (mBalance + mAddCashLimit >= royalEntryTicket.getAccessFee()) {
                        mPayFullAmountBackgroundView.setClickable(true);
                        mPayFullAmountBackgroundView.setBackground(mResources.getDrawable(R.drawable.bg_royalentry_pay_enabled));
                        mPayFullAmountImageView.setImageDrawable(mResources.getDrawable(R.drawable.ic_royalentry_payment_enabled));
                        mPayFullAmountTextView.setTextColor(mResources.getColor(R.color.royalentry_ticket_payment_text_enabled));
                    } else {
                        mPayFullAmountBackgroundView.setClickable(false);
                        mPayFullAmountBackgroundView.setBackground(mResources.getDrawable(R.drawable.bg_royalentry_pay_disabled));
                        mPayFullAmountImageView.setImageDrawable(mResources.getDrawable(R.drawable.ic_royalentry_payment_disabled));
                        mPayFullAmountTextView.setTextColor(mResources.getColor(R.color.royalentry_ticket_payment_text_disabled));
                    }
                    if (mBalance + mAddCashLimit >= royalEntryTicket.getInstallmentValue()) {
                        mPayFirstInstalmentBackgroundView.setClickable(true);
                        mPayFirstInstalmentBackgroundView.setBackground(mResources.getDrawable(R.drawable.bg_royalentry_pay_enabled));
                        mPayFirstInstalmentImageView.setImageDrawable(mResources.getDrawable(R.drawable.ic_royalentry_payment_enabled));
                        mPayFirstInstalmentTextView.setTextColor(mResources.getColor(R.color.royalentry_ticket_payment_text_enabled));
                    } else {
                        mPayFirstInstalmentBackgroundView.setClickable(false);
                        mPayFirstInstalmentBackgroundView.setBackground(mResources.getDrawable(R.drawable.bg_royalentry_pay_disabled));
                        mPayFirstInstalmentImageView.setImageDrawable(mResources.getDrawable(R.drawable.ic_royalentry_payment_disabled));
                        mPayFirstInstalmentTextView.setTextColor(mResources.getColor(R.color.royalentry_ticket_payment_text_disabled));
                    }

                }
            }
        }

        /**
         * Initialize multiple representation of text for the payInstallmentsSection of the flipped card.
         * Replaces a %%offerExp%% or %%numInstallments%% placeholder and highlights the inserted value.
         *
         * @return the styled text, or null if the text has no supported placeholder
         */
        private Spannable initializeTicketDescriptionSpannable(RoyalEntryTicketModel royalEntryTicket, String payInstallmentsDescription) {
            // Returns null when the text has no %%...%% token or an unsupported one.
            Spannable spannable = null;
            String refinedDescription;

            // The first token alone picks the value, but replaceAll swaps every %%...%% token for
            // that same value, and the highlight covers only the first one. "Pay in
            // %%numInstallments%% parts" with 3 instalments becomes "Pay in 3 parts", with
            // characters 7 to 8 highlighted.
            Pattern pattern = Pattern.compile("%%(.*?)%%");
            Matcher matcher = pattern.matcher(payInstallmentsDescription);

            if (matcher.find()) {
                String replacementValue;

                switch (matcher.group(1)) {
                    case "offerExp":
                        replacementValue = royalEntryTicket.getPaymentDueTime();
                        break;
                    case "numInstallments":
                        replacementValue = royalEntryTicket.getTotalInstalments() + "";
                        break;
                    default:
                        // Returning null here tells the caller to show the raw text.
                        return spannable;
                }

                refinedDescription = payInstallmentsDescription.replaceAll("%%(.*?)%%", replacementValue);

                spannable = new SpannableString(refinedDescription);

                // Base colour, condensed light typeface and 12sp size cover the whole text; the
                // highlight colour is added afterwards over the inserted value only.
                spannable.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.royalentry_ticket_payment_description)), 0, refinedDescription.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // The highlight can start at the first match's offset because text before the
                // first token is unchanged by the replacement.
                spannable.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.royalentry_t_and_c_label)), matcher.start(), matcher.start() + replacementValue.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannable.setSpan(new TypefaceSpan("sans-serif-condensed-light"), 0, refinedDescription.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                // applyDimension converts 12sp using the display's scaled density, and the cast
                // truncates: at 2.75 the result is 12 * 2.75 = 33 px.
                int sizeInPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, mContext.getResources().getDisplayMetrics());
                spannable.setSpan(new AbsoluteSizeSpan(sizeInPx), 0, refinedDescription.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            }

            return spannable;

        }

        /**
         * Appends " T&C" to the text and makes those three letters a link that opens the ticket's
         * terms through the listener.
         */
        private Spannable initializeTandCSpannable(RoyalEntryTicketModel royalEntryTicket, String text) {

            // updateDrawState calls the parent first, so the default link styling stays and only
            // the colour is replaced.
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View textView) {
                    mViewClickListener.openTermsConditions(royalEntryTicket.getTermsConditionsLink(), royalEntryTicket.getTournamentId(), royalEntryTicket.getTicketId());
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(mContext.getResources().getColor(R.color.royalentry_t_and_c_label));
                }
            };

            String message1 = text;
            String message2 = " T&C";
            Spannable spannable = getTwoColouredSpannable(message1, message2, R.color.royalentry_ticket_payment_description, R.color.royalentry_t_and_c_label,
                    "sans-serif-condensed-light", 12);
            // message2 starts with a space, so the range message1.length()+1 to
            // message1.length()+4 covers only "T&C"; for a 20-character text the link spans 21 to
            // 24 of a 24-character string.
            spannable.setSpan(clickableSpan, message1.length() + 1, message1.length() + message2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            return spannable;


        }

        /**
         * Colours message1 and message2 separately, then applies one typeface and one size to the
         * whole string. With "PAY " and a 4-character amount, colour 1 covers 0 to 4 and colour 2
         * covers 4 to 8.
         */
        private Spannable getTwoColouredSpannable(String message1, String message2, int colour1ResourceId, int colour2ResourceId, String fontName, int size) {
            String strMessage1 = message1 + message2;
            Spannable spannable = new SpannableString(strMessage1);
            spannable.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(colour1ResourceId)), 0, message1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannable.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(colour2ResourceId)), message1.length(), message1.length() + message2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannable.setSpan(new TypefaceSpan(fontName), 0, strMessage1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


            // size is taken in sp and converted to whole pixels for the AbsoluteSizeSpan.
            int sizeInPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, mContext.getResources().getDisplayMetrics());
            spannable.setSpan(new AbsoluteSizeSpan(sizeInPx), 0, strMessage1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            return spannable;

        }

        /**
         * Both faces are made visible so they can rotate past each other; the front is hidden, and
         * the ticket recorded as flipped, only when the incoming back animation ends.
         */
        private void startFlipAnimation(final String ticketId) {
            mRoyalEntryTicketFrontLayout.setVisibility(View.VISIBLE);
            mRoyalEntryTicketBackLayout.setVisibility(View.VISIBLE);
            mLeftOut.setTarget(mRoyalEntryTicketFrontLayout);
            mRightIn.setTarget(mRoyalEntryTicketBackLayout);
            mLeftOut.start();
            mRightIn.start();
            // Listeners are cleared before adding, so a listener left by an earlier flip, possibly
            // of another card, does not also fire. A listener added after start still gets
            // onAnimationEnd.
            mRightIn.removeAllListeners();
            mRightIn.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    mRoyalEntryTicketFrontLayout.setVisibility(View.GONE);
                    // The listener is told before the id enters the flipped map, so
                    // isRoyalEntryTicketFlipped called from inside that callback still returns
                    // false for a ticket flipped for the first time.
                    mViewClickListener.onTicketBackViewShown(ticketId);
                    if (!mFilppedTickets.containsKey(ticketId)) {
                        mFilppedTickets.put(ticketId, true);
                    }
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });


        }

        /**
         * Turns the card back to its front. The back face is hidden when the outgoing animation
         * ends, and a refresh deferred while the ticket was flipped is applied then.
         */
        private void startReverseFlipAnimation(final String ticketId) {
            mRoyalEntryTicketFrontLayout.setVisibility(View.VISIBLE);
            mRoyalEntryTicketBackLayout.setVisibility(View.VISIBLE);
            mLeftIn.setTarget(mRoyalEntryTicketBackLayout);
            mRightOut.setTarget(mRoyalEntryTicketFrontLayout);
            mLeftIn.start();
            mRightOut.start();
            // As with the forward flip, clearing first keeps an earlier card's end listener from
            // running again.
            mRightOut.removeAllListeners();
            mRightOut.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    mRoyalEntryTicketBackLayout.setVisibility(View.GONE);
                    // The deferred refresh runs only if this ticket was recorded as flipped. It
                    // clears the flag and every flipped id before notifyDataSetChanged, and
                    // because getItemPosition returns POSITION_NONE all pages are rebuilt on their
                    // front faces.
                    if (mFilppedTickets.containsKey(ticketId)) {
                        mFilppedTickets.remove(ticketId);
                        if (mIsDiffRequiredToApply) {
                            mIsDiffRequiredToApply = false;
                            clearFlippedTicketList();
                            notifyDataSetChanged();
                        }
                    }
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });

        }

        @Override
        public void onSliderValueSet(int selectedAmount) {
            String message1 = "PAY ";
            // Java's DecimalFormat uses only the last grouping interval of the pattern, so this
            // groups by three: 1234567 becomes "1,234,567" in a locale that uses commas.
            String message2 = "\u20b9" + new DecimalFormat("##,##,##0").format(selectedAmount);
            Spannable spannable = getTwoColouredSpannable(message1, message2, R.color.black, R.color.royalentry_multiple_instalment_pay_btn, "sans-serif-condensed", 18);
            mMultipleInstallmentPayBtn.setText(spannable);
        }

        /**
         * Opens the multi-instalment slider panel over an offline card, filling its paid, pending
         * and due-date lines from the purchase record.
         */
        public void startMultipleInstallmentFlow(final String ticketId) {
            // The ticket comes from the pager's current position while the purchase record is
            // looked up by ticketId, so both must refer to the same ticket.
            RoyalEntryTicketModel royalEntryTicket = mRoyalEntryTicketsList.get(mViewClickListener.getCurrentItemPosition());
            mRibbonImageView.setVisibility(View.INVISIBLE);
            mRibbonTip.setVisibility(View.INVISIBLE);
            // The paid count stays 0 when the ticket has no purchase record.
            int numberOfInstallmentsPaid = 0;
            if(getPurchasedRoyalEntryTicket(ticketId) != null){
                PurchasedRoyalEntryTicketModel purchasedRoyalEntryTicket = getPurchasedRoyalEntryTicket(ticketId);
                numberOfInstallmentsPaid = purchasedRoyalEntryTicket.getInstallmentsPaid();
            }

            // Inflates the stub once per holder and wires its back button, pay button and slider.
            // The slider is initialized with total instalments, instalments paid and access fee on
            // this first inflation only.
            if (mMultipleInstallmentView == null){
                mMultipleInstallmentView = mMultipleInstallmentViewStub.inflate();
                mMultipleInstallmentBackImageView = (ImageView)mMultipleInstallmentView.findViewById(R.id.imageView_multiple_installment_backButton);
                mMultipleInstallmentBackImageView.setOnClickListener(this);
                mMultipleInstallmentPayBtn = (TextView)mMultipleInstallmentView.findViewById(R.id.view_pay_installment_button);
                mMultipleInstallmentPayBtn.setOnClickListener(this);
                mMultipleInstallmentSlider = (MultipleInstalmentSlider)mMultipleInstallmentView.findViewById(R.id.multiple_installment_seek_bar);
                mMultipleInstallmentSlider.setListener(this);
                mMultipleInstallmentSlider.initialize(royalEntryTicket.getTotalInstalments(), numberOfInstallmentsPaid, royalEntryTicket.getAccessFee());
                mMultipleInstallmentDueDateTextView = (TextView)mMultipleInstallmentView.findViewById(R.id.textview_due_date);
                mMultipleInstallmentInstallmentsPaidTextView = (TextView)mMultipleInstallmentView.findViewById(R.id.view_installments_paid);
                mMultipleInstallmentInstallmentsPendingTextView = (TextView)mMultipleInstallmentView.findViewById(R.id.view_installments_pending);
            }
            // After inflation, setVisibility on the ViewStub is passed to the inflated view, so
            // the same call shows or hides the panel on later uses.
            mMultipleInstallmentViewStub.setVisibility(View.VISIBLE);
            // With nothing paid, the due date is hidden and a prompt is shown. Otherwise the
            // pending count is total minus paid, e.g. 5 - 2 = 3 more pending, and the due date is
            // shown in a second colour.
            if(numberOfInstallmentsPaid == 0){
                mMultipleInstallmentDueDateTextView.setVisibility(View.INVISIBLE);
                mMultipleInstallmentInstallmentsPendingTextView.setText("Choose the number of installments you wish to pay");
            }
            else{
                mMultipleInstallmentInstallmentsPendingTextView.setText((royalEntryTicket.getTotalInstalments() - numberOfInstallmentsPaid) + " more installments pending");
                String message1 = "Last date to pay all the installments: ";
                String message2 = royalEntryTicket.getPaymentDueTime();
                Spannable spannable = getTwoColouredSpannable(message1, message2, R.color.white, R.color.royalentry_multiple_instalment_due_date, "sans-serif-condensed-light", 12);
                mMultipleInstallmentDueDateTextView.setText(spannable);
            }
            String message1 = "Installments Paid: ";
            // The paid text is "0" when nothing is paid, else paid over total such as "2/5".
            String message2 = numberOfInstallmentsPaid==0?"0":numberOfInstallmentsPaid + "/" + royalEntryTicket.getTotalInstalments();
            Spannable spannable = getTwoColouredSpannable(message1, message2, R.color.white, R.color.royalentry_multiple_instalment_due_date, "sans-serif-condensed-light", 12);
            mMultipleInstallmentInstallmentsPaidTextView.setText(spannable);
        }

        /**
         * Single handler for all card buttons. It builds payment requests or routes and passes
         * them on, or it flips the card or toggles the slider panel.
         */
        @Override
        public void onClick(View view) {

            // The ticket is resolved from the pager's current item rather than from this holder's
            // bound position, so the ticket acted on is the one in view.
            int currentItem = mViewClickListener.getCurrentItemPosition();
            RoyalEntryTicketModel royalEntryTicket = mRoyalEntryTicketsList.get(currentItem);
            final String ticketId = royalEntryTicket.getTicketId();
            final String tournamentId = royalEntryTicket.getTournamentId();
            final boolean isOffline = royalEntryTicket.isOffline();
            switch (view.getId()) {
                case R.id.imageView_info:
                    mViewClickListener.onTournamentInfoClicked(tournamentId, ticketId);
                    break;

                case R.id.button_purchaseEntry:

                    // For a purchased ticket the click acts only on status 1 with at least one
                    // instalment paid; any other status leaves it without effect.
                    if (isRoyalEntryTicketPurchased(ticketId)) {

                        PurchasedRoyalEntryTicketModel purchasedRoyalEntryTicket = getPurchasedRoyalEntryTicket(ticketId);
                        int ticketStatus = purchasedRoyalEntryTicket.getTicketStatus();
                        // purchase in progress with at least one instalment paid
                        if (ticketStatus == 1 && purchasedRoyalEntryTicket.getInstallmentsPaid() > 0) {
                            // Requests the lesser of the due amount and one instalment: with 250
                            // due and 300 per instalment the request is for 250. The instalment
                            // number is paid + 1.
                            int amountDue = royalEntryTicket.getDueAmount(purchasedRoyalEntryTicket.getInstallmentsPaid());
                            int pendingAmount = amountDue < royalEntryTicket.getInstallmentValue()?amountDue:royalEntryTicket.getInstallmentValue();
                            PurchaseInfoModel purchaseInfoModel = new PurchaseInfoModel(ticketId, tournamentId, true, pendingAmount, true, isOffline);
                            purchaseInfoModel.setTournamentName(royalEntryTicket.getTournamentName());
                            purchaseInfoModel.setInstalmentNumber(purchasedRoyalEntryTicket.getInstallmentsPaid() + 1);
                            purchaseInfoModel.setTotalInstalments(royalEntryTicket.getTotalInstalments());
                            purchaseInfoModel.setOfferEndTime(royalEntryTicket.getOfferExpires());
                            // The analytics event fires first; offline tickets then open the
                            // slider panel, and online ones go straight to payment with the model
                            // built above.
                            mViewClickListener.onPayInstallmentBtnClickedEvent(ticketId);
                            if(isOffline){
                                startMultipleInstallmentFlow(ticketId);
                            }
                            else{
                                mViewClickListener.onPurchaseTicketClicked(purchaseInfoModel);
                            }
                        }


                    } else {

                        // Tickets with instalments flip to the back face so the user can choose
                        // how to pay; without instalments the full access fee is requested at
                        // once.
                        if (royalEntryTicket.isInstallmentAvailable()) {
                            mViewClickListener.onPurchaseEntryBtnClickedEvent(ticketId);
                            startFlipAnimation(royalEntryTicket.getTicketId());
                        } else {
                            PurchaseInfoModel purchaseInfoModel = new PurchaseInfoModel(ticketId, tournamentId, false, royalEntryTicket.getAccessFee(), true, isOffline);
                            purchaseInfoModel.setTournamentName(royalEntryTicket.getTournamentName());
                            mViewClickListener.onPurchaseEntryBtnClickedEvent(ticketId);
                            // Offline purchases go ahead only when checkAndProcessForOffline
                            // returns true, and the ribbon is shown again in that case.
                            if (royalEntryTicket.isOffline()) {
                                if (mViewClickListener.checkAndProcessForOffline(purchaseInfoModel)) {
                                    mViewClickListener.onPurchaseTicketClicked(purchaseInfoModel);
                                    mRibbonImageView.setVisibility(View.VISIBLE);
                                    mRibbonTip.setVisibility(View.VISIBLE);
                                }
                            } else {
                                mViewClickListener.onPurchaseTicketClicked(purchaseInfoModel);
                            }
                        }
                    }
                    break;

                case R.id.button_viewDetails:
                    // Offline details open a deep link taken from the configuration's click-action
                    // map under "viewDetailsButtonOffline". A router is made for the route's type,
                    // tagged with a source name and given the context inside a WeakReference.
                    if(isOffline){
                        DeepLinkRoute deepLinkRoute = (DeepLinkRoute)NativeUtil.royalEntryConfiguration.getClickActionUrls().get("viewDetailsButtonOffline");
                        Router router = RouterFactory.createRouter(deepLinkRoute.getType());
                        router.setDLSource("ROYAL_ENTRY_VIEW_DETAILS");
                        router.route(Uri.parse(deepLinkRoute.getUrl()), new WeakReference<Context>(mContext));
                    }
                    else{
                        mViewClickListener.onViewTournamentDetailsClicked(ticketId, tournamentId, ticketId);
                    }
                    break;

                case R.id.imageView_backButton:
                    // Turning back also applies any refresh that was deferred while this ticket
                    // was flipped.
                    startReverseFlipAnimation(royalEntryTicket.getTicketId());
                    break;

                case R.id.view_payFirstInstalment:
                    // The analytics event fires first. Online tickets request one instalment
                    // numbered 1 out of the total; offline ones open the slider panel instead.
                    mViewClickListener.onPayInstallmentBtnClickedEvent(ticketId);
                    if(isOffline){
                        startMultipleInstallmentFlow(ticketId);
                    }
                    else{
                        PurchaseInfoModel purchaseInfoModel = new PurchaseInfoModel(ticketId, tournamentId, true, royalEntryTicket.getInstallmentValue(), false, isOffline);
                        purchaseInfoModel.setTournamentName(royalEntryTicket.getTournamentName());
                        purchaseInfoModel.setInstalmentNumber(1);
                        purchaseInfoModel.setTotalInstalments(royalEntryTicket.getTotalInstalments());
                        purchaseInfoModel.setOfferEndTime(royalEntryTicket.getOfferExpires());
                        mViewClickListener.onPurchaseTicketClicked(purchaseInfoModel);
                    }
                    break;

                case R.id.view_payFullAmount:
                    // Pay in full requests the whole access fee; offline tickets go on only when
                    // checkAndProcessForOffline returns true.
                    PurchaseInfoModel purchaseInfoModel = new PurchaseInfoModel(ticketId, tournamentId, false, royalEntryTicket.getAccessFee(), false, isOffline);
                    purchaseInfoModel.setTournamentName(royalEntryTicket.getTournamentName());
                    mViewClickListener.onPayFullAmountBtnClickedEvent(ticketId);
                    if (royalEntryTicket.isOffline()) {
                        if (mViewClickListener.checkAndProcessForOffline(purchaseInfoModel)) {
                            mViewClickListener.onPurchaseTicketClicked(purchaseInfoModel);
                            mRibbonImageView.setVisibility(View.VISIBLE);
                            mRibbonTip.setVisibility(View.VISIBLE);
                        }
                    } else {
                        mViewClickListener.onPurchaseTicketClicked(purchaseInfoModel);
                    }
                    break;

                case R.id.textView_termsConditions:
                    // The same callback as the offline T&C link on the back face, fired here from
                    // the front-face terms label.
                    mViewClickListener.openTermsConditions(royalEntryTicket.getTermsConditionsLink(), tournamentId, ticketId);
                    break;

                case R.id.imageView_multiple_installment_backButton:
                    // Restores the ribbon hidden when the panel opened, then hides the inflated
                    // panel through the stub.
                    mRibbonImageView.setVisibility(View.VISIBLE);
                    mRibbonTip.setVisibility(View.VISIBLE);
                    mMultipleInstallmentViewStub.setVisibility(View.GONE);
                    mViewClickListener.onBackBtnClickedOnMultipleInstallmentView(ticketId);
                    break;

                case R.id.view_pay_installment_button:
                    // The paid count stays 0 when the ticket has no purchase record.
                    int numberOfPaidInstallments = 0;
                    if(getPurchasedRoyalEntryTicket(ticketId) != null){
                        numberOfPaidInstallments = getPurchasedRoyalEntryTicket(ticketId).getInstallmentsPaid();
                    }
                    int numberOfInstallmentsSelected = mMultipleInstallmentSlider.getNumberOfInstallmentsSelected();
                    mViewClickListener.onMultipleInstallmentPayBtnClickedEvent(ticketId, numberOfInstallmentsSelected);
                    mMultipleInstallmentViewStub.setVisibility(View.INVISIBLE);
                    // Requests selected times instalment value and numbers it paid + selected:
                    // with 1 paid and 2 selected at 500 each the request is 1000 as instalment 3.
                    // The panel is already hidden, and the ribbon returns only if
                    // checkAndProcessForOffline allows the purchase.
                    PurchaseInfoModel purchaseInfoModel1 = new PurchaseInfoModel(ticketId, tournamentId, true, numberOfInstallmentsSelected * royalEntryTicket.getInstallmentValue(), false, isOffline);
                    purchaseInfoModel1.setTournamentName(royalEntryTicket.getTournamentName());
                    purchaseInfoModel1.setTotalInstalments(royalEntryTicket.getTotalInstalments());
                    purchaseInfoModel1.setOfferEndTime(royalEntryTicket.getOfferExpires());
                    purchaseInfoModel1.setInstalmentNumber(numberOfPaidInstallments + numberOfInstallmentsSelected);
                    if(mViewClickListener.checkAndProcessForOffline(purchaseInfoModel1)){
                        mViewClickListener.onPurchaseTicketClicked(purchaseInfoModel1);
                        mRibbonImageView.setVisibility(View.VISIBLE);
                        mRibbonTip.setVisibility(View.VISIBLE);
                    }
                    break;
            }
        }


    }

    /**
     * Callbacks the host supplies. Besides click and analytics events it answers
     * getCurrentItemPosition, which every card click relies on, and checkAndProcessForOffline,
     * which decides whether an offline payment goes ahead.
     */
    public interface ViewClickListener {

        /**
         * This method is used to get the position of the ticket which is currently active.
         * @return - position of the active ticket
         */
        int getCurrentItemPosition();

        /**
         * Action to be performed when info Image View of ticket is clicked.
         * @param tournamentId - ID of the tournament whose ticket is active.
         * @param ticketId - ID of the ticket which is active.
         */
        void onTournamentInfoClicked(String tournamentId, String ticketId);

        /**
         * Action to be performed when Ticket View Details is clicked.
         * @param ticketId - ID of the ticket for which view tournament details button is clicked.
         */
        void onViewTournamentDetailsClicked(String tournamentId, String collectionId, String ticketId);

        /**
         * Action to be performed when purchase entry button is clicked.
         * @param ticketId - ID of the ticket for which purchase entry button is clicked.
         */
        void onPurchaseEntryBtnClickedEvent(String ticketId);

        /**
         * Action to be performed when a pay installment button is clicked.
         * @param ticketId - ID of the ticket for which the pay installment button is clicked.
         */
        void onPayInstallmentBtnClickedEvent(String ticketId);

        /**
         * Action to be performed when back button is clicked on the multiple installment view for offline ticket.
         * @param ticketId - ID of the ticket for which this view is shown.
         */
        void onBackBtnClickedOnMultipleInstallmentView(String ticketId);

        /**
         * Action to be performed when pay full amount button is clicked.
         * @param ticketId - ID of the ticket for which pay full amount button is clicked.
         */
        void onPayFullAmountBtnClickedEvent(String ticketId);

        /**
         * Action to be performed when pay button is clicked on the multiple installment view.
         * @param ticketId - ID of the ticket for which pay button is clicked.
         * @param number - number of installments selected for paying.
         */
        void onMultipleInstallmentPayBtnClickedEvent(String ticketId, int number);

        /**
         * Action to be performed when Terms and Conditions label is clicked.
         * @param termsAndConditionsLink - web page link
         * @param tournamentId - ID of the tournament whose ticket is active.
         * @param ticketId - ID of the ticket for which terms and condition is clicked.
         */
        void openTermsConditions(String termsAndConditionsLink, String tournamentId, String ticketId);

        /**
         * Called when the ticket has been flipped to its back view.
         * @param ticketId - ID of the ticket.
         */
        void onTicketBackViewShown(String ticketId);

        /**
         * Action to be performed when ticket is clicked and parameters required to make a purchase is given.
         * @param purchaseInfoModel - encapsulates the required parameters for building payment page.
         */
        void onPurchaseTicketClicked(PurchaseInfoModel purchaseInfoModel);

        /**
         * Called before a purchase of an offline ticket is started.
         * @param purchaseInfoModel - details of the purchase.
         * @return - true if the purchase should go on, else false
         */
        boolean checkAndProcessForOffline(PurchaseInfoModel purchaseInfoModel);
    }
}
