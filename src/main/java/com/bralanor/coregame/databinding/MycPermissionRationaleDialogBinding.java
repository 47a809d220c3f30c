/*
 * Holds typed references to the views of the myc_permission_rationale_dialog layout, whose top
 * view is a RelativeLayout. The inflate overloads inflate that layout and pass the root to bind.
 * bind finds eight required children by id, casts each one and stops at the first missing one with
 * a NullPointerException naming it. The root itself fills both the private rootView field and the
 * public rlMycParent field, so both refer to one object.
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

public final class MycPermissionRationaleDialogBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView accessNeededInfo;

  @NonNull
  public final TextView accessNeededTxt;

  @NonNull
  public final Button accessNotNowBtn;

  /**
   * A ConstraintLayout Barrier lines up against the farthest edge of the views it references; it
   * draws nothing and only constrains other views.
   */
  @NonNull
  public final Barrier barrierBtnCta;

  @NonNull
  public final ImageView ivPermission;

  @NonNull
  public final Button okContinueBtn;

  @NonNull
  public final Button okContinueBtnRight;

  /**
   * A ConstraintLayout nested inside the RelativeLayout root, so the views it contains are laid
   * out by constraints while the root uses relative rules.
   */
  @NonNull
  public final ConstraintLayout permissionLayout;

  @NonNull
  public final RelativeLayout rlMycParent;

  private MycPermissionRationaleDialogBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView accessNeededInfo, @NonNull TextView accessNeededTxt,
      @NonNull Button accessNotNowBtn, @NonNull Barrier barrierBtnCta,
      @NonNull ImageView ivPermission, @NonNull Button okContinueBtn,
      @NonNull Button okContinueBtnRight, @NonNull ConstraintLayout permissionLayout,
      @NonNull RelativeLayout rlMycParent) {
    this.rootView = rootView;
    this.accessNeededInfo = accessNeededInfo;
    this.accessNeededTxt = accessNeededTxt;
    this.accessNotNowBtn = accessNotNowBtn;
    this.barrierBtnCta = barrierBtnCta;
    this.ivPermission = ivPermission;
    this.okContinueBtn = okContinueBtn;
    this.okContinueBtnRight = okContinueBtnRight;
    this.permissionLayout = permissionLayout;
    this.rlMycParent = rlMycParent;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * No parent is given, so the root gets no container layout params and the caller has to attach
   * getRoot itself.
   */
  @NonNull
  public static MycPermissionRationaleDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MycPermissionRationaleDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.myc_permission_rationale_dialog, parent, false);
    // attachToParent true requires a non-null parent, because addView is called on it directly;
    // attaching happens before bind, so a failing bind leaves the view in the parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MycPermissionRationaleDialogBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // id always holds the lookup in progress, so a break leaves it on the first missing id in this
    // order; later ids are never checked.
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
      // The cast throws ClassCastException if permission_layout is not a ConstraintLayout in the
      // layout file.
      ConstraintLayout permissionLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (permissionLayout == null) {
        break missingId;
      }

      // The root gets no lookup because findChildViewById only searches below rootView; it is
      // taken by cast, and a root of another class throws ClassCastException here.
      RelativeLayout rlMycParent = (RelativeLayout) rootView;

      return new MycPermissionRationaleDialogBinding((RelativeLayout) rootView, accessNeededInfo,
          accessNeededTxt, accessNotNowBtn, barrierBtnCta, ivPermission, okContinueBtn,
          okContinueBtnRight, permissionLayout, rlMycParent);
    }
    // Only reachable through a break; the resource name makes the message readable instead of a
    // bare integer id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
