/*
 * Binds the activity_poker_web_view_actvity layout, exposing its loader ImageView and web WebView
 * alongside the root ConstraintLayout. inflate builds the view tree and forwards it to bind, which
 * either wraps all three views in a new binding or throws NullPointerException naming the first
 * missing id, loader being checked before web.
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

public final class ActivityPokerWebViewActvityBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView loader;

  @NonNull
  public final WebView web;

  private ActivityPokerWebViewActvityBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView loader, @NonNull WebView web) {
    this.rootView = rootView;
    this.loader = loader;
    this.web = web;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPokerWebViewActvityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPokerWebViewActvityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the view because attachToRoot is false; parent only lends layout
    // parameters, and attachToParent true requires a non-null parent for addView.
    View root = inflater.inflate(R.layout.activity_poker_web_view_actvity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPokerWebViewActvityBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so a null from ViewBindings.findChildViewById breaks out with id naming the view that
    // was not found.
    missingId: {
      id = R.id.loader;
      ImageView loader = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (loader == null) {
        break missingId;
      }

      id = R.id.web;
      WebView web = (WebView) ViewBindings.findChildViewById(rootView, id);
      if (web == null) {
        break missingId;
      }

      // Both lookups succeeded here; the root cast throws ClassCastException if the layout root is
      // not a ConstraintLayout.
      return new ActivityPokerWebViewActvityBinding((ConstraintLayout) rootView, loader, web);
    }
    // Example: with loader present but no web view, id is R.id.web and getResourceName gives a
    // name of the form package:id/web.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
