/*
 * Room DAO for uracleMsg, where senddate is compared as text, so the cutoff needs the stored
 * sortable format.
 */
package com.landerex.fm.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

@Dao
interface UraclePushMsgDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(item: UraclePushMsg)

    @Query("SELECT * FROM uracleMsg")
    fun getMsgAll(): List<UraclePushMsg>

    /**
     * Returns rows on or after lastDate, newest first; delete7DaysMsg removes exactly the rest.
     */
    @Query("SELECT * FROM uracleMsg WHERE  senddate >= :lastDate ORDER BY senddate DESC")
    fun getMsgAll7Day(lastDate:String): List<UraclePushMsg>

    @Query("DELETE FROM uracleMsg WHERE senddate < :lastDate")
    fun delete7DaysMsg(lastDate: String)

    @Update
    fun updateMsgs(items: ArrayList<UraclePushMsg>)
}
