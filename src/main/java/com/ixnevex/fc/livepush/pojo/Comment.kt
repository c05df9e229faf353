/*
 * Holds one comment as Gson maps it from JSON. isAdmin starts at 0, so it keeps 0 when the JSON
 * has no is_admin key.
 */
package com.ixnevex.fc.livepush.pojo

import com.google.gson.annotations.SerializedName

class Comment {
    @SerializedName("id")
    var commentId: String? = null//评论（图文消息）ID
    @SerializedName("content")
    var content: String? = null//评论内容
    @SerializedName("user_name")
    var userName: String? = null//评论用户名
    @SerializedName("user_portrait")
    var userPortrait: String? = null//用户头像
    @SerializedName("is_admin")
    var isAdmin: Int? = 0//是否是管理员
}
