package com.ixnevex.fc.livepush.pojo

import com.google.gson.annotations.SerializedName

/**
 * 含有Null类型
 * @constructor Create empty Req update live room
 */
class ReqUpdateLiveRoom {
    /**
     * 直播ID
     */
    @SerializedName("id")
    var liveId: Long?=null

    /**
     * 直播标题
     */
    @SerializedName("name")
    var name: String?=null

    /**
     * 直播封面
     */
    @SerializedName("live_cover")
    var liveCover: String?=null

    /**
     * 栏目ID
     */
    @SerializedName("plate_ids")
    var plateIds: List<Long>?=null

    /**
     * 是否展示（0: 不展示，1：展示）
     */
    @SerializedName("show_type")
    var showType: Int?=1

    /**
     * 直播开始时间
     */
    @SerializedName("start_time")
    var startTime: String?=null

    /**
     * 直播分类ID
     */
    @SerializedName("category_id")
    var categoryId: Long?=null
}
