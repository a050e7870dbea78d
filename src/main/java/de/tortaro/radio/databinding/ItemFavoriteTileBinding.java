/*
 * Binds one favorite tile from the item_favorite_tile layout: a replace button, a logo image, a
 * name text and an inner LinearLayout card, all below a LinearLayout root. Both inflate overloads
 * build the tile and call bind, which finds the four views by ID and builds the object only when
 * every one is present.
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

public final class ItemFavoriteTileBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton replaceStationButton;

  @NonNull
  public final ImageView stationLogoImage;

  /**
   * The inner card is held in its own field, apart from the root that getRoot returns.
   */
  @NonNull
  public final LinearLayout stationTileCard;

  @NonNull
  public final TextView stationTileName;

  private ItemFavoriteTileBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton replaceStationButton, @NonNull ImageView stationLogoImage,
      @NonNull LinearLayout stationTileCard, @NonNull TextView stationTileName) {
    this.rootView = rootView;
    this.replaceStationButton = replaceStationButton;
    this.stationLogoImage = stationLogoImage;
    this.stationTileCard = stationTileCard;
    this.stationTileName = stationTileName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemFavoriteTileBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent means the root's layout params from the XML are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemFavoriteTileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent lends its layout params; the tile is attached only on request, and a non-null
    // parent is needed then.
    View root = inflater.inflate(R.layout.item_favorite_tile, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemFavoriteTileBinding bind(@NonNull View rootView) {
    int id;
    // id tracks the view being looked up, so a break names it. If stationLogoImage is missing, the
    // replace button is found, id holds the stationLogoImage ID, and the card and name are not
    // searched.
    missingId: {
      id = R.id.replaceStationButton;
      MaterialButton replaceStationButton = ViewBindings.findChildViewById(rootView, id);
      if (replaceStationButton == null) {
        break missingId;
      }

      id = R.id.stationLogoImage;
      ImageView stationLogoImage = ViewBindings.findChildViewById(rootView, id);
      if (stationLogoImage == null) {
        break missingId;
      }

      id = R.id.stationTileCard;
      LinearLayout stationTileCard = ViewBindings.findChildViewById(rootView, id);
      if (stationTileCard == null) {
        break missingId;
      }

      id = R.id.stationTileName;
      TextView stationTileName = ViewBindings.findChildViewById(rootView, id);
      if (stationTileName == null) {
        break missingId;
      }

      return new ItemFavoriteTileBinding((LinearLayout) rootView, replaceStationButton,
          stationLogoImage, stationTileCard, stationTileName);
    }
    // The full resource name of the missing ID goes into the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
