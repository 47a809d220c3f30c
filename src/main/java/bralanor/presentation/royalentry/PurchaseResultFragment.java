/*
 * Shows the outcome of a Royal Entry ticket purchase and reports it to analytics. newInstance
 * stores the purchase info and response models in the arguments, and onCreateView reads them back
 * and inflates one of three layouts: failure, intermediate instalment success, or full success.
 * Each layout's init method fills its texts and registers only its own button with this fragment's
 * onClick. onClick sends click analytics and then notifies the host activity, which onAttach
 * captured as the listener, passing the ticket id and errorCode. The presenter is created in
 * onCreateView and detached in onDestroyView, so analytics calls are made only between those two
 * callbacks.
 */
package bralanor.presentation.royalentry;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.my11circle.android.R;

import bralanor.presentation.royalentry.models.PurchaseInfoModel;
import bralanor.presentation.royalentry.models.PurchaseResponseModel;

import java.util.Locale;

/**
 * Royal Entry ticket purchase response fragment (success/failure).
 */
public class PurchaseResultFragment extends Fragment implements View.OnClickListener, PurchaseResultContract.View {

    /**
     * Compared with the response's error code in initializeFailureViews, where each code picks its
     * own header, message and button text. The presenter reads three of these codes to choose a
     * click analytics id.
     */
    public static final int ERROR_CODE_SOLD_OUT = 12012;
    public static final int ERROR_CODE_OFFLINE_LIMIT_EXCEEDED = 12013;
    public static final int ERROR_CODE_KYC_NOT_DONE = 12014;
    public static final int ERROR_CODE_KYC_UNDER_REVIEW = 12015;

    private PurchaseInfoModel mPurchaseInfoModel;
    private PurchaseResponseModel mPurchaseResponseModel;
    private PurchaseResultContract.Presenter mPresenter;
    /**
     * Only initializeFailureViews changes this value, so the success screens pass -1 to the
     * listener.
     */
    private int errorCode = -1;

    /**
     * Set in onAttach from the host context, then used by every button branch in onClick.
     */
    private PurchaseResultListener mPurchaseResultListener;

    public PurchaseResultFragment() {
    }

