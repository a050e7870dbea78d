package de.tortaro.radio.host

import android.content.ContentProvider
import android.content.pm.PackageManager
import android.media.MediaFormat
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import androidx.lifecycle.ViewModelProvider
import de.tortaro.radio.TortaroApp
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.MediaCodecInfoBuilder
import org.robolectric.shadows.ShadowMediaCodec
import org.robolectric.shadows.ShadowMediaCodecList
import org.robolectric.shadows.ShadowNetworkCapabilities

/**
 * The host's part of the app's start: Android creates the manifest's content providers (among
 * them androidx.startup's, which initialises WorkManager) before `Application.onCreate`;
 * Robolectric only registers them. The device is online through Wi-Fi, and its MP3 decoder turns
 * each frame of the (silent) streams into 1152 silent stereo samples (sound output: DeviceAudioTrack).
 * Each test is a new process start, so lifecycle's app-wide view-model factory (a static) must
 * not keep the previous test's app.
 */
class HostApp : TortaroApp() {
    override fun onCreate() {
        ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("_instance")
            .apply { isAccessible = true }.set(null, null)
        val connectivity = getSystemService(ConnectivityManager::class.java)
        val capabilities = ShadowNetworkCapabilities.newInstance()
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, capabilities)
        packageManager.getPackageInfo(packageName, PackageManager.GET_PROVIDERS).providers.orEmpty()
            .forEach { info ->
                @Suppress("UNCHECKED_CAST")
                val type = Class.forName(info.name) as Class<ContentProvider>
                Robolectric.buildContentProvider(type).create(info)
            }
        val mp3 = MediaFormat().apply { setString(MediaFormat.KEY_MIME, MediaFormat.MIMETYPE_AUDIO_MPEG) }
        ShadowMediaCodecList.addCodec(
            MediaCodecInfoBuilder.newBuilder().setName(MP3_DECODER).setCapabilities(
                MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setMediaFormat(mp3).build(),
            ).build(),
        )
        ShadowMediaCodec.addDecoder(
            MP3_DECODER,
            ShadowMediaCodec.CodecConfig(8192, PCM_FRAME_BYTES) { input, output ->
                if (input.hasRemaining()) output.put(ByteArray(PCM_FRAME_BYTES))
                input.position(input.limit())
            },
        )
        super.onCreate()
    }

    private companion object {
        const val MP3_DECODER = "host.audio.mp3"
        const val PCM_FRAME_BYTES = 1152 * 2 * 2
    }
}
