/*
 * Room type converter that stores a list of NewCardRespCards as one parcel byte array and rebuilds
 * the list from those bytes; null stays null in both directions.
 */
package com.dradenix.card.mainpage.data

import android.os.Parcel

import androidx.room.TypeConverter

import com.dradenix.http.card.NewCardRespCards

class MainPageCardDataConverter {

    @TypeConverter
    fun dataList2Bytes(data: List<NewCardRespCards>?): ByteArray? {
        if (data == null) {
            return null
        }
        val parcel = Parcel.obtain()
        // This leading count is written ahead of the count that writeTypedList writes itself, so
        // the reader must consume it before readTypedList starts.
        parcel.writeInt(data.size)
        parcel.writeTypedList(data)
        val marshall = parcel.marshall()
        parcel.recycle()
        return marshall
    }

    @TypeConverter
    fun bytes2DataList(bytes: ByteArray?): List<NewCardRespCards>? {
        if (bytes == null) {
            return null
        }
        val parcel = Parcel.obtain()

        parcel.unmarshall(bytes, 0, bytes.size)
        // unmarshall leaves the read position at the end of the data, so it is reset to the start
        // before anything is read.
        parcel.setDataPosition(0)

        // This count serves only as the list's capacity; readTypedList then reads its own count
        // and fills the list.
        val size = parcel.readInt()
        val array = ArrayList<NewCardRespCards>(size)

        parcel.readTypedList(array, NewCardRespCards.CREATOR)
        parcel.recycle()
        return array
    }
}
