/*
 * Holds typed references to the kiosk settings screen: a ScrollView root, three views named for a
 * protection panel (title, count and container), and five setting tiles, each with a LinearLayout,
 * an icon, a status text and a description. Callers get an instance from inflate, which inflates
 * the layout and then calls bind, or directly from bind for an existing view. bind looks up every
 * child by id in a fixed order and either returns a fully populated binding or throws, so every
 * public field is non-null once an instance exists.
 */
package de.tortaro.radio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.tortaro.radio.R;

public final class FragmentKioskSettingsBinding implements ViewBinding {
  /**
   * Root returned by getRoot; bind casts the passed view to ScrollView, so any other root type
   * fails with ClassCastException.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final TextView blockBackButtonDescription;

  @NonNull
  public final ImageView blockBackButtonIcon;

  @NonNull
  public final TextView blockBackButtonStatus;

  @NonNull
  public final LinearLayout blockBackButtonTile;

  @NonNull
  public final TextView fullscreenDescription;

  @NonNull
  public final ImageView fullscreenIcon;

  @NonNull
  public final TextView fullscreenStatus;

  @NonNull
  public final LinearLayout fullscreenTile;

  @NonNull
  public final TextView hideSystemBarsDescription;

  @NonNull
  public final ImageView hideSystemBarsIcon;

  @NonNull
  public final TextView hideSystemBarsStatus;

  @NonNull
  public final LinearLayout hideSystemBarsTile;

  @NonNull
  public final TextView kioskKeepScreenOnDescription;

  @NonNull
  public final ImageView kioskKeepScreenOnIcon;

  @NonNull
  public final TextView kioskKeepScreenOnStatus;

  @NonNull
  public final LinearLayout kioskKeepScreenOnTile;

  @NonNull
  public final TextView kioskProtectionCount;

  @NonNull
  public final LinearLayout kioskProtectionPanel;

  @NonNull
  public final TextView kioskProtectionTitle;

  @NonNull
  public final TextView requirePinToExitDescription;

  @NonNull
  public final ImageView requirePinToExitIcon;

  @NonNull
  public final TextView requirePinToExitStatus;

  @NonNull
  public final LinearLayout requirePinToExitTile;

  /**
   * Only bind calls this, after every lookup has succeeded, so each argument arrives non-null and
   * in the same order as the fields.
   */
  private FragmentKioskSettingsBinding(@NonNull ScrollView rootView,
      @NonNull TextView blockBackButtonDescription, @NonNull ImageView blockBackButtonIcon,
      @NonNull TextView blockBackButtonStatus, @NonNull LinearLayout blockBackButtonTile,
      @NonNull TextView fullscreenDescription, @NonNull ImageView fullscreenIcon,
      @NonNull TextView fullscreenStatus, @NonNull LinearLayout fullscreenTile,
      @NonNull TextView hideSystemBarsDescription, @NonNull ImageView hideSystemBarsIcon,
      @NonNull TextView hideSystemBarsStatus, @NonNull LinearLayout hideSystemBarsTile,
      @NonNull TextView kioskKeepScreenOnDescription, @NonNull ImageView kioskKeepScreenOnIcon,
      @NonNull TextView kioskKeepScreenOnStatus, @NonNull LinearLayout kioskKeepScreenOnTile,
      @NonNull TextView kioskProtectionCount, @NonNull LinearLayout kioskProtectionPanel,
      @NonNull TextView kioskProtectionTitle, @NonNull TextView requirePinToExitDescription,
      @NonNull ImageView requirePinToExitIcon, @NonNull TextView requirePinToExitStatus,
      @NonNull LinearLayout requirePinToExitTile) {
    // Fields are final and assigned once here, so a binding cannot be repointed to other views
    // later.
    this.rootView = rootView;
    this.blockBackButtonDescription = blockBackButtonDescription;
    this.blockBackButtonIcon = blockBackButtonIcon;
    this.blockBackButtonStatus = blockBackButtonStatus;
    this.blockBackButtonTile = blockBackButtonTile;
    this.fullscreenDescription = fullscreenDescription;
    this.fullscreenIcon = fullscreenIcon;
    this.fullscreenStatus = fullscreenStatus;
    this.fullscreenTile = fullscreenTile;
    this.hideSystemBarsDescription = hideSystemBarsDescription;
    this.hideSystemBarsIcon = hideSystemBarsIcon;
    this.hideSystemBarsStatus = hideSystemBarsStatus;
    this.hideSystemBarsTile = hideSystemBarsTile;
    this.kioskKeepScreenOnDescription = kioskKeepScreenOnDescription;
    this.kioskKeepScreenOnIcon = kioskKeepScreenOnIcon;
    this.kioskKeepScreenOnStatus = kioskKeepScreenOnStatus;
    this.kioskKeepScreenOnTile = kioskKeepScreenOnTile;
    this.kioskProtectionCount = kioskProtectionCount;
    this.kioskProtectionPanel = kioskProtectionPanel;
    this.kioskProtectionTitle = kioskProtectionTitle;
    this.requirePinToExitDescription = requirePinToExitDescription;
    this.requirePinToExitIcon = requirePinToExitIcon;
    this.requirePinToExitStatus = requirePinToExitStatus;
    this.requirePinToExitTile = requirePinToExitTile;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    // Returns the same ScrollView that bind received, typed narrower than the View the interface
    // requires.
    return rootView;
  }

