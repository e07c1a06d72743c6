/*
 * Lists the song sources the app knows, each with a hostname (default "localhost") and a charset
 * (default UTF-8), and lets some of them build a web link to a song from its id. The companion's
 * get turns a stored name back into a SourceType, and returns UnknownSourceType for names that
 * match no constant.
 */
package eu.belvilix.zpevnik.bo

enum class KnownSourceType(val hostname: String = "localhost",
                           val charsetName: CharsetName = CharsetName("UTF-8"))
	: SourceType {
    ZPEVNIKATOR,
    ZPEVNIK,
    LOCAL,
    SUPERMUSIC("supermusic.cz") {
        override fun getSongOrigin(song: Song): String? = "https://www.$hostname/skupina.php?action=piesen&idpiesne=${song.id}"
    },
    BRNKNI("brnkni.cz") {
        override fun getSongOrigin(song: Song): String? = "https://www.$hostname/${song.id}"
    },
    PISNICKY_AKORDY("pisnicky-akordy.cz") {
        // This link has its host written out, so it does not follow the hostname value.
        override fun getSongOrigin(song: Song): String? = "https://www.pisnicky-akordy.cz/${song.id}"
    },
    KYTAROVE_NEBE("kytarovenebe.cz") {
        override fun getSongOrigin(song: Song): String? = "http://www.kytarovenebe.cz/ukaz-tabulaturu.php?id=${song.id}"
    },
    AKORDY_TEXTY("akordytexty.cz") {
        override fun getSongOrigin(song: Song): String? = "http://www.akordytexty.cz/index.php?id_skladby=${song.id}&act=detail"
    },
    ZPEVNIKWZ("zpevnik.wz.cz") {
        override fun getSongOrigin(song: Song): String? = "http://www.zpevnik.wz.cz/index.php?id=${song.id}"
    },
    VELKY_ZPEVNIK("velkyzpevnik.cz") {
        override fun getSongOrigin(song: Song): String? = "http://www.velkyzpevnik.cz/zpevnik/${song.id}"
    },
    AGAMA("agama2000.cz") {
        override fun getSongOrigin(song: Song): String? = "http://$hostname/api/loadDocument?docId=${song.id}"
    },
    /**
     * These two have no override, so getSongOrigin returns null for them, as it does for the first
     * three.
     */
    PISNICKOVNIK("pisnickovnik.sweb.cz"),
    NC_ZPEVNIK("nc-zpevnik.wz.cz"),
    PESNICKY_ORAVA("pesnicky.orava.sk") {
        override fun getSongOrigin(song: Song): String? = "https://pesnicky.orava.sk/noty?view=song&id=${song.id}"
    },
    /**
     * This is the only source with a charset other than UTF-8.
     */
    KFTP("tramp-archivy.cz", CharsetName("CP1250")) {
        override fun getSongOrigin(song: Song): String? = "http://tramp-archivy.cz/atp/godetail.php?i=${song.id}"
    }
    ;

    open fun getSongOrigin(song: Song): String? = null

    /**
     * The constant name in lower case, e.g. KYTAROVE_NEBE gives "kytarove_nebe", which get turns
     * back into the constant.
     */
    override val stringName get() = super.toString().lowercase()

    companion object {
        const val OLD_AGAMA_NAME = "agama2000"

        @JvmStatic
        operator fun get(value: String): SourceType = when {
            // The name has a hyphen, so valueOf would get "NC-ZPEVNIK" and match nothing; it is
            // mapped by hand.
            value.equals("nc-zpevnik", ignoreCase = true) -> NC_ZPEVNIK
            // The case is ignored, so "AGAMA2000" also gives AGAMA.
            value.equals(OLD_AGAMA_NAME, ignoreCase = true) -> AGAMA
            else -> try { KnownSourceType.valueOf(value.uppercase()) } catch (ignore: Exception) { UnknownSourceType(value) }
        }
    }
}
