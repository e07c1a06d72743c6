package app.service

import app.response.AuthResponse
import app.response.Share
import app.response.SubResponse
import eu.belvilix.zpevnik.bo.Owner

/**
 * hello and getOwner may return null, so callers must handle the missing case.
 */
interface AuthService {
    fun exchangeCode(code: String): AuthResponse
    fun openSearch(query: String, password: String): SubResponse
    fun refreshAuth(refreshToken: String): AuthResponse
    fun hello(): String?
    fun disconnect(code: String?): String
    fun getRefreshToken(): AuthResponse
    fun getOwner(token: String): Owner?
    fun getSharedWithMe(): List<Share>
}
