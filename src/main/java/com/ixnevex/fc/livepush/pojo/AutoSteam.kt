/*
 * Holds one stream record as Gson maps it from JSON. Each property takes the value of the
 * snake_case key named in its SerializedName, and any key missing from the JSON leaves that
 * property null.
 */
package com.ixnevex.fc.livepush.pojo

import com.google.gson.annotations.SerializedName

class AutoSteam {
    @SerializedName("stream_key")
    var streamKey: String? = null

    @SerializedName("aspect")
    var aspect: String? = null

    @SerializedName("title")
    var title: String? = null

    @SerializedName("category_id")
    var categoryId: Long? = null

    @SerializedName("resolution")
    var resolution: String? = null

    @SerializedName("push_url")
    var pushUrl: String? = null

    @SerializedName("pull_hls")
    var pullHls: String? = null

    @SerializedName("pull_rtmp")
    var pullRtmp: String? = null

    @SerializedName("id")
    var id: Long? = null

    @SerializedName("pull_hdl")
    var pullHdl: String? = null

}
