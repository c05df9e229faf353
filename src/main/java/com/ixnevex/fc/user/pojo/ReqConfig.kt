/*
 * Gson model that carries a nullable list of strings under the JSON key "keys".
 */
package com.ixnevex.fc.user.pojo

import com.google.gson.annotations.SerializedName

class ReqConfig {
    @SerializedName("keys")
    var keys: ArrayList<String>? = null

}
