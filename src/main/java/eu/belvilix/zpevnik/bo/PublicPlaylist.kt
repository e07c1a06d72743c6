package eu.belvilix.zpevnik.bo

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Public playlist
 */
class PublicPlaylist : Serializable {
    /**
     * lateinit: reading id or playlist before assignment throws
     * UninitializedPropertyAccessException, toString included.
     */
    @SerializedName("id")
    @Expose
    lateinit var id: String
    @SerializedName("playlist")
    @Expose
    lateinit var playlist: PlaylistFullyLoaded
    @SerializedName("author")
    @Expose
    var author: String? = null
    @SerializedName("rating")
    @Expose
    var rating: Int = 0

    /**
     * author is left out of this text.
     */
    override fun toString(): String {
        return "PublicPlaylist{" +
                "id='" + id + '\'' +
                ", playlist=" + playlist +
                ", rating=" + rating +
                '}'
    }

    companion object {
        private const val serialVersionUID = -4011543508367143756L
    }

}
