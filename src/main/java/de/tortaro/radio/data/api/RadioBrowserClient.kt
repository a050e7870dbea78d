package de.tortaro.radio.data.api

import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient

/**
 * Gemeinsamer HTTP-Client für die Radio-Browser-API. Die API bittet um einen User-Agent, der die
 * App nennt.
 */
object RadioBrowserClient {
    private const val BASE_URL = "https://de1.api.radio-browser.info/"
    private const val USER_AGENT = "TortaroRadio/2.2.0"

    private val httpClient: OkHttpClient by lazy {
        OkHttpClient.Builder()
            .addInterceptor { chain ->
                chain.proceed(chain.request().newBuilder().header("User-Agent", USER_AGENT).build())
            }
            .build()
    }

    val api: RadioBrowserApi by lazy { RadioBrowserApi(httpClient, BASE_URL.toHttpUrl()) }
}
