/*
 * Binds the fragment_station_list_settings layout, whose root is a ScrollView, to twelve named
 * controls: three switches, two radio buttons and a radio group, two buttons and four text views.
 * Either inflate overload builds the tree and hands it to bind. Bind checks the twelve IDs one
 * after another in the order listed and constructs the object only when all are present. Callers
 * read and wire the controls through the public final fields; nothing here sets their state.
 */
package de.tortaro.radio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.materialswitch.MaterialSwitch;

import de.tortaro.radio.R;

public final class FragmentStationListSettingsBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final MaterialSwitch autoUpdateSwitch;

  @NonNull
  public final TextView defaultFavoritesLastSyncText;

  @NonNull
  public final TextView defaultFavoritesVersionText;

  @NonNull
  public final MaterialSwitch hideBrokenSwitch;

  /**
   * intervalDaily and intervalWeekly get their own fields besides updateIntervalGroup, so callers
   * can check or set either choice directly.
   */
  @NonNull
  public final RadioButton intervalDaily;

  @NonNull
  public final RadioButton intervalWeekly;

  @NonNull
  public final TextView lastSyncText;

  @NonNull
  public final MaterialButton loadDefaultFavoritesButton;

  @NonNull
  public final MaterialButton syncNowButton;

  @NonNull
  public final TextView syncStatusText;

  @NonNull
  public final RadioGroup updateIntervalGroup;

  @NonNull
  public final MaterialSwitch wifiOnlySwitch;

  /**
   * Private; bind passes the views in the same alphabetical-by-ID order the fields are declared
   * in.
   */
  private FragmentStationListSettingsBinding(@NonNull ScrollView rootView,
      @NonNull MaterialSwitch autoUpdateSwitch, @NonNull TextView defaultFavoritesLastSyncText,
      @NonNull TextView defaultFavoritesVersionText, @NonNull MaterialSwitch hideBrokenSwitch,
      @NonNull RadioButton intervalDaily, @NonNull RadioButton intervalWeekly,
      @NonNull TextView lastSyncText, @NonNull MaterialButton loadDefaultFavoritesButton,
      @NonNull MaterialButton syncNowButton, @NonNull TextView syncStatusText,
      @NonNull RadioGroup updateIntervalGroup, @NonNull MaterialSwitch wifiOnlySwitch) {
    this.rootView = rootView;
    this.autoUpdateSwitch = autoUpdateSwitch;
    this.defaultFavoritesLastSyncText = defaultFavoritesLastSyncText;
    this.defaultFavoritesVersionText = defaultFavoritesVersionText;
    this.hideBrokenSwitch = hideBrokenSwitch;
    this.intervalDaily = intervalDaily;
    this.intervalWeekly = intervalWeekly;
    this.lastSyncText = lastSyncText;
    this.loadDefaultFavoritesButton = loadDefaultFavoritesButton;
    this.syncNowButton = syncNowButton;
    this.syncStatusText = syncStatusText;
    this.updateIntervalGroup = updateIntervalGroup;
    this.wifiOnlySwitch = wifiOnlySwitch;
  }

  /**
   * The covariant return type gives callers the ScrollView without a cast.
   */
  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentStationListSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout params from the XML are dropped; use the three-argument
    // form when a container is known.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentStationListSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while attaching false lets the inflater build layout params for that
    // container. addView then attaches once, and throws if attachToParent is true but parent is
    // null.
    View root = inflater.inflate(R.layout.fragment_station_list_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentStationListSettingsBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block gives one exit for all twelve checks. The first lookup that returns null
    // breaks out with id still holding that view's ID, and the later lookups never run. For
    // example, if only wifiOnlySwitch is absent, eleven views are found, id ends on the
    // wifiOnlySwitch ID, and no object is built.
    missingId: {
      id = R.id.autoUpdateSwitch;
      MaterialSwitch autoUpdateSwitch = ViewBindings.findChildViewById(rootView, id);
      if (autoUpdateSwitch == null) {
        break missingId;
      }

      id = R.id.defaultFavoritesLastSyncText;
      TextView defaultFavoritesLastSyncText = ViewBindings.findChildViewById(rootView, id);
      if (defaultFavoritesLastSyncText == null) {
        break missingId;
      }

      id = R.id.defaultFavoritesVersionText;
      TextView defaultFavoritesVersionText = ViewBindings.findChildViewById(rootView, id);
      if (defaultFavoritesVersionText == null) {
        break missingId;
      }

      id = R.id.hideBrokenSwitch;
      MaterialSwitch hideBrokenSwitch = ViewBindings.findChildViewById(rootView, id);
      if (hideBrokenSwitch == null) {
        break missingId;
      }

      id = R.id.intervalDaily;
      RadioButton intervalDaily = ViewBindings.findChildViewById(rootView, id);
      if (intervalDaily == null) {
        break missingId;
      }

      id = R.id.intervalWeekly;
      RadioButton intervalWeekly = ViewBindings.findChildViewById(rootView, id);
      if (intervalWeekly == null) {
        break missingId;
      }

      id = R.id.lastSyncText;
      TextView lastSyncText = ViewBindings.findChildViewById(rootView, id);
      if (lastSyncText == null) {
        break missingId;
      }

      id = R.id.loadDefaultFavoritesButton;
      MaterialButton loadDefaultFavoritesButton = ViewBindings.findChildViewById(rootView, id);
      if (loadDefaultFavoritesButton == null) {
        break missingId;
      }

      id = R.id.syncNowButton;
      MaterialButton syncNowButton = ViewBindings.findChildViewById(rootView, id);
      if (syncNowButton == null) {
        break missingId;
      }

      id = R.id.syncStatusText;
      TextView syncStatusText = ViewBindings.findChildViewById(rootView, id);
      if (syncStatusText == null) {
        break missingId;
      }

      id = R.id.updateIntervalGroup;
      RadioGroup updateIntervalGroup = ViewBindings.findChildViewById(rootView, id);
      if (updateIntervalGroup == null) {
        break missingId;
      }

      id = R.id.wifiOnlySwitch;
      MaterialSwitch wifiOnlySwitch = ViewBindings.findChildViewById(rootView, id);
      if (wifiOnlySwitch == null) {
        break missingId;
      }

      // Reached only when all twelve lookups succeeded; the cast throws ClassCastException if the
      // root passed in is not a ScrollView.
      return new FragmentStationListSettingsBinding((ScrollView) rootView, autoUpdateSwitch,
          defaultFavoritesLastSyncText, defaultFavoritesVersionText, hideBrokenSwitch,
          intervalDaily, intervalWeekly, lastSyncText, loadDefaultFavoritesButton, syncNowButton,
          syncStatusText, updateIntervalGroup, wifiOnlySwitch);
    }
    // Turns the integer ID back into its full resource name for the message, such as
    // <package>:id/syncNowButton.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
