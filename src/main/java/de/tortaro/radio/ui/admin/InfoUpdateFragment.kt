/*
 * Fills the info screen with app, build and support lines and links the support lines to mail,
 * dial and browser intents. It also runs the manual update check and the install. The auto-check
 * switch is bound both ways: values from the repository set the switch, and only toggles that
 * differ from the last stored value are written back. The check and install handlers share
 * availableManifest. The check sets it from its result and the install button reads it. Each
 * button is disabled while its coroutine runs, so a second tap cannot start a parallel check or
 * download.
 */
package de.tortaro.radio.ui.admin

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.annotation.StringRes
import androidx.core.content.pm.PackageInfoCompat
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import de.tortaro.radio.R
import de.tortaro.radio.TortaroApp
import de.tortaro.radio.data.update.AppUpdateManager
import de.tortaro.radio.data.update.UpdateCheckResult
import de.tortaro.radio.data.update.UpdateManifest
import de.tortaro.radio.databinding.FragmentInfoUpdateBinding
import de.tortaro.radio.databinding.ViewInfoUpdateContentBinding
import de.tortaro.radio.ui.UpdateMessageLine
import de.tortaro.radio.ui.downloadAndInstallUpdate
import kotlinx.coroutines.launch

/**
 * App- und Support-Infos, lokale Änderungen, automatische Update-Suche, manuelle Suche und
 * Installation. The install button shows only after a check found an update.
 */
