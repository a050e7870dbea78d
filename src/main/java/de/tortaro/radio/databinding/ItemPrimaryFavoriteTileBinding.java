/*
 * Binds the item_primary_favorite_tile layout: a badge image, a logo image, a name text, an inner
 * LinearLayout card and a replace button under a LinearLayout root. Both inflate overloads build
 * the tile and hand it to bind. Bind looks up the five views by ID and creates the object only
 * when all exist, so every field of a built tile is non-null.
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

public final class ItemPrimaryFavoriteTileBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView primaryFavoriteBadge;

  @NonNull
  public final LinearLayout primaryFavoriteCard;

  @NonNull
  public final TextView primaryFavoriteName;

  @NonNull
  public final ImageView primaryStationLogoImage;

  @NonNull
  public final MaterialButton replaceStationButton;

  /**
   * Private; bind is the only caller and passes views already checked for null.
   */
  private ItemPrimaryFavoriteTileBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView primaryFavoriteBadge, @NonNull LinearLayout primaryFavoriteCard,
      @NonNull TextView primaryFavoriteName, @NonNull ImageView primaryStationLogoImage,
      @NonNull MaterialButton replaceStationButton) {
    this.rootView = rootView;
    this.primaryFavoriteBadge = primaryFavoriteBadge;
    this.primaryFavoriteCard = primaryFavoriteCard;
    this.primaryFavoriteName = primaryFavoriteName;
    this.primaryStationLogoImage = primaryStationLogoImage;
    this.replaceStationButton = replaceStationButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPrimaryFavoriteTileBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root's XML layout params are ignored.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPrimaryFavoriteTileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Layout params come from parent, but the tile is added only when attachToParent is true,
    // which then requires parent to be non-null.
    View root = inflater.inflate(R.layout.item_primary_favorite_tile, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPrimaryFavoriteTileBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in the order below, each storing its ID first, and the first null breaks out
    // with that ID kept. If both the badge and the button are missing, only the badge is reported,
    // because the break happens at the first check.
    missingId: {
      id = R.id.primaryFavoriteBadge;
      ImageView primaryFavoriteBadge = ViewBindings.findChildViewById(rootView, id);
      if (primaryFavoriteBadge == null) {
        break missingId;
      }

      id = R.id.primaryFavoriteCard;
      LinearLayout primaryFavoriteCard = ViewBindings.findChildViewById(rootView, id);
      if (primaryFavoriteCard == null) {
        break missingId;
      }

      id = R.id.primaryFavoriteName;
      TextView primaryFavoriteName = ViewBindings.findChildViewById(rootView, id);
      if (primaryFavoriteName == null) {
        break missingId;
      }

      id = R.id.primaryStationLogoImage;
      ImageView primaryStationLogoImage = ViewBindings.findChildViewById(rootView, id);
      if (primaryStationLogoImage == null) {
        break missingId;
      }

      id = R.id.replaceStationButton;
      MaterialButton replaceStationButton = ViewBindings.findChildViewById(rootView, id);
      if (replaceStationButton == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root handed to bind is not a LinearLayout.
      return new ItemPrimaryFavoriteTileBinding((LinearLayout) rootView, primaryFavoriteBadge,
          primaryFavoriteCard, primaryFavoriteName, primaryStationLogoImage, replaceStationButton);
    }
    // Converts the ID to its full name, such as <package>:id/primaryFavoriteName, for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
