/*
 * Binds the info and update content layout: a LinearLayout root with sixteen descendants, each
 * kept in a public final field. These are one MaterialSwitch, three MaterialButtons and twelve
 * TextViews. inflate builds the tree from R.layout.view_info_update_content and hands it to bind,
 * which resolves each child by id in a fixed order. bind returns only when every child was found;
 * otherwise it throws a NullPointerException naming the first missing id, so an instance never has
 * a null field.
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

import com.google.android.material.button.MaterialButton;
import com.google.android.material.materialswitch.MaterialSwitch;

import de.tortaro.radio.R;

public final class ViewInfoUpdateContentBinding implements ViewBinding {
    /**
     * Returned by getRoot, and kept private so callers reach it only through that method, typed as
     * LinearLayout.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final MaterialSwitch autoCheckUpdatesSwitch;

    @NonNull
    public final MaterialButton checkUpdateButton;

    @NonNull
    public final TextView infoApkFileText;

    @NonNull
    public final TextView infoAppNameText;

    @NonNull
    public final TextView infoBuildCodeText;

    @NonNull
    public final TextView infoRevisionText;

    @NonNull
    public final TextView infoUpdateUrlText;

    @NonNull
    public final TextView infoVersionCodeText;

    @NonNull
    public final TextView infoVersionText;

    @NonNull
    public final MaterialButton installUpdateButton;

    @NonNull
    public final MaterialButton showChangelogButton;

    @NonNull
    public final TextView supportEmailText;

    @NonNull
    public final TextView supportNameText;

    @NonNull
    public final TextView supportPhoneText;

    @NonNull
    public final TextView supportWebsiteText;

    @NonNull
    public final TextView updateStatusText;

    /**
     * Private, so bind, which passes only views it has found, is the sole way to build an
     * instance.
     */
    private ViewInfoUpdateContentBinding(@NonNull LinearLayout rootView,
            @NonNull MaterialSwitch autoCheckUpdatesSwitch,
            @NonNull MaterialButton checkUpdateButton, @NonNull TextView infoApkFileText,
            @NonNull TextView infoAppNameText, @NonNull TextView infoBuildCodeText,
            @NonNull TextView infoRevisionText, @NonNull TextView infoUpdateUrlText,
            @NonNull TextView infoVersionCodeText, @NonNull TextView infoVersionText,
            @NonNull MaterialButton installUpdateButton,
            @NonNull MaterialButton showChangelogButton, @NonNull TextView supportEmailText,
            @NonNull TextView supportNameText, @NonNull TextView supportPhoneText,
            @NonNull TextView supportWebsiteText, @NonNull TextView updateStatusText) {
        this.rootView = rootView;
        this.autoCheckUpdatesSwitch = autoCheckUpdatesSwitch;
        this.checkUpdateButton = checkUpdateButton;
        this.infoApkFileText = infoApkFileText;
        this.infoAppNameText = infoAppNameText;
        this.infoBuildCodeText = infoBuildCodeText;
        this.infoRevisionText = infoRevisionText;
        this.infoUpdateUrlText = infoUpdateUrlText;
        this.infoVersionCodeText = infoVersionCodeText;
        this.infoVersionText = infoVersionText;
        this.installUpdateButton = installUpdateButton;
        this.showChangelogButton = showChangelogButton;
        this.supportEmailText = supportEmailText;
        this.supportNameText = supportNameText;
        this.supportPhoneText = supportPhoneText;
        this.supportWebsiteText = supportWebsiteText;
        this.updateStatusText = updateStatusText;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ViewInfoUpdateContentBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates without a parent, so the root gets no layout params from a container and is not
        // attached anywhere.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ViewInfoUpdateContentBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is always false here so the method keeps hold of the inflated root; the
        // parent, if given, only supplies layout params. When attachToParent is true, the root is
        // appended to parent, which must then be non-null.
        View root = inflater.inflate(R.layout.view_info_update_content, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ViewInfoUpdateContentBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first missing view.
        int id;
        // Breaking out of this labeled block skips the return and lands on the error path, with id
        // still holding the last id tried. Every break follows an assignment to id, so it is
        // always set there.
        missingId: {
            id = R.id.autoCheckUpdatesSwitch;
            // findChildViewById searches below the root, and its result is cast to the declared
            // type. A view carrying this id but of another class therefore throws
            // ClassCastException rather than being treated as missing.
            MaterialSwitch autoCheckUpdatesSwitch = ViewBindings.findChildViewById(rootView, id);
            if (autoCheckUpdatesSwitch == null) {
                break missingId;
            }

            id = R.id.checkUpdateButton;
            MaterialButton checkUpdateButton = ViewBindings.findChildViewById(rootView, id);
            if (checkUpdateButton == null) {
                break missingId;
            }

            id = R.id.infoApkFileText;
            TextView infoApkFileText = ViewBindings.findChildViewById(rootView, id);
            if (infoApkFileText == null) {
                break missingId;
            }

            id = R.id.infoAppNameText;
            TextView infoAppNameText = ViewBindings.findChildViewById(rootView, id);
            if (infoAppNameText == null) {
                break missingId;
            }

            id = R.id.infoBuildCodeText;
            TextView infoBuildCodeText = ViewBindings.findChildViewById(rootView, id);
            if (infoBuildCodeText == null) {
                break missingId;
            }

            id = R.id.infoRevisionText;
            TextView infoRevisionText = ViewBindings.findChildViewById(rootView, id);
            if (infoRevisionText == null) {
                break missingId;
            }

            id = R.id.infoUpdateUrlText;
            TextView infoUpdateUrlText = ViewBindings.findChildViewById(rootView, id);
            if (infoUpdateUrlText == null) {
                break missingId;
            }

            id = R.id.infoVersionCodeText;
            TextView infoVersionCodeText = ViewBindings.findChildViewById(rootView, id);
            if (infoVersionCodeText == null) {
                break missingId;
            }

            id = R.id.infoVersionText;
            TextView infoVersionText = ViewBindings.findChildViewById(rootView, id);
            if (infoVersionText == null) {
                break missingId;
            }

            // Lookups stop at the first miss. If installUpdateButton and updateStatusText are both
            // absent, the break here leaves id at installUpdateButton and none of the later views
            // are searched.
            id = R.id.installUpdateButton;
            MaterialButton installUpdateButton = ViewBindings.findChildViewById(rootView, id);
            if (installUpdateButton == null) {
                break missingId;
            }

            id = R.id.showChangelogButton;
            MaterialButton showChangelogButton = ViewBindings.findChildViewById(rootView, id);
            if (showChangelogButton == null) {
                break missingId;
            }

            // The four support text views are checked after all three buttons, so a missing one is
            // reported only if every earlier view was found.
            id = R.id.supportEmailText;
            TextView supportEmailText = ViewBindings.findChildViewById(rootView, id);
            if (supportEmailText == null) {
                break missingId;
            }

            id = R.id.supportNameText;
            TextView supportNameText = ViewBindings.findChildViewById(rootView, id);
            if (supportNameText == null) {
                break missingId;
            }

            id = R.id.supportPhoneText;
            TextView supportPhoneText = ViewBindings.findChildViewById(rootView, id);
            if (supportPhoneText == null) {
                break missingId;
            }

            id = R.id.supportWebsiteText;
            TextView supportWebsiteText = ViewBindings.findChildViewById(rootView, id);
            if (supportWebsiteText == null) {
                break missingId;
            }

            id = R.id.updateStatusText;
            TextView updateStatusText = ViewBindings.findChildViewById(rootView, id);
            if (updateStatusText == null) {
                break missingId;
            }

            // Reached only after all sixteen lookups returned non-null. The cast throws
            // ClassCastException if the root is not a LinearLayout.
            return new ViewInfoUpdateContentBinding((LinearLayout) rootView, autoCheckUpdatesSwitch,
                    checkUpdateButton, infoApkFileText, infoAppNameText, infoBuildCodeText,
                    infoRevisionText, infoUpdateUrlText, infoVersionCodeText, infoVersionText,
                    installUpdateButton, showChangelogButton, supportEmailText, supportNameText,
                    supportPhoneText, supportWebsiteText, updateStatusText);
        }
        // Translates the numeric id into its resource name so the message identifies the view the
        // layout is missing.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
