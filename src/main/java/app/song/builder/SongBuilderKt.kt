/*
 * Creates a SongBuilder and configures it with a receiver lambda.
 */
package app.song.builder

inline fun songBuilder(init: SongBuilder.() -> Unit): SongBuilder {
    val builder = SongBuilder()
    builder.init()
    return builder
}