  /**
   * Convenience overload that inflates without a parent, so the root gets no parent-derived layout
   * parameters and is not attached.
   */
  @NonNull
  public static FragmentKioskSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentKioskSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the root itself; a non-null parent still shapes the root's
    // layout parameters, and addView below does the attaching when asked.
    View root = inflater.inflate(R.layout.fragment_kiosk_settings, parent, false);
    // attachToParent true requires a non-null parent, otherwise addView is called on null and
    // throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding happens after any attach, so a lookup failure in bind leaves the root already added
    // to the parent.
    return bind(root);
  }

  /**
   * Throws on the first id not found, so a layout missing several views reports only the earliest
   * one in this sequence.
   */
  @NonNull
  public static FragmentKioskSettingsBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block so its resource name can be reported.
    int id;
    missingId: {
      // findChildViewById searches below the root, and the declared local type decides the cast,
      // so a view of another class under this id fails with ClassCastException.
      id = R.id.blockBackButtonDescription;
      TextView blockBackButtonDescription = ViewBindings.findChildViewById(rootView, id);
      if (blockBackButtonDescription == null) {
        break missingId;
      }

      // Each step overwrites id before its lookup, so a break always leaves id at the view that
      // was missing.
      id = R.id.blockBackButtonIcon;
      ImageView blockBackButtonIcon = ViewBindings.findChildViewById(rootView, id);
      if (blockBackButtonIcon == null) {
        break missingId;
      }

      id = R.id.blockBackButtonStatus;
      TextView blockBackButtonStatus = ViewBindings.findChildViewById(rootView, id);
      if (blockBackButtonStatus == null) {
        break missingId;
      }

      // Tiles are looked up like any other view; nothing here checks that the icon, status and
      // description sit inside their tile.
      id = R.id.blockBackButtonTile;
      LinearLayout blockBackButtonTile = ViewBindings.findChildViewById(rootView, id);
      if (blockBackButtonTile == null) {
        break missingId;
      }

      id = R.id.fullscreenDescription;
      TextView fullscreenDescription = ViewBindings.findChildViewById(rootView, id);
      if (fullscreenDescription == null) {
        break missingId;
      }

      id = R.id.fullscreenIcon;
      ImageView fullscreenIcon = ViewBindings.findChildViewById(rootView, id);
      if (fullscreenIcon == null) {
        break missingId;
      }

      id = R.id.fullscreenStatus;
      TextView fullscreenStatus = ViewBindings.findChildViewById(rootView, id);
      if (fullscreenStatus == null) {
        break missingId;
      }

      id = R.id.fullscreenTile;
      LinearLayout fullscreenTile = ViewBindings.findChildViewById(rootView, id);
      if (fullscreenTile == null) {
        break missingId;
      }

      id = R.id.hideSystemBarsDescription;
      TextView hideSystemBarsDescription = ViewBindings.findChildViewById(rootView, id);
      if (hideSystemBarsDescription == null) {
        break missingId;
      }

      id = R.id.hideSystemBarsIcon;
      ImageView hideSystemBarsIcon = ViewBindings.findChildViewById(rootView, id);
      if (hideSystemBarsIcon == null) {
        break missingId;
      }

      id = R.id.hideSystemBarsStatus;
      TextView hideSystemBarsStatus = ViewBindings.findChildViewById(rootView, id);
      if (hideSystemBarsStatus == null) {
        break missingId;
      }

      id = R.id.hideSystemBarsTile;
      LinearLayout hideSystemBarsTile = ViewBindings.findChildViewById(rootView, id);
      if (hideSystemBarsTile == null) {
        break missingId;
      }

      id = R.id.kioskKeepScreenOnDescription;
      TextView kioskKeepScreenOnDescription = ViewBindings.findChildViewById(rootView, id);
      if (kioskKeepScreenOnDescription == null) {
        break missingId;
      }

      id = R.id.kioskKeepScreenOnIcon;
      ImageView kioskKeepScreenOnIcon = ViewBindings.findChildViewById(rootView, id);
      if (kioskKeepScreenOnIcon == null) {
        break missingId;
      }

      id = R.id.kioskKeepScreenOnStatus;
      TextView kioskKeepScreenOnStatus = ViewBindings.findChildViewById(rootView, id);
      if (kioskKeepScreenOnStatus == null) {
        break missingId;
      }

      id = R.id.kioskKeepScreenOnTile;
      LinearLayout kioskKeepScreenOnTile = ViewBindings.findChildViewById(rootView, id);
      if (kioskKeepScreenOnTile == null) {
        break missingId;
      }

      // Lookups run in alphabetical order of the ids, so the panel's views are checked between the
      // keep-screen-on and PIN-to-exit tiles.
      id = R.id.kioskProtectionCount;
      TextView kioskProtectionCount = ViewBindings.findChildViewById(rootView, id);
      if (kioskProtectionCount == null) {
        break missingId;
      }

      id = R.id.kioskProtectionPanel;
      LinearLayout kioskProtectionPanel = ViewBindings.findChildViewById(rootView, id);
      if (kioskProtectionPanel == null) {
        break missingId;
      }

      id = R.id.kioskProtectionTitle;
      TextView kioskProtectionTitle = ViewBindings.findChildViewById(rootView, id);
      if (kioskProtectionTitle == null) {
        break missingId;
      }

      id = R.id.requirePinToExitDescription;
      TextView requirePinToExitDescription = ViewBindings.findChildViewById(rootView, id);
      if (requirePinToExitDescription == null) {
        break missingId;
      }

      id = R.id.requirePinToExitIcon;
      ImageView requirePinToExitIcon = ViewBindings.findChildViewById(rootView, id);
      if (requirePinToExitIcon == null) {
        break missingId;
      }

      id = R.id.requirePinToExitStatus;
      TextView requirePinToExitStatus = ViewBindings.findChildViewById(rootView, id);
      if (requirePinToExitStatus == null) {
        break missingId;
      }

      // Last lookup; reaching the return means all 23 ids resolved.
      id = R.id.requirePinToExitTile;
      LinearLayout requirePinToExitTile = ViewBindings.findChildViewById(rootView, id);
      if (requirePinToExitTile == null) {
        break missingId;
      }

      // Arguments follow the constructor's parameter order; since many share a type, swapping two
      // of them compiles but binds the wrong views.
      return new FragmentKioskSettingsBinding((ScrollView) rootView, blockBackButtonDescription,
          blockBackButtonIcon, blockBackButtonStatus, blockBackButtonTile, fullscreenDescription,
          fullscreenIcon, fullscreenStatus, fullscreenTile, hideSystemBarsDescription,
          hideSystemBarsIcon, hideSystemBarsStatus, hideSystemBarsTile, kioskKeepScreenOnDescription,
          kioskKeepScreenOnIcon, kioskKeepScreenOnStatus, kioskKeepScreenOnTile,
          kioskProtectionCount, kioskProtectionPanel, kioskProtectionTitle,
          requirePinToExitDescription, requirePinToExitIcon, requirePinToExitStatus,
          requirePinToExitTile);
    }
    // Only reached via break, so id holds the failed lookup. Example: if fullscreenIcon is absent,
    // the first six lookups succeed, id is R.id.fullscreenIcon, and the message ends with a name
    // of the form package:id/fullscreenIcon.
    String missingId = rootView.getResources().getResourceName(id);
    // An exception is thrown instead of returning null, which keeps the @NonNull contract of bind.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
