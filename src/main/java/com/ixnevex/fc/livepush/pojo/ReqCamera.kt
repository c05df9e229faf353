package com.ixnevex.fc.livepush.pojo

import com.google.gson.annotations.SerializedName

/**
 * 修改镜头  和添加镜头实体类
 * @constructor Create empty Req camera
 */
class ReqCamera {
    /**
     * 镜头ID
     */
    @SerializedName("id")
    var cameraId: Long?=null

    /**
     * Sent as a number, while CameraAngle reads live_id as a string.
     */
    @SerializedName("live_id")
    var liveId: Long? = null

    /**
     * 镜头名称
     */
    @SerializedName("name")
    var name: String?=null

    /**
     * 镜头流ID
     */
    @SerializedName("stream_id")
    var streamId: Long? = null
}
