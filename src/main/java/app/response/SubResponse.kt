/*
 * Carries a numeric status code and optional message, printed by a custom toString.
 */
package app.response

data class SubResponse (
        val statusCode: Int = 0,
        val statusMessage: String? = null
) {
    override fun toString(): String {
        return "SubResponse(statusCode=$statusCode, status_message=$statusMessage)"
    }
}
