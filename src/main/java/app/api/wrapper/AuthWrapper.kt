/*
 * Adapts the Retrofit auth client to the app's AuthService interface. Each override forwards its
 * arguments to exactly one client method, runs that call synchronously through kotlinCall, and
 * converts the body with a mapper such as toOwner, toShare, toAuthResponse or toResponse. The
 * wrapper holds no state beyond the wrapped service, so its methods need no particular call order.
 */
package app.api.wrapper

import app.api2.AuthService as ApiAuthService
import app.gson.toAuthResponse
import app.gson.toResponse
import app.gson.toShare
import eu.belvilix.zpevnik.bo.gson.toOwner
import app.response.AuthResponse
import app.response.SubResponse
import eu.belvilix.zpevnik.bo.Owner

class AuthWrapper(private val service: ApiAuthService): app.service.AuthService {
    override fun hello(): String {
        return service.hello().kotlinCall().toString()
    }

    override fun disconnect(code: String?): String {
        return service.disconnect(code).kotlinCall().toString()
    }

    override fun getOwner(refreshToken: String): Owner {
        // The owner is built from the body of the client's touch call, made with the given refresh
        // token.
        return service.touch(refreshToken).kotlinCall().toOwner()
    }

    override fun getSharedWithMe(): List<app.response.Share> =
        service.getSharedWithMe().kotlinCall().map { it.toShare() }

    /**
     * Takes no caller input, unlike refreshAuth, which sends the given refresh token.
     */
    override fun getRefreshToken(): AuthResponse {
        return service.getRefreshToken().kotlinCall().toAuthResponse()
    }

    override fun exchangeCode(code: String): AuthResponse {
        return service.exchangeCode(code).kotlinCall().toAuthResponse()
    }

    override fun refreshAuth(refreshToken: String): AuthResponse {
        return service.refreshAuth(refreshToken).kotlinCall().toAuthResponse()
    }

    override fun openSearch(purchaseData: String, dataSignature: String): SubResponse {
        // Calls the client's subscribePurchase endpoint, passing both strings unchanged and in the
        // same order.
        return service.subscribePurchase(purchaseData, dataSignature).kotlinCall().toResponse()
    }

}
