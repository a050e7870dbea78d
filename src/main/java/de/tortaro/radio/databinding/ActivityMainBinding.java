/*
 * Binds the main screen: header banner and buttons, clock and date, a player panel, a status
 * footer with progress bar and buffer text, and a fragment container. The inflate methods build
 * the tree from activity_main and pass its root to bind. bind resolves each required view by ID,
 * in a fixed order, into one holder. The player panel is not a plain view: its subtree is handed
 * to PanelPlayerBinding.bind, so this binding nests that one and exposes it as a field. The root
 * must be a ConstraintLayout. A missing view ends binding with an exception naming its ID.
 */
package de.tortaro.radio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

import de.tortaro.radio.R;

/**
 * Main activity layout with header, player panel, status footer, and home container.
 */
public final class ActivityMainBinding implements ViewBinding {

    /**
     * The inflated root, returned by getRoot. mainRoot refers to the same object.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ImageView appHeaderBanner;

    @NonNull
    public final TextView appTitle;

    @NonNull
    public final LinearLayout bufferStatusContainer;

    @NonNull
    public final TextView bufferStatusText;

    @NonNull
    public final MaterialButton exitButton;

    @NonNull
    public final AppCompatTextView expandedHeaderClock;

    @NonNull
    public final LinearLayout expandedHeaderClockContainer;

    @NonNull
    public final AppCompatTextView expandedHeaderDate;

    @NonNull
    public final LinearLayout headerArea;

    @NonNull
    public final FrameLayout headerBannerFrame;

    @NonNull
    public final LinearLayout headerButtonRow;

    @NonNull
    public final FragmentContainerView kioskHomeContainer;

    @NonNull
    public final ConstraintLayout mainRoot;

    @NonNull
    public final AppCompatTextView nowPlayingStatus;

    /**
     * Wraps the panel's own subtree. Its inner views are reached through this nested binding, not
     * through fields of this class.
     */
    @NonNull
    public final PanelPlayerBinding playerPanel;

    @NonNull
    public final LinearLayout playerStatusFooter;

    @NonNull
    public final ProgressBar playerStatusProgress;

    @NonNull
    public final MaterialButton settingsButton;

