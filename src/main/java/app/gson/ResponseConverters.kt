/*
 * Extension functions copy the server library's response objects into the app's own types field by
 * field; search results also have each entry converted to a song.
 */
package app.gson

import eu.belvilix.zpevnik.bo.Share
import eu.belvilix.zpevnik.bo.gson.toSong

/** The server's token reply (api.bo) as the app's AuthResponse. */
fun eu.belvilix.zpevnik.api.bo.AuthResponse.toAuthResponse() =
    app.response.AuthResponse(accessToken, idToken, refreshToken, expiresIn, tokenType, ownerId)

fun Share.toShare() = app.response.Share(by, write)

fun eu.belvilix.zpevnik.api.bo.SearchResponse.toSearchResponse() =
    app.response.SearchResponse(count, results.map { it.toSong() }, isLast, page, pages)
