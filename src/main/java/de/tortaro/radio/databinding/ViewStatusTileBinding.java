/*
 * Inflates or adopts the status tile layout and keeps typed references to its LinearLayout root
 * and four children: the description, status and title TextViews and the icon ImageView. Both
 * inflate overloads end in bind. bind looks up each child by id and either builds the holder or
 * throws with the name of the id it could not find.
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

import de.tortaro.radio.R;

public final class ViewStatusTileBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView statusTileDescription;

  @NonNull
  public final ImageView statusTileIcon;

  @NonNull
  public final TextView statusTileStatus;

  @NonNull
  public final TextView statusTileTitle;

  private ViewStatusTileBinding(@NonNull LinearLayout rootView,
      @NonNull TextView statusTileDescription, @NonNull ImageView statusTileIcon,
      @NonNull TextView statusTileStatus, @NonNull TextView statusTileTitle) {
    this.rootView = rootView;
    this.statusTileDescription = statusTileDescription;
    this.statusTileIcon = statusTileIcon;
    this.statusTileStatus = statusTileStatus;
    this.statusTileTitle = statusTileTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewStatusTileBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout attributes are not resolved against any container and
    // nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewStatusTileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here makes inflate return the tile root itself, not the parent, while the
    // parent still supplies layout params; attaching is done separately below.
    View root = inflater.inflate(R.layout.view_status_tile, parent, false);
    // When attachToParent is true, parent must be non-null, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewStatusTileBinding bind(@NonNull View rootView) {
    // Any lookup that fails leaves the block with its id, which is then reported.
    int id;
    // Lookups run in a fixed order, so if both the icon and the title are absent, only the icon's
    // id is reported.
    missingId: {
      id = R.id.statusTileDescription;
      TextView statusTileDescription = ViewBindings.findChildViewById(rootView, id);
      if (statusTileDescription == null) {
        break missingId;
      }

      id = R.id.statusTileIcon;
      ImageView statusTileIcon = ViewBindings.findChildViewById(rootView, id);
      if (statusTileIcon == null) {
        break missingId;
      }

      id = R.id.statusTileStatus;
      TextView statusTileStatus = ViewBindings.findChildViewById(rootView, id);
      if (statusTileStatus == null) {
        break missingId;
      }

      id = R.id.statusTileTitle;
      TextView statusTileTitle = ViewBindings.findChildViewById(rootView, id);
      if (statusTileTitle == null) {
        break missingId;
      }

      // The layout root must be a LinearLayout, otherwise this cast throws ClassCastException.
      return new ViewStatusTileBinding((LinearLayout) rootView, statusTileDescription,
          statusTileIcon, statusTileStatus, statusTileTitle);
    }
    // getResourceName turns the numeric id into its resource name for a readable message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
