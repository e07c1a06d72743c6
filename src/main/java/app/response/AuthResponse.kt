package app.response

/**
 * All fields are optional; expiresIn is mutable and stays 0 when no expiry is given.
 */
data class AuthResponse(
        val accessToken: String? = null,
        val idToken: String? = null,
        val refreshToken: String? = null,
        var expiresIn: Long = 0L,
        val tokenType: String? = null,
        val ownerId: Int? = null,
        val longTermToken: String? = null
) {

    companion object {
        /**
         * Creates a response holding only the access token.
         * @param accessToken access token
         */
        fun fromAccessToken(accessToken: String): AuthResponse {
            // Every other field keeps its default: null, or 0 for expiresIn.
            return AuthResponse(accessToken = accessToken)
        }
    }
}
