/*
 * Shows the terms page inside the royal entry flow as an overlay fragment. The URL comes from the
 * "url" argument and the ticket id for analytics from "ticketId". The host activity must implement
 * the back listener, because onAttach casts the context to it. The back text notifies the host
 * first and then logs a click event. The WebView client keeps every navigation in this view and
 * logs a rendering event only once per fragment instance.
 */
package bralanor.presentation.royalentry;

import android.content.Context;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.my11circle.android.R;

import bralanor.utils.NativeUtil;
import bralanor.utils.NewAnalytics;
import bralanor.webview.RCWebView;

public class TermsFragment extends Fragment implements View.OnClickListener {
    private static final String TAG = TermsFragment.class.getSimpleName();

    /**
     * Taken from the attaching context; a host that does not implement the interface fails with a
     * ClassCastException in onAttach.
     */
    private OnTermsAndConditionBackPressedListener mOnTermsAndConditionBackPressedListener;

    /**
     * Starts false for each new instance, so a recreated fragment can send the rendering event
     * again.
     */
    private boolean isTrackingEventSent;

    private RCWebView mTermsWebView;
    private TextView mBackTextView;

    public TermsFragment(){
        isTrackingEventSent = false;
    }

    /**
     * Parent activity should implement this interfaces, in order to get the event when the user
     * presses the back button.
     */
    interface OnTermsAndConditionBackPressedListener {
        void onTermsAndConditionBackPressed();
    }

    public static TermsFragment newInstance(Bundle bundle){
        TermsFragment termsFragment = new TermsFragment();
        termsFragment.setArguments(bundle);
        return termsFragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Assigned before onCreateView, so the back click can use it without a null check.
        mOnTermsAndConditionBackPressedListener = (OnTermsAndConditionBackPressedListener) context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tc,container,false);

        // Views must be bound before loadTermsAndCondition, which uses mTermsWebView.
        initializeViews(view);
        loadTermsAndCondition();
        return view;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onClick(android.view.View view) {
        switch (view.getId()){
            // Back is the only click handled. The host is told first, removing this overlay, and
            // the analytics event is sent afterwards using getActivity and the arguments.
            case R.id.textView_back:
                mOnTermsAndConditionBackPressedListener.onTermsAndConditionBackPressed();
                String metadataExtra = NativeUtil.getRoyalEntryAnalyticsMetadata(getActivity(), getTicketId(),null,null,null,null,null,null);
                NewAnalytics.getInstance(getActivity()).sendNewAnalytics(NewAnalytics.getInstance(getActivity()).getStringifyJsonWithoutMetadata("gtm.click", "royal_entry/tnc_overlay/back_icon_clicked", metadataExtra, null, String.valueOf(System.currentTimeMillis()), "lobby/royalEntryWindow"));
                return;
        }
    }

    private void loadTermsAndCondition(){
        // A missing "url" argument gives null, which is passed straight to loadUrl.
        String url=getArguments().getString("url");

        mTermsWebView.getSettings().setSupportZoom(false);
        mTermsWebView.loadUrl(url);


        mTermsWebView.setWebViewClient(new WebViewClient(){

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the URL here and returning true keeps link clicks inside this WebView
                // instead of handing them to another app.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url1) {
                super.onPageFinished(view, url1);
                // Send the rendering event only once, even if further pages finish loading
                if (!isTrackingEventSent) {
                    String metadataExtra = NativeUtil.getRoyalEntryAnalyticsMetadata(getActivity(),getTicketId(),null,null,null,null,null,null);
                    NewAnalytics.getInstance(getActivity()).sendNewAnalytics(NewAnalytics.getInstance(getActivity()).getStringifyJsonWithoutMetadata("gtm.load", "royal_entry/tnc_overlay/rendering_completed", metadataExtra, null, String.valueOf(System.currentTimeMillis()), ""));
                    isTrackingEventSent = true;
                }
            }
        });
    }

    private void initializeViews(View view){
        // The layout must provide rcwebview_tc as an RCWebView and textView_back as a TextView, or
        // these casts fail.
        mTermsWebView=(RCWebView)view.findViewById(R.id.rcwebview_tc);
        mBackTextView=(TextView) view.findViewById(R.id.textView_back);
        mBackTextView.setOnClickListener(this);
    }

    private String getTicketId(){
        // Read from the arguments on each call, so it reflects the ticket id passed through
        // newInstance.
        return getArguments().getString("ticketId");
    }

}
