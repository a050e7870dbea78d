package de.tortaro.radio.host

import android.content.ContentProvider
import android.content.pm.PackageManager
import de.tortaro.radio.TortaroApp
import org.robolectric.Robolectric

/**
 * The host's part of the app's start: Android creates the manifest's content providers (among
 * them androidx.startup's, which initialises WorkManager) before `Application.onCreate`;
 * Robolectric only registers them.
 */
class HostApp : TortaroApp() {
    override fun onCreate() {
        packageManager.getPackageInfo(packageName, PackageManager.GET_PROVIDERS).providers.orEmpty()
            .forEach { info ->
                @Suppress("UNCHECKED_CAST")
                val type = Class.forName(info.name) as Class<ContentProvider>
                Robolectric.buildContentProvider(type).create(info)
            }
        super.onCreate()
    }
}
