// Stand-in for PictureSelector 2.x com.luck.picture.lib.entity.LocalMedia: a picked image's paths.
package com.luck.picture.lib.entity

import android.os.Parcel
import android.os.Parcelable

/** path: file path or content uri string; compressPath: the same (the stand-in does not compress). */
data class LocalMedia(var path: String = "", var compressPath: String = "") : Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(path)
        dest.writeString(compressPath)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<LocalMedia> {
        override fun createFromParcel(source: Parcel) = LocalMedia(source.readString()!!, source.readString()!!)
        override fun newArray(size: Int) = arrayOfNulls<LocalMedia>(size)
    }
}
