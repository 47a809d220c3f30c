/*
 * Binds the dialog_ludo_rationale_permission layout. inflate builds the tree, and bind looks up
 * six views under the root in field order before calling the private constructor, so every public
 * field is non-null once an instance exists. The root is held both privately for getRoot and
 * publicly as rootSnlPermissions, and both refer to the same object.
 */
package com.bralanor.coregame.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBindings;

import com.bralanor.coregame.R;

public final class DialogLudoRationalePermissionBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btContinuePermissons;

  @NonNull
  public final ImageView closeBtn;

  @NonNull
  public final AppCompatImageView ivPermissionImage;

  @NonNull
  public final ConstraintLayout permissionLayout;

  @NonNull
  public final ConstraintLayout rootSnlPermissions;

  @NonNull
  public final AppCompatTextView tvPermissionInfo;

  @NonNull
  public final AppCompatTextView tvPermissionTitle;

  /**
   * Called only from bind, with arguments in the order the lookups ran.
   */
  private DialogLudoRationalePermissionBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btContinuePermissons, @NonNull ImageView closeBtn,
      @NonNull AppCompatImageView ivPermissionImage, @NonNull ConstraintLayout permissionLayout,
      @NonNull ConstraintLayout rootSnlPermissions, @NonNull AppCompatTextView tvPermissionInfo,
      @NonNull AppCompatTextView tvPermissionTitle) {
    this.rootView = rootView;
    this.btContinuePermissons = btContinuePermissons;
    this.closeBtn = closeBtn;
    this.ivPermissionImage = ivPermissionImage;
    this.permissionLayout = permissionLayout;
    this.rootSnlPermissions = rootSnlPermissions;
    this.tvPermissionInfo = tvPermissionInfo;
    this.tvPermissionTitle = tvPermissionTitle;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogLudoRationalePermissionBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes are not turned into layout parameters at
    // inflate time.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogLudoRationalePermissionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent here only supplies layout parameters. attachToParent set to true requires
    // a non-null parent, because addView is then called on it.
    View root = inflater.inflate(R.layout.dialog_ludo_rationale_permission, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogLudoRationalePermissionBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its ID.
    int id;
    // A null lookup breaks out with id still set to that view's ID. For example, if close_btn is
    // absent, btContinuePermissons has already been found and id equals R.id.close_btn when the
    // block is left.
    missingId: {
      id = R.id.btContinuePermissons;
      Button btContinuePermissons = (Button) ViewBindings.findChildViewById(rootView, id);
      if (btContinuePermissons == null) {
        break missingId;
      }

      id = R.id.close_btn;
      ImageView closeBtn = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (closeBtn == null) {
        break missingId;
      }

      id = R.id.ivPermissionImage;
      AppCompatImageView ivPermissionImage = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivPermissionImage == null) {
        break missingId;
      }

      id = R.id.permission_layout;
      ConstraintLayout permissionLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (permissionLayout == null) {
        break missingId;
      }

      // Taken from the root with no lookup or change to id, so it is never the view reported
      // missing. A root of another class throws ClassCastException here.
      ConstraintLayout rootSnlPermissions = (ConstraintLayout) rootView;

      id = R.id.tvPermissionInfo;
      AppCompatTextView tvPermissionInfo = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (tvPermissionInfo == null) {
        break missingId;
      }

      id = R.id.tvPermissionTitle;
      AppCompatTextView tvPermissionTitle = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (tvPermissionTitle == null) {
        break missingId;
      }

      return new DialogLudoRationalePermissionBinding((ConstraintLayout) rootView,
          btContinuePermissons, closeBtn, ivPermissionImage, permissionLayout, rootSnlPermissions,
          tvPermissionInfo, tvPermissionTitle);
    }
    // Reached only by a break; this converts the failing ID into its full resource name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
