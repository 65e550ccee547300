/*
 * Room DAO for pushMsg: insert replaces on a uid clash, @Delete and @Update match rows by uid, and
 * queries filter by messageID or a lastDateInt cutoff.
 */
package com.landerex.fm.db

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

@Dao
interface PushMsgDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertMsg(msg: PushMsg)
    @Delete
    fun delete(msg: PushMsg)

    @Update
    fun updateMsg(msg: PushMsg)

    @Update
    fun updateMsgs(msgs: ArrayList<PushMsg>)
    @Query("SELECT * FROM pushMsg WHERE messageID = :id")
    fun findByMsg(id: String) : List<PushMsg>

    /**
     * Orders receivedDate as text, so the stored format decides the order.
     */
    @Query("SELECT * FROM pushMsg order by receivedDate desc")
    fun getMsgAll() : List<PushMsg>

    @Query("SELECT * FROM pushMsg WHERE lastDateInt >= :today order by receivedDate desc")
    fun getMsgAll7Day(today:Int) : List<PushMsg>

    @Query("DELETE FROM pushMsg")
    fun deleteAll()

    @Query("DELETE FROM pushMsg WHERE messageID = :messageId")
    fun deleteFromMsgId(messageId:String)

    /**
     * Rows equal to the cutoff survive, exactly the rows getMsgAll7Day returns.
     */
    @Query("DELETE FROM pushMsg WHERE lastDateInt < :today")
    fun deleteOldDateMsg(today:Int)
}
