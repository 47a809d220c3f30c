/*
 * Binds the views of the rc_permission_rationale_portrait_dialog layout, whose root must be a
 * RelativeLayout, to typed final fields. The inflate overloads inflate that layout and pass its
 * root to bind. bind looks up eight ids below the root in a fixed order and throws a
 * NullPointerException naming the first one it cannot find. rlRationaleParent is not looked up: it
 * is the root itself, the same object getRoot returns.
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

import androidx.viewbinding.ViewBindings;

import com.bralanor.coregame.R;

public final class RcPermissionRationalePortraitDialogBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView accessNeededInfo;

  @NonNull
  public final TextView accessNeededTxt;

  @NonNull
  public final Button accessNotNowBtn;

  /**
   * A ConstraintLayout Barrier, positioned from the views it references; bind only requires that
   * it exists.
   */
  @NonNull
  public final Barrier barrierBtnCta;

  @NonNull
  public final ImageView ivPermission;

  @NonNull
  public final Button okContinueBtn;

  @NonNull
  public final Button okContinueBtnRight;

  @NonNull
  public final ConstraintLayout permissionLayout;

  /**
   * Same object as rootView; both are set from the one cast of the root in bind.
   */
  @NonNull
  public final RelativeLayout rlRationaleParent;

  /**
   * Private, so bind is the only way to get an instance, and it passes rootView and
   * rlRationaleParent as the same view.
   */
  private RcPermissionRationalePortraitDialogBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView accessNeededInfo, @NonNull TextView accessNeededTxt,
      @NonNull Button accessNotNowBtn, @NonNull Barrier barrierBtnCta,
      @NonNull ImageView ivPermission, @NonNull Button okContinueBtn,
      @NonNull Button okContinueBtnRight, @NonNull ConstraintLayout permissionLayout,
      @NonNull RelativeLayout rlRationaleParent) {
    this.rootView = rootView;
    this.accessNeededInfo = accessNeededInfo;
    this.accessNeededTxt = accessNeededTxt;
    this.accessNotNowBtn = accessNotNowBtn;
    this.barrierBtnCta = barrierBtnCta;
    this.ivPermission = ivPermission;
    this.okContinueBtn = okContinueBtn;
    this.okContinueBtnRight = okContinueBtnRight;
    this.permissionLayout = permissionLayout;
    this.rlRationaleParent = rlRationaleParent;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RcPermissionRationalePortraitDialogBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent must be non-null when attachToParent is true. Inflating unattached keeps the returned
   * view as the layout root, and because the root is added before bind runs, a bind failure leaves
   * it inside parent.
   */
  @NonNull
  public static RcPermissionRationalePortraitDialogBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.rc_permission_rationale_portrait_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Builds a new binding on each call; any id that is present but holds another class makes its
   * cast throw ClassCastException instead of the missing-view message.
   */
  @NonNull
  public static RcPermissionRationalePortraitDialogBinding bind(@NonNull View rootView) {
    // Leaves the block as soon as a required view is missing; id then names that view.
    int id;
    missingId: {
      id = R.id.access_needed_info;
      TextView accessNeededInfo = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (accessNeededInfo == null) {
        break missingId;
      }

      id = R.id.access_needed_txt;
      TextView accessNeededTxt = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (accessNeededTxt == null) {
        break missingId;
      }

      id = R.id.access_not_now_btn;
      Button accessNotNowBtn = (Button) ViewBindings.findChildViewById(rootView, id);
      if (accessNotNowBtn == null) {
        break missingId;
      }

      id = R.id.barrier_btn_cta;
      Barrier barrierBtnCta = (Barrier) ViewBindings.findChildViewById(rootView, id);
      if (barrierBtnCta == null) {
        break missingId;
      }

      id = R.id.iv_permission;
      ImageView ivPermission = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivPermission == null) {
        break missingId;
      }

      id = R.id.ok_continue_btn;
      Button okContinueBtn = (Button) ViewBindings.findChildViewById(rootView, id);
      if (okContinueBtn == null) {
        break missingId;
      }

      id = R.id.ok_continue_btn_right;
      Button okContinueBtnRight = (Button) ViewBindings.findChildViewById(rootView, id);
      if (okContinueBtnRight == null) {
        break missingId;
      }

      id = R.id.permission_layout;
      ConstraintLayout permissionLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (permissionLayout == null) {
        break missingId;
      }

      // Needs no lookup or null check because the root is always present; the cast throws
      // ClassCastException, only after all eight lookups have passed, if the layout root is not a
      // RelativeLayout.
      RelativeLayout rlRationaleParent = (RelativeLayout) rootView;

      return new RcPermissionRationalePortraitDialogBinding((RelativeLayout) rootView,
          accessNeededInfo, accessNeededTxt, accessNotNowBtn, barrierBtnCta, ivPermission,
          okContinueBtn, okContinueBtnRight, permissionLayout, rlRationaleParent);
    }
    // id still holds the lookup that failed; for example, an absent iv_permission gives "Missing
    // required view with ID: " followed by package:id/iv_permission.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
