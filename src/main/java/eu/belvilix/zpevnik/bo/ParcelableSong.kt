/*
 * Packs a Song into an Android Parcel so it can be passed between components, and rebuilds it from
 * one. writeToParcel writes the id, source type and version first, then the other song fields. The
 * private constructor hands those first three values to Song and assigns the rest as properties.
 * CREATOR is the hook Android calls to rebuild instances.
 */
package eu.belvilix.zpevnik.bo

import android.os.Parcel
import android.os.Parcelable
import eu.belvilix.zpevnik.music.ToneMod
import eu.belvilix.zpevnik.transposition.Transposition
import java.io.Serializable
import java.util.Date

class ParcelableSong: Song, Parcelable, Serializable {
    /**
     * Starts a new local song with the default version.
     */
    constructor(): super("", SourceType.LOCAL, Song.defaultVersion()) {
    }

    // Fields are read in the same order writeToParcel writes them.
    private constructor(parcel: Parcel): super(
        parcel.readString(),
        parcel.readSerializable() as SourceType,
        parcel.readSerializable() as Int? ?: Song.defaultVersion()
    ) {
        title = parcel.readString()
        author = parcel.readString()
        interpreter = parcel.readString()
        text = parcel.readString()
        songType = parcel.readSerializable() as SongType
        rating = parcel.readInt()
        created = parcel.readSerializable() as Date
        modified = parcel.readSerializable() as Date
        // Capo is written with writeSerializable rather than writeInt, so a null capo survives the
        // round trip.
        capo = parcel.readSerializable() as Int?
        notes = parcel.readString()
        tonality = parcel.readSerializable() as Tonality?
        scrollSpeed = parcel.readFloat()
        transposition = parcel.readSerializable() as Transposition?
        toneMod = parcel.readSerializable() as ToneMod
    }

    /**
     * Zero means the parcel holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Adding or moving a field here needs the same change at the same position in the Parcel
     * constructor, or every later read gets the wrong value.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeSerializable(sourceType)
        dest.writeSerializable(version)
        dest.writeString(title)
        dest.writeString(author)
        dest.writeString(interpreter)
        dest.writeString(text)
        dest.writeSerializable(songType)
        dest.writeInt(rating)
        dest.writeSerializable(created)
        dest.writeSerializable(modified)
        dest.writeSerializable(capo)
        dest.writeString(notes)
        dest.writeSerializable(tonality)
        dest.writeFloat(scrollSpeed)
        dest.writeSerializable(transposition)
        dest.writeSerializable(toneMod)
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<ParcelableSong> = object : Parcelable.Creator<ParcelableSong> {

            // Delegates to the private constructor.
            override fun createFromParcel(parcel: Parcel): ParcelableSong {
                return ParcelableSong(parcel)
            }

            override fun newArray(size: Int): Array<ParcelableSong?> {
                return arrayOfNulls(size)
            }
        }
    }
}
