/*
 * Binds the activity_ludo_web_view_actvity layout, exposing its splashImg ImageView and web
 * WebView beside the root ConstraintLayout. inflate builds the view tree and passes it to bind,
 * which finds both required views and wraps them, or throws NullPointerException naming the first
 * id it could not find.
 */
package com.bralanor.coregame.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBindings;

import com.bralanor.coregame.R;

public final class ActivityLudoWebViewActvityBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView splashImg;

  @NonNull
  public final WebView web;

  private ActivityLudoWebViewActvityBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView splashImg, @NonNull WebView web) {
    this.rootView = rootView;
    this.splashImg = splashImg;
    this.web = web;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLudoWebViewActvityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLudoWebViewActvityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater does not attach the view; with attachToParent true it is added by hand, which
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_ludo_web_view_actvity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLudoWebViewActvityBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so a null from ViewBindings.findChildViewById breaks out with id naming the view that
    // was not found.
    missingId: {
      id = R.id.splashImg;
      // The cast throws ClassCastException if a view with this id is found but is not an
      // ImageView.
      ImageView splashImg = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (splashImg == null) {
        break missingId;
      }

      id = R.id.web;
      WebView web = (WebView) ViewBindings.findChildViewById(rootView, id);
      if (web == null) {
        break missingId;
      }

      return new ActivityLudoWebViewActvityBinding((ConstraintLayout) rootView, splashImg, web);
    }
    // The label and this local share the name missingId, which Java allows because labels and
    // variables live in separate namespaces; with no web view, getResourceName gives a name of the
    // form package:id/web.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
