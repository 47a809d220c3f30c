/*
 * Binds the views of the rc_runtime_permission_dialog layout, whose root must be a RelativeLayout,
 * to typed final fields. inflate hands the inflated root to bind, which looks up five ids below it
 * in a fixed order and stops with a NullPointerException naming the first missing one.
 * rlRationaleParent is the root itself rather than a looked-up child.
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

import androidx.viewbinding.ViewBindings;

import com.bralanor.coregame.R;

public final class RcRuntimePermissionDialogBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView accessNeededInfo;

  @NonNull
  public final TextView accessNeededTxt;

  @NonNull
  public final ImageView ivPermission;

  @NonNull
  public final Button okContinueBtn;

  /**
   * Typed RelativeLayout, so bind casts the view under permission_layout to that class and fails
   * with ClassCastException if the layout uses another class.
   */
  @NonNull
  public final RelativeLayout permissionLayout;

  /**
   * Same object as rootView and the value getRoot returns.
   */
  @NonNull
  public final RelativeLayout rlRationaleParent;

  private RcRuntimePermissionDialogBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView accessNeededInfo, @NonNull TextView accessNeededTxt,
      @NonNull ImageView ivPermission, @NonNull Button okContinueBtn,
      @NonNull RelativeLayout permissionLayout, @NonNull RelativeLayout rlRationaleParent) {
    this.rootView = rootView;
    this.accessNeededInfo = accessNeededInfo;
    this.accessNeededTxt = accessNeededTxt;
    this.ivPermission = ivPermission;
    this.okContinueBtn = okContinueBtn;
    this.permissionLayout = permissionLayout;
    this.rlRationaleParent = rlRationaleParent;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RcRuntimePermissionDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null; the root is added before bind runs, so a
   * bind failure leaves it attached.
   */
  @NonNull
  public static RcRuntimePermissionDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.rc_runtime_permission_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Each call builds a new binding; nothing is cached between calls on the same root.
   */
  @NonNull
  public static RcRuntimePermissionDialogBinding bind(@NonNull View rootView) {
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

      id = R.id.permission_layout;
      RelativeLayout permissionLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (permissionLayout == null) {
        break missingId;
      }

      // Taken from rootView directly, so it can never be reported missing; the cast fails only if
      // the layout root is not a RelativeLayout.
      RelativeLayout rlRationaleParent = (RelativeLayout) rootView;

      return new RcRuntimePermissionDialogBinding((RelativeLayout) rootView, accessNeededInfo,
          accessNeededTxt, ivPermission, okContinueBtn, permissionLayout, rlRationaleParent);
    }
    // id holds the failed lookup; for example, a missing ok_continue_btn yields "Missing required
    // view with ID: " followed by package:id/ok_continue_btn.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
