/*
 * Shows a dialog listing which of three permission groups (phone, location, storage) need
 * granting, and sends the user to this app's system settings page to grant them. A caller builds
 * it through newInstance, which packs a three-element boolean array and a layout flag into the
 * fragment arguments. onCreateView reads the flag to inflate and style one of two layouts. Both
 * styling paths end in getArgs, which reveals the rows for the set flags and logs a view event.
 * Tapping the got-it button logs a click, opens the settings page for this package and finishes
 * the hosting activity.
 */
package apps.rummycircle.com.mobilerummy;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.core.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.bralanor.coregame.common.utility.permission.models.CustomTypefaceSpan;
import apps.rummycircle.com.mobilerummy.util.PreferenceManager;

import bralanor.utils.NativeUtil;

import org.cocos2dx.javascript.AppSettings;

public class PermissionDialogFragment extends DialogFragment implements View.OnClickListener{

    /**
     * Argument keys shared by newInstance and getArgs; getBoolean returns false for any key absent
     * from the bundle.
     */
    private static final String IS_PHONE = "phone";
    private static final String IS_LOCATION = "location";
    private static final String IS_STORAGE = "storage";
    private static final String IS_RC_DIALOG = "is_rc_dialog";


    /**
     * Reads indexes 0, 1 and 2 of permission as phone, location and storage, so the array needs at
     * least three elements or an ArrayIndexOutOfBoundsException is thrown. isRCDialog picks the
     * layout in onCreateView.
     */
    public static PermissionDialogFragment newInstance(boolean permission[], boolean isRCDialog) {

        Bundle args = new Bundle();
        args.putBoolean(IS_PHONE, permission[0]);
        args.putBoolean(IS_LOCATION, permission[1]);
        args.putBoolean(IS_STORAGE, permission[2]);
        args.putBoolean(IS_RC_DIALOG, isRCDialog);

        PermissionDialogFragment fragment = new PermissionDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // requestFeature must run before the window's content is set, so these window changes
        // happen here, before the view is returned. The transparent background removes the default
        // dialog frame behind the layout.
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }
        View view = null;

        // Missing arguments and a false flag both lead to the MyC layout.
        if(getArguments() != null && getArguments().getBoolean(IS_RC_DIALOG)){
            view = inflater.inflate(R.layout.rc_permission_dialog, container, false);
            setViewRC(view);
        }else {
            view = inflater.inflate(R.layout.myc_permission_dialog, container, false);
            setViewMyC(view);
        }

