/*
 * Builds station search and lookup-by-UUID URLs from the configured base URL and parses each JSON
 * array reply into a StationDto list. Both public methods end in getStations, which runs the
 * blocking OkHttp call on the IO dispatcher and throws an IOException for any non-success status.
 * The Gson instance and the list type are built once per API object and reused for every call.
 */
package de.tortaro.radio.data.api

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import de.tortaro.radio.data.api.dto.StationDto
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * Routen `json/stations/search` und `json/stations/byuuid/{uuid}` der Radio-Browser-API.
 * Die Aufrufe laufen auf Dispatchers.IO; HTTP-, I/O- und JSON-Fehler werden geworfen.
 */
class RadioBrowserApi(
    private val client: OkHttpClient,
    private val baseUrl: HttpUrl,
) {
    private val gson = Gson()
    /**
     * The TypeToken keeps the generic element type, so Gson builds StationDto objects rather than
     * generic maps.
     */
    private val stationListType = object : TypeToken<List<StationDto>>() {}.type

    /**
     * The UUID is added as one encoded path segment, so a slash or other reserved character in it
     * is escaped instead of splitting the path.
     */
    suspend fun getByUuid(uuid: String): List<StationDto> =
        getStations(baseUrl.newBuilder().addPathSegments("json/stations/byuuid").addPathSegment(uuid).build())

    /**
     * Namenssuche (Teilstring). Nur gesetzte Filter werden gesendet.
     */
    suspend fun searchByName(
        name: String,
        limit: Int = DEFAULT_LIMIT,
        hideBroken: Boolean = false,
        order: String? = null,
        reverse: Boolean? = null,
        country: String? = null,
        language: String? = null,
        tag: String? = null,
    ): List<StationDto> {
        // name, limit and hidebroken are always sent; for example, searchByName("jazz") asks
        // json/stations/search?name=jazz&limit=50&hidebroken=false.
        val url = baseUrl.newBuilder()
            .addPathSegments("json/stations/search")
            .addQueryParameter("name", name)
            .addQueryParameter("limit", limit.toString())
            .addQueryParameter("hidebroken", hideBroken.toString())
            .apply {
                // Each optional filter is added only when it is non-null, so reverse=false is sent
                // as "false" while a null reverse omits the parameter.
                order?.let { addQueryParameter("order", it) }
                reverse?.let { addQueryParameter("reverse", it.toString()) }
                country?.let { addQueryParameter("country", it) }
                language?.let { addQueryParameter("language", it) }
                tag?.let { addQueryParameter("tag", it) }
            }
            .build()
        return getStations(url)
    }

    private suspend fun getStations(url: HttpUrl): List<StationDto> = withContext(Dispatchers.IO) {
        // use closes the response on every path, including the throw for a failed status.
        client.newCall(Request.Builder().url(url).build()).execute().use { response ->
            if (!response.isSuccessful) throw IOException("Radio Browser request failed: HTTP ${response.code}")
            // A missing, empty or JSON-null body makes fromJson return null, which becomes an
            // empty list; malformed JSON makes Gson throw instead.
            gson.fromJson<List<StationDto>>(response.body?.string().orEmpty(), stationListType) ?: emptyList()
        }
    }

    companion object {
        private const val DEFAULT_LIMIT = 50
    }
}
