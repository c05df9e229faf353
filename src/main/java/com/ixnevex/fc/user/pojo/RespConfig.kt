/*
 * Gson model with three nullable strings; each field keeps its JSON key name, and any absent key
 * stays null.
 */
package com.ixnevex.fc.user.pojo

import com.google.gson.annotations.SerializedName

class RespConfig {
    @SerializedName("gywm")
    var gywm: String? = null

    @SerializedName("yhsyxy")
    var yhsyxy: String? = null

    @SerializedName("yhysxy")
    var yhysxy: String? = null

}