        return view;
    }

    @Override
    public void onStart() {
        // The window is resized after super.onStart, once the dialog exists. Wrapping content
        // sizes the dialog to the inflated layout instead of the theme's default width.
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            int width = ViewGroup.LayoutParams.WRAP_CONTENT;
            int height = ViewGroup.LayoutParams.WRAP_CONTENT;
            Window window = dialog.getWindow();
            if (window != null) {
                window.setLayout(width, height);
            }
        }
    }

    private void setViewMyC(View view){
        Activity activity = getActivity();

        // If the activity is gone or finishing, the view stays unstyled and gets no click
        // listener. getArgs is also skipped, so no group row is revealed and no view event is
        // logged.
        if (activity == null || activity.isFinishing()) {
            return;
        }

        Typeface lightTypeFace = NativeUtil.getCalibriLightFont(activity.getBaseContext());
        Typeface boldTypeface = NativeUtil.getCalibriBoldFont(activity.getBaseContext());
        Typeface italicTypeface = NativeUtil.getCalibriItalicFont(activity.getBaseContext());
        TextView permissionTitle=view.findViewById(R.id.permission_tv);
        permissionTitle.setTypeface(boldTypeface);
        TextView permissionMsgTv = view.findViewById(R.id.permission_msg_tv);
        permissionMsgTv.setTypeface(boldTypeface);
        TextView permissionPurposeTv = view.findViewById(R.id.permission_purpose_tv);
        String permissionpurposeText =getString(R.string.myc_app_permission_purpose);
        // The spans below use fixed character offsets into the myc_app_permission_purpose string
        // and alternate italic and bold runs. Changing that text needs these numbers updated, and
        // an end past the text length makes setSpan throw IndexOutOfBoundsException.
        SpannableString permissionPurposeSpan = new SpannableString(permissionpurposeText);
        //typeFace italic
        permissionPurposeSpan.setSpan(new CustomTypefaceSpan(italicTypeface), 0, 33, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        //typeFace bold
        permissionPurposeSpan.setSpan(new CustomTypefaceSpan(boldTypeface), 34, 48, Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        permissionPurposeSpan.setSpan(new CustomTypefaceSpan(italicTypeface), 49, 83, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        permissionPurposeSpan.setSpan(new CustomTypefaceSpan(boldTypeface), 84, 100, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        // This italic run ends at the string's length, so it covers all text from offset 101 to
        // the end.
        permissionPurposeSpan.setSpan(new CustomTypefaceSpan(italicTypeface), 101,permissionpurposeText.length(),Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        permissionPurposeTv.setText(permissionPurposeSpan);

        // A single TextView variable is reused to give each instruction label the light face in
        // turn.
        TextView swipeTv = (TextView) view.findViewById(R.id.open_tv);
        swipeTv.setTypeface(lightTypeFace);

        swipeTv = (TextView) view.findViewById(R.id.setting_tv);
        swipeTv.setTypeface(lightTypeFace);

        swipeTv = (TextView) view.findViewById(R.id.goto_tv);
        swipeTv.setTypeface(lightTypeFace);

        swipeTv = (TextView) view.findViewById(R.id.manage_app_tv);
        swipeTv.setTypeface(lightTypeFace);

        swipeTv = (TextView) view.findViewById(R.id.select_tv);
        swipeTv.setTypeface(lightTypeFace);

        swipeTv = (TextView) view.findViewById(R.id.my_c_tv);
        swipeTv.setTypeface(lightTypeFace);

        swipeTv = (TextView) view.findViewById(R.id.tap_on_tv);
        swipeTv.setTypeface(lightTypeFace);

        swipeTv = (TextView) view.findViewById(R.id.permission_tap_tv);
        swipeTv.setTypeface(lightTypeFace);
        swipeTv = (TextView) view.findViewById(R.id.grant_per_tv);
        swipeTv.setTypeface(lightTypeFace);

        // The three group headings get the bold face, while their switch labels below get the
        // light one.
        swipeTv = view.findViewById(R.id.per_phone);
        swipeTv.setTypeface(boldTypeface);

        swipeTv = view.findViewById(R.id.per_storage);
        swipeTv.setTypeface(boldTypeface);

        swipeTv = view.findViewById(R.id.per_location);
        swipeTv.setTypeface(boldTypeface);

        swipeTv = (TextView) view.findViewById(R.id.perm_phone_switch);
        swipeTv.setTypeface(lightTypeFace);

        swipeTv = (TextView) view.findViewById(R.id.perm_storage_switch);
        swipeTv.setTypeface(lightTypeFace);

        swipeTv = (TextView) view.findViewById(R.id.perm_location_switch);
        swipeTv.setTypeface(lightTypeFace);

        String customerSupportText =getString(R.string.customer_support);
        SpannableString customerSupportSpan = new SpannableString(customerSupportText);
        // The light face covers the whole text. The colour spans split it at fixed offsets:
        // characters 0 to 46 get the message colour and 48 to the end get red. The character at
        // index 47 gets neither span.
        customerSupportSpan.setSpan(new CustomTypefaceSpan(lightTypeFace), 0, customerSupportText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        customerSupportSpan.setSpan(new ForegroundColorSpan(ContextCompat.getColor( activity.getBaseContext(), R.color.myc_app_permission_message_color)), 0, 47, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        customerSupportSpan.setSpan(new ForegroundColorSpan(ContextCompat.getColor( activity.getBaseContext(), R.color.perm_text_color_red)), 48, customerSupportText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        swipeTv = (TextView) view.findViewById(R.id.customer_supprt_tv);
        swipeTv.setText(customerSupportSpan);

        // Shows the group rows that match the fragment's arguments and logs the view event. The
        // button listener is attached only after that.
        getArgs(getArguments(), view);
        view.findViewById(R.id.btn_got_it_permission).setOnClickListener(this);
    }

    private void setViewRC(View view){

        Activity activity = getActivity();

        if (activity == null || activity.isFinishing()) {
            return;
        }

        // Only the customer support text is styled on this path. Its colour split uses the same
        // 47/48 offsets as the MyC path, and the part from 48 to the end is also bold.
        String customerSupportText =getString(R.string.rc_customer_support);
        SpannableString customerSupportSpan = new SpannableString(customerSupportText);
        customerSupportSpan.setSpan(new ForegroundColorSpan(ContextCompat.getColor( activity.getBaseContext(), R.color.rc_app_permission_message_color)), 0, 47, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        customerSupportSpan.setSpan(new ForegroundColorSpan(ContextCompat.getColor( activity.getBaseContext(), R.color.rc_app_permission_purpose_color)), 48, customerSupportText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        customerSupportSpan.setSpan(new CustomTypefaceSpan(Typeface.DEFAULT_BOLD), 48, customerSupportText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        TextView tv = (TextView) view.findViewById(R.id.customer_supprt_tv);
        tv.setText(customerSupportSpan);

        getArgs(getArguments(), view);
        view.findViewById(R.id.btn_got_it_permission).setOnClickListener(this);
    }

    /**
     * Makes the row visible for each true flag and records the flags in the same phone, location,
     * storage order as newInstance, so the tracked metadata matches what the dialog shows. Rows
     * for false flags keep their layout visibility. A null bundle reveals nothing and logs all
     * three flags as false.
     */
    public void getArgs(Bundle args, View view) {

        boolean permissiongrp[] = new boolean[3];

        if(args != null){
            if(args.getBoolean(IS_PHONE)){
                permissiongrp[0] =true;
                view.findViewById(R.id.phone_group).setVisibility(View.VISIBLE);
            }
        }

        if(args != null){
            if(args.getBoolean(IS_LOCATION)){
                permissiongrp[1] =true;
                view.findViewById(R.id.location_group).setVisibility(View.VISIBLE);
            }
        }

        if(args != null){
            if(args.getBoolean(IS_STORAGE)){
                permissiongrp[2] =true;
                view.findViewById(R.id.storage_group).setVisibility(View.VISIBLE);
            }
        }

        Activity activity = getActivity();

        // The event takes the application context from the activity, so it is skipped when the
        // activity is gone or finishing.
        if(activity != null && !activity.isFinishing()) {
            NativeUtil.trackEvents(activity.getApplicationContext(),
                    "view_displayed",
                    "landingScreen/SplashForm/permissionErrorDialog",
                    "landingScreen/splash/permissionErrorDialog",
                    NativeUtil.getPermissionErrorDialogMetaData(activity.getApplicationContext(), permissiongrp));
        }
    }

    @Override
    public void onClick(View view) {


        // Only the got-it button is handled; any other view id does nothing.
        switch (view.getId()){

            case R.id.btn_got_it_permission:
                // The click is logged through the application context from AppSettings, so it is
                // recorded even when the activity check below returns early. The stored user name
                // goes into the metadata.
                Context context = AppSettings.getApplication().getApplicationContext();
                NativeUtil.trackEvents(context,
                        "clicked",
                        "landingScreen/SplashForm/permissionErrorDialog/btnGotIt",
                        "landingScreen/splash/permissionErrorDialog",
                        NativeUtil.getAnalyticsMetadata(context,
                                PreferenceManager.getInstance(context).getUserName()));

                // ACTION_APPLICATION_DETAILS_SETTINGS, together with the package URI set below,
                // opens this app's system info page, where permissions can be granted. NEW_TASK
                // starts it in its own task.
                final Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                Activity activity = getActivity();

                // The package name comes from the activity, so without a live activity the click
                // is logged but nothing opens.
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                final Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
                intent.setData(uri);
                startActivity(intent);
                // The host activity is finished right after settings launches, so returning from
                // settings does not come back to this dialog.
                activity.finish();

                break;

            default:
                break;
        }
    }
}
