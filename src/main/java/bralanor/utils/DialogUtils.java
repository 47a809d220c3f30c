/*
 * Shows a CustomDialogUtils for an Activity context, then widens its window to the full screen
 * width.
 */
package bralanor.utils;

import android.app.Activity;
import android.content.Context;
import android.view.WindowManager;

public class DialogUtils {

    public static void showDialog(Context context, String header, String desc) {
        // The context must be an Activity; any other Context throws ClassCastException here.
        CustomDialogUtils cdd = new CustomDialogUtils((Activity) context, header, desc);
        cdd.show();
        if ("zalletia".equals("zalletia")) {
            // Done after show(), once the dialog window exists and onCreate has set its content.
            cdd.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }
}
