/*
 * Lists push messages and opens PushDetailActivity for the one tapped. The click handler copies
 * four fields of the PushItem at the clicked position into intent extras named as
 * PushDetailActivity reads them.
 */
package com.melvirex.democlient

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ListView
import com.landerex.fm.R

class PushListActivity : Activity() {
    /**
     * This list is indexed by the list view's click position, so its order must match the rows the
     * list view shows.
     */
    private val items = ArrayList<PushItem>()

    @SuppressLint("Range")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_list)

        val listView = findViewById<View>(R.id.listView) as ListView

        listView.setOnItemClickListener { parent: AdapterView<*>?, view: View?, position: Int, id: Long ->
            val item = items[position]
            val intent = Intent(this@PushListActivity, PushDetailActivity::class.java)
            intent.putExtra("title", item.title)
            intent.putExtra("body", item.body)
            intent.putExtra("payload", item.payload)
            intent.putExtra("ext", item.ext)
            startActivity(intent)
        }
    }

    /**
     * date and tag are held here but are not passed to the detail screen.
     */
    inner class PushItem(val title: String, val body: String, val ext: String, val payload: String, val date: String, val tag: String?)
}
