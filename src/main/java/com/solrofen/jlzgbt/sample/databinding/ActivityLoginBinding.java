/*
 * Binds the activity_login layout, whose LinearLayout root must contain a Facebook LoginButton
 * with id loggin_button. Both inflate overloads go through bind, which returns the holder when the
 * button is found. Otherwise bind throws a NullPointerException naming that id.
 */
package com.solrofen.jlzgbt.sample.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.facebook.login.widget.LoginButton;
import com.solrofen.jlzgbt.sample.R;

public final class ActivityLoginBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LoginButton logginButton;

  private ActivityLoginBinding(@NonNull LinearLayout rootView,
      @NonNull LoginButton logginButton) {
    this.rootView = rootView;
    this.logginButton = logginButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout parameters, so passing true for attachToParent also
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLoginBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the view that is missing.
    int id;
    missingId: {
      LoginButton logginButton = rootView.findViewById(R.id.loggin_button);
      if (logginButton == null) {
        // The id is assigned only on the failure path, since this is the layout's single required
        // view.
        id = R.id.loggin_button;
        break missingId;
      }
      // The cast requires the layout root to be a LinearLayout, or a ClassCastException is thrown
      // here.
      return new ActivityLoginBinding((LinearLayout) rootView, logginButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
