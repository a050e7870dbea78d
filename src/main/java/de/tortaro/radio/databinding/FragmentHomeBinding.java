/*
 * Binds the home page: a FrameLayout root with a favorites pager, a page indicator row and an
 * empty-state text. The inflate methods inflate fragment_home and pass the root to bind. bind
 * resolves each of the three children by ID, in order, and returns one holder only when all are
 * present. Otherwise it throws, naming the first missing ID.
 */
package de.tortaro.radio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import de.tortaro.radio.R;

/**
 * Home fragment with favorites pager and empty state.
 */
public final class FragmentHomeBinding implements ViewBinding {

    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final TextView emptyText;

    @NonNull
    public final ViewPager2 favoritesPager;

    @NonNull
    public final LinearLayout pageIndicator;

    private FragmentHomeBinding(@NonNull FrameLayout rootView,
            @NonNull TextView emptyText,
            @NonNull ViewPager2 favoritesPager,
            @NonNull LinearLayout pageIndicator) {
        this.rootView = rootView;
        this.emptyText = emptyText;
        this.favoritesPager = favoritesPager;
        this.pageIndicator = pageIndicator;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater) {
        // Without a parent, the root is neither attached nor given a container's layout params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Because attachToRoot is false, inflate returns the new root, which bind needs.
        // attachToParent set to true requires a non-null parent.
        View root = inflater.inflate(R.layout.fragment_home, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentHomeBinding bind(@NonNull View rootView) {
        int id;
        // id is set before each search, so a break leaves it naming the absent view. Example: if
        // pageIndicator is missing, the message ends with that ID's resource name.
        missingId: {
            id = R.id.emptyText;
            TextView emptyText = ViewBindings.findChildViewById(rootView, id);
            if (emptyText == null) {
                break missingId;
            }

            id = R.id.favoritesPager;
            ViewPager2 favoritesPager = ViewBindings.findChildViewById(rootView, id);
            if (favoritesPager == null) {
                break missingId;
            }

            id = R.id.pageIndicator;
            LinearLayout pageIndicator = ViewBindings.findChildViewById(rootView, id);
            if (pageIndicator == null) {
                break missingId;
            }

            // The root must be a FrameLayout, or this cast throws ClassCastException.
            return new FragmentHomeBinding((FrameLayout) rootView, emptyText, favoritesPager,
                    pageIndicator);
        }
        // Resolves the ID left by the break into its full resource name for the exception text.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
