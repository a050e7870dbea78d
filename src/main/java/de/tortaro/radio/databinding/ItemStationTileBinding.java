/*
 * Wraps the station tile layout, whose root view is itself a MaterialButton, so the binding holds
 * no child fields and getRoot returns that button.
 */
package de.tortaro.radio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;

import de.tortaro.radio.R;

public final class ItemStationTileBinding implements ViewBinding {
    @NonNull
    private final MaterialButton rootView;

    private ItemStationTileBinding(@NonNull MaterialButton rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public MaterialButton getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemStationTileBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemStationTileBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent while the flag is false lets the parent supply layout params. Attaching
        // happens afterwards and needs a non-null parent.
        View root = inflater.inflate(R.layout.item_station_tile, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemStationTileBinding bind(@NonNull View rootView) {
        // The null check is explicit because there are no child lookups that would fail first. The
        // cast below throws ClassCastException if the root is not a MaterialButton.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        return new ItemStationTileBinding((MaterialButton) rootView);
    }
}
