package com.landerex.fm.util

import android.content.Context
import com.landerex.fm.db.AppDatabase
import com.landerex.fm.db.UraclePushMsg
import com.landerex.fm.db.UraclePushMsgDao
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch

/**
 * The push-message store (Room, AppDatabase). Inserts and updates run off the main thread as jobs
 * that cancelJobs stops; reads are synchronous, for callers already off the main thread.
 */
object RoomDBHelper {
    val instance: RoomDBHelper get() = this
    private lateinit var dao: UraclePushMsgDao
    private val jobs = SupervisorJob()
    private val scope = CoroutineScope(Dispatchers.IO + jobs)

    fun init(context: Context) {
        dao = AppDatabase.getInstance(context).uraclePushMsgDao()
    }

    fun cancelJobs() = jobs.cancelChildren()

    fun insertMsg(msg: UraclePushMsg) {
        scope.launch { dao.insert(msg) }
    }

    fun getAllMsgs(): List<UraclePushMsg> = dao.getMsgAll()

    fun get7DaysMsgs(date: String): List<UraclePushMsg> = dao.getMsgAll7Day(date)

    fun delete7DaysMsg(date: String) = dao.delete7DaysMsg(date)

    fun updateMsgs(msgs: MutableList<UraclePushMsg>, callback: (Any?) -> Unit) {
        scope.launch { callback(runCatching { dao.updateMsgs(ArrayList(msgs)) }.isSuccess) }
    }
}
