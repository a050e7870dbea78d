/*
 * Binds the display settings page: a ScrollView holding five status tiles for fullscreen, system
 * bars, screen-on, start orientation and stream info. The inflate methods inflate
 * fragment_display_settings and pass the root to bind. bind finds each tile by ID and wraps it in
 * its own ViewStatusTileBinding. Each field is therefore a nested binding, not a view. The first
 * missing tile stops binding with an exception naming its ID.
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

/**
 * Display settings fragment with status tiles.
 */
public final class FragmentDisplaySettingsBinding implements ViewBinding {

    /**
     * The ScrollView root, returned by getRoot. Every tile binding sits somewhere beneath it.
     */
    @NonNull
    private final ScrollView rootView;

    /**
     * Each of the five tile fields is a distinct ViewStatusTileBinding over a different subtree,
     * so changing one tile's views leaves the others untouched.
     */
    @NonNull
    public final ViewStatusTileBinding fullscreenTile;

    @NonNull
    public final ViewStatusTileBinding hideSystemBarsTile;

    @NonNull
    public final ViewStatusTileBinding keepScreenOnTile;

    @NonNull
    public final ViewStatusTileBinding startOrientationTile;

    @NonNull
    public final ViewStatusTileBinding streamInfoTile;

    /**
     * Only bind calls this, and only once all five tiles have been found and bound, so no field is
     * ever null.
     */
    private FragmentDisplaySettingsBinding(@NonNull ScrollView rootView,
            @NonNull ViewStatusTileBinding fullscreenTile,
            @NonNull ViewStatusTileBinding hideSystemBarsTile,
            @NonNull ViewStatusTileBinding keepScreenOnTile,
            @NonNull ViewStatusTileBinding startOrientationTile,
            @NonNull ViewStatusTileBinding streamInfoTile) {
        this.rootView = rootView;
        this.fullscreenTile = fullscreenTile;
        this.hideSystemBarsTile = hideSystemBarsTile;
        this.keepScreenOnTile = keepScreenOnTile;
        this.startOrientationTile = startOrientationTile;
        this.streamInfoTile = streamInfoTile;
    }

    @Override
    @NonNull
    public ScrollView getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentDisplaySettingsBinding inflate(@NonNull LayoutInflater inflater) {
        // No container is given, so the root is left detached and without parent layout params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentDisplaySettingsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The inflater is never asked to attach, so it returns the new root for bind. A parent,
        // when given, still shapes its layout params. attachToParent set to true needs a non-null
        // parent.
        View root = inflater.inflate(R.layout.fragment_display_settings, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentDisplaySettingsBinding bind(@NonNull View rootView) {
        int id;
        // Each tile follows the same steps: set id, find the view, break if it is absent, then
        // bind its subtree. After a break, id names the absent tile.
        missingId: {
            id = R.id.fullscreenTile;
            View fullscreenTile = ViewBindings.findChildViewById(rootView, id);
            if (fullscreenTile == null) {
                break missingId;
            }
            // Binding happens right after each lookup. If fullscreenTile's inner binding throws,
            // the later tiles are never looked up.
            ViewStatusTileBinding fullscreenTileBinding = ViewStatusTileBinding.bind(fullscreenTile);

            id = R.id.hideSystemBarsTile;
            View hideSystemBarsTile = ViewBindings.findChildViewById(rootView, id);
            if (hideSystemBarsTile == null) {
                break missingId;
            }
            ViewStatusTileBinding hideSystemBarsTileBinding = ViewStatusTileBinding.bind(hideSystemBarsTile);

            id = R.id.keepScreenOnTile;
            View keepScreenOnTile = ViewBindings.findChildViewById(rootView, id);
            if (keepScreenOnTile == null) {
                break missingId;
            }
            ViewStatusTileBinding keepScreenOnTileBinding = ViewStatusTileBinding.bind(keepScreenOnTile);

            id = R.id.startOrientationTile;
            View startOrientationTile = ViewBindings.findChildViewById(rootView, id);
            if (startOrientationTile == null) {
                break missingId;
            }
            // Example: if startOrientationTile is missing, the three tiles before it have already
            // been bound, but no holder is returned and the message names startOrientationTile.
            ViewStatusTileBinding startOrientationTileBinding = ViewStatusTileBinding.bind(startOrientationTile);

            id = R.id.streamInfoTile;
            View streamInfoTile = ViewBindings.findChildViewById(rootView, id);
            if (streamInfoTile == null) {
                break missingId;
            }
            ViewStatusTileBinding streamInfoTileBinding = ViewStatusTileBinding.bind(streamInfoTile);

            // The cast requires a ScrollView root and throws ClassCastException otherwise.
            return new FragmentDisplaySettingsBinding((ScrollView) rootView, fullscreenTileBinding,
                    hideSystemBarsTileBinding, keepScreenOnTileBinding, startOrientationTileBinding,
                    streamInfoTileBinding);
        }
        // The resource name of the ID left by the break forms the end of the exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
