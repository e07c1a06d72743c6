/*
 * Builds the app's DataAPIServices by wrapping each of the ApiClient's four services. It also
 * provides the two helpers the wrappers share: kotlinCall turns a Retrofit Call into a blocking
 * result, and mapIterator converts elements lazily.
 */
package app.api.wrapper

import app.api.fail
import app.api2.ApiClient
import app.service.ApiServices
import app.service.DataAPIServices
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import retrofit2.Call

fun createServiceApi(client: ApiClient): ApiServices =
    DataAPIServices(
        AuthWrapper(client.authService),
        PlaylistWrapper(client.playlistService),
        SearchWrapper(client.searchService),
        SongWrapper(client.songService),
    )

// Executes the call on the IO dispatcher; an empty successful body yields null (the calls without a body answer Void).
@Suppress("UNCHECKED_CAST")
fun <T> Call<T>.kotlinCall(): T {
    // runBlocking waits while execute runs on the IO dispatcher, so the calling thread stays
    // blocked until the response arrives.
    val response = runBlocking {
        withContext(Dispatchers.IO) {
            execute()
        }
    }
    if (response.isSuccessful) {
        return response.body() as T
    } else {
        // The error body text is passed to fail, or a fixed message is used when there is no error
        // body.
        fail(
            response.errorBody()?.string() ?: "Response was error with no string response"
        )
    }
}

/**
 * Each next() pulls one source element and applies block to it, so the result reads the same
 * underlying iterator and can be traversed only once.
 */
fun <T, R> Iterator<T>.mapIterator(block: (T) -> R): Iterator<R> = object : Iterator<R> {
    override fun hasNext(): Boolean = this@mapIterator.hasNext()
    override fun next(): R = block(this@mapIterator.next())
}
