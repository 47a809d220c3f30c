/*
 * Gives typed access to the views of the dialog_snl_permissions_hard_deny layout. These are a
 * title, info text and image, two buttons, a barrier, a guideline, a steps layout, and five
 * tvNumber and five tvStep text views. inflate produces the root, and bind checks nineteen
 * required children in a fixed order before the private constructor stores them together with the
 * root. A missing child surfaces as a NullPointerException whose message carries that child's
 * resource name. Otherwise each public field is set once and never changes.
 */
package com.bralanor.coregame.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import androidx.viewbinding.ViewBindings;

import com.bralanor.coregame.R;

public final class DialogSnlPermissionsHardDenyBinding {
  /**
   * Barrier and Guideline are ConstraintLayout helpers, yet bind requires them like any other
   * view, so removing either from the layout makes bind throw.
   */
  public final Barrier barrierBtnCta;

  public final Button btAccessNotNow;

  public final Button btGoToSettings;

  public final ConstraintLayout clSettingsSteps;

  public final Guideline iconGuideline;

  public final AppCompatImageView ivPermissionImage;

  public final ConstraintLayout permissionLayout;

  /**
   * Private root, exposed through getRoot. bind stores the same instance in
   * rootSnlHardDenyPermissions.
   */
  private final ConstraintLayout rootView;

  public final ConstraintLayout rootSnlHardDenyPermissions;

  /**
   * tvNumber1 to tvNumber5 and tvStep1 to tvStep5 are separate fields. A sixth row in the layout
   * needs its own field, constructor parameter, assignment and lookup in bind.
   */
  public final AppCompatTextView tvNumber1;

  public final AppCompatTextView tvNumber2;

  public final AppCompatTextView tvNumber3;

  public final AppCompatTextView tvNumber4;

  public final AppCompatTextView tvNumber5;

  public final AppCompatTextView tvPermissionInfo;

  public final AppCompatTextView tvPermissionTitle;

  public final AppCompatTextView tvStep1;

  public final AppCompatTextView tvStep2;

  public final AppCompatTextView tvStep3;

  public final AppCompatTextView tvStep4;

  public final AppCompatTextView tvStep5;

