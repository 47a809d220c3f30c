/*
 * Binds the views of the rc_permission_dialog layout to typed, final fields so callers can reach
 * each one without their own findViewById calls. Both inflate overloads inflate that layout and
 * pass its root to bind, and bind can also be called directly on a view tree inflated elsewhere.
 * bind looks up all 26 required ids below the root in a fixed order and builds an instance only
 * when every one is found. The first missing id ends binding with a NullPointerException that
 * names it. The root must be a ConstraintLayout, and getRoot hands back that same object.
 */
package com.bralanor.coregame.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.constraintlayout.widget.Guideline;

import androidx.viewbinding.ViewBindings;

import com.bralanor.coregame.R;

/**
 * Each instance belongs to one inflated tree: its fields point into that tree and are assigned
 * once, in the private constructor, so a new tree needs a new bind call.
 */
public final class RcPermissionDialogBinding {
  /**
   * Private and typed as ConstraintLayout because bind casts the root to that class; callers read
   * it through getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView LocationGrpTv1;

  @NonNull
  public final TextView LocationGrpTv2;

  @NonNull
  public final TextView appsTv;

  @NonNull
  public final Button btnGotItPermission;

  @NonNull
  public final TextView customerSupprtTv;

  @NonNull
  public final TextView goToTv;

  /**
   * A ConstraintLayout Guideline only positions other views, yet bind still requires it to be
   * present like any other view.
   */
  @NonNull
  public final Guideline guideline2;

  @NonNull
  public final Guideline guidelineVertical;

  /**
   * A ConstraintLayout Group: setting its visibility applies to the views it references in the
   * layout, and phoneGroup and storageGroup behave the same way.
   */
  @NonNull
  public final Group locationGroup;

  @NonNull
  public final TextView openTv;

  @NonNull
  public final TextView permissionMsgTv;

  @NonNull
  public final TextView permissionTv;

  @NonNull
  public final TextView permissionsTv;

  @NonNull
  public final Group phoneGroup;

  @NonNull
  public final TextView phoneGrpTv1;

  @NonNull
  public final TextView phoneGrpTv2;

  @NonNull
  public final TextView rcTv;

  @NonNull
  public final ImageView roundedUserImage;

  @NonNull
  public final TextView selectTv;

  @NonNull
  public final TextView setTv;

  @NonNull
  public final TextView settingsTv;

  @NonNull
  public final Group storageGroup;

  @NonNull
  public final TextView storageGrpTv1;

  @NonNull
  public final TextView storageGrpTv2;

  @NonNull
  public final TextView tapOnTv;

  /**
   * Declared as plain View because bind does not cast it, so any view class under
   * view_instructions is accepted.
   */
  @NonNull
  public final View viewInstructions;

