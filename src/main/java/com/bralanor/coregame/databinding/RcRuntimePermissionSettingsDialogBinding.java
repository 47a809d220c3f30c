/*
 * Binds the views of the rc_runtime_permission_settings_dialog layout, whose root must be a
 * RelativeLayout, to typed final fields. The inflate overloads inflate that layout and hand its
 * root to bind. bind looks up 19 required ids below the root in a fixed order and builds an
 * instance only if all of them are found, while the first missing id ends binding with a
 * NullPointerException naming it. rlRationaleParent is the root itself, taken between the
 * permission_layout and view_instructions lookups.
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

/**
 * Holds one inflated tree; all fields are final and assigned once by the private constructor, so a
 * fresh tree needs a fresh bind call.
 */
public final class RcRuntimePermissionSettingsDialogBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button accessGoToSettingsBtn;

  @NonNull
  public final Button accessNotNowBtn;

  /**
   * accessStep1 to accessStep5 are five separate fields rather than an array, so code that walks
   * the steps must name each one.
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

  /**
   * A ConstraintLayout Barrier positioned from the views it references; like the two Guidelines,
   * it only places other views, yet bind still requires it.
   */
  @NonNull
  public final Barrier barrierBtnCta;

  @NonNull
  public final Guideline guideline2;

  @NonNull
  public final Guideline guidelineVertical;

  @NonNull
  public final ImageView num1;

  @NonNull
  public final ImageView num2;

  @NonNull
  public final ImageView num3;

  @NonNull
  public final ImageView num4;

  @NonNull
  public final ImageView num5;

  @NonNull
  public final ConstraintLayout permissionLayout;

  @NonNull
  public final RelativeLayout rlRationaleParent;

  /**
   * Plain View: bind does not cast it, so any view class under view_instructions is accepted.
   */
  @NonNull
  public final View viewInstructions;

  /**
   * Private; bind supplies rootView and rlRationaleParent as the same object, and a non-null view
   * for every other parameter.
   */
  private RcRuntimePermissionSettingsDialogBinding(@NonNull RelativeLayout rootView,
      @NonNull Button accessGoToSettingsBtn, @NonNull Button accessNotNowBtn,
      @NonNull TextView accessStep1, @NonNull TextView accessStep2, @NonNull TextView accessStep3,
      @NonNull TextView accessStep4, @NonNull TextView accessStep5,
      @NonNull TextView accessStepsHeader, @NonNull ImageView accessToggleImage,
      @NonNull Barrier barrierBtnCta, @NonNull Guideline guideline2,
      @NonNull Guideline guidelineVertical, @NonNull ImageView num1, @NonNull ImageView num2,
      @NonNull ImageView num3, @NonNull ImageView num4, @NonNull ImageView num5,
      @NonNull ConstraintLayout permissionLayout, @NonNull RelativeLayout rlRationaleParent,
      @NonNull View viewInstructions) {
    this.rootView = rootView;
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
    this.guideline2 = guideline2;
    this.guidelineVertical = guidelineVertical;
    this.num1 = num1;
    this.num2 = num2;
    this.num3 = num3;
    this.num4 = num4;
    this.num5 = num5;
    this.permissionLayout = permissionLayout;
    this.rlRationaleParent = rlRationaleParent;
    this.viewInstructions = viewInstructions;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root's layout_* attributes are not turned into LayoutParams
   * until it is added to a parent.
   */
  @NonNull
  public static RcRuntimePermissionSettingsDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent must be non-null when attachToParent is true. The layout is inflated unattached so
   * inflate returns its own root, then it is added before bind, so a failed bind leaves it inside
   * parent.
   */
  @NonNull
  public static RcRuntimePermissionSettingsDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.rc_runtime_permission_settings_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Builds a new binding on each call; a view that is present under a required id but of another
   * class makes its cast throw ClassCastException, which passes to the caller.
   */
  @NonNull
  public static RcRuntimePermissionSettingsDialogBinding bind(@NonNull View rootView) {
    // Leaves the block as soon as a required view is missing; id then names that view.
    int id;
    missingId: {
      // Lookups run in this order, so if both buttons are absent, only access_go_to_settings_btn
      // is reported.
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

      id = R.id.barrier_btn_cta;
      Barrier barrierBtnCta = (Barrier) ViewBindings.findChildViewById(rootView, id);
      if (barrierBtnCta == null) {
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

      id = R.id.num_1;
      ImageView num1 = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (num1 == null) {
        break missingId;
      }

      id = R.id.num_2;
      ImageView num2 = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (num2 == null) {
        break missingId;
      }

      id = R.id.num_3;
      ImageView num3 = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (num3 == null) {
        break missingId;
      }

      id = R.id.num_4;
      ImageView num4 = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (num4 == null) {
        break missingId;
      }

      id = R.id.num_5;
      ImageView num5 = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (num5 == null) {
        break missingId;
      }

      id = R.id.permission_layout;
      // Cast to ConstraintLayout, so a different class under permission_layout fails the cast
      // rather than the null check.
      ConstraintLayout permissionLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (permissionLayout == null) {
        break missingId;
      }

      // Taken from the root without a lookup, so it is never reported missing; if the root is not
      // a RelativeLayout, this cast throws ClassCastException before view_instructions is checked.
      RelativeLayout rlRationaleParent = (RelativeLayout) rootView;

      // The last required id; passing this check means all 19 lookups succeeded.
      id = R.id.view_instructions;
      View viewInstructions = ViewBindings.findChildViewById(rootView, id);
      if (viewInstructions == null) {
        break missingId;
      }

      return new RcRuntimePermissionSettingsDialogBinding((RelativeLayout) rootView,
          accessGoToSettingsBtn, accessNotNowBtn, accessStep1, accessStep2, accessStep3,
          accessStep4, accessStep5, accessStepsHeader, accessToggleImage, barrierBtnCta,
          guideline2, guidelineVertical, num1, num2, num3, num4, num5, permissionLayout,
          rlRationaleParent, viewInstructions);
    }
    // id holds the lookup that broke out; for example, a missing num_3 gives "Missing required
    // view with ID: " followed by package:id/num_3, from getResourceName's package:type/entry
    // form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
