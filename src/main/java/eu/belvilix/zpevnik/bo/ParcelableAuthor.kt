/*
 * Lets an Author travel through an Android Parcel: writeToParcel writes name, surname and source
 * in a fixed order, and CREATOR rebuilds an instance by reading them back in that same order.
 */
package eu.belvilix.zpevnik.bo

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

class ParcelableAuthor : Author, Parcelable, Serializable {

    constructor() : super()

    /**
     * Reads in exactly the order writeToParcel writes; changing one order without the other
     * assigns values to the wrong fields.
     */
    private constructor(parcel: Parcel) {
        name = parcel.readString()
        surname = parcel.readString()
        source = parcel.readSerializable() as SourceType
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name)
        dest.writeString(surname)
        dest.writeSerializable(source)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<ParcelableAuthor> =
                object : Parcelable.Creator<ParcelableAuthor> {
                    override fun createFromParcel(parcel: Parcel): ParcelableAuthor {
                        return ParcelableAuthor(parcel)
                    }

                    // Slots start null for the framework to fill.
                    override fun newArray(size: Int): Array<ParcelableAuthor?> {
                        return arrayOfNulls(size)
                    }
                }
    }
}
