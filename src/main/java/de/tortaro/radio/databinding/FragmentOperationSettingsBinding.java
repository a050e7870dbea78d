/*
 * Binds the operation settings screen: a ScrollView root holding nine included tiles, each wrapped
 * in its own ViewStatusTileBinding rather than exposed as raw views. inflate inflates the layout
 * and hands the root to bind; bind finds each tile by id, binds it through
 * ViewStatusTileBinding.bind, and passes all nine nested bindings to the private constructor. A
 * missing tile stops the sequence and raises an exception naming its id.
 */
package de.tortaro.radio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.tortaro.radio.R;

public final class FragmentOperationSettingsBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  /**
   * Holds a nested binding object rather than a view, so the tile's contents are accessed through
   * it.
   */
  @NonNull
  public final ViewStatusTileBinding audioBufferTile;

  @NonNull
  public final ViewStatusTileBinding autoExpandPlayerPanelTile;

  @NonNull
  public final ViewStatusTileBinding autoPlayTile;

  /**
   * Shares the id name blockBackButtonTile with the kiosk screen, but here the id points at an
   * included tile bound as ViewStatusTileBinding, not a LinearLayout.
   */
  @NonNull
  public final ViewStatusTileBinding blockBackButtonTile;

  @NonNull
  public final ViewStatusTileBinding bufferStatusTile;

  @NonNull
  public final ViewStatusTileBinding clockFormatTile;

  @NonNull
  public final ViewStatusTileBinding requirePinToExitTile;

  @NonNull
  public final ViewStatusTileBinding showClockTile;

  @NonNull
  public final ViewStatusTileBinding stopConfirmTile;

  private FragmentOperationSettingsBinding(@NonNull ScrollView rootView,
      @NonNull ViewStatusTileBinding audioBufferTile,
      @NonNull ViewStatusTileBinding autoExpandPlayerPanelTile,
      @NonNull ViewStatusTileBinding autoPlayTile,
      @NonNull ViewStatusTileBinding blockBackButtonTile,
      @NonNull ViewStatusTileBinding bufferStatusTile,
      @NonNull ViewStatusTileBinding clockFormatTile,
      @NonNull ViewStatusTileBinding requirePinToExitTile,
      @NonNull ViewStatusTileBinding showClockTile,
      @NonNull ViewStatusTileBinding stopConfirmTile) {
    this.rootView = rootView;
    this.audioBufferTile = audioBufferTile;
    this.autoExpandPlayerPanelTile = autoExpandPlayerPanelTile;
    this.autoPlayTile = autoPlayTile;
    this.blockBackButtonTile = blockBackButtonTile;
    this.bufferStatusTile = bufferStatusTile;
    this.clockFormatTile = clockFormatTile;
    this.requirePinToExitTile = requirePinToExitTile;
    this.showClockTile = showClockTile;
    this.stopConfirmTile = stopConfirmTile;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    // Same ScrollView instance bind received; each call returns it without a new lookup.
    return rootView;
  }

  @NonNull
  public static FragmentOperationSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentOperationSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater does not attach; a given parent only contributes layout parameters, and the
    // manual addView follows when attachToParent is true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_operation_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentOperationSettingsBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block so its resource name can be reported.
    int id;
    missingId: {
      id = R.id.audioBufferTile;
      // Found as a plain View because its type is settled by the nested bind call that follows,
      // not by this lookup.
      View audioBufferTile = ViewBindings.findChildViewById(rootView, id);
      if (audioBufferTile == null) {
        break missingId;
      }
      // The nested bind runs right after each lookup, so earlier tiles are already bound when a
      // later one turns out missing; those bindings are dropped when the exception is thrown.
      ViewStatusTileBinding binding_audioBufferTile = ViewStatusTileBinding.bind(audioBufferTile);

      id = R.id.autoExpandPlayerPanelTile;
      View autoExpandPlayerPanelTile = ViewBindings.findChildViewById(rootView, id);
      if (autoExpandPlayerPanelTile == null) {
        break missingId;
      }
      ViewStatusTileBinding binding_autoExpandPlayerPanelTile = ViewStatusTileBinding.bind(autoExpandPlayerPanelTile);

      id = R.id.autoPlayTile;
      View autoPlayTile = ViewBindings.findChildViewById(rootView, id);
      if (autoPlayTile == null) {
        break missingId;
      }
      ViewStatusTileBinding binding_autoPlayTile = ViewStatusTileBinding.bind(autoPlayTile);

      id = R.id.blockBackButtonTile;
      View blockBackButtonTile = ViewBindings.findChildViewById(rootView, id);
      if (blockBackButtonTile == null) {
        break missingId;
      }
      ViewStatusTileBinding binding_blockBackButtonTile = ViewStatusTileBinding.bind(blockBackButtonTile);

      id = R.id.bufferStatusTile;
      View bufferStatusTile = ViewBindings.findChildViewById(rootView, id);
      if (bufferStatusTile == null) {
        break missingId;
      }
      ViewStatusTileBinding binding_bufferStatusTile = ViewStatusTileBinding.bind(bufferStatusTile);

      id = R.id.clockFormatTile;
      View clockFormatTile = ViewBindings.findChildViewById(rootView, id);
      if (clockFormatTile == null) {
        break missingId;
      }
      ViewStatusTileBinding binding_clockFormatTile = ViewStatusTileBinding.bind(clockFormatTile);

      id = R.id.requirePinToExitTile;
      View requirePinToExitTile = ViewBindings.findChildViewById(rootView, id);
      if (requirePinToExitTile == null) {
        break missingId;
      }
      ViewStatusTileBinding binding_requirePinToExitTile = ViewStatusTileBinding.bind(requirePinToExitTile);

      id = R.id.showClockTile;
      View showClockTile = ViewBindings.findChildViewById(rootView, id);
      if (showClockTile == null) {
        break missingId;
      }
      ViewStatusTileBinding binding_showClockTile = ViewStatusTileBinding.bind(showClockTile);

      // Last of nine lookups in alphabetical id order; passing it means every tile exists.
      id = R.id.stopConfirmTile;
      View stopConfirmTile = ViewBindings.findChildViewById(rootView, id);
      if (stopConfirmTile == null) {
        break missingId;
      }
      ViewStatusTileBinding binding_stopConfirmTile = ViewStatusTileBinding.bind(stopConfirmTile);

      // All nine parameters share one type, so the order here must match the constructor's; a swap
      // compiles and silently binds a tile to the wrong field.
      return new FragmentOperationSettingsBinding((ScrollView) rootView, binding_audioBufferTile,
          binding_autoExpandPlayerPanelTile, binding_autoPlayTile, binding_blockBackButtonTile,
          binding_bufferStatusTile, binding_clockFormatTile, binding_requirePinToExitTile,
          binding_showClockTile, binding_stopConfirmTile);
    }
    // Example: with clockFormatTile absent, five tiles are found and bound, id is
    // R.id.clockFormatTile, and the message names it in package:id/clockFormatTile form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
