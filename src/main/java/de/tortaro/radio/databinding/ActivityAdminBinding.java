/*
 * Builds and holds the admin screen's views. The inflate methods create the view tree from
 * activity_admin and pass its root to bind. bind finds each required child by ID, checks that each
 * one is present, and wraps them with the root in a holder with final fields. The root must be a
 * LinearLayout. If any child is absent, bind throws instead of returning a partial binding.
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
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.tabs.TabLayout;

import de.tortaro.radio.R;

/**
 * Admin shell with header row, tab layout and view pager.
 */
public final class ActivityAdminBinding implements ViewBinding {

    /**
     * The inflated top-level view. adminRoot holds this same object, because bind casts the root
     * rather than searching for it.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final MaterialButton adminBackButton;

    @NonNull
    public final LinearLayout adminHeaderRow;

    @NonNull
    public final LinearLayout adminRoot;

    @NonNull
    public final TabLayout adminTabLayout;

    @NonNull
    public final TextView adminTitle;

    @NonNull
    public final ViewPager2 adminViewPager;

    /**
     * Private, so bind is the only way to create an instance, and it calls this only after every
     * lookup has succeeded; every field is therefore non-null.
     */
    private ActivityAdminBinding(@NonNull LinearLayout rootView,
            @NonNull MaterialButton adminBackButton,
            @NonNull LinearLayout adminHeaderRow,
            @NonNull LinearLayout adminRoot,
            @NonNull TabLayout adminTabLayout,
            @NonNull TextView adminTitle,
            @NonNull ViewPager2 adminViewPager) {
        this.rootView = rootView;
        this.adminBackButton = adminBackButton;
        this.adminHeaderRow = adminHeaderRow;
        this.adminRoot = adminRoot;
        this.adminTabLayout = adminTabLayout;
        this.adminTitle = adminTitle;
        this.adminViewPager = adminViewPager;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityAdminBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent, no container supplies layout params for the root, and nothing is
        // attached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityAdminBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Passing false keeps inflate returning the new root rather than the parent; a given
        // parent still supplies layout params. attachToParent set to true needs a non-null parent,
        // since addView is then called on it.
        View root = inflater.inflate(R.layout.activity_admin, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityAdminBinding bind(@NonNull View rootView) {
        int id;
        // Each lookup assigns id before searching, so breaking out leaves id set to the view that
        // was not found. When several views are absent, only the first in this order is reported.
        missingId: {
            id = R.id.adminBackButton;
            MaterialButton adminBackButton = ViewBindings.findChildViewById(rootView, id);
            if (adminBackButton == null) {
                break missingId;
            }

            id = R.id.adminHeaderRow;
            LinearLayout adminHeaderRow = ViewBindings.findChildViewById(rootView, id);
            if (adminHeaderRow == null) {
                break missingId;
            }

            // findChildViewById searches the root's children, not the root itself, so the root is
            // reused here. A root of another type fails with ClassCastException rather than the
            // missing-view message.
            LinearLayout adminRoot = (LinearLayout) rootView;

            id = R.id.adminTabLayout;
            TabLayout adminTabLayout = ViewBindings.findChildViewById(rootView, id);
            if (adminTabLayout == null) {
                break missingId;
            }

            id = R.id.adminTitle;
            TextView adminTitle = ViewBindings.findChildViewById(rootView, id);
            if (adminTitle == null) {
                break missingId;
            }

            id = R.id.adminViewPager;
            ViewPager2 adminViewPager = ViewBindings.findChildViewById(rootView, id);
            if (adminViewPager == null) {
                break missingId;
            }

            return new ActivityAdminBinding((LinearLayout) rootView, adminBackButton, adminHeaderRow, adminRoot,
                    adminTabLayout, adminTitle, adminViewPager);
        }
        // Example: if the tab layout is absent, id still equals R.id.adminTabLayout, and the
        // message ends with that ID's full resource name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
