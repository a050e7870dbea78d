/*
 * Binds the favorites admin page, which holds a list plus a text view for the empty case. The
 * inflate methods inflate fragment_admin_favorites and pass the root to bind. bind looks up both
 * children by ID and requires the root to be a FrameLayout. It throws, naming the first absent ID,
 * if either child is missing.
 */
package de.tortaro.radio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.tortaro.radio.R;

/**
 * Favorites admin management fragment.
 */
public final class FragmentAdminFavoritesBinding implements ViewBinding {

    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final TextView adminFavoritesEmpty;

    @NonNull
    public final RecyclerView adminFavoritesList;

    private FragmentAdminFavoritesBinding(@NonNull FrameLayout rootView,
            @NonNull TextView adminFavoritesEmpty,
            @NonNull RecyclerView adminFavoritesList) {
        this.rootView = rootView;
        this.adminFavoritesEmpty = adminFavoritesEmpty;
        this.adminFavoritesList = adminFavoritesList;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentAdminFavoritesBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root gets no container layout params and is left detached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentAdminFavoritesBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // attachToRoot is false so that the new root, not the parent, is what bind receives.
        // Setting attachToParent to true requires a non-null parent.
        View root = inflater.inflate(R.layout.fragment_admin_favorites, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentAdminFavoritesBinding bind(@NonNull View rootView) {
        int id;
        // id is assigned before each search, so a break leaves it at the missing view. Example: if
        // the list is missing, the message names adminFavoritesList.
        missingId: {
            id = R.id.adminFavoritesEmpty;
            TextView adminFavoritesEmpty = ViewBindings.findChildViewById(rootView, id);
            if (adminFavoritesEmpty == null) {
                break missingId;
            }

            id = R.id.adminFavoritesList;
            RecyclerView adminFavoritesList = ViewBindings.findChildViewById(rootView, id);
            if (adminFavoritesList == null) {
                break missingId;
            }

            // The cast throws ClassCastException if the layout's root is not a FrameLayout.
            return new FragmentAdminFavoritesBinding((FrameLayout) rootView, adminFavoritesEmpty,
                    adminFavoritesList);
        }
        // Converts the ID left by the break into its resource name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