    /**
     * Both models go into the arguments as Serializable under the keys that onCreateView reads.
     * Either may be null; onCreateView then shows the failure layout.
     */
    public static PurchaseResultFragment newInstance(PurchaseInfoModel purchaseInfoModel, PurchaseResponseModel purchaseResponseModel) {
        PurchaseResultFragment fragment = new PurchaseResultFragment();

        Bundle args = new Bundle();
        args.putSerializable("purchase_info", purchaseInfoModel);
        args.putSerializable("purchase_response", purchaseResponseModel);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onClick(View view) {
        // Each id belongs to a different layout, and only the matching init method registers its
        // button, so one fragment instance hits only one of these cases.
        switch (view.getId()) {
            // The instalment number goes to analytics only when the info model is an instalment
            // purchase; otherwise null is sent.
            case R.id.button_tryAgain:
                // notify listener that purchase failure ok button has been clicked

                // send analytics
                if (mPurchaseInfoModel.isInstalment()) {
                    mPresenter.sendTryAgainClickedEvent(mPurchaseInfoModel.getTicketId(), true, mPurchaseInfoModel.getInstalmentNumber());
                } else {
                    mPresenter.sendTryAgainClickedEvent(mPurchaseInfoModel.getTicketId(), false, null);
                }
                // error action analytics call
                mPresenter.sendActionButtonClickedEvent(errorCode, mPurchaseResponseModel != null ? mPurchaseResponseModel.getTicketId() : null);
                // The listener gets the ticket id from the info model, while the action analytics
                // above used the response's ticket id.
                mPurchaseResultListener.onPurchaseResponseActionButtonClicked(mPurchaseInfoModel.getTicketId(), errorCode);

                break;
            case R.id.button_purchaseSuccess:
                // notify listener that purchase success ok button has been clicked

                // send analytics
                if (mPurchaseInfoModel.isInstalment()) {
                    mPresenter.sendOkButtonClickedEvent(mPurchaseInfoModel.getTicketId(), true, mPurchaseInfoModel.getInstalmentNumber());
                } else {
                    mPresenter.sendOkButtonClickedEvent(mPurchaseInfoModel.getTicketId(), false, null);
                }

                mPurchaseResultListener.onPurchaseResponseActionButtonClicked(mPurchaseInfoModel.getTicketId(), errorCode);
                break;
            // Reached only from the intermediate instalment layout, so the instalment flag is
            // always true here.
            case R.id.button_InstalmentSuccess:
                // send analytics
                mPresenter.sendOkButtonClickedEvent(mPurchaseInfoModel.getTicketId(), true, mPurchaseInfoModel.getInstalmentNumber());
                // notify listener that instalment success ok button has been clicked
                mPurchaseResultListener.onPurchaseResponseActionButtonClicked(mPurchaseInfoModel.getTicketId(), errorCode);
                break;
            default:
                break;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host does not implement PurchaseResultListener. That
        // interface is package-private, so the host class must be in this package.
        mPurchaseResultListener = (PurchaseResultListener) context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Restore UI to immersive sticky
        int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN;
        // IMMERSIVE_STICKY is added only on API 19 and later, and the other flags are applied on
        // every version.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            uiOptions |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        }
        // Reapplied each time the view is created, so the screen goes back to full-screen whenever
        // this result is shown.
        getActivity().getWindow().getDecorView().setSystemUiVisibility(uiOptions);

        // A new presenter is made for every view creation and dropped in onDestroyView.
        mPresenter = new PurchaseResultPresenter(getActivity());
        mPresenter.addView(this);

        // get purchase info
        mPurchaseInfoModel = (PurchaseInfoModel) getArguments().getSerializable("purchase_info");
        mPurchaseResponseModel = (PurchaseResponseModel) getArguments().getSerializable("purchase_response");

        // Stays false when the response is missing, which sends a null response down the failure
        // branch.
        boolean isSuccess = false;
        if (mPurchaseResponseModel != null) {
            isSuccess = mPurchaseResponseModel.isSuccess();
        }
        View view;
        // Any of three conditions selects the failure layout: the response is unsuccessful, the
        // info model is missing, or the response is missing.
        if (!isSuccess || mPurchaseInfoModel == null || mPurchaseResponseModel == null) {
            view = inflater.inflate(R.layout.purchase_failure, container, false);
            initializeFailureViews(view);
        } else {
            // Which load event is sent depends on the info model's instalment flag, while the
            // layout below depends on the response's flag and counts.
            if (mPurchaseInfoModel.isInstalment()) {
                mPresenter.sendInstallmentPurchaseSuccessWindowLoadedEvent(mPurchaseInfoModel.getTicketId(), mPurchaseResponseModel.getInstalmentsPaid());
            } else {
                mPresenter.sendFullPurchaseSuccessWindowLoadedEvent(mPurchaseInfoModel.getTicketId());
            }
            // With 2 of 4 instalments paid, the intermediate layout is shown. With 4 of 4, 0 paid,
            // or a non-instalment response, the full success layout is shown.
            if (mPurchaseResponseModel.isInstalment() && mPurchaseResponseModel.getInstalmentsPaid() > 0 && mPurchaseResponseModel.getInstalmentsPaid() < mPurchaseInfoModel.getTotalInstalments()) {
                view = inflater.inflate(R.layout.instalment_success, container, false);
                initializeIntermediateInstallmentsSuccessViews(view);
            } else {
                view = inflater.inflate(R.layout.purchase_success, container, false);
                initializePurchaseSuccessViews(view);
            }
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mPresenter.destroyView();
    }

    private void initializePurchaseSuccessViews(View view) {
        TextView tournamentNameTextView = (TextView) view.findViewById(R.id.textView_tournamentName);
        TextView successMessageTextView = (TextView) view.findViewById(R.id.textView_purchaseSuccess);
        Button actionButton = (Button) view.findViewById(R.id.button_purchaseSuccess);
        actionButton.setOnClickListener(this);

        // Read only for its length: both branches bold the first N characters of the message,
        // where N is the length of this string.
        String readString = getActivity().getResources().getString(R.string.congratulations);

        tournamentNameTextView.setText(mPurchaseInfoModel.getTournamentName());

        // handle if user paid only first installment
        SpannableStringBuilder successMessageBuilder;
        // With the same response, this branch can only be reached when paid equals 1 and total
        // instalments is at most 1, because the check in onCreateView sends 1 of a larger total to
        // the intermediate layout.
        if (mPurchaseResponseModel.isInstalment() && mPurchaseResponseModel.getInstalmentsPaid() == 1) {
            String reserveSuccessMessage = getActivity().getResources().getString(R.string.purchase_reserve);
            successMessageBuilder = new SpannableStringBuilder(reserveSuccessMessage);
            successMessageBuilder.setSpan(new StyleSpan(Typeface.BOLD), 0, readString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            successMessageTextView.setText(successMessageBuilder);
        } else {
            String successMessage = getActivity().getResources().getString(R.string.purchase_success);
            successMessageBuilder = new SpannableStringBuilder(successMessage);
            successMessageBuilder.setSpan(new StyleSpan(Typeface.BOLD), 0, readString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            successMessageTextView.setText(successMessageBuilder);
        }


    }

    private void initializeIntermediateInstallmentsSuccessViews(View view) {
        TextView instalmentSuccessTextView = (TextView) view.findViewById(R.id.textView_instalmentSuccess);
        TextView paymentDueDateTextView = (TextView) view.findViewById(R.id.textView_paymentDueDate);
        Button actionButton = (Button) view.findViewById(R.id.button_InstalmentSuccess);
        actionButton.setOnClickListener(this);

        // Builds the count with its plural, for example 1 gives "1 installment" and 3 gives "3
        // installments"; the same text is searched for below to place the bold span.
        String installmentPaid = mPurchaseResponseModel.getInstalmentsPaid() + " installment" + (mPurchaseResponseModel.getInstalmentsPaid() == 1 ? "" : "s");
        // Formatted with Locale.ENGLISH and an uppercased tournament name, and the coloured span
        // below searches for that same uppercased form.
        String successMessage = String.format(Locale.ENGLISH, getActivity().getResources().getString(R.string.instalment_n_success), installmentPaid, mPurchaseInfoModel.getTournamentName().toUpperCase());
        // indexOf finds the first match, so the bold span lands on the first place the count text
        // appears in the formatted message.
        int indexInstallmentText = successMessage.indexOf(installmentPaid);
        SpannableStringBuilder successMessageBuilder = new SpannableStringBuilder(successMessage);
        successMessageBuilder.setSpan(new StyleSpan(Typeface.BOLD), indexInstallmentText, installmentPaid.length() + indexInstallmentText, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Colours from the first occurrence of the uppercased tournament name through to the end
        // of the message.
        successMessageBuilder.setSpan(new ForegroundColorSpan(getActivity().getResources().getColor(R.color.royalentry_ticket_tournment_name)), successMessage.indexOf(mPurchaseInfoModel.getTournamentName().toUpperCase()), successMessage.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        instalmentSuccessTextView.setText(successMessageBuilder);

        // The payment_due_date string resource is formatted with the offer end time as its
        // argument.
        paymentDueDateTextView.setText(getActivity().getResources().getString(R.string.payment_due_date, mPurchaseInfoModel.getOfferEndTime()));
    }

    private void initializeFailureViews(View view) {
        TextView header = (TextView) view.findViewById(R.id.textView_header);
        TextView failureMessageTextView = (TextView) view.findViewById(R.id.textView_failureMessage);
        Button actionButton = (Button) view.findViewById(R.id.button_tryAgain);
        actionButton.setOnClickListener(this);

        String headerText = getActivity().getResources().getString(R.string.failure);
        // The server's message is used when it is present and non-empty; otherwise the generic
        // purchase_failure text is used.
        String errorMessage = null;
        if (mPurchaseResponseModel != null && !TextUtils.isEmpty(mPurchaseResponseModel.getErrorMessage())) {
            errorMessage = mPurchaseResponseModel.getErrorMessage();
        } else {
            errorMessage = getActivity().getResources().getString(R.string.purchase_failure);
        }
        String actionText = getActivity().getResources().getString(R.string.try_again_label);

        // Stored for onClick, which passes it to the action analytics and to the listener.
        errorCode = mPurchaseResponseModel != null ? mPurchaseResponseModel.getErrorCode() : -1;

        // Each known code overrides the header, message and button label. Unknown codes keep the
        // server message and the try-again label. Sold out sends no error-shown event, while the
        // other three codes each send one with their own event id.
        if (mPurchaseResponseModel != null && mPurchaseResponseModel.getErrorCode() == ERROR_CODE_SOLD_OUT) {
            headerText = getActivity().getResources().getString(R.string.sold_out_header);
            errorMessage = getActivity().getResources().getString(R.string.purchase_sold_out);
            actionText = getActivity().getResources().getString(R.string.ok_label);

        } else if (mPurchaseResponseModel != null && mPurchaseResponseModel.getErrorCode() == ERROR_CODE_OFFLINE_LIMIT_EXCEEDED) {
            headerText = getActivity().getResources().getString(R.string.transaction_failure);
            errorMessage = getActivity().getResources().getString(R.string.royal_entry_offline_limit_exceed);
            actionText = getActivity().getResources().getString(R.string.ok_label);

            final String eventId = "royal_entry/deposit_limit_hit_failure";
            // The ticket id comes from the response model, which this branch has already checked
            // is non-null.
            mPresenter.sendErrorShownEvent(eventId, mPurchaseResponseModel.getTicketId());
        } else if (mPurchaseResponseModel != null && mPurchaseResponseModel.getErrorCode() == ERROR_CODE_KYC_NOT_DONE) {
            headerText = getActivity().getResources().getString(R.string.transaction_failure);
            errorMessage = getActivity().getResources().getString(R.string.royal_entry_kyc_missing);
            actionText = getActivity().getResources().getString(R.string.royal_entry_kyc_button_text);

            final String eventId = "royal_entry/error/kyc_not_done";
            mPresenter.sendErrorShownEvent(eventId, mPurchaseResponseModel.getTicketId());
        } else if (mPurchaseResponseModel != null && mPurchaseResponseModel.getErrorCode() == ERROR_CODE_KYC_UNDER_REVIEW) {
            headerText = getActivity().getResources().getString(R.string.transaction_failure);
            errorMessage = getActivity().getResources().getString(R.string.royal_entry_kyc_under_review);
            actionText = getActivity().getResources().getString(R.string.royal_entry_kyc_under_review_button_text);

            final String eventId = "royal_entry/error/kyc_under_review_error";
            mPresenter.sendErrorShownEvent(eventId, mPurchaseResponseModel.getTicketId());
        }

        header.setText(headerText);
        failureMessageTextView.setText(errorMessage);
        actionButton.setText(actionText);

        // send purchase failure shown analytics
        if (mPurchaseInfoModel.isInstalment()) {
            // Failure analytics get the final errorMessage, so for a known error code this is the
            // local resource text rather than the server's message.
            mPresenter.sendInstallmentPurchaseFailureWindowLoadedEvent(mPurchaseInfoModel.getTicketId(), mPurchaseInfoModel.getInstalmentNumber(), errorMessage);
        } else {
            mPresenter.sendFullPurchaseFailureWindowLoadedEvent(mPurchaseInfoModel.getTicketId(), errorMessage);
        }

    }

    /**
     * Implemented by the host activity, which receives every button press on this screen together
     * with the error code, or -1 on success.
     */
    interface PurchaseResultListener {
        void onPurchaseResponseActionButtonClicked(String ticketId, int errorCode);
    }
}
