/*
 * Holds the red-leaf map response: a picture string and a list of areas, where each area has
 * nested child areas. Both bean levels implement Parcelable by hand. Each writeToParcel must write
 * its fields in the same order that its Parcel constructor reads them. Each class exposes its
 * Creator through a companion named CREATOR.
 */
package com.dradenix.http.redleaves.entity

import android.os.Parcel
import android.os.Parcelable

import com.dradenix.requestcore.entity.MJBaseRespRc

class JpMapResult : MJBaseRespRc() {

    var maple_leaf_dye_pic: String? = null
    var area_info: List<AreaInfoBean>? = null

    class AreaInfoBean() : Parcelable {

        var areaId: Int = 0
        var areaName: String? = null
        var childs: List<ChildsBean>? = null

        constructor(parcel: Parcel) : this() {
            areaId = parcel.readInt()
            areaName = parcel.readString()
            // Reads the child list through ChildsBean's CREATOR. A null list written by
            // writeTypedList comes back as null, not as an empty list.
            childs = parcel.createTypedArrayList(ChildsBean)
        }

        /**
         * The order must mirror the Parcel constructor: int, then string, then typed list.
         * Reordering either side misreads every field after the change.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(areaId)
            parcel.writeString(areaName)
            parcel.writeTypedList(childs)
        }

        override fun describeContents(): Int {
            return 0
        }

        class ChildsBean() : Parcelable {

            var areaId: Int = 0
            var areaName: String? = null

            constructor(parcel: Parcel) : this() {
                areaId = parcel.readInt()
                areaName = parcel.readString()
            }

            override fun writeToParcel(parcel: Parcel, flags: Int) {
                parcel.writeInt(areaId)
                parcel.writeString(areaName)
            }

            override fun describeContents(): Int {
                return 0
            }

            companion object CREATOR : Parcelable.Creator<ChildsBean> {
                override fun createFromParcel(parcel: Parcel): ChildsBean {
                    return ChildsBean(parcel)
                }

                override fun newArray(size: Int): Array<ChildsBean?> {
                    return arrayOfNulls(size)
                }
            }
        }

        /**
         * Naming the companion CREATOR gives the class the static CREATOR field that Parcel looks
         * up when it recreates AreaInfoBean values.
         */
        companion object CREATOR : Parcelable.Creator<AreaInfoBean> {
            override fun createFromParcel(parcel: Parcel): AreaInfoBean {
                return AreaInfoBean(parcel)
            }

            override fun newArray(size: Int): Array<AreaInfoBean?> {
                return arrayOfNulls(size)
            }
        }
    }
}
