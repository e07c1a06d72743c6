/*
 * Copies the Gson status reply field by field into app.response.SubResponse.
 */
package app.gson

internal fun SubResponse.toResponse(): app.response.SubResponse {
    return app.response.SubResponse(statusCode, statusMessage)
}
