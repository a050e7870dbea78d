/*
 * Binds one row of the item_admin_favorite layout: two text views, two image views and two buttons
 * inside a LinearLayout root. Both inflate overloads build the row and pass it to bind. Bind finds
 * the six views by ID and constructs the object only when all are there, so each field of a built
 * row is usable at once.
 */
package de.tortaro.radio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

import de.tortaro.radio.R;

public final class ItemAdminFavoriteBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView favoriteDetails;

  @NonNull
  public final ImageView favoriteDragHandle;

  @NonNull
  public final TextView favoriteName;

  @NonNull
  public final ImageView favoriteWarningIcon;

  @NonNull
  public final MaterialButton primaryFavoriteButton;

  @NonNull
  public final MaterialButton removeFavoriteButton;

  /**
   * Private; only bind calls it, after every argument was found in the row.
   */
  private ItemAdminFavoriteBinding(@NonNull LinearLayout rootView,
      @NonNull TextView favoriteDetails, @NonNull ImageView favoriteDragHandle,
      @NonNull TextView favoriteName, @NonNull ImageView favoriteWarningIcon,
      @NonNull MaterialButton primaryFavoriteButton,
      @NonNull MaterialButton removeFavoriteButton) {
    this.rootView = rootView;
    this.favoriteDetails = favoriteDetails;
    this.favoriteDragHandle = favoriteDragHandle;
    this.favoriteName = favoriteName;
    this.favoriteWarningIcon = favoriteWarningIcon;
    this.primaryFavoriteButton = primaryFavoriteButton;
    this.removeFavoriteButton = removeFavoriteButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemAdminFavoriteBinding inflate(@NonNull LayoutInflater inflater) {
    // Creates a row with no parent; its root layout params from the XML are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemAdminFavoriteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only; the row is added to it just when attachToParent is
    // true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.item_admin_favorite, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAdminFavoriteBinding bind(@NonNull View rootView) {
    int id;
    // Each check stores its ID first, so a break carries the ID of the first missing view. If
    // favoriteName is absent, the details text and drag handle pass, id holds the favoriteName ID,
    // and the last three lookups are skipped.
    missingId: {
      id = R.id.favoriteDetails;
      TextView favoriteDetails = ViewBindings.findChildViewById(rootView, id);
      if (favoriteDetails == null) {
        break missingId;
      }

      id = R.id.favoriteDragHandle;
      ImageView favoriteDragHandle = ViewBindings.findChildViewById(rootView, id);
      if (favoriteDragHandle == null) {
        break missingId;
      }

      id = R.id.favoriteName;
      TextView favoriteName = ViewBindings.findChildViewById(rootView, id);
      if (favoriteName == null) {
        break missingId;
      }

      id = R.id.favoriteWarningIcon;
      ImageView favoriteWarningIcon = ViewBindings.findChildViewById(rootView, id);
      if (favoriteWarningIcon == null) {
        break missingId;
      }

      id = R.id.primaryFavoriteButton;
      MaterialButton primaryFavoriteButton = ViewBindings.findChildViewById(rootView, id);
      if (primaryFavoriteButton == null) {
        break missingId;
      }

      id = R.id.removeFavoriteButton;
      MaterialButton removeFavoriteButton = ViewBindings.findChildViewById(rootView, id);
      if (removeFavoriteButton == null) {
        break missingId;
      }

      // The cast assumes the row's root is a LinearLayout and throws ClassCastException otherwise.
      return new ItemAdminFavoriteBinding((LinearLayout) rootView, favoriteDetails,
          favoriteDragHandle, favoriteName, favoriteWarningIcon, primaryFavoriteButton,
          removeFavoriteButton);
    }
    // The full resource name, such as <package>:id/removeFavoriteButton, makes the exception name
    // the view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
