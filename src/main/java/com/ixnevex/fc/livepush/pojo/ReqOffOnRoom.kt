/*
 * Gson writes liveId under the JSON key "id", not "live_id", together with status.
 */
package com.ixnevex.fc.livepush.pojo

import com.google.gson.annotations.SerializedName

class ReqOffOnRoom{
    @SerializedName("id")
    var liveId: Long? = null
    @SerializedName("status")
    var status: Int? = null
}
