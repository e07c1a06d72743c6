package app.service

import app.response.AuthResponse
import app.response.Share
import app.response.SubResponse
import eu.belvilix.zpevnik.bo.Owner

/**
 * getCurrentToken and getOwner may return null, so callers must handle the missing case.
 */
interface AuthService {
    fun withBaseUrl(baseUrl: String): AuthResponse
    fun openSearch(query: String, password: String): SubResponse
    fun withToken(token: String): AuthResponse
    fun getCurrentToken(): String?
    fun getSessionCookie(token: String?): String
    fun reset(): AuthResponse
    fun getOwner(token: String): Owner?
    fun getPlaylists(): List<Share>
}
