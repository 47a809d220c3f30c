/*
 * Binds the dialog_ludo_permissions_hard_deny layout. The inflate overloads build its view tree,
 * then bind resolves twenty views under the root in a fixed order and passes them to the private
 * constructor, which copies them into public final fields. Lookup stops at the first missing ID
 * and throws a NullPointerException naming it, so an instance exists only when every view was
 * found. The root is stored twice, privately as rootView behind getRoot and publicly as
 * rootSnlHardDenyPermissions, and both refer to the same object.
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
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import androidx.viewbinding.ViewBindings;

import com.bralanor.coregame.R;

public final class DialogLudoPermissionsHardDenyBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Barrier barrierBtnCta;

  @NonNull
  public final Button btAccessNotNow;

  @NonNull
  public final Button btGoToSettings;

  @NonNull
  public final ConstraintLayout clSettingsSteps;

  @NonNull
  public final ImageView closeBtn;

  @NonNull
  public final Guideline iconGuideline;

  @NonNull
  public final AppCompatImageView ivPermissionImage;

  @NonNull
  public final ConstraintLayout permissionLayout;

  @NonNull
  public final ConstraintLayout rootSnlHardDenyPermissions;

  @NonNull
  public final AppCompatTextView tvNumber1;

  @NonNull
  public final AppCompatTextView tvNumber2;

  @NonNull
  public final AppCompatTextView tvNumber3;

  @NonNull
  public final AppCompatTextView tvNumber4;

  @NonNull
  public final AppCompatTextView tvNumber5;

  @NonNull
  public final AppCompatTextView tvPermissionInfo;

  @NonNull
  public final AppCompatTextView tvPermissionTitle;

  @NonNull
  public final AppCompatTextView tvStep1;

  @NonNull
  public final AppCompatTextView tvStep2;

  @NonNull
  public final AppCompatTextView tvStep3;

  @NonNull
  public final AppCompatTextView tvStep4;

  @NonNull
  public final AppCompatTextView tvStep5;

  /**
   * Reachable only from bind, which calls it after all twenty lookups returned non-null views; the
   * parameter order matches the lookup order.
   */
  private DialogLudoPermissionsHardDenyBinding(@NonNull ConstraintLayout rootView,
      @NonNull Barrier barrierBtnCta, @NonNull Button btAccessNotNow,
      @NonNull Button btGoToSettings, @NonNull ConstraintLayout clSettingsSteps,
      @NonNull ImageView closeBtn, @NonNull Guideline iconGuideline,
      @NonNull AppCompatImageView ivPermissionImage, @NonNull ConstraintLayout permissionLayout,
      @NonNull ConstraintLayout rootSnlHardDenyPermissions, @NonNull AppCompatTextView tvNumber1,
      @NonNull AppCompatTextView tvNumber2, @NonNull AppCompatTextView tvNumber3,
      @NonNull AppCompatTextView tvNumber4, @NonNull AppCompatTextView tvNumber5,
      @NonNull AppCompatTextView tvPermissionInfo, @NonNull AppCompatTextView tvPermissionTitle,
      @NonNull AppCompatTextView tvStep1, @NonNull AppCompatTextView tvStep2,
      @NonNull AppCompatTextView tvStep3, @NonNull AppCompatTextView tvStep4,
      @NonNull AppCompatTextView tvStep5) {
    this.rootView = rootView;
    this.barrierBtnCta = barrierBtnCta;
    this.btAccessNotNow = btAccessNotNow;
    this.btGoToSettings = btGoToSettings;
    this.clSettingsSteps = clSettingsSteps;
    this.closeBtn = closeBtn;
    this.iconGuideline = iconGuideline;
    this.ivPermissionImage = ivPermissionImage;
    this.permissionLayout = permissionLayout;
    this.rootSnlHardDenyPermissions = rootSnlHardDenyPermissions;
    this.tvNumber1 = tvNumber1;
    this.tvNumber2 = tvNumber2;
    this.tvNumber3 = tvNumber3;
    this.tvNumber4 = tvNumber4;
    this.tvNumber5 = tvNumber5;
    this.tvPermissionInfo = tvPermissionInfo;
    this.tvPermissionTitle = tvPermissionTitle;
    this.tvStep1 = tvStep1;
    this.tvStep2 = tvStep2;
    this.tvStep3 = tvStep3;
    this.tvStep4 = tvStep4;
    this.tvStep5 = tvStep5;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogLudoPermissionsHardDenyBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater has no container to build layout parameters from, so the root's
    // layout_ attributes are not applied until it is added somewhere that assigns its own.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogLudoPermissionsHardDenyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is handed to the inflater only for layout parameters, and attachment happens
    // separately below, so attachToParent set to true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.dialog_ludo_permissions_hard_deny, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs on every inflate path, so a layout missing a required view throws here instead of
    // returning a partial binding.
    return bind(root);
  }

  @NonNull
  public static DialogLudoPermissionsHardDenyBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its ID.
    int id;
    // Each failed check breaks out of this block with id left at the ID just tried, and the code
    // after the block turns that ID into the error message. Falling through to the return inside
    // means all twenty views were found.
    missingId: {
      id = R.id.barrier_btn_cta;
      // A view found under this ID but of another class makes the cast throw ClassCastException
      // rather than the NullPointerException below.
      Barrier barrierBtnCta = (Barrier) ViewBindings.findChildViewById(rootView, id);
      if (barrierBtnCta == null) {
        break missingId;
      }

      id = R.id.btAccessNotNow;
      Button btAccessNotNow = (Button) ViewBindings.findChildViewById(rootView, id);
      if (btAccessNotNow == null) {
        break missingId;
      }

      id = R.id.btGoToSettings;
      Button btGoToSettings = (Button) ViewBindings.findChildViewById(rootView, id);
      if (btGoToSettings == null) {
        break missingId;
      }

      id = R.id.clSettingsSteps;
      ConstraintLayout clSettingsSteps = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (clSettingsSteps == null) {
        break missingId;
      }

      id = R.id.close_btn;
      ImageView closeBtn = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (closeBtn == null) {
        break missingId;
      }

      id = R.id.icon_guideline;
      Guideline iconGuideline = (Guideline) ViewBindings.findChildViewById(rootView, id);
      if (iconGuideline == null) {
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

      // The root is reused here with no lookup and no change to id, so it can never be the view
      // reported missing. A root that is not a ConstraintLayout throws ClassCastException at this
      // cast, after the first eight lookups have passed.
      ConstraintLayout rootSnlHardDenyPermissions = (ConstraintLayout) rootView;

      // tvNumber1 to tvNumber5 are checked in ascending order. If both tvNumber2 and tvNumber4 are
      // absent, only tvNumber2 is reported, because the break happens at the first failure.
      id = R.id.tvNumber1;
      AppCompatTextView tvNumber1 = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (tvNumber1 == null) {
        break missingId;
      }

      id = R.id.tvNumber2;
      AppCompatTextView tvNumber2 = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (tvNumber2 == null) {
        break missingId;
      }

      id = R.id.tvNumber3;
      AppCompatTextView tvNumber3 = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (tvNumber3 == null) {
        break missingId;
      }

      id = R.id.tvNumber4;
      AppCompatTextView tvNumber4 = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (tvNumber4 == null) {
        break missingId;
      }

      id = R.id.tvNumber5;
      AppCompatTextView tvNumber5 = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (tvNumber5 == null) {
        break missingId;
      }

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

      // tvStep1 to tvStep5 come last in the order, so they are checked only after the number, info
      // and title views all exist.
      id = R.id.tvStep1;
      AppCompatTextView tvStep1 = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (tvStep1 == null) {
        break missingId;
      }

      id = R.id.tvStep2;
      AppCompatTextView tvStep2 = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (tvStep2 == null) {
        break missingId;
      }

      id = R.id.tvStep3;
      AppCompatTextView tvStep3 = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (tvStep3 == null) {
        break missingId;
      }

      id = R.id.tvStep4;
      AppCompatTextView tvStep4 = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (tvStep4 == null) {
        break missingId;
      }

      id = R.id.tvStep5;
      AppCompatTextView tvStep5 = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (tvStep5 == null) {
        break missingId;
      }

      // Reached only when no break occurred, so every argument after the root is non-null.
      return new DialogLudoPermissionsHardDenyBinding((ConstraintLayout) rootView,
          barrierBtnCta, btAccessNotNow, btGoToSettings, clSettingsSteps, closeBtn,
          iconGuideline, ivPermissionImage, permissionLayout, rootSnlHardDenyPermissions, tvNumber1,
          tvNumber2, tvNumber3, tvNumber4, tvNumber5, tvPermissionInfo, tvPermissionTitle, tvStep1,
          tvStep2, tvStep3, tvStep4, tvStep5);
    }
    // Reached only by a break, so id is the last ID assigned. For example, a missing tvStep3
    // leaves id at R.id.tvStep3, and its full resource name is looked up here.
    String missingId = rootView.getResources().getResourceName(id);
    // The message is the fixed prefix plus that resource name. It is thrown rather than returning
    // null, so callers never receive a binding with absent views.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
