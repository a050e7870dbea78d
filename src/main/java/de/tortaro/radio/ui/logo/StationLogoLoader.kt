/*
 * Puts a station's logo into an ImageView with Coil, trying the station's favicon URL first, then
 * an override URL from the app's override repository, then the bundled app icon. Each bind stores
 * a fresh token as a view tag. The favicon error listener and the repository callback compare it
 * before acting, so a view rebound to another station ignores late results. A null station cancels
 * pending work and shows the icon at once.
 */
package de.tortaro.radio.ui.logo

import android.widget.ImageView
import coil.Coil
import coil.request.ErrorResult
import coil.request.ImageRequest
import coil.transform.RoundedCornersTransformation
import coil.util.CoilUtils
import de.tortaro.radio.R
import de.tortaro.radio.TortaroApp
import de.tortaro.radio.domain.model.RadioStation

/**
 * Pixel radius used by the rounded-corner transformation on both favicon and override loads.
 */
private const val LOGO_CORNER_RADIUS_PX = 18f

fun ImageView.loadStationLogo(station: RadioStation?) {
    contentDescription = station?.name ?: context.getString(R.string.station_logo)

    // Disposing and clearing the tag makes any callback from an earlier bind see a token mismatch
    // and do nothing.
    if (station == null) {
        CoilUtils.dispose(this)
        setTag(R.id.tag_station_logo_request, null)
        showTortaroFallback()
        return
    }

    // Late callbacks compare this token to skip results for a view that has since been rebound.
    val requestToken = "${station.id}:${System.nanoTime()}"
    setTag(R.id.tag_station_logo_request, requestToken)

    // A null or blank favicon goes straight to the override lookup, with no failed URL to exclude.
    val radioBrowserLogo = station.faviconUrl?.takeIf { it.isNotBlank() }
    if (radioBrowserLogo == null) {
        loadServerOverride(station, requestToken, failedUrl = null)
        return
    }

    Coil.imageLoader(context).enqueue(
        ImageRequest.Builder(context)
            .data(radioBrowserLogo)
            .target(this)
            .crossfade(true)
            .placeholder(R.drawable.tortaro_radio_icon_original)
            .fallback(R.drawable.tortaro_radio_icon_original)
            .transformations(RoundedCornersTransformation(LOGO_CORNER_RADIUS_PX))
            .listener(object : ImageRequest.Listener {
                override fun onError(request: ImageRequest, result: ErrorResult) {
                    // The token check inside post drops the fallback if the view was bound to
                    // another station while the favicon was failing.
                    post {
                        if (getTag(R.id.tag_station_logo_request) == requestToken) {
                            // Passing the failed favicon URL stops an identical override from
                            // being loaded a second time.
                            loadServerOverride(station, requestToken, radioBrowserLogo)
                        }
                    }
                }
            })
            .build(),
    )
}

private fun ImageView.loadServerOverride(
    station: RadioStation,
    requestToken: String,
    failedUrl: String?,
) {
    // Cancels any running request so the icon shown next stays put until the repository answers.
    CoilUtils.dispose(this)
    showTortaroFallback()

    // Without a TortaroApp or an override repository, the icon just shown is the final image.
    val repository = (context.applicationContext as? TortaroApp)?.stationLogoOverrides ?: return
    repository.resolve(station.id) { overrideUrl ->
        if (getTag(R.id.tag_station_logo_request) != requestToken) {
            return@resolve
        }

        // For example, if the override equals the favicon URL that just failed, the icon stays
        // instead of reloading the same URL.
        if (overrideUrl == null || overrideUrl == failedUrl) {
            showTortaroFallback()
            return@resolve
        }

        Coil.imageLoader(context).enqueue(
            ImageRequest.Builder(context)
                .data(overrideUrl)
                .target(this)
                .crossfade(true)
                .placeholder(R.drawable.tortaro_radio_icon_original)
                .fallback(R.drawable.tortaro_radio_icon_original)
                .error(R.drawable.tortaro_radio_icon_original)
                .transformations(RoundedCornersTransformation(LOGO_CORNER_RADIUS_PX))
                .build(),
        )
    }
}

private fun ImageView.showTortaroFallback() {
    setImageResource(R.drawable.tortaro_radio_icon_original)
}