  private RcPermissionDialogBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView LocationGrpTv1, @NonNull TextView LocationGrpTv2, @NonNull TextView appsTv,
      @NonNull Button btnGotItPermission, @NonNull TextView customerSupprtTv,
      @NonNull TextView goToTv, @NonNull Guideline guideline2, @NonNull Guideline guidelineVertical,
      @NonNull Group locationGroup, @NonNull TextView openTv, @NonNull TextView permissionMsgTv,
      @NonNull TextView permissionTv, @NonNull TextView permissionsTv, @NonNull Group phoneGroup,
      @NonNull TextView phoneGrpTv1, @NonNull TextView phoneGrpTv2, @NonNull TextView rcTv,
      @NonNull ImageView roundedUserImage, @NonNull TextView selectTv, @NonNull TextView setTv,
      @NonNull TextView settingsTv, @NonNull Group storageGroup,
      @NonNull TextView storageGrpTv1, @NonNull TextView storageGrpTv2, @NonNull TextView tapOnTv,
      @NonNull View viewInstructions) {
    this.rootView = rootView;
    this.LocationGrpTv1 = LocationGrpTv1;
    this.LocationGrpTv2 = LocationGrpTv2;
    this.appsTv = appsTv;
    this.btnGotItPermission = btnGotItPermission;
    this.customerSupprtTv = customerSupprtTv;
    this.goToTv = goToTv;
    this.guideline2 = guideline2;
    this.guidelineVertical = guidelineVertical;
    this.locationGroup = locationGroup;
    this.openTv = openTv;
    this.permissionMsgTv = permissionMsgTv;
    this.permissionTv = permissionTv;
    this.permissionsTv = permissionsTv;
    this.phoneGroup = phoneGroup;
    this.phoneGrpTv1 = phoneGrpTv1;
    this.phoneGrpTv2 = phoneGrpTv2;
    this.rcTv = rcTv;
    this.roundedUserImage = roundedUserImage;
    this.selectTv = selectTv;
    this.setTv = setTv;
    this.settingsTv = settingsTv;
    this.storageGroup = storageGroup;
    this.storageGrpTv1 = storageGrpTv1;
    this.storageGrpTv2 = storageGrpTv2;
    this.tapOnTv = tapOnTv;
    this.viewInstructions = viewInstructions;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root's layout_* attributes are not turned into LayoutParams
   * until it is added to some parent.
   */
  @NonNull
  public static RcPermissionDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null because parent.addView is called on it; a
   * null parent is allowed only with false.
   */
  @NonNull
  public static RcPermissionDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false even when attaching so that inflate returns the layout's own root rather than
    // parent; a non-null parent still supplies LayoutParams for that root.
    View root = inflater.inflate(R.layout.rc_permission_dialog, parent, false);
    if (attachToParent) {
      // The view is added before binding, so if bind then throws, the root is already inside
      // parent.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any view whose subtree holds every required id, and it builds a new binding on each
   * call; nothing is cached between calls on the same root.
   */
  @NonNull
  public static RcPermissionDialogBinding bind(@NonNull View rootView) {
    // Leaves the block as soon as a required view is missing; id then names that view.
    int id;
    missingId: {
      // ViewBindings.findChildViewById searches the children of rootView and their subtrees, and
      // each cast throws ClassCastException, not caught here, if the view under that id is of
      // another class.
      id = R.id.LocationGrp_tv1;
      TextView LocationGrpTv1 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (LocationGrpTv1 == null) {
        break missingId;
      }

      // Ids are checked in this fixed order, so when several are absent only the first one reached
      // is reported; for example, LocationGrp_tv1 is reported before LocationGrp_tv2.
      id = R.id.LocationGrp_tv2;
      TextView LocationGrpTv2 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (LocationGrpTv2 == null) {
        break missingId;
      }

      id = R.id.apps_tv;
      TextView appsTv = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (appsTv == null) {
        break missingId;
      }

      id = R.id.btn_got_it_permission;
      Button btnGotItPermission = (Button) ViewBindings.findChildViewById(rootView, id);
      if (btnGotItPermission == null) {
        break missingId;
      }

      id = R.id.customer_supprt_tv;
      TextView customerSupprtTv = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (customerSupprtTv == null) {
        break missingId;
      }

      id = R.id.go_to_tv;
      TextView goToTv = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (goToTv == null) {
        break missingId;
      }

      id = R.id.guideline2;
      Guideline guideline2 = (Guideline) ViewBindings.findChildViewById(rootView, id);
      if (guideline2 == null) {
        break missingId;
      }

      id = R.id.guideline_vertical;
      Guideline guidelineVertical = (Guideline) ViewBindings.findChildViewById(rootView, id);
      if (guidelineVertical == null) {
        break missingId;
      }

      id = R.id.location_group;
      Group locationGroup = (Group) ViewBindings.findChildViewById(rootView, id);
      if (locationGroup == null) {
        break missingId;
      }

      id = R.id.open_tv;
      TextView openTv = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (openTv == null) {
        break missingId;
      }

      id = R.id.permission_msg_tv;
      TextView permissionMsgTv = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (permissionMsgTv == null) {
        break missingId;
      }

      id = R.id.permission_tv;
      TextView permissionTv = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (permissionTv == null) {
        break missingId;
      }

      id = R.id.permissions_tv;
      TextView permissionsTv = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (permissionsTv == null) {
        break missingId;
      }

      id = R.id.phone_group;
      Group phoneGroup = (Group) ViewBindings.findChildViewById(rootView, id);
      if (phoneGroup == null) {
        break missingId;
      }

      id = R.id.phoneGrp_tv1;
      TextView phoneGrpTv1 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (phoneGrpTv1 == null) {
        break missingId;
      }

      id = R.id.phoneGrp_tv2;
      TextView phoneGrpTv2 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (phoneGrpTv2 == null) {
        break missingId;
      }

      id = R.id.rc_tv;
      TextView rcTv = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (rcTv == null) {
        break missingId;
      }

      id = R.id.rounded_user_image;
      ImageView roundedUserImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (roundedUserImage == null) {
        break missingId;
      }

      id = R.id.select_tv;
      TextView selectTv = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (selectTv == null) {
        break missingId;
      }

      id = R.id.set_tv;
      TextView setTv = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (setTv == null) {
        break missingId;
      }

      id = R.id.settings_tv;
      TextView settingsTv = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (settingsTv == null) {
        break missingId;
      }

      id = R.id.storage_group;
      Group storageGroup = (Group) ViewBindings.findChildViewById(rootView, id);
      if (storageGroup == null) {
        break missingId;
      }

      id = R.id.storageGrp_tv1;
      TextView storageGrpTv1 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (storageGrpTv1 == null) {
        break missingId;
      }

      id = R.id.storageGrp_tv2;
      TextView storageGrpTv2 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (storageGrpTv2 == null) {
        break missingId;
      }

      id = R.id.tap_on_tv;
      TextView tapOnTv = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tapOnTv == null) {
        break missingId;
      }

      id = R.id.view_instructions;
      View viewInstructions = ViewBindings.findChildViewById(rootView, id);
      if (viewInstructions == null) {
        break missingId;
      }

      // The root is cast only after all 26 lookups succeed, so a root that is not a
      // ConstraintLayout fails with ClassCastException rather than the missing-view message.
      return new RcPermissionDialogBinding((ConstraintLayout) rootView, LocationGrpTv1,
          LocationGrpTv2, appsTv, btnGotItPermission, customerSupprtTv, goToTv, guideline2,
          guidelineVertical, locationGroup, openTv, permissionMsgTv, permissionTv, permissionsTv,
          phoneGroup, phoneGrpTv1, phoneGrpTv2, rcTv, roundedUserImage, selectTv, setTv,
          settingsTv, storageGroup, storageGrpTv1, storageGrpTv2, tapOnTv, viewInstructions);
    }
    // Reached only through a break, with id still holding the failed lookup; getResourceName gives
    // the package:type/entry form, so a missing go_to_tv yields "Missing required view with ID: "
    // followed by package:id/go_to_tv.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
