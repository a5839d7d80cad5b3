/*
 * Binds the qk_game_view_loading layout, a LinearLayout root that must contain an ImageView with
 * id qk_img_loading. Both inflate overloads go through bind, which returns the holder when that
 * view exists. Otherwise bind throws a NullPointerException carrying the full resource name of the
 * absent id.
 */
package com.solrofen.jlzgbt.sample.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.solrofen.jlzgbt.sample.R;

public final class QkGameViewLoadingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView qkImgLoading;

  private QkGameViewLoadingBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView qkImgLoading) {
    this.rootView = rootView;
    this.qkImgLoading = qkImgLoading;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static QkGameViewLoadingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static QkGameViewLoadingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the root itself, so attachToParent of true must come with a
    // non-null parent.
    View root = inflater.inflate(R.layout.qk_game_view_loading, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static QkGameViewLoadingBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the view that is missing.
    int id;
    missingId: {
      ImageView qkImgLoading = rootView.findViewById(R.id.qk_img_loading);
      if (qkImgLoading == null) {
        // Set only when the lookup fails, because this single image is the one required view.
        id = R.id.qk_img_loading;
        break missingId;
      }
      return new QkGameViewLoadingBinding((LinearLayout) rootView, qkImgLoading);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // For the absent image the message ends in id/qk_img_loading, prefixed by the resource package
    // name.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