  /**
   * Takes twenty-one arguments, and bind passes the same object as rootView and
   * rootSnlHardDenyPermissions. Twelve parameters share the type AppCompatTextView, so arguments
   * swapped in the call at the end of bind would still compile and would bind the wrong views.
   */
  private DialogSnlPermissionsHardDenyBinding(ConstraintLayout rootView,
      Barrier barrierBtnCta, Button btAccessNotNow, Button btGoToSettings,
      ConstraintLayout clSettingsSteps, Guideline iconGuideline,
      AppCompatImageView ivPermissionImage, ConstraintLayout permissionLayout,
      ConstraintLayout rootSnlHardDenyPermissions, AppCompatTextView tvNumber1,
      AppCompatTextView tvNumber2, AppCompatTextView tvNumber3,
      AppCompatTextView tvNumber4, AppCompatTextView tvNumber5,
      AppCompatTextView tvPermissionInfo, AppCompatTextView tvPermissionTitle,
      AppCompatTextView tvStep1, AppCompatTextView tvStep2,
      AppCompatTextView tvStep3, AppCompatTextView tvStep4,
      AppCompatTextView tvStep5) {
    this.rootView = rootView;
    this.barrierBtnCta = barrierBtnCta;
    this.btAccessNotNow = btAccessNotNow;
    this.btGoToSettings = btGoToSettings;
    this.clSettingsSteps = clSettingsSteps;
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

  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no container layout params and is not attached
   * anywhere.
   */
  public static DialogSnlPermissionsHardDenyBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static DialogSnlPermissionsHardDenyBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the layout's own root comes back instead of parent, and parent
    // only supplies layout params.
    View root = inflater.inflate(R.layout.dialog_snl_permissions_hard_deny, parent, false);
    // parent must be non-null when attachToParent is true. The view is added before bind validates
    // it, so a throwing bind leaves root already inside parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Each view is looked up in this order and the first null result from ViewBindings.findChildViewById ends the block. id is
   * assigned before every lookup so the message reports exactly that view, and nothing after it is
   * checked. A view of the wrong type fails the cast with ClassCastException instead.
   */
  public static DialogSnlPermissionsHardDenyBinding bind(View rootView) {
    int id;
    // Example: if tvStep3 is absent, the sixteen lookups before it succeed. The seventeenth
    // returns null with id holding R.id.tvStep3, and tvStep4 and tvStep5 are never searched.
    missingId: {
      id = R.id.barrier_btn_cta;
      Barrier barrierBtnCta = (Barrier) ViewBindings.findChildViewById(rootView, R.id.barrier_btn_cta);
      if (barrierBtnCta == null) {
        break missingId;
      }

      id = R.id.btAccessNotNow;
      Button btAccessNotNow = (Button) ViewBindings.findChildViewById(rootView, R.id.btAccessNotNow);
      if (btAccessNotNow == null) {
        break missingId;
      }

      id = R.id.btGoToSettings;
      Button btGoToSettings = (Button) ViewBindings.findChildViewById(rootView, R.id.btGoToSettings);
      if (btGoToSettings == null) {
        break missingId;
      }

      id = R.id.clSettingsSteps;
      ConstraintLayout clSettingsSteps = (ConstraintLayout) ViewBindings.findChildViewById(rootView, R.id.clSettingsSteps);
      if (clSettingsSteps == null) {
        break missingId;
      }

      id = R.id.icon_guideline;
      Guideline iconGuideline = (Guideline) ViewBindings.findChildViewById(rootView, R.id.icon_guideline);
      if (iconGuideline == null) {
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

      // The root is cast, not looked up. The cast throws ClassCastException if the layout root is
      // not a ConstraintLayout, and it runs only after the seven lookups above succeed.
      ConstraintLayout rootSnlHardDenyPermissions = (ConstraintLayout) rootView;

      // The numbers are checked first, then info and title, then the steps. This order decides
      // which id is reported when several views are missing: if both tvNumber2 and tvStep1 are
      // absent, only tvNumber2 is named.
      id = R.id.tvNumber1;
      AppCompatTextView tvNumber1 = (AppCompatTextView) ViewBindings.findChildViewById(rootView, R.id.tvNumber1);
      if (tvNumber1 == null) {
        break missingId;
      }

      id = R.id.tvNumber2;
      AppCompatTextView tvNumber2 = (AppCompatTextView) ViewBindings.findChildViewById(rootView, R.id.tvNumber2);
      if (tvNumber2 == null) {
        break missingId;
      }

      id = R.id.tvNumber3;
      AppCompatTextView tvNumber3 = (AppCompatTextView) ViewBindings.findChildViewById(rootView, R.id.tvNumber3);
      if (tvNumber3 == null) {
        break missingId;
      }

      id = R.id.tvNumber4;
      AppCompatTextView tvNumber4 = (AppCompatTextView) ViewBindings.findChildViewById(rootView, R.id.tvNumber4);
      if (tvNumber4 == null) {
        break missingId;
      }

      id = R.id.tvNumber5;
      AppCompatTextView tvNumber5 = (AppCompatTextView) ViewBindings.findChildViewById(rootView, R.id.tvNumber5);
      if (tvNumber5 == null) {
        break missingId;
      }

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

      id = R.id.tvStep1;
      AppCompatTextView tvStep1 = (AppCompatTextView) ViewBindings.findChildViewById(rootView, R.id.tvStep1);
      if (tvStep1 == null) {
        break missingId;
      }

      id = R.id.tvStep2;
      AppCompatTextView tvStep2 = (AppCompatTextView) ViewBindings.findChildViewById(rootView, R.id.tvStep2);
      if (tvStep2 == null) {
        break missingId;
      }

      id = R.id.tvStep3;
      AppCompatTextView tvStep3 = (AppCompatTextView) ViewBindings.findChildViewById(rootView, R.id.tvStep3);
      if (tvStep3 == null) {
        break missingId;
      }

      id = R.id.tvStep4;
      AppCompatTextView tvStep4 = (AppCompatTextView) ViewBindings.findChildViewById(rootView, R.id.tvStep4);
      if (tvStep4 == null) {
        break missingId;
      }

      id = R.id.tvStep5;
      AppCompatTextView tvStep5 = (AppCompatTextView) ViewBindings.findChildViewById(rootView, R.id.tvStep5);
      if (tvStep5 == null) {
        break missingId;
      }

      // Reached only when all nineteen lookups return non-null views. rootView is cast again here
      // for the typed root field.
      return new DialogSnlPermissionsHardDenyBinding((ConstraintLayout) rootView, barrierBtnCta,
          btAccessNotNow, btGoToSettings, clSettingsSteps, iconGuideline, ivPermissionImage,
          permissionLayout, rootSnlHardDenyPermissions, tvNumber1, tvNumber2, tvNumber3, tvNumber4,
          tvNumber5, tvPermissionInfo, tvPermissionTitle, tvStep1, tvStep2, tvStep3, tvStep4,
          tvStep5);
    }
    // id still holds the value assigned just before the lookup that returned null, so the resource
    // name matches the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
