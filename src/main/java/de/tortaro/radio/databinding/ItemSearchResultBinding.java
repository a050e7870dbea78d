/*
 * Wraps an inflated search-result row, a LinearLayout holding two MaterialButtons and two
 * TextViews, and exposes each child as a final field. inflate builds the row from
 * R.layout.item_search_result and passes it to bind. bind either returns an instance with every
 * field set or throws, naming the first child it could not find.
 */
package de.tortaro.radio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

import de.tortaro.radio.R;

public final class ItemSearchResultBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final MaterialButton favoriteButton;

    @NonNull
    public final MaterialButton playButton;

    @NonNull
    public final TextView stationMeta;

    @NonNull
    public final TextView stationName;

    /**
     * Private, so instances come only from bind, which passes views it has already checked for
     * null.
     */
    private ItemSearchResultBinding(@NonNull LinearLayout rootView,
            @NonNull MaterialButton favoriteButton, @NonNull MaterialButton playButton,
            @NonNull TextView stationMeta, @NonNull TextView stationName) {
        this.rootView = rootView;
        this.favoriteButton = favoriteButton;
        this.playButton = playButton;
        this.stationMeta = stationMeta;
        this.stationName = stationName;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemSearchResultBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemSearchResultBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflation always passes false, and attaching is done by hand afterwards. The parent
        // still supplies layout params for the root, and it must be non-null whenever
        // attachToParent is true.
        View root = inflater.inflate(R.layout.item_search_result, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemSearchResultBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first missing view.
        int id;
        // Each id is stored before its lookup, so a break leaves id on the missing view. If both
        // playButton and stationName are absent, the message names playButton because it is
        // checked first.
        missingId: {
            id = R.id.favoriteButton;
            MaterialButton favoriteButton = ViewBindings.findChildViewById(rootView, id);
            if (favoriteButton == null) {
                break missingId;
            }

            id = R.id.playButton;
            MaterialButton playButton = ViewBindings.findChildViewById(rootView, id);
            if (playButton == null) {
                break missingId;
            }

            id = R.id.stationMeta;
            TextView stationMeta = ViewBindings.findChildViewById(rootView, id);
            if (stationMeta == null) {
                break missingId;
            }

            id = R.id.stationName;
            TextView stationName = ViewBindings.findChildViewById(rootView, id);
            if (stationName == null) {
                break missingId;
            }

            // The cast throws ClassCastException if the root is not a LinearLayout, and that check
            // comes only after all four children were found.
            return new ItemSearchResultBinding((LinearLayout) rootView, favoriteButton, playButton,
                    stationMeta, stationName);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
