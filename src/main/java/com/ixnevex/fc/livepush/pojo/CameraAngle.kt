/*
 * Describes one camera angle of a live room, which Gson fills from JSON and which passes between
 * Android components as a Parcelable. The Parcel constructor and writeToParcel must keep the same
 * field order. The nested LiveStream is written and read through its own Parcelable code.
 */
package com.ixnevex.fc.livepush.pojo

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * 镜头
 * @constructor Create empty Camera angle
 */
class CameraAngle() : Parcelable {
    /**
     * 镜头（流）ID
     */
    @SerializedName("stream_id")
    var streamId: String? = null

    /**
     * 镜头ID
     */
    @SerializedName("id")
    var id: Long? = null

    /**
     * 直播间 ID
     */
    @SerializedName("live_id")
    var liveId: String? = null

    /**
     * 是否是当前选中镜头
     */
    @Transient
    var isSelected = false

    /**
     * 镜头名称
     */
    @SerializedName("name")
    var name: String? = null

    /**
     * 镜头（流）
     */
    @SerializedName("Stream")
    var stream: LiveStream? = null

    /**
     * Reads id, liveId, streamId, name and stream in exactly the order writeToParcel writes them.
     * isSelected is not parcelled, so it always comes back false.
     */
    constructor(parcel: Parcel) : this() {
        // writeValue stores the boxed value with a type tag, so a null id written there reads back
        // as null, and the safe cast keeps it null.
        id = parcel.readValue(Long::class.java.classLoader) as? Long
        liveId = parcel.readString()
        streamId = parcel.readString()
        name = parcel.readString()
        stream = parcel.readParcelable(LiveStream::class.java.classLoader)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(id)
        parcel.writeString(liveId)
        parcel.writeString(streamId)
        parcel.writeString(name)
        parcel.writeParcelable(stream, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CameraAngle> {
        override fun createFromParcel(parcel: Parcel): CameraAngle {
            return CameraAngle(parcel)
        }

        override fun newArray(size: Int): Array<CameraAngle?> {
            return arrayOfNulls(size)
        }
    }
}
