/*
 * Wraps the activity_test layout so callers reach its root and its two buttons through typed,
 * non-null fields. The inflate overloads build the view tree and pass it to bind. bind looks up
 * both buttons under the root and only then calls the private constructor, so an instance never
 * holds a missing view.
 */
package com.bralanor.coregame.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBindings;

import com.bralanor.coregame.R;

public final class ActivityTestBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnModuleTestActivity;

  @NonNull
  public final Button btnUnityTestActivity;

  private ActivityTestBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnModuleTestActivity, @NonNull Button btnUnityTestActivity) {
    this.rootView = rootView;
    this.btnModuleTestActivity = btnModuleTestActivity;
    this.btnUnityTestActivity = btnUnityTestActivity;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTestBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout parameters here, and attaching is done separately below, so
    // attachToParent set to true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.activity_test, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTestBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its ID.
    int id;
    // A failed lookup breaks out with id still naming that button. For example, if only
    // btn_UnityTestActivity is missing, the first check passes and id equals
    // R.id.btn_UnityTestActivity at the break.
    missingId: {
      id = R.id.btn_moduleTestActivity;
      Button btnModuleTestActivity = (Button) ViewBindings.findChildViewById(rootView, id);
      if (btnModuleTestActivity == null) {
        break missingId;
      }

      id = R.id.btn_UnityTestActivity;
      Button btnUnityTestActivity = (Button) ViewBindings.findChildViewById(rootView, id);
      if (btnUnityTestActivity == null) {
        break missingId;
      }

      return new ActivityTestBinding((ConstraintLayout) rootView, btnModuleTestActivity,
          btnUnityTestActivity);
    }
    // getResourceName turns the integer ID into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
