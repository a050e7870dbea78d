/*
 * Binds the reconnect controls layout: a LinearLayout root that doubles as the reconnectControls
 * field, plus one Slider and one TextView found beneath it. inflate builds the tree from
 * R.layout.view_reconnect_controls and hands it to bind. bind either returns a complete instance
 * or throws a NullPointerException naming the first missing child.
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

import com.google.android.material.slider.Slider;

import de.tortaro.radio.R;

public final class ViewReconnectControlsBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final Slider reconnectAttemptsSlider;

    @NonNull
    public final TextView reconnectAttemptsValue;

    /**
     * Same object as rootView, so getRoot and this field always refer to the same view.
     */
    @NonNull
    public final LinearLayout reconnectControls;

    private ViewReconnectControlsBinding(@NonNull LinearLayout rootView,
            @NonNull Slider reconnectAttemptsSlider, @NonNull TextView reconnectAttemptsValue,
            @NonNull LinearLayout reconnectControls) {
        this.rootView = rootView;
        this.reconnectAttemptsSlider = reconnectAttemptsSlider;
        this.reconnectAttemptsValue = reconnectAttemptsValue;
        this.reconnectControls = reconnectControls;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ViewReconnectControlsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ViewReconnectControlsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent only supplies layout params. Attaching is done by hand and needs a non-null
        // parent when attachToParent is true.
        View root = inflater.inflate(R.layout.view_reconnect_controls, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ViewReconnectControlsBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first missing view.
        int id;
        missingId: {
            // If both children are missing, id still holds reconnectAttemptsSlider at the break,
            // so the message names the slider.
            id = R.id.reconnectAttemptsSlider;
            Slider reconnectAttemptsSlider = ViewBindings.findChildViewById(rootView, id);
            if (reconnectAttemptsSlider == null) {
                break missingId;
            }

            id = R.id.reconnectAttemptsValue;
            TextView reconnectAttemptsValue = ViewBindings.findChildViewById(rootView, id);
            if (reconnectAttemptsValue == null) {
                break missingId;
            }

            // Unlike the two children, the root is cast directly, since findChildViewById only
            // searches below it. The cast comes after the lookups, so a missing child is reported
            // before a wrong root type raises ClassCastException.
            LinearLayout reconnectControls = (LinearLayout) rootView;

            return new ViewReconnectControlsBinding((LinearLayout) rootView,
                    reconnectAttemptsSlider, reconnectAttemptsValue, reconnectControls);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
