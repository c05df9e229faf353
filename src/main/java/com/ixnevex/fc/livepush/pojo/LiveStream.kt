/*
 * Describes one live stream with its push URL and its HLS, RTMP and HDL pull URLs, as Gson reads
 * it from JSON and as it travels in a Parcel, including inside CameraAngle. The Parcel constructor
 * and writeToParcel handle twelve fields in one fixed order. isSelected is Transient, so Gson
 * neither reads nor writes it, and it is also left out of the Parcel.
 */
package com.ixnevex.fc.livepush.pojo

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * 直播流
 * @constructor Create empty Live stream
 */
class LiveStream() : Parcelable {
    /**
     * 流id
     */
    @SerializedName("id")
    var id: Long? = null

    /**
     * 标题
     */
    @SerializedName("title")
    var title: String? = null

    /**
     * 创建时间
     */
    @SerializedName("create_time")
    var createTime: String? = null

    /**
     * 用户名称
     */
    @SerializedName("user_name")
    var userName: String? = null

    /**
     * 分辨率
     */
    @SerializedName("resolution")
    var resolution: String? = null

    /**
     * 长宽比 (宽度/高度)
     */
    @SerializedName("aspect")
    var aspect: String? = null

    /**
     * 推流
     */
    @SerializedName("push_url")
    var pushUrl: String? = null

    /**
     * 拉流
     */
    @SerializedName("pull_hls")
    var pullHls: String? = null

    /**
     * 拉流 rtmp
     */
    @SerializedName("pull_rtmp")
    var pullRtmp: String? = null

    /**
     * 拉流 hdl https + flv
     */
    @SerializedName("pull_hdl")
    var pullHdl: String? = null

    /**
     * 分类名称
     */
    @SerializedName("category_name")
    var categoryName: String? = null

    /**
     * 分类ID
     */
    @SerializedName("category_id")
    var categoryId: Long? = null


    /**
     * 是否为指定镜头
     */
    @Transient
    var isSelected = false

    /**
     * Reads the twelve values in the same order writeToParcel writes them. The Parcel carries no
     * field names, so swapping two readString calls would quietly put, for example, the HLS URL
     * into pullRtmp.
     */
    constructor(parcel: Parcel) : this() {
        // The two Long fields go through writeValue and readValue, which store a type tag. This
        // lets a null id or categoryId come back as null instead of needing a primitive default.
        id = parcel.readValue(Long::class.java.classLoader) as? Long
        title = parcel.readString()
        createTime = parcel.readString()
        userName = parcel.readString()
        resolution = parcel.readString()
        aspect = parcel.readString()
        pushUrl = parcel.readString()
        pullHls = parcel.readString()
        pullRtmp = parcel.readString()
        pullHdl = parcel.readString()
        categoryName = parcel.readString()
        categoryId = parcel.readValue(Long::class.java.classLoader) as? Long
    }

    /**
     * Any new field must be written here and read in the constructor at the same position;
     * otherwise every later field shifts by one.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(id)
        parcel.writeString(title)
        parcel.writeString(createTime)
        parcel.writeString(userName)
        parcel.writeString(resolution)
        parcel.writeString(aspect)
        parcel.writeString(pushUrl)
        parcel.writeString(pullHls)
        parcel.writeString(pullRtmp)
        parcel.writeString(pullHdl)
        parcel.writeString(categoryName)
        parcel.writeValue(categoryId)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<LiveStream> {
        override fun createFromParcel(parcel: Parcel): LiveStream {
            return LiveStream(parcel)
        }

        override fun newArray(size: Int): Array<LiveStream?> {
            return arrayOfNulls(size)
        }
    }
}

/**
 * 流的质量(分辨率)
 * HD：高清，SD:标清，FHD：超清
 */
const val STREAM_QUALITY_HD = "HD"
const val STREAM_QUALITY_SD = "SD"
const val STREAM_QUALITY_FHD = "FHD"
/**
 * 流的方向(横竖屏)
 */
const val STREAM_ORIENTATION_PORTRAIT = "PORTRAIT"
const val STREAM_ORIENTATION_LANDSCAPE = "LANDSCAPE"
