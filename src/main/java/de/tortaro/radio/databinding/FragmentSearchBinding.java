/*
 * Inflates or wraps the fragment_search layout and holds direct references to its six named views
 * under a LinearLayout root. Both inflate overloads end in bind. Bind looks up every view by ID
 * before the private constructor runs, so a built object never holds a missing view. A layout
 * without one of the IDs fails in bind, with a message naming that ID.
 */
package de.tortaro.radio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;

import de.tortaro.radio.R;

public final class FragmentSearchBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton searchButton;

  @NonNull
  public final TextView searchError;

  @NonNull
  public final TextInputEditText searchInput;

  @NonNull
  public final TextView searchMessage;

  @NonNull
  public final ProgressBar searchProgress;

  @NonNull
  public final RecyclerView searchResults;

  /**
   * Private, so bind is the only way in and every field is filled from a view that was found.
   */
  private FragmentSearchBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton searchButton, @NonNull TextView searchError,
      @NonNull TextInputEditText searchInput, @NonNull TextView searchMessage,
      @NonNull ProgressBar searchProgress, @NonNull RecyclerView searchResults) {
    this.rootView = rootView;
    this.searchButton = searchButton;
    this.searchError = searchError;
    this.searchInput = searchInput;
    this.searchMessage = searchMessage;
    this.searchProgress = searchProgress;
    this.searchResults = searchResults;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSearchBinding inflate(@NonNull LayoutInflater inflater) {
    // Builds a detached tree with no parent, so the root gets no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed for its layout params, but the tree is attached separately below;
    // attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.fragment_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSearchBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup first stores its ID in id, so a break leaves id on the first view not found. For
    // example, if searchError is absent, the button check passes, id holds the searchError ID, and
    // the remaining lookups are skipped.
    missingId: {
      id = R.id.searchButton;
      MaterialButton searchButton = ViewBindings.findChildViewById(rootView, id);
      if (searchButton == null) {
        break missingId;
      }

      id = R.id.searchError;
      TextView searchError = ViewBindings.findChildViewById(rootView, id);
      if (searchError == null) {
        break missingId;
      }

      id = R.id.searchInput;
      TextInputEditText searchInput = ViewBindings.findChildViewById(rootView, id);
      if (searchInput == null) {
        break missingId;
      }

      id = R.id.searchMessage;
      TextView searchMessage = ViewBindings.findChildViewById(rootView, id);
      if (searchMessage == null) {
        break missingId;
      }

      id = R.id.searchProgress;
      ProgressBar searchProgress = ViewBindings.findChildViewById(rootView, id);
      if (searchProgress == null) {
        break missingId;
      }

      id = R.id.searchResults;
      RecyclerView searchResults = ViewBindings.findChildViewById(rootView, id);
      if (searchResults == null) {
        break missingId;
      }

      return new FragmentSearchBinding((LinearLayout) rootView, searchButton, searchError,
          searchInput, searchMessage, searchProgress, searchResults);
    }
    // getResourceName gives the full name of the ID, such as <package>:id/searchProgress, so the
    // exception text says which view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
