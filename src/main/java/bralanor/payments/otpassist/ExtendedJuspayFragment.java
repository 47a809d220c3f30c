package bralanor.payments.otpassist;

import android.content.Context;

import androidx.annotation.NonNull;

import in.juspay.godel.ui.JuspayBrowserFragment;

/**
 * The Juspay browser fragment of an OTP-assisted card payment (made by OTPAssistManager). When it
 * is attached to a host that implements Callback (LoadOverlay), the host is told, so it can take
 * away the web view the fragment replaces.
 */
public class ExtendedJuspayFragment extends JuspayBrowserFragment {

    public interface Callback {
        void onJustPayFragmentAdded();
    }

    public ExtendedJuspayFragment() {
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof Callback)
            ((Callback) context).onJustPayFragmentAdded();
    }
}
