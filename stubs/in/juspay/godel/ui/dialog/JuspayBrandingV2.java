// Stand-in for Juspay's in.juspay.godel.ui.dialog.JuspayBrandingV2 (Juspay godel payment SDK, not served): the app's
// hooks for the SDK's waiting dialogs.
package in.juspay.godel.ui.dialog;

import android.app.Dialog;

public abstract class JuspayBrandingV2 {

    public abstract int createStartWaitingDialogWithLayout();

    public abstract int createEndWaitingDialogWithLayout();

    public abstract void onStartWaitingDialogCreated(Dialog dialog);

    public abstract void onEndWaitingDialogCreated(Dialog dialog);
}
