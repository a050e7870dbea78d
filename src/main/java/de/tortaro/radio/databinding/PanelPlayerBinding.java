/*
 * Binds the player panel layout: a FrameLayout root whose fourteen descendants become public final
 * fields. These are five MaterialButtons, four TextViews, four LinearLayouts and one ImageView.
 * inflate builds the tree from R.layout.panel_player, optionally attaches it, and passes it to
 * bind. bind resolves each child by id and either returns an instance with every field set or
 * throws a NullPointerException naming the first id it could not resolve. Because the constructor
 * is private and bind stops at the first missing view, no instance carries a null field.
 */
package de.tortaro.radio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

import de.tortaro.radio.R;

public final class PanelPlayerBinding implements ViewBinding {
    /**
     * Root of the inflated tree. It is kept private and reached through getRoot, which returns it
     * typed as FrameLayout.
     */
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final MaterialButton muteButton;

    @NonNull
    public final TextView nowPlayingClock;

    @NonNull
    public final LinearLayout nowPlayingInfoRow;

    @NonNull
    public final ImageView nowPlayingLogoImage;

    @NonNull
    public final TextView nowPlayingName;

    @NonNull
    public final LinearLayout nowPlayingTextBlock;

    @NonNull
    public final MaterialButton playStopButton;

    @NonNull
    public final LinearLayout playerControlsColumn;

    @NonNull
    public final TextView playerErrorText;

    @NonNull
    public final LinearLayout playerPanelContent;

    @NonNull
    public final MaterialButton playerPanelToggleButton;

    @NonNull
    public final TextView streamInfoText;

    @NonNull
    public final MaterialButton volumeDownButton;

    @NonNull
    public final MaterialButton volumeUpButton;

    private PanelPlayerBinding(@NonNull FrameLayout rootView, @NonNull MaterialButton muteButton,
            @NonNull TextView nowPlayingClock, @NonNull LinearLayout nowPlayingInfoRow,
            @NonNull ImageView nowPlayingLogoImage, @NonNull TextView nowPlayingName,
            @NonNull LinearLayout nowPlayingTextBlock, @NonNull MaterialButton playStopButton,
            @NonNull LinearLayout playerControlsColumn, @NonNull TextView playerErrorText,
            @NonNull LinearLayout playerPanelContent,
            @NonNull MaterialButton playerPanelToggleButton, @NonNull TextView streamInfoText,
            @NonNull MaterialButton volumeDownButton, @NonNull MaterialButton volumeUpButton) {
        this.rootView = rootView;
        this.muteButton = muteButton;
        this.nowPlayingClock = nowPlayingClock;
        this.nowPlayingInfoRow = nowPlayingInfoRow;
        this.nowPlayingLogoImage = nowPlayingLogoImage;
        this.nowPlayingName = nowPlayingName;
        this.nowPlayingTextBlock = nowPlayingTextBlock;
        this.playStopButton = playStopButton;
        this.playerControlsColumn = playerControlsColumn;
        this.playerErrorText = playerErrorText;
        this.playerPanelContent = playerPanelContent;
        this.playerPanelToggleButton = playerPanelToggleButton;
        this.streamInfoText = streamInfoText;
        this.volumeDownButton = volumeDownButton;
        this.volumeUpButton = volumeUpButton;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static PanelPlayerBinding inflate(@NonNull LayoutInflater inflater) {
        // Shortcut with no parent and no attach, which leaves the panel detached and without
        // parent layout params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PanelPlayerBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Always inflates with attachToRoot false so the method gets back the panel root rather
        // than the parent; the parent only shapes layout params here. When attachToParent is true,
        // the panel is added at the end of parent, which must then be non-null.
        View root = inflater.inflate(R.layout.panel_player, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PanelPlayerBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first missing view.
        int id;
        // The labeled block turns any missing child into a jump to the error path below. id is
        // written before each lookup, so after a break it holds the id that failed.
        missingId: {
            id = R.id.muteButton;
            // ViewBindings.findChildViewById searches the root's descendants, and its result is
            // cast to the declared type. A view with this id but another class therefore throws
            // ClassCastException instead of reaching the null check.
            MaterialButton muteButton = ViewBindings.findChildViewById(rootView, id);
            if (muteButton == null) {
                break missingId;
            }

            id = R.id.nowPlayingClock;
            TextView nowPlayingClock = ViewBindings.findChildViewById(rootView, id);
            if (nowPlayingClock == null) {
                break missingId;
            }

            id = R.id.nowPlayingInfoRow;
            LinearLayout nowPlayingInfoRow = ViewBindings.findChildViewById(rootView, id);
            if (nowPlayingInfoRow == null) {
                break missingId;
            }

            id = R.id.nowPlayingLogoImage;
            ImageView nowPlayingLogoImage = ViewBindings.findChildViewById(rootView, id);
            if (nowPlayingLogoImage == null) {
                break missingId;
            }

            id = R.id.nowPlayingName;
            TextView nowPlayingName = ViewBindings.findChildViewById(rootView, id);
            if (nowPlayingName == null) {
                break missingId;
            }

            id = R.id.nowPlayingTextBlock;
            LinearLayout nowPlayingTextBlock = ViewBindings.findChildViewById(rootView, id);
            if (nowPlayingTextBlock == null) {
                break missingId;
            }

            // Checks run in the order shown. If both playStopButton and volumeUpButton are
            // missing, the error names playStopButton and the later lookups never run.
            id = R.id.playStopButton;
            MaterialButton playStopButton = ViewBindings.findChildViewById(rootView, id);
            if (playStopButton == null) {
                break missingId;
            }

            id = R.id.playerControlsColumn;
            LinearLayout playerControlsColumn = ViewBindings.findChildViewById(rootView, id);
            if (playerControlsColumn == null) {
                break missingId;
            }

            id = R.id.playerErrorText;
            TextView playerErrorText = ViewBindings.findChildViewById(rootView, id);
            if (playerErrorText == null) {
                break missingId;
            }

            id = R.id.playerPanelContent;
            LinearLayout playerPanelContent = ViewBindings.findChildViewById(rootView, id);
            if (playerPanelContent == null) {
                break missingId;
            }

            id = R.id.playerPanelToggleButton;
            MaterialButton playerPanelToggleButton = ViewBindings.findChildViewById(rootView, id);
            if (playerPanelToggleButton == null) {
                break missingId;
            }

            id = R.id.streamInfoText;
            TextView streamInfoText = ViewBindings.findChildViewById(rootView, id);
            if (streamInfoText == null) {
                break missingId;
            }

            id = R.id.volumeDownButton;
            MaterialButton volumeDownButton = ViewBindings.findChildViewById(rootView, id);
            if (volumeDownButton == null) {
                break missingId;
            }

            id = R.id.volumeUpButton;
            MaterialButton volumeUpButton = ViewBindings.findChildViewById(rootView, id);
            if (volumeUpButton == null) {
                break missingId;
            }

            // Reached only when all fourteen lookups succeeded. The cast fails with
            // ClassCastException if the root is not a FrameLayout.
            return new PanelPlayerBinding((FrameLayout) rootView, muteButton, nowPlayingClock,
                    nowPlayingInfoRow, nowPlayingLogoImage, nowPlayingName, nowPlayingTextBlock,
                    playStopButton, playerControlsColumn, playerErrorText, playerPanelContent,
                    playerPanelToggleButton, streamInfoText, volumeDownButton, volumeUpButton);
        }
        // getResourceName turns the numeric id into its full resource name, so the failure names
        // the view rather than a number.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
