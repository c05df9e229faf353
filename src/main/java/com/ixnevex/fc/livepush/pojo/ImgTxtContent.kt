package com.ixnevex.fc.livepush.pojo

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * 图文直播内容
 * @constructor Create empty Img txt content
 */
class ImgTxtContent() : Parcelable {

    /**
     * Compared against TYPE_TXT and TYPE_IMG; writeValue and readValue keep null distinct from 0
     * across a parcel.
     */
    @SerializedName("type")
    var type: Int? = null// type: 1文本，2图片

    @SerializedName("content")
    var contentList: ArrayList<String>? = null

    /**
     * Reads type then contentList, matching writeToParcel; any field added to one side must be
     * added to the other in the same position.
     */
    constructor(parcel: Parcel) : this() {
        type = parcel.readValue(Int::class.java.classLoader) as? Int
        contentList = parcel.createStringArrayList()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(type)
        parcel.writeStringList(contentList)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ImgTxtContent> {
        override fun createFromParcel(parcel: Parcel): ImgTxtContent {
            return ImgTxtContent(parcel)
        }

        override fun newArray(size: Int): Array<ImgTxtContent?> {
            return arrayOfNulls(size)
        }
    }
}

/**
 * TYPE_TXT and TYPE_IMG match ImgTxtContent.type values 1 and 2.
 */
const val TYPE_TXT = 1
const val TYPE_IMG = 2
const val TYPE_VIDEO = 4
