/*
 * Binds the fragment_sender_settings layout: a tab strip and a ViewPager2 page holder under a
 * LinearLayout root. Both inflate overloads create the tree and pass it to bind, which finds the
 * two views by ID and builds the object only when both exist.
 */
package de.tortaro.radio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;

import de.tortaro.radio.R;

public final class FragmentSenderSettingsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TabLayout senderTabLayout;

  @NonNull
  public final ViewPager2 senderViewPager;

  private FragmentSenderSettingsBinding(@NonNull LinearLayout rootView,
      @NonNull TabLayout senderTabLayout, @NonNull ViewPager2 senderViewPager) {
    this.rootView = rootView;
    this.senderTabLayout = senderTabLayout;
    this.senderViewPager = senderViewPager;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSenderSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSenderSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated against the parent for its layout params, then added only if asked; a true
    // attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_sender_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSenderSettingsBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup so that, after a break, it names the missing view. If the tab
    // strip is found but the pager is not, the error reports the senderViewPager ID.
    missingId: {
      id = R.id.senderTabLayout;
      TabLayout senderTabLayout = ViewBindings.findChildViewById(rootView, id);
      if (senderTabLayout == null) {
        break missingId;
      }

      id = R.id.senderViewPager;
      ViewPager2 senderViewPager = ViewBindings.findChildViewById(rootView, id);
      if (senderViewPager == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if the view passed to bind is not a LinearLayout.
      return new FragmentSenderSettingsBinding((LinearLayout) rootView, senderTabLayout,
          senderViewPager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
