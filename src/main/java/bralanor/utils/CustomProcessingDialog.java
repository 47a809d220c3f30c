package bralanor.utils;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

/**
 * Modal "processing" spinner shown by the Royal Entry screens while a socket request is pending.
 * Cancelling it (back key) tells the target fragment through OnCancelListener.
 */
public class CustomProcessingDialog extends DialogFragment {

    public interface OnCancelListener {
        void onCancelled();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(requireActivity());
        dialog.setContentView(new ProgressBar(requireActivity()));
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
        Fragment target = getTargetFragment();
        if (target instanceof OnCancelListener) {
            ((OnCancelListener) target).onCancelled();
        }
    }
}
