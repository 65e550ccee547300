/*
 * Provides a test screen whose four buttons work on stored push messages: one saves a message
 * parsed from a bundled JSON asset, one loads every stored message, one loads messages by the date
 * from AppUtil.dateSevenDaysAgo, and one deletes by that same date. Each handler starts its own
 * coroutine on the IO dispatcher for the RoomDBHelper call. The load handlers join the alert texts
 * and post the result back to the main thread. The save and delete toasts are shown as soon as the
 * work is launched, not after it completes.
 */
package com.landerex.fm.activity

import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import app.binding.ActivityUracklePushBinding
import com.google.gson.Gson
import com.landerex.fm.db.UraclePushMsg
import com.landerex.fm.util.AppUtil
import com.landerex.fm.util.DebugLog
import com.landerex.fm.util.RoomDBHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.io.InputStreamReader

class UraclePushActivity : AppCompatActivity() {
    private val tag : String = UraclePushActivity::class.java.simpleName
    private lateinit var  binding : ActivityUracklePushBinding
    
    companion object {
        var instance : UraclePushActivity? = null
    }
    
    private fun onLoadAllClick(view : View)
    {
        // Room work runs on the IO dispatcher, so the text view can only be updated afterwards
        // through runOnUiThread, because views may only be touched on the main thread.
        CoroutineScope(Dispatchers.IO).launch {
            val list = RoomDBHelper.getAllMsgs( )
            var tmp = ""
            
            for(msg in list)
            {
                DebugLog.logDebug(tag, msg.toString())
                // Alerts are joined with no separator, and a null aps or alert adds the literal
                // text "null", because String.plus accepts a nullable argument.
                tmp += msg.aps?.alert
                DebugLog.logDebug(tag, tmp)
            }
            
            
            runOnUiThread { binding.alertText.text = tmp }
        }
    }
    
    private fun onLoadByDateClick(view : View)
    {
        CoroutineScope(Dispatchers.IO).launch {
            
                val date = AppUtil.dateSevenDaysAgo
               
                val list = RoomDBHelper.get7DaysMsgs( date )
                var tmp = ""
                
                for(msg in list)
                {
                    DebugLog.logDebug(tag, msg.toString())
                    tmp += msg.aps?.alert
                    DebugLog.logDebug(tag, tmp)
                }
            
            
            
            runOnUiThread { binding.alertText.text = tmp }
        }
    }
    
    private fun onDeleteClick(view : View)
    {
        CoroutineScope(Dispatchers.IO).launch {
            
            val date = AppUtil.dateSevenDaysAgo
           
            RoomDBHelper.delete7DaysMsg(date)
            
            
        }
        
        // The toast appears right after the launch, so it shows before the delete has finished and
        // whether or not the delete succeeds.
        Toast.makeText(this,"7일데이터 삭제",Toast.LENGTH_LONG).show()
    }
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        
        binding = ActivityUracklePushBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Below API 35 no insets listener is set, so the content keeps its normal layout padding.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM)
        {
            ViewCompat.setOnApplyWindowInsetsListener(findViewById(android.R.id.content)){ v, insets ->
                applyWindowInsets(v, insets)
            }
        }

        
        binding.btnSavePushInfo.setOnClickListener { onSaveClick(it) }
        binding.btnGetData.setOnClickListener { onLoadAllClick(it) }
        binding.btnGet7daysData.setOnClickListener { onLoadByDateClick(it) }
        binding.btnDelete7daysData.setOnClickListener { onDeleteClick(it) }
    }
    
    fun readUracleJson() : UraclePushMsg
    {

        val inputStream = this.assets.open("uracle.json")
        val reader = InputStreamReader(inputStream)


        // reader.use closes the reader and the asset stream it wraps, even if Gson throws while
        // parsing.
        val uraclePushMsg = reader.use { Gson().fromJson(it, UraclePushMsg::class.java) }

        return uraclePushMsg
    }

    private fun onSaveClick(view : View)
    {
        CoroutineScope(Dispatchers.IO).launch {
            // The asset is read here on the IO thread, not on the main thread.
            val uraclePushMsg = readUracleJson()
            RoomDBHelper.insertMsg(uraclePushMsg)
            DebugLog.logDebug(tag, uraclePushMsg.toString())
        }
    
        Toast.makeText(this,"저장함",Toast.LENGTH_LONG).show()
    }

    private fun applyWindowInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
        // The padding keeps content clear of the system bars, and returning the insets unconsumed
        // still passes them on to child views.
        v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom)
        return insets
    }
}
