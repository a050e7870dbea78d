/*
 * Gives typed access to the PIN settings screen: two Material text inputs for a new PIN and its
 * confirmation, two Material buttons, a LinearLayout named pinChangeControls, and two text views
 * for a message and a hint. inflate produces the ScrollView root and calls bind, which resolves
 * all seven children by id and either builds the binding or throws, naming the first id it could
 * not find.
 */
package de.tortaro.radio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;

import de.tortaro.radio.R;

public final class FragmentPinSettingsBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  /**
   * Material library input field; reading or validating what the user types is left to whoever
   * holds this binding.
   */
  @NonNull
  public final TextInputEditText confirmPinInput;

  @NonNull
  public final TextInputEditText newPinInput;

  @NonNull
  public final LinearLayout pinChangeControls;

  /**
   * Both buttons are typed MaterialButton, so a plain Button under either id fails the cast in
   * bind.
   */
  @NonNull
  public final MaterialButton pinProtectionButton;

  @NonNull
  public final MaterialButton savePinButton;

  @NonNull
  public final TextView settingsMessage;

  @NonNull
  public final TextView standardPinHint;

  private FragmentPinSettingsBinding(@NonNull ScrollView rootView,
      @NonNull TextInputEditText confirmPinInput, @NonNull TextInputEditText newPinInput,
      @NonNull LinearLayout pinChangeControls, @NonNull MaterialButton pinProtectionButton,
      @NonNull MaterialButton savePinButton, @NonNull TextView settingsMessage,
      @NonNull TextView standardPinHint) {
    this.rootView = rootView;
    this.confirmPinInput = confirmPinInput;
    this.newPinInput = newPinInput;
    this.pinChangeControls = pinChangeControls;
    this.pinProtectionButton = pinProtectionButton;
    this.savePinButton = savePinButton;
    this.settingsMessage = settingsMessage;
    this.standardPinHint = standardPinHint;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPinSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPinSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done by addView, not by the inflater; attachToParent true with a null parent
    // throws NullPointerException there.
    View root = inflater.inflate(R.layout.fragment_pin_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPinSettingsBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block so its resource name can be reported.
    int id;
    missingId: {
      // Lookups go in alphabetical id order, confirmPinInput before newPinInput, and that is the
      // order in which missing ids are detected.
      id = R.id.confirmPinInput;
      TextInputEditText confirmPinInput = ViewBindings.findChildViewById(rootView, id);
      if (confirmPinInput == null) {
        break missingId;
      }

      id = R.id.newPinInput;
      TextInputEditText newPinInput = ViewBindings.findChildViewById(rootView, id);
      if (newPinInput == null) {
        break missingId;
      }

      // Found as a LinearLayout only; its children are not checked here, since the inputs and the
      // save button are looked up from the root directly.
      id = R.id.pinChangeControls;
      LinearLayout pinChangeControls = ViewBindings.findChildViewById(rootView, id);
      if (pinChangeControls == null) {
        break missingId;
      }

      id = R.id.pinProtectionButton;
      MaterialButton pinProtectionButton = ViewBindings.findChildViewById(rootView, id);
      if (pinProtectionButton == null) {
        break missingId;
      }

      id = R.id.savePinButton;
      MaterialButton savePinButton = ViewBindings.findChildViewById(rootView, id);
      if (savePinButton == null) {
        break missingId;
      }

      id = R.id.settingsMessage;
      TextView settingsMessage = ViewBindings.findChildViewById(rootView, id);
      if (settingsMessage == null) {
        break missingId;
      }

      id = R.id.standardPinHint;
      TextView standardPinHint = ViewBindings.findChildViewById(rootView, id);
      if (standardPinHint == null) {
        break missingId;
      }

      // Seven views plus the root, passed in constructor order; settingsMessage and
      // standardPinHint share a type, so swapping them would still compile.
      return new FragmentPinSettingsBinding((ScrollView) rootView, confirmPinInput, newPinInput,
          pinChangeControls, pinProtectionButton, savePinButton, settingsMessage, standardPinHint);
    }
    // Example: if savePinButton is missing, four lookups succeed, id is R.id.savePinButton, and
    // the exception message names that id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
