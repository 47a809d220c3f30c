/*
 * Binds the dialog_snl_rationale_permission layout to typed fields. inflate creates the root, bind
 * finds six required children in order, and the private constructor stores them with the root. The
 * fields match those of DialogPokerRationalePermissionBinding except that there is no closeBtn,
 * and a different layout is inflated. A missing child raises a NullPointerException whose message
 * carries its resource name.
 */
package com.bralanor.coregame.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import androidx.viewbinding.ViewBindings;

import com.bralanor.coregame.R;

public final class DialogSnlRationalePermissionBinding {
  public final Button btContinuePermissons;

  public final Guideline guideline;

  public final AppCompatImageView ivPermissionImage;

  public final ConstraintLayout permissionLayout;

  /**
   * Private root, returned by getRoot. bind passes the same instance into rootSnlPermissions.
   */
  private final ConstraintLayout rootView;

  public final ConstraintLayout rootSnlPermissions;

  public final AppCompatTextView tvPermissionInfo;

  public final AppCompatTextView tvPermissionTitle;

  /**
   * bind passes one object as both rootView and rootSnlPermissions, so the two fields always refer
   * to the same view.
   */
  private DialogSnlRationalePermissionBinding(ConstraintLayout rootView,
      Button btContinuePermissons, Guideline guideline,
      AppCompatImageView ivPermissionImage, ConstraintLayout permissionLayout,
      ConstraintLayout rootSnlPermissions, AppCompatTextView tvPermissionInfo,
      AppCompatTextView tvPermissionTitle) {
    this.rootView = rootView;
    this.btContinuePermissons = btContinuePermissons;
    this.guideline = guideline;
    this.ivPermissionImage = ivPermissionImage;
    this.permissionLayout = permissionLayout;
    this.rootSnlPermissions = rootSnlPermissions;
    this.tvPermissionInfo = tvPermissionInfo;
    this.tvPermissionTitle = tvPermissionTitle;
  }

  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no container layout params and stays detached.
   */
  public static DialogSnlRationalePermissionBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static DialogSnlRationalePermissionBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that inflate returns the layout root, not parent. parent only
    // supplies layout params here.
    View root = inflater.inflate(R.layout.dialog_snl_rationale_permission, parent, false);
    // parent must be non-null when attachToParent is true. addView runs before bind, so a bind
    // failure leaves root inside parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups run in this order and the first null from ViewBindings.findChildViewById breaks out. id is set beforehand so the
   * exception names that view.
   */
  public static DialogSnlRationalePermissionBinding bind(View rootView) {
    int id;
    // Example: if guideline is absent, btContinuePermissons is found, the second lookup returns
    // null with id holding R.id.guideline, and ivPermissionImage and the later views are skipped.
    missingId: {
      id = R.id.btContinuePermissons;
      Button btContinuePermissons = (Button) ViewBindings.findChildViewById(rootView, R.id.btContinuePermissons);
      if (btContinuePermissons == null) {
        break missingId;
      }

      id = R.id.guideline;
      Guideline guideline = (Guideline) ViewBindings.findChildViewById(rootView, R.id.guideline);
      if (guideline == null) {
        break missingId;
      }

      id = R.id.ivPermissionImage;
      AppCompatImageView ivPermissionImage = (AppCompatImageView) ViewBindings.findChildViewById(rootView, R.id.ivPermissionImage);
      if (ivPermissionImage == null) {
        break missingId;
      }

      id = R.id.permission_layout;
      ConstraintLayout permissionLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, R.id.permission_layout);
      if (permissionLayout == null) {
        break missingId;
      }

      // Casting the root throws ClassCastException if the layout root is not a ConstraintLayout.
      // The cast runs only after the four lookups above succeed.
      ConstraintLayout rootSnlPermissions = (ConstraintLayout) rootView;

      id = R.id.tvPermissionInfo;
      AppCompatTextView tvPermissionInfo = (AppCompatTextView) ViewBindings.findChildViewById(rootView, R.id.tvPermissionInfo);
      if (tvPermissionInfo == null) {
        break missingId;
      }

      id = R.id.tvPermissionTitle;
      AppCompatTextView tvPermissionTitle = (AppCompatTextView) ViewBindings.findChildViewById(rootView, R.id.tvPermissionTitle);
      if (tvPermissionTitle == null) {
        break missingId;
      }

      // Reached only when all six lookups return non-null views.
      return new DialogSnlRationalePermissionBinding((ConstraintLayout) rootView,
          btContinuePermissons, guideline, ivPermissionImage, permissionLayout, rootSnlPermissions,
          tvPermissionInfo, tvPermissionTitle);
    }
    // Converts the id of the failed lookup into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
