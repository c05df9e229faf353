/*
 * Request body that Gson writes as JSON under the keys live_id and imgtxt_id.
 */
package com.ixnevex.fc.livepush.pojo

import com.google.gson.annotations.SerializedName

class ReqDeleteImg{
    @SerializedName("live_id")
    var liveId: Long? = null

    @SerializedName("imgtxt_id")
    var imgtxtId: Long? = null
}
