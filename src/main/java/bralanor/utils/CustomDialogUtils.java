/*
 * Dialog with a title, a description and one OK control that finishes the host activity; since it
 * cannot be cancelled, OK is the only way out.
 */
package bralanor.utils;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.my11circle.android.R;

public class CustomDialogUtils extends Dialog {

    public Activity c;
    public Dialog d;
    public TextView ok;
    private String header, desc;

    public CustomDialogUtils(Activity a, String header, String desc) {
        super(a);
        c = a;
        this.header = header;
        this.desc = desc;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because the platform rejects window features requested
        // after content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Both operands are the same literal, so alert_dialog_layout is the layout used.
        if ("zalletia".equals("zalletia")) {
            setContentView(R.layout.alert_dialog_layout);

        } else {
            setContentView(R.layout.dialog_layout);
        }
        // The layout must contain views with ids ok, title and desc; if one is missing, the calls
        // below throw NullPointerException.
        ok = (TextView) findViewById(R.id.ok);
        TextView title = (TextView) findViewById(R.id.title);
        title.setText(header);
        TextView descT = (TextView) findViewById(R.id.desc);
        descT.setText(desc);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finishes the whole activity passed in, not only this dialog.
                c.finish();
            }
        });
        // Back presses and touches outside the dialog no longer dismiss it.
        setCancelable(false);

    }


}
