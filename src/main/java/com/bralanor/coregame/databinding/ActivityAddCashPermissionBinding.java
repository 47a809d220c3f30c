/*
 * Binds the activity_add_cash_permission layout, which has no views looked up by id, so the
 * binding holds only the root ConstraintLayout. inflate builds the view tree and hands it to bind,
 * which wraps it.
 */
package com.bralanor.coregame.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bralanor.coregame.R;

public final class ActivityAddCashPermissionBinding {
  @NonNull
  private final ConstraintLayout rootView;

  private ActivityAddCashPermissionBinding(@NonNull ConstraintLayout rootView) {
    this.rootView = rootView;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAddCashPermissionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAddCashPermissionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so parent only supplies layout parameters; the view is added by hand
    // below, and attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_add_cash_permission, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAddCashPermissionBinding bind(@NonNull View rootView) {
    // Guards against a null root despite the annotation; the cast below throws ClassCastException
    // if the layout root is not a ConstraintLayout.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new ActivityAddCashPermissionBinding((ConstraintLayout) rootView);
  }
}
