/*
 * Wraps the discon_view layout, whose root is a RelativeLayout, in typed fields for a retry
 * button, two error texts, an inner layout and a logo. inflate creates the root, and bind finds
 * the five children in order. bind throws a NullPointerException naming the first missing child,
 * or else passes them with the root to the private constructor.
 */
package com.bralanor.coregame.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

import com.bralanor.coregame.R;

public final class DisconViewBinding {
  public final Button btnRetry;

  public final TextView errorText1;

  public final TextView errorText2;

  public final RelativeLayout innerLayout;

  public final ImageView logo;

  /**
   * Not looked up by id: bind casts the root view itself into this field.
   */
  public final RelativeLayout rel;

  /**
   * Private root returned by getRoot. It is the same object as rel.
   */
  private final RelativeLayout rootView;

  private DisconViewBinding(RelativeLayout rootView, Button btnRetry,
      TextView errorText1, TextView errorText2, RelativeLayout innerLayout,
      ImageView logo, RelativeLayout rel) {
    this.rootView = rootView;
    this.btnRetry = btnRetry;
    this.errorText1 = errorText1;
    this.errorText2 = errorText2;
    this.innerLayout = innerLayout;
    this.logo = logo;
    this.rel = rel;
  }

  public RelativeLayout getRoot() {
    return rootView;
  }

  public static DisconViewBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static DisconViewBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the layout root comes back and parent only supplies layout params.
    View root = inflater.inflate(R.layout.discon_view, parent, false);
    // parent must be non-null when attachToParent is true. The view is added before bind checks
    // it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Stops at the first null from ViewBindings.findChildViewById. id is set before each lookup so the exception names that
   * view.
   */
  public static DisconViewBinding bind(View rootView) {
    int id;
    // Example: if errorText2 is absent, btnRetry and errorText1 are found, id holds
    // R.id.errorText2 when the third lookup returns null, and innerLayout and logo are never
    // searched.
    missingId: {
      id = R.id.btnRetry;
      Button btnRetry = (Button) ViewBindings.findChildViewById(rootView, R.id.btnRetry);
      if (btnRetry == null) {
        break missingId;
      }

      id = R.id.errorText1;
      TextView errorText1 = (TextView) ViewBindings.findChildViewById(rootView, R.id.errorText1);
      if (errorText1 == null) {
        break missingId;
      }

      id = R.id.errorText2;
      TextView errorText2 = (TextView) ViewBindings.findChildViewById(rootView, R.id.errorText2);
      if (errorText2 == null) {
        break missingId;
      }

      id = R.id.innerLayout;
      RelativeLayout innerLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, R.id.innerLayout);
      if (innerLayout == null) {
        break missingId;
      }

      id = R.id.logo;
      ImageView logo = (ImageView) ViewBindings.findChildViewById(rootView, R.id.logo);
      if (logo == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout root is not a RelativeLayout. It is
      // reached only after all five lookups succeed.
      RelativeLayout rel = (RelativeLayout) rootView;

      return new DisconViewBinding((RelativeLayout) rootView, btnRetry, errorText1, errorText2,
          innerLayout, logo, rel);
    }
    // Turns the last assigned id into its resource name, which is the view whose lookup returned
    // null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
