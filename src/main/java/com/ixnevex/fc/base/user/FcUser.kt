package com.ixnevex.fc.base.user

import com.google.gson.annotations.SerializedName

/**
 * 登录用户
 */
class FcUser {
    @SerializedName("token")
    var token: String? = null

    @SerializedName("access_key")
    var accessKey: String? = null

    @SerializedName("rent_name")
    var rentName: String? = null

    @SerializedName("phone")
    var phone: String? = null

    @SerializedName("head_pic")
    var headPic: String? = null

    @SerializedName("user_name")
    var userName: String? = null

    @SerializedName("user_id")
    var userId: Long? = null
}
