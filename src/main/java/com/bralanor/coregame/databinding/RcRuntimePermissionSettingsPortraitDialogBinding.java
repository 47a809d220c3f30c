/*
 * Binds the views of one dialog layout to typed fields. inflate loads the layout and hands its
 * root to bind. bind looks up twenty required children by id, casts each to its expected widget
 * type and passes them, with the root, to the private constructor. The first absent child stops
 * binding with an exception that names its id. The root must be a RelativeLayout, which getRoot
 * and getRootLayout both return.
 */
package com.bralanor.coregame.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import androidx.viewbinding.ViewBindings;

import com.bralanor.coregame.R;

/**
 * All fields are final and set once in the constructor; callers get an instance only through
 * inflate or bind.
 */
public final class RcRuntimePermissionSettingsPortraitDialogBinding {
    public final Button accessGoToSettingsBtn;
    public final Button accessNotNowBtn;
    public final TextView accessStep1;
    public final TextView accessStep2;
    public final TextView accessStep3;
    public final TextView accessStep4;
    public final TextView accessStep5;
    public final TextView accessStepsHeader;
    public final ImageView accessToggleImage;
    public final Barrier barrierBtnCta;
    /**
     * Typed as plain View and not cast in bind, so a view of any class carrying this id is
     * accepted.
     */
    public final View centerView;
    /**
     * Also an uncast View, so its concrete type is not checked here.
     */
    public final View dotBgImv;
    public final Guideline iconGuideline;
    public final ImageView ivPermission;
    public final ImageView num1;
    public final ImageView num2;
    public final ImageView num3;
    public final ImageView num4;
    public final ImageView num5;
    public final ConstraintLayout permissionLayout;
    /**
     * Private; callers reach it through getRootLayout, or through getRoot as a View.
     */
    private final RelativeLayout rootView;
    /**
     * Filled from the same root object as rootView (see the constructor call in bind), so it is
     * the root itself and not a separate child.
     */
    public final RelativeLayout rlRationaleParent;

    /**
     * The argument order must match the single call in bind exactly; the first and last parameters
     * both receive the root.
     */
    private RcRuntimePermissionSettingsPortraitDialogBinding(RelativeLayout rootView2, Button accessGoToSettingsBtn2, Button accessNotNowBtn2, TextView accessStep12, TextView accessStep22, TextView accessStep32, TextView accessStep42, TextView accessStep52, TextView accessStepsHeader2, ImageView accessToggleImage2, Barrier barrierBtnCta2, View centerView2, View dotBgImv2, Guideline iconGuideline2, ImageView ivPermission2, ImageView num12, ImageView num22, ImageView num32, ImageView num42, ImageView num52, ConstraintLayout permissionLayout2, RelativeLayout rlRationaleParent2) {
        this.rootView = rootView2;
        this.accessGoToSettingsBtn = accessGoToSettingsBtn2;
        this.accessNotNowBtn = accessNotNowBtn2;
        this.accessStep1 = accessStep12;
        this.accessStep2 = accessStep22;
        this.accessStep3 = accessStep32;
        this.accessStep4 = accessStep42;
        this.accessStep5 = accessStep52;
        this.accessStepsHeader = accessStepsHeader2;
        this.accessToggleImage = accessToggleImage2;
        this.barrierBtnCta = barrierBtnCta2;
        this.centerView = centerView2;
        this.dotBgImv = dotBgImv2;
        this.iconGuideline = iconGuideline2;
        this.ivPermission = ivPermission2;
        this.num1 = num12;
        this.num2 = num22;
        this.num3 = num32;
        this.num4 = num42;
        this.num5 = num52;
        this.permissionLayout = permissionLayout2;
        this.rlRationaleParent = rlRationaleParent2;
    }

    /**
     * With no parent the root is created unattached, so layout params that would come from a
     * parent are not resolved against one.
     */
    public static RcRuntimePermissionSettingsPortraitDialogBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Delegates to getRootLayout, so both return the same object, here widened to View.
     */
    public View getRoot() {
        return getRootLayout();
    }

