/*
 * Shows a confirmation screen for buying a ticket, either in full or as one instalment, and
 * reports the outcome to the hosting activity. The purchase details arrive through the fragment
 * arguments, fill the text views, and are reused for every analytics event. Confirm hands the
 * model to a PurchasePresenter that is created with the view. The presenter drives the processing
 * dialog and later calls back with success or failure, which is wrapped in a PurchaseResponseModel
 * for the host. Cancel and cancelling the processing dialog both go straight to the host's
 * onCancelled, and the presenter is released when the view is destroyed.
 */
package bralanor.presentation.royalentry;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.my11circle.android.R;

import bralanor.presentation.royalentry.models.PurchaseInfoModel;
import bralanor.presentation.royalentry.models.PurchaseResponseModel;
import bralanor.utils.CustomProcessingDialog;
import bralanor.utils.NativeUtil;
import bralanor.utils.NewAnalytics;
import bralanor.utils.Utils;

import java.util.Locale;

public class PurchaseConfirmationFragment extends Fragment implements View.OnClickListener,
        PurchaseContract.View, CustomProcessingDialog.OnCancelListener {

    /**
     * The hosting activity must implement this, since onAttach casts the context to it; it
     * receives the user's cancel and the final purchase result.
     */
    interface PurchaseConfirmationListener {
        void onCancelled();
        void onPurchaseResult(PurchaseResponseModel responseModel);
    }

    private TextView mTournamentNameTextView;
    private TextView mAccessFeeTextView;
    private TextView mAccessFeeLabelTextView;
    private TextView mConfirmationTextView;
    private Button mCancelButton;
    private Button mConfirmButton;

    /**
     * Read from the arguments in onCreateView and then used by every click, result and analytics
     * call.
     */
    private PurchaseInfoModel mPurchaseInfoModel;
    /**
     * Created anew each time the view is built, and detached from this fragment in onDestroyView.
     */
    private PurchaseContract.Presenter mPresenter;
    /**
     * Cached from the activity in onCreateView and used by showData for the label and confirmation
     * strings.
     */
    private Resources mResources;
    private PurchaseConfirmationListener mPurchaseConfirmationListener;

    /**
     * The model travels in the arguments bundle under purchase_info, which the framework keeps
     * across recreation; the public no-argument constructor is needed for that recreation.
     */
    public static PurchaseConfirmationFragment newInstance(PurchaseInfoModel model) {
        PurchaseConfirmationFragment fragment = new PurchaseConfirmationFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("purchase_info", model);
        fragment.setArguments(bundle);
        return fragment;
    }

    public PurchaseConfirmationFragment() {}

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // An activity that does not implement PurchaseConfirmationListener makes this cast throw
        // ClassCastException at attach time.
        mPurchaseConfirmationListener = (PurchaseConfirmationListener) context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_purchase_confirmation, container, false);
        // Hides the status and navigation bars and lays content out behind them; on KitKat and
        // later the sticky immersive flag lets the bars reappear briefly on a swipe and then hide
        // again.
        int flag = View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            flag = flag | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        }
        getActivity().getWindow().getDecorView().setSystemUiVisibility(flag);
        mResources = getActivity().getResources();
        // The presenter must hold this view before any click, because purchaseTicket calls back
        // into it straight away to show the loader.
        mPresenter = new PurchasePresenter();
        mPresenter.addView(this);
        initializeViews(v);
        setClickListeners();
        mPurchaseInfoModel = (PurchaseInfoModel) getArguments().getSerializable("purchase_info");
        // Text fields are filled only when a model was passed; otherwise the layout's own text
        // stays.
        if(mPurchaseInfoModel != null) {
            showData();
        }
        // Metadata carries the ticket id, the instalment flag, the amount as a string and, for
        // instalment purchases only, the instalment number; a full purchase passes null there. The
        // event records that the confirmation window was shown, timestamped with the current epoch
        // milliseconds.
        String metaData = NativeUtil.getRoyalEntryAnalyticsMetadata(getActivity(), mPurchaseInfoModel.getTicketId(),
                mPurchaseInfoModel.isInstalment(), mPurchaseInfoModel.getAmount()+"",
                mPurchaseInfoModel.isInstalment() ? mPurchaseInfoModel.getInstalmentNumber() : null, null, null,null);
        NewAnalytics.getInstance(getActivity()).sendNewAnalytics(NewAnalytics.getInstance(getActivity()).getStringifyJsonModified
                ("view_displayed", "lobby/royalEntry/paymentConfirmationWindow",metaData, null, String.valueOf(System.currentTimeMillis()),
                        "lobby/royalEntry/paymentConfirmationWindow"));
        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mPresenter.destroyView();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.button_cancel: {
               String metaData = NativeUtil.getRoyalEntryAnalyticsMetadata(getActivity(), mPurchaseInfoModel.getTicketId(),
                        mPurchaseInfoModel.isInstalment(), mPurchaseInfoModel.getAmount()+"",
                        mPurchaseInfoModel.isInstalment() ? mPurchaseInfoModel.getInstalmentNumber() : null, null, null,
                        null);
               NewAnalytics.getInstance(getActivity()).sendNewAnalytics(NewAnalytics.getInstance(getActivity()).getStringifyJsonModified("clicked",
                       "lobby/royalEntry/paymentConfirmationWindow/cancelButtonClicked",metaData, null, String.valueOf(System.currentTimeMillis()),
                               "lobby/royalEntryWindow"));
                // The host decides what happens after cancel; this fragment does not remove
                // itself.
                mPurchaseConfirmationListener.onCancelled();
                break;
            }
            case R.id.button_confirm: {
               String metaData = NativeUtil.getRoyalEntryAnalyticsMetadata(getActivity(), mPurchaseInfoModel.getTicketId(),
                        mPurchaseInfoModel.isInstalment(), mPurchaseInfoModel.getAmount()+"",
                        mPurchaseInfoModel.isInstalment() ? mPurchaseInfoModel.getInstalmentNumber() : null,
                        null, null,null);
               NewAnalytics.getInstance(getActivity()).sendNewAnalytics(NewAnalytics.getInstance(getActivity()).getStringifyJsonModified("clicked",
                       "lobby/royalEntry/paymentConfirmationWindow/confirmButtonClicked",metaData, null, String.valueOf(System.currentTimeMillis()),
                               "lobby/royalEntry/paymentConfirmationWindow"));
                // Starts the purchase; the outcome arrives asynchronously through
                // handlePurchaseSuccess or handlePurchaseFailure.
                mPresenter.purchaseTicket(mPurchaseInfoModel);
                break;
            }
        }
    }

    /**
     * Called by the presenter on the main thread once a matching success event arrives. Metadata
     * comes from the stored model, while the event name is chosen by the isInstalment value that
     * the presenter parsed from the event.
     */
    @Override
    public void handlePurchaseSuccess(boolean status, String ticketId, boolean isInstalment, int instalmentsPaid) {
        String metaData = NativeUtil.getRoyalEntryAnalyticsMetadata(getActivity(), mPurchaseInfoModel.getTicketId(), mPurchaseInfoModel.isInstalment(),
                mPurchaseInfoModel.getAmount()+"", mPurchaseInfoModel.isInstalment() ? mPurchaseInfoModel.getInstalmentNumber() : null, null,
                null, null);
        if (isInstalment) {
            NewAnalytics.getInstance(getActivity()).sendNewAnalytics(NewAnalytics.getInstance(getActivity()).getStringifyJsonModified("action_succeeded",
                    "lobby/royalEntry/paymentConfirmationWindow/installmentPurchase",metaData, null, String.valueOf(System.currentTimeMillis()),
                            "lobby/royalEntry/installmentSuccessWindow"));
        }
        else {
            NewAnalytics.getInstance(getActivity()).sendNewAnalytics(NewAnalytics.getInstance(getActivity()).getStringifyJsonModified("action_succeeded",
                    "lobby/royalEntry/paymentConfirmationWindow/fullPurchase",metaData, null, String.valueOf(System.currentTimeMillis()),
                            "lobby/royalEntry/fullPurchaseSuccessWindow"));
        }
        // Success results carry the instalment flag and the count of instalments paid, but no
        // error fields.
        PurchaseResponseModel model = new PurchaseResponseModel(status, ticketId);
        model.setIsInstalment(isInstalment);
        model.setInstalmentsPaid(instalmentsPaid);
        mPurchaseConfirmationListener.onPurchaseResult(model);
    }

    /**
     * Called by the presenter for a failure event. Here the instalment or full-purchase event name
     * follows the stored model, and the error code and message are added to the metadata.
     */
    @Override
    public void handlePurchaseFailure(boolean status, String ticketId, int errorCode, String errorMessage) {
       String metaData = NativeUtil.getRoyalEntryAnalyticsMetadata(getActivity(), mPurchaseInfoModel.getTicketId(),
               mPurchaseInfoModel.isInstalment(), mPurchaseInfoModel.getAmount()+"",
               mPurchaseInfoModel.isInstalment() ? mPurchaseInfoModel.getInstalmentNumber() : null, null,
               errorCode, errorMessage);
       if (mPurchaseInfoModel.isInstalment()) {
           NewAnalytics.getInstance(getActivity()).sendNewAnalytics(NewAnalytics.getInstance(getActivity()).getStringifyJsonModified("action_failed",
                   "lobby/royalEntry/paymentConfirmationWindow/installmentPurchase",metaData, null, String.valueOf(System.currentTimeMillis()),
                           "lobby/royalEntry/installmentFailureWindow"));
       } else {
           NewAnalytics.getInstance(getActivity()).sendNewAnalytics(NewAnalytics.getInstance(getActivity()).getStringifyJsonModified("action_failed",
                   "lobby/royalEntry/paymentConfirmationWindow/fullPurchase",metaData, null, String.valueOf(System.currentTimeMillis()),
                           "lobby/royalEntry/fullPurchaseFailureWindow"));
       }
        // Failure results carry the error code, which is -1 when the event had none, and the
        // message, but leave the instalment fields unset.
        PurchaseResponseModel model = new PurchaseResponseModel(status, ticketId);
        model.setErrorCode(errorCode);
        model.setErrorMessage(errorMessage);
        mPurchaseConfirmationListener.onPurchaseResult(model);
    }

    @Override
    public void showProcessingLoader() {
        // Any processing dialog already under the tag is removed first, so repeated calls leave
        // one dialog instead of stacking them.
        Fragment processingDialog = getActivity().getSupportFragmentManager().findFragmentByTag("processing_dialog");
        if(processingDialog != null) {
            FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
            fragmentTransaction.remove(processingDialog);
            fragmentTransaction.commit();
        }
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        DialogFragment fragment = new CustomProcessingDialog();
        // Targeting this fragment links the dialog to it, and this fragment implements the
        // dialog's OnCancelListener.
        fragment.setTargetFragment(this, 0);
        fragment.show(fragmentTransaction, "processing_dialog");
    }

    @Override
    public void hideProcessingLoader() {
        // If no dialog is showing under the tag, this does nothing.
        DialogFragment processingDialog = (DialogFragment) getActivity().getSupportFragmentManager().findFragmentByTag("processing_dialog");
        if (processingDialog != null) {
            processingDialog.dismiss();
        }
    }

    /**
     * Cancelling the processing dialog is reported to the host the same way as the Cancel button,
     * but without an analytics event.
     */
    @Override
    public void onCancelled() {
        mPurchaseConfirmationListener.onCancelled();
    }

    private void initializeViews(View v) {
        mTournamentNameTextView = v.findViewById(R.id.textView_tournmentName);
        mAccessFeeTextView = v.findViewById(R.id.textView_accessFee);
        mAccessFeeLabelTextView = v.findViewById(R.id.textView_accessFeeLabel);
        mConfirmationTextView = v.findViewById(R.id.textView_confirmation);
        mCancelButton = v.findViewById(R.id.button_cancel);
        mConfirmButton = v.findViewById(R.id.button_confirm);
    }

    private void setClickListeners() {
        mCancelButton.setOnClickListener(this);
        mConfirmButton.setOnClickListener(this);
    }

    /**
     * The amount is formatted through Utils.decimalFormatter and inserted into the access_fee
     * string. Only instalment purchases change the label and the confirmation text; a full
     * purchase keeps the layout's defaults for both.
     */
    private void showData() {
        String accessFee = getString(R.string.access_fee, Utils.decimalFormatter(String.valueOf(mPurchaseInfoModel.getAmount())));
        mAccessFeeTextView.setText(accessFee);
        mTournamentNameTextView.setText(mPurchaseInfoModel.getTournamentName());
        if (mPurchaseInfoModel.isInstalment()) {
            mAccessFeeLabelTextView.setText(mResources.getString(R.string.installment_amount_label2));
            // The first instalment uses the reserve message. Any later one formats its number into
            // pay_n_instalment, so instalment 3 fills the placeholder with 3, and Locale.ENGLISH
            // keeps that number formatting independent of the device locale.
            if(mPurchaseInfoModel.getInstalmentNumber() == 1) {
                mConfirmationTextView.setText(mResources.getString(R.string.pay_to_reserve));
            }
            else {
                String confirmText = String.format(Locale.ENGLISH, mResources.getString(R.string.pay_n_instalment), mPurchaseInfoModel.getInstalmentNumber());
                mConfirmationTextView.setText(confirmText);
            }
        }
    }
}
