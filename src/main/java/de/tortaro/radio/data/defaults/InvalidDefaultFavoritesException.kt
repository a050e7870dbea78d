/*
 * A JSONException subtype that carries only a message, so JSONException handlers also catch it.
 */
package de.tortaro.radio.data.defaults

import org.json.JSONException

class InvalidDefaultFavoritesException(message: String) : JSONException(message)