    /**
     * The layout is always inflated with attachToRoot false and added by hand afterwards. parent
     * must be non-null when attachToParent is true, or addView throws a NullPointerException.
     * Passing parent still lets the root's layout params be generated for it even when it is not
     * attached.
     */
    public static RcRuntimePermissionSettingsPortraitDialogBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.rc_runtime_permission_settings_portrait_dialog, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * rootView2 must be the root of this layout, because the lookups search below it and it is
     * cast to RelativeLayout at the end.
     */
    public static RcRuntimePermissionSettingsPortraitDialogBinding bind(View rootView2) {
        View view = rootView2;
        // Updated before each lookup, so after a break it still holds the id that failed and the
        // exception can name it.
        int id;
        // Each lookup stops at the first missing view, whose id is reported
        missingId: {
            id = R.id.access_go_to_settings_btn;
            // A view that has this id but is of another class makes the cast throw
            // ClassCastException instead of the missing-view exception; the same holds for every
            // cast lookup below.
            Button accessGoToSettingsBtn2 = (Button) ViewBindings.findChildViewById(view, id);
            if (accessGoToSettingsBtn2 == null) {
                // Jumps past the constructor call straight to the throw, with id still set to this
                // lookup.
                break missingId;
            }
            id = R.id.access_not_now_btn;
            Button accessNotNowBtn2 = (Button) ViewBindings.findChildViewById(view, id);
            if (accessNotNowBtn2 == null) {
                break missingId;
            }
            id = R.id.access_step_1;
            TextView accessStep12 = (TextView) ViewBindings.findChildViewById(view, id);
            if (accessStep12 == null) {
                break missingId;
            }
            id = R.id.access_step_2;
            TextView accessStep22 = (TextView) ViewBindings.findChildViewById(view, id);
            if (accessStep22 == null) {
                break missingId;
            }
            id = R.id.access_step_3;
            TextView accessStep32 = (TextView) ViewBindings.findChildViewById(view, id);
            if (accessStep32 == null) {
                break missingId;
            }
            id = R.id.access_step_4;
            TextView accessStep42 = (TextView) ViewBindings.findChildViewById(view, id);
            if (accessStep42 == null) {
                break missingId;
            }
            id = R.id.access_step_5;
            TextView accessStep52 = (TextView) ViewBindings.findChildViewById(view, id);
            if (accessStep52 == null) {
                break missingId;
            }
            id = R.id.access_steps_header;
            TextView accessStepsHeader2 = (TextView) ViewBindings.findChildViewById(view, id);
            if (accessStepsHeader2 == null) {
                break missingId;
            }
            id = R.id.access_toggle_image;
            ImageView accessToggleImage2 = (ImageView) ViewBindings.findChildViewById(view, id);
            if (accessToggleImage2 == null) {
                break missingId;
            }
            id = R.id.barrier_btn_cta;
            Barrier barrierBtnCta2 = (Barrier) ViewBindings.findChildViewById(view, id);
            if (barrierBtnCta2 == null) {
                break missingId;
            }
            id = R.id.centerView;
            View centerView2 = ViewBindings.findChildViewById(view, id);
            if (centerView2 == null) {
                break missingId;
            }
            id = R.id.dot_bg_imv;
            View dotBgImv2 = ViewBindings.findChildViewById(view, id);
            if (dotBgImv2 == null) {
                break missingId;
            }
            id = R.id.icon_guideline;
            Guideline iconGuideline2 = (Guideline) ViewBindings.findChildViewById(view, id);
            if (iconGuideline2 == null) {
                break missingId;
            }
            id = R.id.iv_permission;
            ImageView ivPermission2 = (ImageView) ViewBindings.findChildViewById(view, id);
            if (ivPermission2 == null) {
                break missingId;
            }
            id = R.id.num_1;
            ImageView num12 = (ImageView) ViewBindings.findChildViewById(view, id);
            if (num12 == null) {
                break missingId;
            }
            id = R.id.num_2;
            ImageView num22 = (ImageView) ViewBindings.findChildViewById(view, id);
            if (num22 == null) {
                break missingId;
            }
            id = R.id.num_3;
            ImageView num32 = (ImageView) ViewBindings.findChildViewById(view, id);
            if (num32 == null) {
                break missingId;
            }
            id = R.id.num_4;
            ImageView num42 = (ImageView) ViewBindings.findChildViewById(view, id);
            if (num42 == null) {
                break missingId;
            }
            id = R.id.num_5;
            ImageView num52 = (ImageView) ViewBindings.findChildViewById(view, id);
            if (num52 == null) {
                break missingId;
            }
            id = R.id.permission_layout;
            ConstraintLayout permissionLayout2 = (ConstraintLayout) ViewBindings.findChildViewById(view, id);
            if (permissionLayout2 == null) {
                break missingId;
            }
            // The root is cast only after all twenty children are found, so a root of another
            // class fails here with ClassCastException.
            RelativeLayout rootLayout = (RelativeLayout) view;
            return new RcRuntimePermissionSettingsPortraitDialogBinding((RelativeLayout) view, accessGoToSettingsBtn2, accessNotNowBtn2, accessStep12, accessStep22, accessStep32, accessStep42, accessStep52, accessStepsHeader2, accessToggleImage2, barrierBtnCta2, centerView2, dotBgImv2, iconGuideline2, ivPermission2, num12, num22, num32, num42, num52, permissionLayout2, rootLayout);
        }
        // getResourceName gives the package:type/entry form. For example, a missing num_3 yields
        // the message "Missing required view with ID: <package>:id/num_3".
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * Returns exactly the view that was passed to bind.
     */
    public RelativeLayout getRootLayout() {
        return this.rootView;
    }
}