    /**
     * Reachable only from bind, after every lookup and the nested panel bind have succeeded, so no
     * field is ever null.
     */
    private ActivityMainBinding(@NonNull ConstraintLayout rootView,
            @NonNull ImageView appHeaderBanner,
            @NonNull TextView appTitle,
            @NonNull LinearLayout bufferStatusContainer,
            @NonNull TextView bufferStatusText,
            @NonNull MaterialButton exitButton,
            @NonNull AppCompatTextView expandedHeaderClock,
            @NonNull LinearLayout expandedHeaderClockContainer,
            @NonNull AppCompatTextView expandedHeaderDate,
            @NonNull LinearLayout headerArea,
            @NonNull FrameLayout headerBannerFrame,
            @NonNull LinearLayout headerButtonRow,
            @NonNull FragmentContainerView kioskHomeContainer,
            @NonNull ConstraintLayout mainRoot,
            @NonNull AppCompatTextView nowPlayingStatus,
            @NonNull PanelPlayerBinding playerPanel,
            @NonNull LinearLayout playerStatusFooter,
            @NonNull ProgressBar playerStatusProgress,
            @NonNull MaterialButton settingsButton) {
        this.rootView = rootView;
        this.appHeaderBanner = appHeaderBanner;
        this.appTitle = appTitle;
        this.bufferStatusContainer = bufferStatusContainer;
        this.bufferStatusText = bufferStatusText;
        this.exitButton = exitButton;
        this.expandedHeaderClock = expandedHeaderClock;
        this.expandedHeaderClockContainer = expandedHeaderClockContainer;
        this.expandedHeaderDate = expandedHeaderDate;
        this.headerArea = headerArea;
        this.headerBannerFrame = headerBannerFrame;
        this.headerButtonRow = headerButtonRow;
        this.kioskHomeContainer = kioskHomeContainer;
        this.mainRoot = mainRoot;
        this.nowPlayingStatus = nowPlayingStatus;
        this.playerPanel = playerPanel;
        this.playerStatusFooter = playerStatusFooter;
        this.playerStatusProgress = playerStatusProgress;
        this.settingsButton = settingsButton;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
        // The root is inflated with no container, so it is neither attached nor given a parent's
        // layout params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // attachToRoot stays false so that the created root, not the parent, comes back from
        // inflate and can go to bind. Attachment, if requested, happens afterwards. Passing true
        // with a null parent fails at addView.
        View root = inflater.inflate(R.layout.activity_main, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityMainBinding bind(@NonNull View rootView) {
        int id;
        // Every step assigns id and then searches, so a break leaves id naming the absent view.
        // Example: if both nowPlayingStatus and settingsButton are missing, nowPlayingStatus is
        // looked up first and is the only one reported.
        missingId: {
            id = R.id.appHeaderBanner;
            ImageView appHeaderBanner = ViewBindings.findChildViewById(rootView, id);
            if (appHeaderBanner == null) {
                break missingId;
            }

            id = R.id.appTitle;
            TextView appTitle = ViewBindings.findChildViewById(rootView, id);
            if (appTitle == null) {
                break missingId;
            }

            id = R.id.bufferStatusContainer;
            LinearLayout bufferStatusContainer = ViewBindings.findChildViewById(rootView, id);
            if (bufferStatusContainer == null) {
                break missingId;
            }

            id = R.id.bufferStatusText;
            TextView bufferStatusText = ViewBindings.findChildViewById(rootView, id);
            if (bufferStatusText == null) {
                break missingId;
            }

            id = R.id.exitButton;
            MaterialButton exitButton = ViewBindings.findChildViewById(rootView, id);
            if (exitButton == null) {
                break missingId;
            }

            id = R.id.expandedHeaderClock;
            AppCompatTextView expandedHeaderClock = ViewBindings.findChildViewById(rootView, id);
            if (expandedHeaderClock == null) {
                break missingId;
            }

            id = R.id.expandedHeaderClockContainer;
            LinearLayout expandedHeaderClockContainer = ViewBindings.findChildViewById(rootView, id);
            if (expandedHeaderClockContainer == null) {
                break missingId;
            }

            id = R.id.expandedHeaderDate;
            AppCompatTextView expandedHeaderDate = ViewBindings.findChildViewById(rootView, id);
            if (expandedHeaderDate == null) {
                break missingId;
            }

            id = R.id.headerArea;
            LinearLayout headerArea = ViewBindings.findChildViewById(rootView, id);
            if (headerArea == null) {
                break missingId;
            }

            id = R.id.headerBannerFrame;
            FrameLayout headerBannerFrame = ViewBindings.findChildViewById(rootView, id);
            if (headerBannerFrame == null) {
                break missingId;
            }

            id = R.id.headerButtonRow;
            LinearLayout headerButtonRow = ViewBindings.findChildViewById(rootView, id);
            if (headerButtonRow == null) {
                break missingId;
            }

            id = R.id.kioskHomeContainer;
            FragmentContainerView kioskHomeContainer = ViewBindings.findChildViewById(rootView, id);
            if (kioskHomeContainer == null) {
                break missingId;
            }

            // Taken from the root itself, because findChildViewById searches only the root's
            // children. This step leaves id unchanged, so a root of the wrong type surfaces as
            // ClassCastException, not as a missing-view message.
            ConstraintLayout mainRoot = (ConstraintLayout) rootView;

            id = R.id.nowPlayingStatus;
            AppCompatTextView nowPlayingStatus = ViewBindings.findChildViewById(rootView, id);
            if (nowPlayingStatus == null) {
                break missingId;
            }

            id = R.id.playerPanel;
            // Fetched as a plain View because only the nested binding needs its concrete type.
            View playerPanel = ViewBindings.findChildViewById(rootView, id);
            if (playerPanel == null) {
                break missingId;
            }
            // Runs before the remaining lookups. Any exception thrown while binding the panel's
            // inner views propagates out of this bind before playerStatusFooter is checked.
            PanelPlayerBinding playerPanelBinding = PanelPlayerBinding.bind(playerPanel);

            id = R.id.playerStatusFooter;
            LinearLayout playerStatusFooter = ViewBindings.findChildViewById(rootView, id);
            if (playerStatusFooter == null) {
                break missingId;
            }

            id = R.id.playerStatusProgress;
            ProgressBar playerStatusProgress = ViewBindings.findChildViewById(rootView, id);
            if (playerStatusProgress == null) {
                break missingId;
            }

            id = R.id.settingsButton;
            MaterialButton settingsButton = ViewBindings.findChildViewById(rootView, id);
            if (settingsButton == null) {
                break missingId;
            }

            // The root is passed twice, as rootView and as mainRoot, so getRoot() and the mainRoot
            // field return the same view.
            return new ActivityMainBinding((ConstraintLayout) rootView, appHeaderBanner, appTitle,
                    bufferStatusContainer, bufferStatusText, exitButton, expandedHeaderClock,
                    expandedHeaderClockContainer, expandedHeaderDate, headerArea, headerBannerFrame,
                    headerButtonRow, kioskHomeContainer, mainRoot, nowPlayingStatus, playerPanelBinding,
                    playerStatusFooter, playerStatusProgress, settingsButton);
        }
        // getResourceName turns the numeric ID left by the break into its full resource name for
        // the exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
