/*
 * Holds one page read from JSON: the value under "total" and the items of type T under "data".
 */
package com.ixnevex.fc.livepush.pojo

import com.google.gson.annotations.SerializedName

class Page<T> {
    @SerializedName("total")
    var totalPage: Int? = 0

    @SerializedName("data")
    var data :List<T>?= null
}
