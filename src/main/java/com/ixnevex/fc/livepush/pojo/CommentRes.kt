/*
 * Holds one comment record as Gson reads it from JSON. It carries more fields than Comment: the
 * live room, tenant, status and pin flag, and its id is a Long rather than a String. Every field
 * starts null and stays null when its key is absent.
 */
package com.ixnevex.fc.livepush.pojo

import com.google.gson.annotations.SerializedName

class CommentRes {
    @SerializedName("id")
    var id: Long? = null
    @SerializedName("user_portrait")
    var userPortrait: String? = null
    @SerializedName("content")
    var content: String? = null
    @SerializedName("create_time")
    var createTime: String? = null
    @SerializedName("user_name")
    var userName: String? = null
    @SerializedName("is_top")
    var isTop: Int? = null
    @SerializedName("is_admin")
    var isAdmin: Int? = null
    @SerializedName("live_id")
    var liveId: Long? = null
    @SerializedName("status")
    var status: Int? = null
    @SerializedName("tenant_id")
    var tenantId: Long? = null
}
