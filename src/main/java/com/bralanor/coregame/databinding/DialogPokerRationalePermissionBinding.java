/*
 * Gives callers typed references to the views of the dialog_poker_rationale_permission layout, so
 * they need no findViewById calls of their own. Both inflate overloads inflate that layout and
 * pass its root to bind. bind looks up each required child, checks it for null and hands them all
 * to the private constructor. A missing child ends in a NullPointerException naming its resource
 * id. A built instance holds only final references, and getRoot returns the inflated root.
 */
package com.bralanor.coregame.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import androidx.viewbinding.ViewBindings;

import com.bralanor.coregame.R;

public final class DialogPokerRationalePermissionBinding {
  /**
   * bind calls the constructor only after every lookup has returned a view, so none of the public
   * fields below holds null.
   */
  public final Button btContinuePermissons;

  public final ImageView closeBtn;

  public final Guideline guideline;

  public final AppCompatImageView ivPermissionImage;

  public final ConstraintLayout permissionLayout;

  /**
   * Kept private and exposed through getRoot. bind passes the same object into rootSnlPermissions.
   */
  private final ConstraintLayout rootView;

  /**
   * This field is not looked up by id. bind casts the root view itself, so this field and getRoot
   * return the same view.
   */
  public final ConstraintLayout rootSnlPermissions;

  public final AppCompatTextView tvPermissionInfo;

  public final AppCompatTextView tvPermissionTitle;

  private DialogPokerRationalePermissionBinding(ConstraintLayout rootView,
      Button btContinuePermissons, ImageView closeBtn, Guideline guideline,
      AppCompatImageView ivPermissionImage, ConstraintLayout permissionLayout,
      ConstraintLayout rootSnlPermissions, AppCompatTextView tvPermissionInfo,
      AppCompatTextView tvPermissionTitle) {
    this.rootView = rootView;
    this.btContinuePermissons = btContinuePermissons;
    this.closeBtn = closeBtn;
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
   * Inflates with no parent, so the root gets no layout params from a container and is not
   * attached to anything.
   */
  public static DialogPokerRationalePermissionBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static DialogPokerRationalePermissionBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so inflate returns the layout's own root rather than parent, and
    // parent only supplies layout params. Attaching is done by hand below.
    View root = inflater.inflate(R.layout.dialog_poker_rationale_permission, parent, false);
    // parent must be non-null when attachToParent is true. addView runs before bind, so if bind
    // throws, root is already a child of parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks views up in this order and stops at the first null result from ViewBindings.findChildViewById. id is set before
   * each lookup so the exception names that first missing view; later views are not checked.
   */
  public static DialogPokerRationalePermissionBinding bind(View rootView) {
    int id;
    // Only the success path returns from inside this labeled block; each failed lookup breaks to
    // the throw after it. Example: if close_btn is absent, btContinuePermissons is found, the
    // second lookup returns null with id holding R.id.close_btn, and guideline and the later views
    // are never searched.
    missingId: {
      id = R.id.btContinuePermissons;
      Button btContinuePermissons = (Button) ViewBindings.findChildViewById(rootView, R.id.btContinuePermissons);
      if (btContinuePermissons == null) {
        break missingId;
      }

      id = R.id.close_btn;
      ImageView closeBtn = (ImageView) ViewBindings.findChildViewById(rootView, R.id.close_btn);
      if (closeBtn == null) {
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

      // The root is cast rather than looked up. The cast throws ClassCastException if the layout
      // root is not a ConstraintLayout, and it is reached only after the five lookups above
      // succeed.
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

      return new DialogPokerRationalePermissionBinding((ConstraintLayout) rootView,
          btContinuePermissons, closeBtn, guideline, ivPermissionImage, permissionLayout,
          rootSnlPermissions, tvPermissionInfo, tvPermissionTitle);
    }
    // getResourceName turns the int id into its "package:type/entry" name, so the message shows a
    // readable view name instead of a raw number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
