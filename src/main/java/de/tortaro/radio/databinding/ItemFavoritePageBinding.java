/*
 * Binds the item_favorite_page layout, whose single FrameLayout is both the root and the page
 * container, so bind looks nothing up by ID.
 */
package de.tortaro.radio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import de.tortaro.radio.R;

public final class ItemFavoritePageBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout favoritePageContainer;

  private ItemFavoritePageBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout favoritePageContainer) {
    this.rootView = rootView;
    this.favoritePageContainer = favoritePageContainer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemFavoritePageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemFavoritePageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent true with a null parent throws at addView.
    View root = inflater.inflate(R.layout.item_favorite_page, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemFavoritePageBinding bind(@NonNull View rootView) {
    // With no child lookup that could fail, the only check is for a null root, reported with the
    // parameter name.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root itself doubles as favoritePageContainer, so both fields refer to the same
    // FrameLayout; a root of another type throws ClassCastException.
    FrameLayout favoritePageContainer = (FrameLayout) rootView;
    return new ItemFavoritePageBinding((FrameLayout) rootView, favoritePageContainer);
  }
}
