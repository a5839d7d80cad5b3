/*
 * Wraps the inflated activity_firebase layout and exposes typed references to its Facebook and
 * Google login buttons, the sign-out button, detail text, icon and progress bar. Both inflate
 * overloads call bind. bind resolves each child by id in a fixed order and either constructs the
 * holder or throws a NullPointerException naming the absent id. The root is cast to LinearLayout
 * and serves as both rootView and mainLayout.
 */
package com.solrofen.jlzgbt.sample.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.facebook.login.widget.LoginButton;
import com.google.android.gms.common.SignInButton;
import com.solrofen.jlzgbt.sample.R;

public final class ActivityFirebaseBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LoginButton buttonFacebookLogin;

  @NonNull
  public final Button buttonFacebookSignout;

  @NonNull
  public final SignInButton buttonGoogleLogin;

  @NonNull
  public final TextView detail;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final LinearLayout mainLayout;

  @NonNull
  public final ProgressBar progressBar;

  /**
   * Reachable only through bind, which guarantees that every argument is non-null.
   */
  private ActivityFirebaseBinding(@NonNull LinearLayout rootView,
      @NonNull LoginButton buttonFacebookLogin, @NonNull Button buttonFacebookSignout,
      @NonNull SignInButton buttonGoogleLogin, @NonNull TextView detail, @NonNull ImageView icon,
      @NonNull LinearLayout mainLayout, @NonNull ProgressBar progressBar) {
    this.rootView = rootView;
    this.buttonFacebookLogin = buttonFacebookLogin;
    this.buttonFacebookSignout = buttonFacebookSignout;
    this.buttonGoogleLogin = buttonGoogleLogin;
    this.detail = detail;
    this.icon = icon;
    this.mainLayout = mainLayout;
    this.progressBar = progressBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFirebaseBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent, so the root's layout parameters from the XML are dropped rather than
    // resolved.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFirebaseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout parameters but is never attached by the inflater. Attaching is
    // done below, which requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_firebase, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFirebaseBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    // The id is recorded before each lookup, so the reported id always belongs to the first view
    // in this order that was not found.
    missingId: {
      id = R.id.buttonFacebookLogin;
      LoginButton buttonFacebookLogin = rootView.findViewById(R.id.buttonFacebookLogin);
      if (buttonFacebookLogin == null) {
        break missingId;
      }

      id = R.id.buttonFacebookSignout;
      Button buttonFacebookSignout = rootView.findViewById(R.id.buttonFacebookSignout);
      if (buttonFacebookSignout == null) {
        break missingId;
      }

      id = R.id.buttonGoogleLogin;
      SignInButton buttonGoogleLogin = rootView.findViewById(R.id.buttonGoogleLogin);
      if (buttonGoogleLogin == null) {
        break missingId;
      }

      id = R.id.detail;
      TextView detail = rootView.findViewById(R.id.detail);
      if (detail == null) {
        break missingId;
      }

      id = R.id.icon;
      ImageView icon = rootView.findViewById(R.id.icon);
      if (icon == null) {
        break missingId;
      }

      // Taken from the root without a lookup, so no id check applies, and a non-LinearLayout root
      // fails with ClassCastException.
      LinearLayout mainLayout = (LinearLayout) rootView;

      id = R.id.progressBar;
      ProgressBar progressBar = rootView.findViewById(R.id.progressBar);
      if (progressBar == null) {
        break missingId;
      }

      return new ActivityFirebaseBinding((LinearLayout) rootView, buttonFacebookLogin,
          buttonFacebookSignout, buttonGoogleLogin, detail, icon, mainLayout, progressBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message carries the full resource name, such as package:id/icon when the icon view is
    // absent.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
