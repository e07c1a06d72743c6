package validation

/**
 * A YouTube link (youtube.com/watch?v=, youtube.com/embed/, youtu.be/) or a bare 11-character video id.
 */
object YoutubeUrlValidator {
    private val URL = Regex("""(https?://)?((www|m)\.)?(youtube\.com/(watch\?v=|embed/)|youtu\.be/)?[\w-]{11}([?&#].*)?""")

    fun isValid(url: String?): Boolean = url != null && URL.matches(url.trim())
}
