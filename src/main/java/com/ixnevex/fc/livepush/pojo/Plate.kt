/*
 * Describes one node of a tree of plates, which Gson fills from JSON, nested children included,
 * and which can pass between components as a Parcelable. Children are parcelled recursively
 * through the same CREATOR. Each level writes its own id, pid, tenantId, name, templateId and
 * child list.
 */
package com.ixnevex.fc.livepush.pojo

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * 栏目
 * @constructor Create empty Plate
 */
class Plate() :Parcelable{
    /**
     * 栏目ID
     */
    @SerializedName("id")
    var id: Long? = null

    /**
     * 父栏目ID
     */
    @SerializedName("pid")
    var pid: Long? = null

    @SerializedName("tenant_id")
    var tenantId: Long? = null

    /**
     * 栏目名称
     */
    @SerializedName("name")
    var name: String? = null

    /**
     * 模板ID
     */
    @SerializedName("template_id")
    var templateId: Long? = null

    /**
     * 子栏目
     */
    @SerializedName("children")
    var children: List<Plate>? = null

    /**
     * 是否被选中
     */
    @Transient
    var isSelected = false

    /**
     * Reads the fields in the order writeToParcel writes them. isSelected is not parcelled and
     * comes back false.
     */
    constructor(parcel: Parcel) : this() {
        id = parcel.readValue(Long::class.java.classLoader) as? Long
        pid = parcel.readValue(Long::class.java.classLoader) as? Long
        tenantId = parcel.readValue(Long::class.java.classLoader) as? Long
        name = parcel.readString()
        templateId = parcel.readValue(Long::class.java.classLoader) as? Long
        // createTypedArrayList rebuilds each child with Plate.CREATOR and recurses to any depth. A
        // null list written by writeTypedList reads back as null.
        children = parcel.createTypedArrayList(CREATOR)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(id)
        parcel.writeValue(pid)
        parcel.writeValue(tenantId)
        parcel.writeString(name)
        parcel.writeValue(templateId)
        parcel.writeTypedList(children)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Plate> {
        override fun createFromParcel(parcel: Parcel): Plate {
            return Plate(parcel)
        }

        override fun newArray(size: Int): Array<Plate?> {
            return arrayOfNulls(size)
        }
    }
}
