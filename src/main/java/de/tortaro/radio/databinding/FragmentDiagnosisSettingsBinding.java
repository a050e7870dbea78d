/*
 * Binds the player diagnostics page inside a ScrollView: a transport value text, a log text, a
 * clear button and two status tiles. The inflate methods inflate fragment_diagnosis_settings and
 * pass the root to bind. bind looks up each view by ID. Each tile's subtree goes to
 * ViewStatusTileBinding.bind, so the two tile fields are separate nested bindings of the same type
 * rather than views. A missing view makes bind throw with that view's ID.
 */
package de.tortaro.radio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

import de.tortaro.radio.R;

/**
 * Player diagnostics settings fragment.
 */
public final class FragmentDiagnosisSettingsBinding implements ViewBinding {

    @NonNull
    private final ScrollView rootView;

    @NonNull
    public final TextView activeTransportValue;

    @NonNull
    public final MaterialButton clearDiagnosticsButton;

    @NonNull
    public final TextView diagnosticsLogValue;

    /**
     * A binding over this tile's own subtree. It is a separate instance from preferHlsTile even
     * though both share a type.
     */
    @NonNull
    public final ViewStatusTileBinding playerDiagnosticsTile;

    @NonNull
    public final ViewStatusTileBinding preferHlsTile;

    /**
     * Private, and reached only after every lookup and both tile binds succeed, so all fields are
     * non-null.
     */
    private FragmentDiagnosisSettingsBinding(@NonNull ScrollView rootView,
            @NonNull TextView activeTransportValue,
            @NonNull MaterialButton clearDiagnosticsButton,
            @NonNull TextView diagnosticsLogValue,
            @NonNull ViewStatusTileBinding playerDiagnosticsTile,
            @NonNull ViewStatusTileBinding preferHlsTile) {
        this.rootView = rootView;
        this.activeTransportValue = activeTransportValue;
        this.clearDiagnosticsButton = clearDiagnosticsButton;
        this.diagnosticsLogValue = diagnosticsLogValue;
        this.playerDiagnosticsTile = playerDiagnosticsTile;
        this.preferHlsTile = preferHlsTile;
    }

    @Override
    @NonNull
    public ScrollView getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentDiagnosisSettingsBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no container: the root keeps no parent layout params and is not attached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentDiagnosisSettingsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing false makes inflate return the new root itself for bind. The caller's parent, if
        // any, still supplies layout params. attachToParent set to true with a null parent fails
        // at addView.
        View root = inflater.inflate(R.layout.fragment_diagnosis_settings, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentDiagnosisSettingsBinding bind(@NonNull View rootView) {
        int id;
        // Each step sets id and then searches, so a break reports exactly the view not found.
        // Lookups run in this order, so the earliest missing one wins.
        missingId: {
            id = R.id.activeTransportValue;
            TextView activeTransportValue = ViewBindings.findChildViewById(rootView, id);
            if (activeTransportValue == null) {
                break missingId;
            }

            id = R.id.clearDiagnosticsButton;
            MaterialButton clearDiagnosticsButton = ViewBindings.findChildViewById(rootView, id);
            if (clearDiagnosticsButton == null) {
                break missingId;
            }

            id = R.id.diagnosticsLogValue;
            TextView diagnosticsLogValue = ViewBindings.findChildViewById(rootView, id);
            if (diagnosticsLogValue == null) {
                break missingId;
            }

            id = R.id.playerDiagnosticsTile;
            // Fetched as a plain View, since only ViewStatusTileBinding needs to read inside it.
            View playerDiagnosticsTile = ViewBindings.findChildViewById(rootView, id);
            if (playerDiagnosticsTile == null) {
                break missingId;
            }
            // The tile's inner views are resolved by its own binding. An exception thrown there
            // propagates before preferHlsTile is looked up.
            ViewStatusTileBinding playerDiagnosticsTileBinding = ViewStatusTileBinding.bind(playerDiagnosticsTile);

            id = R.id.preferHlsTile;
            View preferHlsTile = ViewBindings.findChildViewById(rootView, id);
            if (preferHlsTile == null) {
                break missingId;
            }
            ViewStatusTileBinding preferHlsTileBinding = ViewStatusTileBinding.bind(preferHlsTile);

            // The root must be a ScrollView, or this cast throws ClassCastException.
            return new FragmentDiagnosisSettingsBinding((ScrollView) rootView, activeTransportValue,
                    clearDiagnosticsButton, diagnosticsLogValue, playerDiagnosticsTileBinding, preferHlsTileBinding);
        }
        // Builds the message from the full resource name of the ID left by the break.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
