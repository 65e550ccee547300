package com.landerex.fm.util

import com.landerex.fm.db.PushMsg
import com.landerex.fm.db.UraclePushMsg
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * The message box's view of the stored push messages (RoomDBHelper's uracleMsg rows), as PushMsg.
 * Both calls run off the main thread and answer on that thread.
 */
object PushRepository {
    private val scope = CoroutineScope(Dispatchers.IO)

    fun loadMessages(count: Int, callback: (List<PushMsg>) -> Unit) {
        scope.launch {
            callback(RoomDBHelper.getAllMsgs().sortedByDescending { it.mps?.senddate }.take(count).map(::toPushMsg))
        }
    }

    fun updateMessages(msgs: List<PushMsg>, callback: (Any?) -> Unit) {
        val read = msgs.filter { it.read }.map { it.messageID }
        scope.launch {
            RoomDBHelper.updateMsgs(RoomDBHelper.getAllMsgs().filter { it.mps?.seqno in read }.onEach { it.read = true }.toMutableList(), callback)
        }
    }

    private fun toPushMsg(msg: UraclePushMsg): PushMsg {
        val date = msg.mps?.senddate ?: ""
        return PushMsg(msg.uid, msg.mps?.seqno ?: "", msg.aps?.alert?.body ?: "", msg.aps?.alert?.title ?: "",
            msg.aps?.alert?.body ?: "", msg.mps?.ext?.imageUrl ?: "", date, date, date.take(8).toIntOrNull() ?: 0, msg.read)
    }
}