class InfoUpdateFragment : Fragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View = FragmentInfoUpdateBinding.inflate(inflater, container, false).root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The content is an include without its own id: the scroll view's only child.
        val content = ViewInfoUpdateContentBinding.bind(FragmentInfoUpdateBinding.bind(view).root.getChildAt(0))
        val repository = (requireActivity().application as TortaroApp).radioRepository
        // The manager gets the application context, not the fragment or its activity.
        val updateManager = AppUpdateManager(requireContext().applicationContext)
        // Null until a check reports an update. Every check resets it, so a later up-to-date or
        // failed result hides the install button again.
        var availableManifest: UpdateManifest? = null

        // Flags 0 request no extra package data; only the version name and the version code are
        // read from it.
        val packageInfo = requireContext().packageManager.getPackageInfo(requireContext().packageName, 0)
        val notAvailable = getString(R.string.support_not_available)
        content.infoAppNameText.text = line(R.string.info_app_name_label, getString(R.string.app_name))
        // A null versionName is shown as the not-available text.
        content.infoVersionText.text = line(R.string.info_version_label, packageInfo.versionName ?: notAvailable)
        content.infoRevisionText.text = line(R.string.info_revision_label, notAvailable)
        // PackageInfoCompat gives the long version code on every API level; for example, code 42
        // shows as the label followed by ": 42".
        content.infoVersionCodeText.text =
            line(R.string.info_version_code_label, PackageInfoCompat.getLongVersionCode(packageInfo).toString())
        content.infoBuildCodeText.text = line(R.string.info_build_code_label, notAvailable)
        content.infoApkFileText.text = line(R.string.info_apk_file_label, "TortaroRadio.apk")
        content.infoUpdateUrlText.text =
            line(R.string.info_update_url_label, "https://downloads.vendor.example/Treckstube_Radio/update.json")

        val email = getString(R.string.support_email_value)
        val phone = getString(R.string.support_phone_value)
        val website = getString(R.string.support_website_value)
        content.supportNameText.text = line(R.string.support_name_label, getString(R.string.support_name_value))
        content.supportEmailText.text = line(R.string.support_email_label, email)
        content.supportPhoneText.text = line(R.string.support_phone_label, phone)
        content.supportWebsiteText.text = line(R.string.support_website_label, website)
        // The mailto URI carries only the address; the subject is passed as an extra.
        content.supportEmailText.setOnClickListener {
            openSupport(
                Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:$email"))
                    .putExtra(Intent.EXTRA_SUBJECT, getString(R.string.support_email_subject)),
            )
        }
        content.supportPhoneText.setOnClickListener { openSupport(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phone"))) }
        content.supportWebsiteText.setOnClickListener { openSupport(Intent(Intent.ACTION_VIEW, Uri.parse(website))) }

        // Until a check runs, the status shows the two source notices and the install button stays
        // hidden.
        content.updateStatusText.text = getString(R.string.update_direct_source_notice) + "\n" +
            getString(R.string.update_no_appstore_notice)
        content.installUpdateButton.isVisible = false

        content.showChangelogButton.setOnClickListener {
            // Each entry of the current changelog array goes through UpdateMessageLine and becomes
            // one line of the dialog.
            MaterialAlertDialogBuilder(requireContext())
                .setTitle(R.string.local_changelog_title)
                .setMessage(resources.getStringArray(R.array.local_changelog_current).joinToString("\n", transform = UpdateMessageLine))
                .setPositiveButton(android.R.string.ok, null)
                .show()
        }

        // The stored value is noted before the switch is set, so only a user change is saved.
        var storedAutoCheck: Boolean? = null
        // Setting isChecked from the flow also fires this listener, and the comparison keeps that
        // echo from being saved again. While storedAutoCheck is still null, any toggle differs
        // from it and is saved.
        content.autoCheckUpdatesSwitch.setOnCheckedChangeListener { _, checked ->
            if (checked != storedAutoCheck) {
                viewLifecycleOwner.lifecycleScope.launch { repository.saveAutoCheckAppUpdates(checked) }
            }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                // Collection stops when the view drops below STARTED and resumes with the current
                // stored value on return.
                repository.autoCheckAppUpdates.collect { enabled ->
                    storedAutoCheck = enabled
                    content.autoCheckUpdatesSwitch.isChecked = enabled
                }
            }
        }

        content.checkUpdateButton.setOnClickListener {
            // Disabling the button and hiding install before the request keeps a stale offer from
            // being installed during a new check.
            content.checkUpdateButton.isEnabled = false
            content.installUpdateButton.isVisible = false
            content.updateStatusText.setText(R.string.update_checking)
            viewLifecycleOwner.lifecycleScope.launch {
                val result = updateManager.checkForUpdate()
                // Only UpdateAvailable yields a manifest; every other result clears it, so a
                // NetworkError after an earlier hit hides install again.
                availableManifest = (result as? UpdateCheckResult.UpdateAvailable)?.manifest
                // The when has no else branch, so every UpdateCheckResult kind needs its own
                // branch here.
                content.updateStatusText.text = when (result) {
                    is UpdateCheckResult.UpdateAvailable -> availableText(result.manifest)
                    is UpdateCheckResult.UpToDate -> getString(R.string.update_current_title)
                    // NetworkError and InvalidManifest are matched by equality as single objects,
                    // not by type.
                    UpdateCheckResult.NetworkError -> getString(R.string.update_network_error)
                    UpdateCheckResult.InvalidManifest -> getString(R.string.update_invalid_manifest)
                }
                content.installUpdateButton.isVisible = availableManifest != null
                content.checkUpdateButton.isEnabled = true
            }
        }

        content.installUpdateButton.setOnClickListener {
            // A tap while no update is offered does nothing.
            val manifest = availableManifest ?: return@setOnClickListener
            content.installUpdateButton.isEnabled = false
            content.updateStatusText.setText(R.string.update_downloading)
            viewLifecycleOwner.lifecycleScope.launch {
                // Failures are reported by toasts; the status returns to the offered update.
                downloadAndInstallUpdate(updateManager, manifest, requireActivity())
                // The button is enabled again after the call returns, whatever its outcome, so the
                // install can be retried.
                content.updateStatusText.text = availableText(manifest)
                content.installUpdateButton.isEnabled = true
            }
        }
    }

    /** Version line, then the changes one per line, e.g. "- Fehlerbehebungen". */
    private fun availableText(manifest: UpdateManifest): String = buildString {
        append(getString(R.string.update_available_title)).append('\n')
        // versionName and revision fill the display_app_version format in that order.
        append(getString(R.string.display_app_version, manifest.versionName, manifest.revision)).append("\n\n")
        append(getString(R.string.update_changes_title)).append('\n')
        append(
            if (manifest.changes.isEmpty()) {
                // An empty change list shows the no-changes text instead of an empty section.
                getString(R.string.update_no_changes)
            } else {
                manifest.changes.joinToString("\n", transform = UpdateMessageLine)
            },
        )
    }

    /**
     * Joins the label and the value with a colon and a space; for example, "Name" and "Radio" give
     * "Name: Radio".
     */
    private fun line(@StringRes labelRes: Int, value: String): String = "${getString(labelRes)}: $value"

    private fun openSupport(intent: Intent) {
        try {
            // When no installed app handles the intent, startActivity throws
            // ActivityNotFoundException, which is turned into a short toast.
            startActivity(intent)
        } catch (error: ActivityNotFoundException) {
            Toast.makeText(requireContext(), R.string.support_action_unavailable, Toast.LENGTH_SHORT).show()
        }
    }
}
