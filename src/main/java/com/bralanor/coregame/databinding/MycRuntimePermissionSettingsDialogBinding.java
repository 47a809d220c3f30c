/*
 * Holds typed references to the views of the myc_runtime_permission_settings_dialog layout under a
 * RelativeLayout root. Both inflate overloads lead into bind. bind looks up sixteen children by id
 * in a fixed order and casts most of them to their declared class. It builds the binding only when
 * all are present, and otherwise throws a NullPointerException naming the first absent id.
 * rlMycParent is the root itself, not a looked-up child, and holds the same object as rootView.
 */
package com.bralanor.coregame.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import androidx.viewbinding.ViewBindings;

import com.bralanor.coregame.R;

public final class MycRuntimePermissionSettingsDialogBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView accessDeniedTxt;

  @NonNull
  public final Button accessGoToSettingsBtn;

  @NonNull
  public final Button accessNotNowBtn;

  /**
   * accessStep1 through accessStep5 are five separate required TextViews, each with its own lookup
   * in bind, so removing any one from the layout makes bind throw.
   */
  @NonNull
  public final TextView accessStep1;

  @NonNull
  public final TextView accessStep2;

  @NonNull
  public final TextView accessStep3;

  @NonNull
  public final TextView accessStep4;

  @NonNull
  public final TextView accessStep5;

  @NonNull
  public final TextView accessStepsHeader;

  @NonNull
  public final ImageView accessToggleImage;

  @NonNull
  public final Barrier barrierBtnCta;

  /**
   * Typed as plain View, so bind stores whatever view has this id without a cast; only its absence
   * can make that step fail.
   */
  @NonNull
  public final View dividerIconView;

  /**
   * Also a plain View here, while the permission dialog binding types its dot_bg_imv as ImageView;
   * each binding checks the class only against its own layout.
   */
  @NonNull
  public final View dotBgImv;

  /**
   * A Guideline only anchors other views' constraints and draws nothing.
   */
  @NonNull
  public final Guideline iconGuideline;

  @NonNull
  public final ImageView ivPermission;

  @NonNull
  public final ConstraintLayout permissionLayout;

  @NonNull
  public final RelativeLayout rlMycParent;

  /**
   * Called only from bind once every lookup has succeeded; it stores the arguments unchanged, so
   * the non-null guarantee on the fields comes from bind's checks.
   */
  private MycRuntimePermissionSettingsDialogBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView accessDeniedTxt, @NonNull Button accessGoToSettingsBtn,
      @NonNull Button accessNotNowBtn, @NonNull TextView accessStep1, @NonNull TextView accessStep2,
      @NonNull TextView accessStep3, @NonNull TextView accessStep4, @NonNull TextView accessStep5,
      @NonNull TextView accessStepsHeader, @NonNull ImageView accessToggleImage,
      @NonNull Barrier barrierBtnCta, @NonNull View dividerIconView, @NonNull View dotBgImv,
      @NonNull Guideline iconGuideline, @NonNull ImageView ivPermission,
      @NonNull ConstraintLayout permissionLayout, @NonNull RelativeLayout rlMycParent) {
    this.rootView = rootView;
    this.accessDeniedTxt = accessDeniedTxt;
    this.accessGoToSettingsBtn = accessGoToSettingsBtn;
    this.accessNotNowBtn = accessNotNowBtn;
    this.accessStep1 = accessStep1;
    this.accessStep2 = accessStep2;
    this.accessStep3 = accessStep3;
    this.accessStep4 = accessStep4;
    this.accessStep5 = accessStep5;
    this.accessStepsHeader = accessStepsHeader;
    this.accessToggleImage = accessToggleImage;
    this.barrierBtnCta = barrierBtnCta;
    this.dividerIconView = dividerIconView;
    this.dotBgImv = dotBgImv;
    this.iconGuideline = iconGuideline;
    this.ivPermission = ivPermission;
    this.permissionLayout = permissionLayout;
    this.rlMycParent = rlMycParent;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, leaving the root unattached and without container layout params.
   */
  @NonNull
  public static MycRuntimePermissionSettingsDialogBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MycRuntimePermissionSettingsDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.myc_runtime_permission_settings_dialog, parent, false);
    // attachToParent true requires a non-null parent, since addView is called on it directly; the
    // view is attached before bind, so a failing bind still leaves it in the parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MycRuntimePermissionSettingsDialogBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // id is set before each lookup, so a break leaves it on the first missing view. Example: with
    // access_step_3 and icon_guideline both absent, the message names access_step_3 and
    // icon_guideline is never looked up.
    missingId: {
      id = R.id.access_denied_txt;
      TextView accessDeniedTxt = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (accessDeniedTxt == null) {
        break missingId;
      }

      id = R.id.access_go_to_settings_btn;
      Button accessGoToSettingsBtn = (Button) ViewBindings.findChildViewById(rootView, id);
      if (accessGoToSettingsBtn == null) {
        break missingId;
      }

      id = R.id.access_not_now_btn;
      Button accessNotNowBtn = (Button) ViewBindings.findChildViewById(rootView, id);
      if (accessNotNowBtn == null) {
        break missingId;
      }

      id = R.id.access_step_1;
      TextView accessStep1 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (accessStep1 == null) {
        break missingId;
      }

      id = R.id.access_step_2;
      TextView accessStep2 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (accessStep2 == null) {
        break missingId;
      }

      id = R.id.access_step_3;
      TextView accessStep3 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (accessStep3 == null) {
        break missingId;
      }

      id = R.id.access_step_4;
      TextView accessStep4 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (accessStep4 == null) {
        break missingId;
      }

      id = R.id.access_step_5;
      TextView accessStep5 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (accessStep5 == null) {
        break missingId;
      }

      id = R.id.access_steps_header;
      TextView accessStepsHeader = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (accessStepsHeader == null) {
        break missingId;
      }

      id = R.id.access_toggle_image;
      ImageView accessToggleImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (accessToggleImage == null) {
        break missingId;
      }

      // barrier_btn_cta, iv_permission and permission_layout share their ids with the rationale
      // dialog layout; each lookup searches only below the given root, so the shared ids do not
      // clash.
      id = R.id.barrier_btn_cta;
      Barrier barrierBtnCta = (Barrier) ViewBindings.findChildViewById(rootView, id);
      if (barrierBtnCta == null) {
        break missingId;
      }

      id = R.id.dividerIconView;
      // No cast follows, so any view class under dividerIconView passes this check.
      View dividerIconView = ViewBindings.findChildViewById(rootView, id);
      if (dividerIconView == null) {
        break missingId;
      }

      id = R.id.dot_bg_imv;
      View dotBgImv = ViewBindings.findChildViewById(rootView, id);
      if (dotBgImv == null) {
        break missingId;
      }

      id = R.id.icon_guideline;
      Guideline iconGuideline = (Guideline) ViewBindings.findChildViewById(rootView, id);
      if (iconGuideline == null) {
        break missingId;
      }

      id = R.id.iv_permission;
      ImageView ivPermission = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivPermission == null) {
        break missingId;
      }

      id = R.id.permission_layout;
      ConstraintLayout permissionLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (permissionLayout == null) {
        break missingId;
      }

      // The root is taken by cast instead of lookup because findChildViewById searches only below
      // rootView; a root of another class throws ClassCastException here.
      RelativeLayout rlMycParent = (RelativeLayout) rootView;

      // Reached only after all sixteen lookups returned non-null; rootView and rlMycParent receive
      // the same object.
      return new MycRuntimePermissionSettingsDialogBinding((RelativeLayout) rootView,
          accessDeniedTxt, accessGoToSettingsBtn, accessNotNowBtn, accessStep1, accessStep2,
          accessStep3, accessStep4, accessStep5, accessStepsHeader, accessToggleImage,
          barrierBtnCta, dividerIconView, dotBgImv, iconGuideline, ivPermission, permissionLayout,
          rlMycParent);
    }
    // Only reachable through a break; getResourceName gives the message a readable resource name
    // for the missing id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
