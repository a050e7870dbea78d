/*
 * Binds the audio buffer controls layout. Its LinearLayout root is exposed twice, through getRoot
 * and as the audioBufferControls field, together with two Sliders and two TextViews found beneath
 * it. inflate creates the tree from R.layout.view_audio_buffer_controls and passes it to bind,
 * which either returns a complete instance or throws naming the first child it could not find.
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

public final class ViewAudioBufferControlsBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    /**
     * Same object as rootView, not a separate child.
     */
    @NonNull
    public final LinearLayout audioBufferControls;

    @NonNull
    public final TextView audioBufferProfileValue;

    @NonNull
    public final Slider audioBufferSlider;

    @NonNull
    public final Slider forcedPrebufferSlider;

    @NonNull
    public final TextView forcedPrebufferValue;

    private ViewAudioBufferControlsBinding(@NonNull LinearLayout rootView,
            @NonNull LinearLayout audioBufferControls,
            @NonNull TextView audioBufferProfileValue, @NonNull Slider audioBufferSlider,
            @NonNull Slider forcedPrebufferSlider, @NonNull TextView forcedPrebufferValue) {
        this.rootView = rootView;
        this.audioBufferControls = audioBufferControls;
        this.audioBufferProfileValue = audioBufferProfileValue;
        this.audioBufferSlider = audioBufferSlider;
        this.forcedPrebufferSlider = forcedPrebufferSlider;
        this.forcedPrebufferValue = forcedPrebufferValue;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ViewAudioBufferControlsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ViewAudioBufferControlsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent only supplies layout params. It must be non-null when attachToParent is true,
        // because the view is then added by hand.
        View root = inflater.inflate(R.layout.view_audio_buffer_controls, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ViewAudioBufferControlsBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first missing view.
        int id;
        missingId: {
            // The root is taken directly rather than looked up, since findChildViewById only
            // searches below the root. This cast runs before any lookup, so a root of another type
            // fails with ClassCastException before any missing child is reported.
            LinearLayout audioBufferControls = (LinearLayout) rootView;

            // Each id is stored before its lookup. If audioBufferSlider and forcedPrebufferValue
            // are both absent, the break leaves id at audioBufferSlider and the message names it.
            id = R.id.audioBufferProfileValue;
            TextView audioBufferProfileValue = ViewBindings.findChildViewById(rootView, id);
            if (audioBufferProfileValue == null) {
                break missingId;
            }

            id = R.id.audioBufferSlider;
            Slider audioBufferSlider = ViewBindings.findChildViewById(rootView, id);
            if (audioBufferSlider == null) {
                break missingId;
            }

            id = R.id.forcedPrebufferSlider;
            Slider forcedPrebufferSlider = ViewBindings.findChildViewById(rootView, id);
            if (forcedPrebufferSlider == null) {
                break missingId;
            }

            id = R.id.forcedPrebufferValue;
            TextView forcedPrebufferValue = ViewBindings.findChildViewById(rootView, id);
            if (forcedPrebufferValue == null) {
                break missingId;
            }

            return new ViewAudioBufferControlsBinding((LinearLayout) rootView, audioBufferControls,
                    audioBufferProfileValue, audioBufferSlider, forcedPrebufferSlider,
                    forcedPrebufferValue);
        }
        // Converts the stored id to its resource name so the exception says which view the layout
        // lacks.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
