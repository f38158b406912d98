/*
 * Carries a scan's page paths and details between screens as a Parcelable.
 */
package com.dddsx.xcdfe

import android.os.Parcel
import android.os.Parcelable

/**
 * The pages of one scan (paths) with its kind, title and card type, as the camera, preview and
 * save screens hand it on under the "photos" extra.
 */
class Photo(
    var paths: MutableList<String>? = null,
    var type: String? = null,
    var title: String? = null,
    var cardType: String? = null,
    var level: Int = 0,
    var creatTime: Long = 0,
    var qr: String? = null
) : Parcelable {

    /**
     * Fields are written in constructor order, and createFromParcel reads them back in that same
     * order, so a new field must go at the same place in both.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeStringList(paths)
        dest.writeString(type)
        dest.writeString(title)
        dest.writeString(cardType)
        dest.writeInt(level)
        dest.writeLong(creatTime)
        dest.writeString(qr)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<Photo> {
        /**
         * A null paths list written by writeStringList comes back as null from
         * createStringArrayList.
         */
        override fun createFromParcel(source: Parcel) = Photo(
            source.createStringArrayList(), source.readString(), source.readString(), source.readString(),
            source.readInt(), source.readLong(), source.readString()
        )

        override fun newArray(size: Int) = arrayOfNulls<Photo>(size)
    }
}
